/*
 * Parses an HL7 timestamp into a Date; an absent month or day defaults to 1, and absent hours,
 * minutes or seconds to 0.
 */
package com.lanbelor.generalpurpose.utils.hl7.datetime;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Stand-in for the maker's HL7 date utilities: an HL7 TS, YYYY[MM[DD[HH[MM[SS[.S...]]]]]] with an
 * optional +/-ZZZZ offset (else the default time zone), as a Date.
 */
public class CommonTS {

	public static Date fromHl7TSFormat(String ts) {
		String value = ts.trim();
		TimeZone zone = TimeZone.getDefault();
		int sign = Math.max(value.indexOf('+'), value.indexOf('-'));
		if (sign > 0) {
			zone = TimeZone.getTimeZone("GMT" + value.substring(sign, sign + 3) + ":" + value.substring(sign + 3));
			value = value.substring(0, sign);
		}
		int millis = 0;
		if (value.indexOf('.') > 0) {
			millis = (int) Math.round(Double.parseDouble("0" + value.substring(value.indexOf('.'))) * 1000);
			value = value.substring(0, value.indexOf('.'));
		}
		Calendar calendar = Calendar.getInstance(zone);
		calendar.clear();
		calendar.set(Integer.parseInt(value.substring(0, 4)), part(value, 4, 1) - 1, part(value, 6, 1),
				part(value, 8, 0), part(value, 10, 0), part(value, 12, 0));
		calendar.set(Calendar.MILLISECOND, millis);
		return calendar.getTime();
	}

	private static int part(String value, int from, int missing) {
		return value.length() >= from + 2 ? Integer.parseInt(value.substring(from, from + 2)) : missing;
	}
}
