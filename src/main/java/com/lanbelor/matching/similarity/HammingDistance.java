/*
 * Gives a Hamming-style distance in 0..1 that accepts unequal lengths by counting the unmatched
 * tail as mismatches.
 */
package com.lanbelor.matching.similarity;

/**
 * Positions whose characters differ, over the longer length. The extra characters of the longer
 * string all count as different.
 */
public class HammingDistance implements StringDistance {

   public HammingDistance() {
      super();
   }

   @Override
   public double score(String s, String t) throws Exception {

      int n = Math.max(s.length(), t.length());
      if (n == 0) {
         return 0.0;
      }

      // Starting the count at the length difference charges the tail. "abc" against "abcd" starts
      // at 1, finds no mismatch and gives 1 / 4, while "karolin" against "kathrin" gives 3 / 7.
      int different = n - Math.min(s.length(), t.length());
      for (int i = 0; i < Math.min(s.length(), t.length()); i++) {
         if (s.charAt(i) != t.charAt(i)) {
            ++different;
         }
      }

      return (double) different / n;
   }

   @Override
   public String getName() {
      return "Hamming";
   }
}
