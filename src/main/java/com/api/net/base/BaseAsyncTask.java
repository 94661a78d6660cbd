/*
 * Abstract AsyncTask with String parameters and a String result, holding the constructor's
 * Activity for subclasses through getActivity.
 */
package com.api.net.base;

import android.app.Activity;
import android.os.AsyncTask;

public abstract class BaseAsyncTask extends AsyncTask<String, Void, String> {

	private Activity activity;

	public BaseAsyncTask(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}
}
