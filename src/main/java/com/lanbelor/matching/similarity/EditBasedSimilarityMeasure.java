/*
 * Adapts a SecondString distance class to this package's StringDistance, creating a fresh instance
 * by reflection for every score and getCalculator call.
 */
package com.lanbelor.matching.similarity;

public class EditBasedSimilarityMeasure implements StringDistance {

   private Class<? extends com.wcohen.ss.api.StringDistance> calculator;

   public EditBasedSimilarityMeasure(Class<? extends com.wcohen.ss.api.StringDistance> calculator) {
      super();
      this.calculator = calculator;
   }

   @Override
   public double score(String s, String t) throws Exception {

      double ret = 1.0;

      try {

         // newInstance needs an accessible no-argument constructor; any failure in creation or
         // scoring is rethrown with the class name and both inputs.
         ret = distance(calculator.newInstance().score(s, t));

      } catch (Exception e) {
         throw new Exception("Error Occured when performing a " + calculator.getName() + " distance over (" + s + ", " + t + ")", e);
      }

      return ret;
   }

   @Override
   public String getName() {
      return calculator.getSimpleName();
   }

   public com.wcohen.ss.api.StringDistance getCalculator() throws InstantiationException, IllegalAccessException {
      return calculator.newInstance();
   }
}
