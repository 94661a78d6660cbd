package com.api.net.asy;

/**
 * Response callbacks (android-async-http), delivered on the thread that sent the request.
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
