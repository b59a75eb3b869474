/*
 * Scores two strings by restricted Damerau-Levenshtein edit distance divided by the longer length,
 * so 0 means equal and 1 means nothing in common. It fills the full (|s|+1) by (|t|+1) table, so
 * memory grows with the product of the two lengths.
 */
package com.lanbelor.matching.similarity;

/**
 * Edit distance with insertions, deletions, substitutions and transpositions of adjacent
 * characters (optimal string alignment), over the longer length.
 */
public class DamerauLevenshtein implements StringDistance {

   public DamerauLevenshtein() {
      super();
   }

   @Override
   public double score(String s, String t) throws Exception {

      int n = Math.max(s.length(), t.length());
      // Two empty strings return 0 here, which also keeps the final division from dividing by
      // zero.
      if (n == 0) {
         return 0.0;
      }

      int[][] d = new int[s.length() + 1][t.length() + 1];
      for (int i = 0; i <= s.length(); i++) {
         d[i][0] = i;
      }
      for (int j = 0; j <= t.length(); j++) {
         d[0][j] = j;
      }
      for (int i = 1; i <= s.length(); i++) {
         for (int j = 1; j <= t.length(); j++) {
            int cost = s.charAt(i - 1) == t.charAt(j - 1) ? 0 : 1;
            d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
            // "ab" against "ba" is one transposition, not two substitutions.
            if (i > 1 && j > 1 && s.charAt(i - 1) == t.charAt(j - 2) && s.charAt(i - 2) == t.charAt(j - 1)) {
               // A swap of two neighbours is counted only from d[i-2][j-2], so a transposed pair
               // is never edited again afterwards.
               d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
            }
         }
      }

      // The distance never exceeds the longer length, so the result lies in 0..1; "ab" against
      // "ba" gives 1 / 2 = 0.5.
      return (double) d[s.length()][t.length()] / n;
   }

   @Override
   public String getName() {
      return "DamerauLevenshtein";
   }
}
