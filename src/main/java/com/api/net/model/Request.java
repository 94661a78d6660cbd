package com.api.net.model;

import android.content.Context;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;

/**
 * One call to the server: the Context it belongs to, the URL, its parameters, the loading message
 * (a dialog shows only when it is set), the handler and the cancel key.
 */
public class Request {
	private Context mContext;
	private String url;
	private RequestParams params;
	/**
	 * Null means no loading dialog is shown.
	 */
	private String msg;
	private ResponseHandler mResponseHandler;
	private String key;

	/**
	 * Params and handler start null. Params go in through setParams, and the handler through
	 * setmResponseHandler or the three-argument constructor.
	 */
	public Request(Context mContext, String url) {
		this.mContext = mContext;
		this.url = url;
	}

	/**
	 * The handler is set at once here, but setmResponseHandler can still replace it.
	 */
	public Request(Context mContext, String url, ResponseHandler mResponseHandler) {
		this(mContext, url);
		this.mResponseHandler = mResponseHandler;
	}

	public Context getmContext() {
		return mContext;
	}

	public String getUrl() {
		return url;
	}

	public RequestParams getParams() {
		return params;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ResponseHandler getmResponseHandler() {
		return mResponseHandler;
	}

	public void setmResponseHandler(ResponseHandler mResponseHandler) {
		this.mResponseHandler = mResponseHandler;
	}

	public String getKey() {
		return key;
	}
}
