/*
 * Folds strings into a comparable form: lowercase and trim, spell the German umlauts and sharp s
 * as two letters, then apply ICU's nfkc_cf normalization. normalize scans character by character,
 * while normalize2 uses regular expressions built once from the rules string in the static
 * initializer. Both make the same replacements and return null for null. toUnicode renders text as
 * escapes for display.
 */
package com.lanbelor.matching.similarity;

import com.ibm.icu.text.Normalizer2;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class Normalizer {

  private static Normalizer2 normalizer2 = Normalizer2
      .getInstance(null, "nfkc_cf", Normalizer2.Mode.DECOMPOSE);

  private static String rules =
      "ä>ae ö>oe ü>ue ß>ss";

  private static Pattern[] patterns;
  private static String[] replace;

  static {
    // Splitting on both '>' and space yields source and replacement tokens in turn, so the four
    // rules give eight tokens and four pattern pairs.
    StringTokenizer st = new StringTokenizer(rules, "> ");
    int numPatterns = st.countTokens() / 2;

    patterns = new Pattern[numPatterns];
    replace = new String[numPatterns];

    for (int i = 0; i < numPatterns; i++) {
      patterns[i] = Pattern.compile(st.nextToken());
      replace[i] = st.nextToken();
    }

  }

  public static String normalize2(String in) {

    if (in == null) {
      return null;
    }

    in = in.toLowerCase().trim();

    for (int i = 0; i < patterns.length; i++) {
      // Just a bit of optimization: before we call the heavyweight regex methods,
      // we need to check if the String contains the pattern at all.
      if (in.contains(patterns[i].pattern())) {
        in = patterns[i].matcher(in).replaceAll(replace[i]);
      }
    }

    return normalizer2.normalize(in);
  }
  
  public static String normalize(String in) {

    if (in == null) {
      return null;
    }

    StringBuilder sb = new StringBuilder();

    // Lowercasing first means capital umlauts are expanded too, so Ä becomes ae.
    char[] charArr = in.toLowerCase().trim().toCharArray();

    for (int i = 0; i < charArr.length; i++) {
      if (charArr[i] == 'ä') {
        sb.append('a');
        sb.append('e');
      } else if (charArr[i] == 'ö') {
        sb.append('o');
        sb.append('e');
      } else if (charArr[i] == 'ü') {
        sb.append('u');
        sb.append('e');
      } else if (charArr[i] == 'ß') {
        sb.append('s');
        sb.append('s');
      } else {
        sb.append(charArr[i]);
      }

    }

    return normalizer2.normalize(sb.toString());
  }
  
  public static String toUnicode(String input) {
    
    StringBuilder b = new StringBuilder();
    
    for(char c : input.toCharArray()) {
      if (c >= 128) {
        b.append("\\u").append(String.format("%04X", (int)c));
      } else {
        b.append(c);
      }
      b.append(" ");
    }
    
    return b.toString();
  }


  /**
   * Prints a sample with accented letters before and after normalize, each also as escapes, to
   * show what the ICU step changes.
   */
  public static void main(String[] args) {

    String value = "háçeš";

    System.out.println(value);
    System.out.println(toUnicode(value));
    System.out.println(normalize(value));
    System.out.println(toUnicode(normalize(value)));
  }

}
