package com.lanbelor.matching.similarity;

import com.wcohen.ss.SmithWaterman;
import com.wcohen.ss.api.StringWrapper;

public class ScaledSmithWaterman extends SmithWaterman {

   public ScaledSmithWaterman() {
      super();
   }

   @Override
   public double score(StringWrapper s, StringWrapper t) {
      // The raw Smith-Waterman score is divided by twice the longer length. For lengths 8 and 6,
      // the divisor is 16. Two empty strings are the same.
      double d = super.score(s, t);
      double n = 2 * Math.max(s.length(), t.length());
      return n == 0 ? 1.0 : d / n;
   }

   @Override
   public String toString() {
      return "[ScaledSmithWaterman]";
   }

   public static void main(String[] args) {

      String s = "Abdallah";
      String t = "Abdallah";

      System.out.println(new ScaledSmithWaterman().score(s, t));
      System.out.println(new SmithWaterman().explainScore(s, t));
   }

}
