package com.api.net.asy;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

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

	/**
	 * Each request runs in a context of its own over the shared one: HttpClient keeps the request's
	 * connection in it, and requests running at once must not read each other's.
	 */
	@Override
	protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			String contentType, com.loopj.android.http.AsyncHttpResponseHandler responseHandler, Context context) {
		// Lookups that miss the wrapper fall through to httpContext, so attributes set on the
		// shared context still apply to every request. Whatever one request stores stays in its
		// own wrapper.
		super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
	}
}
