/*
 * Holds the application context in a static field, which stays null until init runs.
 */
package com.cysarex.shihuitong.utils;

import android.content.Context;

public class AppConfig {

	public static Context appContext;

	public static void init(Context cxt) {
		appContext = cxt;
	}
}
