/*
 * Builds and sends the enterprise, product and company lookup requests through the inherited
 * BaseService get, from one lazily created instance. Every method forms its address by appending
 * an endpoint id from HttpUrlConstantUtils to the SERVICE_URL id. Each one passes the caller's
 * handler both to the Request constructor and to setmResponseHandler, sets the loading string as
 * the message, and calls get. Only getEnterpriseClassList sends no parameters; the others forward
 * the caller's RequestParams. The methods return nothing, so results reach the caller only through
 * its handler.
 */
package com.cysarex.shihuitong.service;

import android.content.Context;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Request;
import com.api.net.service.BaseService;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;

public class EnterpriseService extends BaseService {
	/**
	 * Single shared instance. It is null until getInstance runs for the first time.
	 */
	private static EnterpriseService enterpriseService = null;

	private EnterpriseService() {
	};

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static EnterpriseService getInstance() {
		if (enterpriseService == null) {
			enterpriseService = new EnterpriseService();
		}
		return enterpriseService;
	}

	/**
	 * Sends the class-list request without calling setParams, so no caller parameters are
	 * attached.
	 */
	public void getEnterpriseClassList(Context context, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(context, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getEnterpriseClassList.getId(), mResponseHandler);
		// The handler was already given to the constructor on the line above; this sets the same
		// handler again on the request.
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setMsg(context.getString(R.string.loading));
		get(mRequest);
	}

	/**
	 * Targets the same endpoint id as getEnterpriseClassList and also attaches the caller's
	 * parameters. The two methods differ only in that setParams call.
	 */
	public void getEnterpriseClassList2(Context context, RequestParams params, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(context, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getEnterpriseClassList.getId(), mResponseHandler);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(params);
		mRequest.setMsg(context.getString(R.string.loading));
		get(mRequest);
	}
	
	public void getProductFromMarket(Context context, RequestParams params, ResponseHandler mResponseHandler) {
		// The address is a plain concatenation of the two ids with no separator added here. Any
		// slash between base and endpoint must already be part of one of the ids.
		Request mRequest = new Request(context, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getProductFromMarket.getId(), mResponseHandler);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(params);
		mRequest.setMsg(context.getString(R.string.loading));
		get(mRequest);
	}
	
	public void getCompanyFromMarket(Context context, RequestParams params, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(context, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getCompanyFromMarket.getId(), mResponseHandler);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(params);
		mRequest.setMsg(context.getString(R.string.loading));
		get(mRequest);
	}
	
	public void getProductFromArea(Context context, RequestParams params, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(context, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getProductFromArea.getId(), mResponseHandler);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(params);
		mRequest.setMsg(context.getString(R.string.loading));
		get(mRequest);
	}
	
	public void getProductFromNearBy(Context context, RequestParams params, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(context, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getProductFromNearBy.getId(), mResponseHandler);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(params);
		mRequest.setMsg(context.getString(R.string.loading));
		get(mRequest);
	}
	
	public void getCompanyFromArea(Context context, RequestParams params, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(context, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getCompanyFromArea.getId(), mResponseHandler);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(params);
		mRequest.setMsg(context.getString(R.string.loading));
		get(mRequest);
	}
	
	public void getCompanyFromNearBy(Context context, RequestParams params, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(context, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getCompanyFromNearBy.getId(), mResponseHandler);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(params);
		mRequest.setMsg(context.getString(R.string.loading));
		get(mRequest);
	}
	
	public void getQueryByMarket(Context context, RequestParams params, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(context, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getQueryByMarket.getId(), mResponseHandler);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(params);
		mRequest.setMsg(context.getString(R.string.loading));
		get(mRequest);
	}
	
	public void getAllCompany(Context context, RequestParams params, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(context, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getAllCompany.getId(), mResponseHandler);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(params);
		mRequest.setMsg(context.getString(R.string.loading));
		get(mRequest);
	}
	
	public void getCmoByAreaProduct(Context context, RequestParams params, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(context, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getCmoByAreaProduct.getId(), mResponseHandler);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(params);
		mRequest.setMsg(context.getString(R.string.loading));
		get(mRequest);
	}
	
	/**
	 * Uses its own endpoint id, getComFromNearByProd, which is separate from the one
	 * getCompanyFromNearBy uses, though the request setup is identical.
	 */
	public void getComFromNearByProd(Context context, RequestParams params, ResponseHandler mResponseHandler) {
		Request mRequest = new Request(context, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getComFromNearByProd.getId(), mResponseHandler);
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(params);
		mRequest.setMsg(context.getString(R.string.loading));
		get(mRequest);
	}
	

}
