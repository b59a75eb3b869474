/*
 * Scores two HL7-style time stamp strings, returning 1.0 when either is null. In exact mode the
 * result is 0.0 or 1.0. When both stamps carry differing offsets they are compared by calendar
 * day, otherwise by their first eight characters. In non-exact mode the result is the fraction of
 * fixed character ranges that differ.
 */
package com.lanbelor.matching.similarity;

import com.lanbelor.generalpurpose.utils.hl7.datetime.CommonTS;

import java.util.Calendar;

public class DateDistance implements StringDistance {

   private boolean exact = true;

   public DateDistance() {
      super();
   }

   public DateDistance(boolean exact) {
      super();
      this.exact = exact;
   }

   @Override
   public double score(String s, String t) throws Exception {

      double ret = 1.0;

      if (s != null && t != null) {

         // Determine the offset of each time stamp

         String sOffset = getTimeZoneOffset(s);
         String tOffset = getTimeZoneOffset(t);

         if (exact) {
            if (sOffset != null && tOffset != null && !sOffset.equals(tOffset)) {

               // Both instants land in the default-zone Calendar, so the same-day test uses that
               // zone's days, not either stamp's own offset.
               Calendar a = Calendar.getInstance();
               a.setTime(CommonTS.fromHl7TSFormat(s));

               Calendar b = Calendar.getInstance();
               b.setTime(CommonTS.fromHl7TSFormat(t));

               if (a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)) {
                  ret = 0.0;
               }
            } else {
               // Only the leading eight characters count here, so times and offsets are ignored; a
               // stamp shorter than eight gives an empty string.
               if (valueOrEmpty(s, 0, 8).equals(valueOrEmpty(t, 0, 8))) {
                  ret = 0.0;
               }
            }
         } else {
            // For 20200115 against 20200315 only the month range differs, giving 1/3. A range
            // missing from both is empty on both sides and counts as equal, so 2020 against 2021
            // also gives 1/3.
            if (s.length() < 9 && t.length() < 9) {
               double distance = 0.0;
               distance += valueOrEmpty(s, 0, 4).equals(valueOrEmpty(t, 0, 4)) ? 0.0 : 1.0;
               distance += valueOrEmpty(s, 4, 6).equals(valueOrEmpty(t, 4, 6)) ? 0.0 : 1.0;
               distance += valueOrEmpty(s, 6, 8).equals(valueOrEmpty(t, 6, 8)) ? 0.0 : 1.0;
               ret = distance / 3.0;
            } else {
               double distance = 0.0;
               distance += valueOrEmpty(s, 0, 4).equals(valueOrEmpty(t, 0, 4)) ? 0.0 : 1.0;
               distance += valueOrEmpty(s, 4, 6).equals(valueOrEmpty(t, 4, 6)) ? 0.0 : 1.0;
               distance += valueOrEmpty(s, 6, 8).equals(valueOrEmpty(t, 6, 8)) ? 0.0 : 1.0;
               distance += valueOrEmpty(s, 8, 14).equals(valueOrEmpty(t, 8, 14)) ? 0.0 : 1.0;
               distance += valueOrEmpty(s, 14, 19).equals(valueOrEmpty(t, 14, 19)) ? 0.0 : 1.0;
               ret = distance / 5.0;
            }
         }
      }

      return ret;
   }

   @Override
   public String getName() {
      return "DateDistance";
   }

   /**
    * Returns empty rather than a partial piece when the string ends before to.
    */
   private static String valueOrEmpty(String date, int from, int to) {

      if (date.length() >= to) {
         return date.substring(from, to);
      }

      return "";
   }

   /**
    * Returns the sign and everything after it, trying '+' before '-'. A sign at index zero is
    * ignored, and null means no offset.
    */
   private static String getTimeZoneOffset(String s) {
      String timeZoneOffset = s.indexOf('+') > 0 ? s.substring(s.indexOf('+')) : null;
      if (timeZoneOffset == null) {
         timeZoneOffset = s.indexOf('-') > 0 ? s.substring(s.indexOf('-')) : null;
      }
      return timeZoneOffset;
   }
}
