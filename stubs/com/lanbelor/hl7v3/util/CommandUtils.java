package com.lanbelor.hl7v3.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the host's command utilities: the time stamp that starts each log line.
 */
public class CommandUtils {

	public static String currentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}
}
