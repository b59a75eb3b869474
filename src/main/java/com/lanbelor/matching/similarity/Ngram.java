/*
 * Scores two strings by Jaccard distance over their sets of distinct character n-grams, bigrams by
 * default, so a repeated gram counts once.
 */
package com.lanbelor.matching.similarity;

import java.util.HashSet;
import java.util.Objects;

public class Ngram implements StringDistance {

   private int length = 2;

   public Ngram() {
      super();
   }

   public Ngram(int length) {
      super();
      this.length = length;
   }

   /**
    * With length 6, Maria yields no grams and Mariam one, so the union has one member, the
    * intersection none, and the score printed is 1.0.
    */
   public static void main(String[] args) {

      try {

         String s = "Maria";
         String t = "Mariam";

         System.out.println(new Ngram(6).score(s, t));

      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public double score(String s, String t) {

      HashSet<String> sNgrams = extractNGrams(s, length);
      HashSet<String> tNgrams = extractNGrams(t, length);

      // The union must be built before retainAll, which trims tNgrams down to the intersection in
      // place.
      HashSet<String> union = new HashSet<>();
      union.addAll(sNgrams);
      union.addAll(tNgrams);
      int uSize = union.size();

      // Find intersection
      tNgrams.retainAll(sNgrams);
      int iSize = tNgrams.size();

      // With bigrams, "Maria" and "Mariam" share 4 of 5 distinct grams, giving 1 − 4/5 = 0.2.
      // With no n-grams on either side, only equal strings count as the same.
      if (uSize == 0) {
         return Objects.equals(s, t) ? 0.0 : 1.0;
      }
      return (1 - (((double) iSize) / uSize));
   }

   private HashSet<String> extractNGrams(String s, int length) {

      HashSet<String> ret = new HashSet<>();

      // A null string, or one shorter than length, gives an empty set.
      if (s != null && s.length() >= length) {
         for (int i = 0; i < s.length() - length + 1; i++) {
            ret.add(s.substring(i, i + length));
         }
      }

      return ret;
   }

   @Override
   public String getName() {
      return "N-GRAM";
   }

}
