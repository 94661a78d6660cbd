/*
 * Formats the current time as text in three fixed patterns with Locale.CHINA. A new formatter is
 * made on each call, so no instance is shared between threads.
 */
package com.cysarex.shihuitong.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/**
	 * 默认yyyyMMddHHmmss
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.CHINA);
		// Fourteen digits with the year first and a 24-hour hour, so these strings sort in time
		// order.
		return sdf.format(new Date());
	}

	/**
	 * @description yyyy-MM-dd :HH:mm:ss
	 * @return
	 */
	public static String getCurrentDateBySpace() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd :HH:mm:ss",
				Locale.CHINA);
		return sdf.format(new Date());
	}

	/**
	 * @description yyyy年MM月dd日    HH:mm
	 * @return
	 */
	public static String getCurrentDateBySeparate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日    HH:mm",
				Locale.CHINA);
		return sdf.format(new Date());
	}

}
