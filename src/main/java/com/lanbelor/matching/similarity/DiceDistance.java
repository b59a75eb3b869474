package com.lanbelor.matching.similarity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dice distance over single characters or over n-grams of the given length.
 */
public class DiceDistance implements StringDistance {

   private int length = 1;

   public DiceDistance() {
      super();
   }

   public DiceDistance(int length) {
      super();
      this.length = length;
   }

   @Override
   public double score(String s, String t) throws Exception {

      double distance = 1.0;

      if (s != null && t != null) {

         // Combined size of both inputs and intersection size
         int uSize = 0;
         int iSize = 0;

         if (length == 1) {

            // The total counts all items of both sides, not their union. Dice is 2·matches /
            // total.
            uSize = (s.length() + t.length());
            iSize = intersection(s.split(""), t.split(""));

         } else {

            List<String> sNgrams = extractNGrams(s, length);
            List<String> tNgrams = extractNGrams(t, length);

            uSize = (sNgrams.size() + tNgrams.size());
            iSize = intersection(sNgrams, tNgrams);
         }

         // "abc" and "abd" have 2 matches out of 6 items, giving a similarity of 4/6 ≈ 0.667.
         // With no items on either side, only equal strings count as the same.
         distance = uSize == 0 ? distance(s.equals(t) ? 1 : 0) : distance(2.0f * iSize / uSize);
      }

      return distance;
   }

   @Override
   public String getName() {
      return "Dice";
   }

   /**
    * Counts the items both sides share wherever they stand, each item of b matched once.
    */
   private static <T> int intersection(T[] a, T[] b) {

      return (a != null && b != null) ? intersection(Arrays.asList(a), Arrays.asList(b)) : 0;
   }

   private static <T> int intersection(List<T> a, List<T> b) {

      int ret = 0;

      if (a != null && b != null) {
         List<T> rest = new ArrayList<>(b);
         for (T item : a) {
            if (rest.remove(item)) {
               ++ret;
            }
         }
      }

      return ret;
   }

   private List<String> extractNGrams(String s, int length) {

      List<String> ret = new ArrayList<>();

      if (s != null && s.length() >= length) {
         for (int i = 0; i < s.length() - length + 1; i++) {
            ret.add(s.substring(i, i + length));
         }
      }

      return ret;
   }
}
