/*
 * Sends the home-screen, company-detail and contact requests through the inherited BaseService
 * get, from one lazily created instance. Each method appends its endpoint id to the SERVICE_URL id
 * and attaches the caller's handler and RequestParams to the Request. It then calls get and
 * returns nothing, so results come back only through the handler. Most methods also set the
 * loading string as the request message; getSmallAD, callAction and getAppLogo leave it unset.
 */
package com.cysarex.shihuitong.service;

import android.content.Context;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Request;
import com.api.net.service.BaseService;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;

public class HomeService extends BaseService {
	/**
	 * Null until the first getInstance call, then holds the one shared instance.
	 */
	private static HomeService homeService = null;

	private HomeService() {
	};

	/**
	 * Creates the instance on first use; later calls return the same object.
	 */
	public static HomeService getInstance() {
		if (homeService == null) {
			homeService = new HomeService();
		}
		return homeService;
	}

	public void getHomeADList(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
		// The two ids are joined directly, so any separator between base and endpoint must be
		// inside one of them.
		Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getHomeADList.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		mRequest.setMsg(mContext.getString(R.string.loading));
		get(mRequest);
		
	}
	
	public void getAreaList(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getAreaList.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		mRequest.setMsg(mContext.getString(R.string.loading));
		get(mRequest);
	}
	
	/**
	 * There is no setMsg call here, so this request carries no loading message, unlike
	 * getHomeADList and getAreaList.
	 */
	public void getSmallAD(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getSmallAD.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		get(mRequest);
	}
	
	public void getCompanyDetail(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getCompanyDetail.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		mRequest.setMsg(mContext.getString(R.string.loading));
		get(mRequest);
	}
	public void getCompanyProduct(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getCompanyProduct.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		mRequest.setMsg(mContext.getString(R.string.loading));
		// Writes a fixed text line to standard output on every call, before the request is sent.
		// The Request itself is not changed by it.
		System.out.println("getCompanyDetailgetCompanyDetail");
		get(mRequest);
	}
	
	public void getCompanyCase(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getCompanyCase.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		mRequest.setMsg(mContext.getString(R.string.loading));
		get(mRequest);
	}
	
	public void getCompanyLocation(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getCompanyLocation.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		mRequest.setMsg(mContext.getString(R.string.loading));
		get(mRequest);
	}
	
	public void msgBook(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.msgBook.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		mRequest.setMsg(mContext.getString(R.string.loading));
		get(mRequest);
	}
	/**
	 * Like getSmallAD, this sends the caller's parameters with no loading message set.
	 */
	public void callAction(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.callAction.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		get(mRequest);
	}
	/**
	 * Same setup as callAction, pointed at the getAppLogo endpoint id and also without a loading
	 * message.
	 */
	public void getAppLogo(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getAppLogo.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		get(mRequest);
	}
	
}
