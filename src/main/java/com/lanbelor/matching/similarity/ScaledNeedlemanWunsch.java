/*
 * Turns the library's Needleman-Wunsch alignment score into a similarity where 1 means equal,
 * unlike the distance classes beside it, where 0 means equal.
 */
package com.lanbelor.matching.similarity;

import com.wcohen.ss.NeedlemanWunsch;
import com.wcohen.ss.api.StringWrapper;

public class ScaledNeedlemanWunsch extends NeedlemanWunsch {

   public ScaledNeedlemanWunsch() {
      super();
   }

   @Override
   public double score(StringWrapper s, StringWrapper t) {
      // The raw Needleman-Wunsch score is the negative cost of the best global alignment, 0 for
      // equal strings. Scaled by the longer length it becomes a similarity: "abc" and "abd" give
      // 1 - 1/3.
      double d = super.score(s, t);
      double n = Math.max(s.length(), t.length());
      // Two empty strings return 1.0 without dividing, so they count as fully similar.
      return n == 0 ? 1.0 : 1.0 + d / n;
   }

   @Override
   public String toString() {
      return "[ScaledNeedlemanWunsch]";
   }
}
