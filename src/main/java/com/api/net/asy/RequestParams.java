package com.api.net.asy;

/**
 * Request parameters (android-async-http): plain values go into the query or form, files make the
 * request multipart.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
