/*
 * Sends HTTP requests described by a Request and reports the outcome to its ResponseHandler as a
 * Response. get and post hand the work to one shared AsyncHttpClient with a
 * MyAsyncHttpResponseHandler, which drives the progress dialog and parses replies through
 * getResponse. httpGetMethod and httpPostMethod instead block in execute and post the callbacks to
 * the Activity's UI thread. When the network check fails, each sending path only shows a toast and
 * calls no handler method.
 */
package com.api.net.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.api.net.asy.AsyncHttpClient;
import com.api.net.asy.AsyncHttpResponseHandler;
import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Request;
import com.api.net.model.Response;
import com.api.net.util.SunnyUtils;
import com.api.net.widget.CustomProgressDialog;
import com.api.net.widget.CustomToast;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseService {

	private static AsyncHttpClient asyncHttpClient;

	/**
	 * Built on first call and shared by all requests and by doSyncCancel; the 30000 ms connect and
	 * socket timeouts set here also apply to the raw HttpClient that execute uses.
	 */
	private static AsyncHttpClient getHttpClient() {
		if (asyncHttpClient == null) {
			asyncHttpClient = new AsyncHttpClient();
			asyncHttpClient.getHttpClient().getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
			asyncHttpClient.getHttpClient().getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
		}
		return asyncHttpClient;
	}

	/**
	 * Maps async client callbacks onto a ResponseHandler; as an inner class it needs an enclosing
	 * BaseService and uses that instance's getResponse.
	 */
	public class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

		Context mContext;
		ResponseHandler mResponseHandler;
		String msg;
		String key;

		public MyAsyncHttpResponseHandler(Request mRequest) {
			this.mContext = mRequest.getmContext();
			this.mResponseHandler = mRequest.getmResponseHandler();
			this.msg = mRequest.getMsg();
			this.key = mRequest.getKey();
		}

		/**
		 * Leaves every field null, so no dialog appears and no ResponseHandler is called.
		 */
		public MyAsyncHttpResponseHandler() {
		}

		@Override
		public void onStart() {
			// An empty msg skips the dialog; the key also goes to the dialog, so cancelling it
			// with Back cancels by that same key.
			if (!TextUtils.isEmpty(msg)) {
				CustomProgressDialog.getInstance().show(mContext, msg, key);
			}

			if (!TextUtils.isEmpty(key)) {
				doSyncCancel(mContext, key, true);
			}
		}

		@Override
		public void onSuccess(String content) {
			Response mResponse = getResponse(content);
			if (mResponseHandler != null) {
				// onResult gets the raw text first; then Return 0 selects onSuccess and anything
				// else selects onFail, e.g. {"Return":3} gives onResult, then onFail with 3.
				mResponseHandler.onResult(content);
				if (mResponse.getReturn() == 0) {
					mResponseHandler.onSuccess(mResponse);
				} else {
					mResponseHandler.onFail(mResponse);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			if (mResponseHandler != null) {
				mResponseHandler.onResult(content);
				Response mResponse = new Response();
				// Transport failures use -4 with the body as Detail, which keeps them apart from
				// -5 for parse errors and -1 in execute.
				mResponse.setReturn(-4);
				mResponse.setDetail(content);
				mResponseHandler.onFail(mResponse);
			}
		}

		@Override
		public void onFinish() {
			if (!TextUtils.isEmpty(msg)) {
				CustomProgressDialog.getInstance().dismiss(mContext);
			}

			if (mResponseHandler != null) {
				mResponseHandler.onFinish();
			}
		}
	}

	protected void get(Request mRequest) {
		get(mRequest.getmContext(), mRequest.getUrl(), mRequest.getParams(), getMyAsyncHttpResponseHandler(mRequest));
	}

	protected void post(Request mRequest) {
		post(mRequest.getmContext(), mRequest.getUrl(), mRequest.getParams(), getMyAsyncHttpResponseHandler(mRequest));
	}

	protected void get(Context mContext, String url, RequestParams params, MyAsyncHttpResponseHandler mMyAsyncHttpResponseHandler) {
		if (!SunnyUtils.isNetworkAvailable(mContext)) {
			CustomToast.show(mContext, "network_not_use");
		} else {
			getHttpClient().get(mContext, url, params, mMyAsyncHttpResponseHandler);
		}

	}

	protected void get(Context mContext, String url, RequestParams params, AsyncHttpResponseHandler mMyAsyncHttpResponseHandler) {
		if (!SunnyUtils.isNetworkAvailable(mContext)) {
			CustomToast.show(mContext, "network_not_use");
		} else {
			getHttpClient().get(mContext, url, params, mMyAsyncHttpResponseHandler);
		}

	}

	protected void post(Context mContext, String url, RequestParams params, MyAsyncHttpResponseHandler mMyAsyncHttpResponseHandler) {
		if (!SunnyUtils.isNetworkAvailable(mContext)) {
			CustomToast.show(mContext, "network_not_use");
		} else {
			getHttpClient().post(mContext, url, params, mMyAsyncHttpResponseHandler);
		}

	}

	private MyAsyncHttpResponseHandler getMyAsyncHttpResponseHandler(Request mRequest) {
		return new MyAsyncHttpResponseHandler(mRequest);
	}

	/**
	 * A missing Return yields -5, and a missing Detail or Data yields the empty string from
	 * optString; non-JSON text such as oops goes to the catch, giving -5 with the exception
	 * message as Detail.
	 */
	private Response getResponse(String result) {
		Response mResponse = new Response();
		try {
			JSONObject mJsonObject = new JSONObject(result);
			mResponse.setReturn(mJsonObject.optInt("Return", -5));
			mResponse.setDetail(mJsonObject.optString("Detail"));
			mResponse.setData(mJsonObject.optString("Data"));
		} catch (JSONException e) {
			e.printStackTrace();
			mResponse.setReturn(-5);
			mResponse.setDetail(e.getMessage());
		}
		return mResponse;
	}

	public static void doSyncCancel(Context context, String key, boolean mayInterruptIfRunning) {
		try {
			// A null key switches to cancelRequests for the whole context; any exception is
			// printed and swallowed.
			if (key != null) {
				getHttpClient().cancelRequest(context, key, mayInterruptIfRunning);
			} else {
				getHttpClient().cancelRequests(context, mayInterruptIfRunning);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 同步Get方式请求数据 */
	protected void httpGetMethod(Request mRequest) {
		String url = mRequest.getUrl();
		if (mRequest.getParams() != null) {
			// Joins params with ? when the URL has no query yet, else with &: if the params render
			// as P, /a becomes /a?P and /a?y=2 becomes /a?y=2&P.
			if (url.indexOf("?") == -1) {
				url += "?" + mRequest.getParams().toString();
			} else {
				url += "&" + mRequest.getParams().toString();
			}
		}
		HttpGet get = new HttpGet(url);
		execute(mRequest.getmContext(), mRequest.getMsg(), get, mRequest.getmResponseHandler());
	}

	/** 同步Post方式请求数据 */
	protected void httpPostMethod(Request mRequest) {
		HttpPost post = new HttpPost(mRequest.getUrl());
		// As on the GET path, a request without params is sent without them.
		if (mRequest.getParams() != null) {
			post.setEntity(mRequest.getParams().getEntity());
		}
		execute(mRequest.getmContext(), mRequest.getMsg(), post, mRequest.getmResponseHandler());
	}

	/**
	 * Blocks the calling thread until the body is read; onStart runs on that thread, while
	 * onSuccess or onFail and then onFinish are posted to the UI thread.
	 */
	private void execute(final Context mContext, String msg, HttpUriRequest request, final ResponseHandler mResponseHandler) {
		if (!SunnyUtils.isNetworkAvailable(mContext)) {
			CustomToast.show(mContext, "network_not_use");
		} else {
			if (!TextUtils.isEmpty(msg)) {
				CustomProgressDialog.getInstance().show(mContext, msg);
			}
			if (mResponseHandler != null) {
				mResponseHandler.onStart();
			}
			Response mResponse = new Response();
			try {
				HttpClient mHttpClient = getHttpClient().getHttpClient();
				HttpResponse response = mHttpClient.execute(request);
				String result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
				// Only status 200 is parsed; any other status keeps the raw body as Detail under
				// -1, the code also used when execution throws.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					mResponse = getResponse(result);
				} else {
					mResponse.setReturn(-1);
					mResponse.setDetail(result);
				}

			} catch (Exception e) {
				mResponse.setReturn(-1);
				mResponse.setDetail(e.getMessage());
			}
			if (!TextUtils.isEmpty(msg)) {
				CustomProgressDialog.getInstance().dismiss(mContext);
			}
			if (mResponseHandler != null) {
				// mContext must be an Activity, or the cast below throws ClassCastException.
				final Response mfinalResponse = mResponse;
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						if (mfinalResponse.getReturn() == 0) {
							mResponseHandler.onSuccess(mfinalResponse);
						} else {
							mResponseHandler.onFail(mfinalResponse);
						}
						mResponseHandler.onFinish();
					}
				});
			}
		}
	}
}
