package com.api.net.asy;

import android.content.Context;

/**
 * The shared asynchronous HTTP client (android-async-http). Requests are tracked per Context.
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	/**
	 * Requests are tracked per Context only, so a keyed cancel cancels every request of the Context.
	 */
	public void cancelRequest(Context context, String key, boolean mayInterruptIfRunning) {
		cancelRequests(context, mayInterruptIfRunning);
	}
}
