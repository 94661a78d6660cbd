package com.api.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SunnyUtils {

	/**
	 * True when the device has a connected network; false without a context to ask.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// No active network gives null info and so false. A network that is still connecting is
		// not counted as available.
		return info != null && info.isConnected();
	}
}
