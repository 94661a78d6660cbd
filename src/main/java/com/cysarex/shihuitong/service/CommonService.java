/*
 * Sends the collect, share and ad-click requests through the inherited BaseService get, using one
 * shared instance. Each method builds a Request whose address is the SERVICE_URL id followed by
 * its own endpoint id. It then attaches the caller's handler and parameters and hands the request
 * to get. None of the methods return anything, so the caller sees the outcome only through the
 * handler it passed in.
 */
package com.cysarex.shihuitong.service;

import android.content.Context;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Request;
import com.api.net.service.BaseService;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;

public class CommonService extends BaseService {
	/**
	 * Holds the one shared instance. It stays null until the first getInstance call and is reused
	 * after that.
	 */
	private static CommonService commonService = null;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private CommonService() {
	};

	public static CommonService getInstance() {
		if (commonService == null) {
			commonService = new CommonService();
		}
		return commonService;
	}

	public void collectAction(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.collectAction.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		mRequest.setMsg(mContext.getString(R.string.loading));
		get(mRequest);
		
	}
	
	public void shareAction(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.shareAction.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		mRequest.setMsg(mContext.getString(R.string.loading));
		get(mRequest);
	
	}
	/**
	 * Unlike collectAction and shareAction, this method sets no loading message on the request.
	 */
	public void adClickNumber(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.adClickNumber.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		get(mRequest);
	
	}

}
