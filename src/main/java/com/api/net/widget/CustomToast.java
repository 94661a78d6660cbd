/*
 * Shows short toasts from a resource id or from text, either on the current thread or posted to an
 * Activity's UI thread.
 */
package com.api.net.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class CustomToast {

	public static void show(Context mContext, int stringID) {
		show(mContext, mContext.getString(stringID));
	}

	public static void show(Context mContext, String msg) {
		// Exceptions from creating or showing the toast are swallowed.
		try {
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}
	
	public static void showOnUiThread(final Context mContext,int stringID) {
		showOnUiThread(mContext, mContext.getString(stringID));
	}

	/**
	 * Unlike show, this needs an Activity context and catches nothing.
	 */
	public static void showOnUiThread(final Context mContext,final String msg) {
		((Activity)mContext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
