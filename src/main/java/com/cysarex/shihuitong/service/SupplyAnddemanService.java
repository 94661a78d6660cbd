/*
 * Sends supply-and-demand, comment, messaging, browse-count and news requests through one shared
 * service object. Each method builds a Request from the base service URL joined to its endpoint,
 * attaches the caller's handler and parameters, and dispatches it; only supplyAndDemand uses the
 * inherited get and sets no message, while the rest use post with the loading string as message.
 * Results come back only through the handler.
 */
package com.cysarex.shihuitong.service;

import android.content.Context;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Request;
import com.api.net.service.BaseService;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;

/**
 * 供求
 */
public class SupplyAnddemanService extends BaseService {

	/**
	 * Null until the first getInstance call creates it; later calls return the same object.
	 */
	private static SupplyAnddemanService supplyAnddemanService = null;

	private SupplyAnddemanService() {
	}

	public static SupplyAnddemanService getInstance() {
		if (supplyAnddemanService == null)
			supplyAnddemanService = new SupplyAnddemanService();
		return supplyAnddemanService;
	}

	/***
	 * 获取供求信息
	 * 
	 * @param mContext
	 * @param map
	 * @param mResponseHandler
	 */
	public void supplyAndDemand(Context mContext, RequestParams map,
			ResponseHandler mResponseHandler) {

		Request mRequest = new Request(mContext,
				HttpUrlConstantUtils.SERVICE_URL.getId()
						+ HttpUrlConstantUtils.supplyAndDemand.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		// No message is set and the request goes through get, unlike every other method in this
		// class.
		mRequest.setParams(map);
		get(mRequest);

	}

	/***
	 * 发送消息
	 * 
	 * @param mContext
	 * @param map
	 * @param mResponseHandler
	 */
	public void sendMsg(Context mContext, RequestParams map,
			ResponseHandler mResponseHandler) {

		Request mRequest = new Request(mContext,
				HttpUrlConstantUtils.SERVICE_URL.getId()
						+ HttpUrlConstantUtils.sendMsg.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		mRequest.setMsg(mContext.getString(R.string.loading));
		// Dispatched with the inherited post rather than get; how map is encoded is decided there.
		post(mRequest);

	}

	/***
	 * 帖子评论
	 * 
	 * @param mContext
	 * @param map
	 * @param mResponseHandler
	 */
	public void commentAction(Context mContext, RequestParams map,
			ResponseHandler mResponseHandler) {
		Request mRequest = new Request(mContext,
				HttpUrlConstantUtils.SERVICE_URL.getId()
						+ HttpUrlConstantUtils.commentAction.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		mRequest.setMsg(mContext.getString(R.string.loading));
		// Same build-and-post sequence as sendMsg; only the endpoint differs.
		post(mRequest);
	}

	/***
	 * 供求详情
	 * 
	 * @param mContext
	 * @param map
	 * @param mResponseHandler
	 */
	public void supplyAndDemandInfo(Context mContext, RequestParams map,
			ResponseHandler mResponseHandler) {
		Request mRequest = new Request(mContext,
				HttpUrlConstantUtils.SERVICE_URL.getId()
						+ HttpUrlConstantUtils.supplyAndDemandInfo.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		mRequest.setMsg(mContext.getString(R.string.loading));
		// Although it fetches details, this goes through post like the methods around it.
		post(mRequest);
	}
	
	

	/***
	 * 统计市场信息浏览数
	 * 
	 * @param mContext
	 * @param map
	 * @param mResponseHandler
	 */
	public void marketInfoBrowseCount(Context mContext, RequestParams map,
			ResponseHandler mResponseHandler) {
		Request mRequest = new Request(mContext,
				HttpUrlConstantUtils.SERVICE_URL.getId()
						+ HttpUrlConstantUtils.marketInfoBrowseCount.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		mRequest.setMsg(mContext.getString(R.string.loading));
		// The count is kept by the server; this method only sends the request and leaves the reply
		// to the handler.
		post(mRequest);
	}
	
	/****
	 * 获取资讯信息
	 * @param mContext
	 * @param map
	 * @param mResponseHandler
	 */
	public void getNewsContentList(Context mContext, RequestParams map,
			ResponseHandler mResponseHandler) {
		Request mRequest = new Request(mContext,
				HttpUrlConstantUtils.SERVICE_URL.getId()
						+ HttpUrlConstantUtils.getNewsContentList.getId());
		mRequest.setmResponseHandler(mResponseHandler);
		mRequest.setParams(map);
		mRequest.setMsg(mContext.getString(R.string.loading));
		// News content is also requested with post and the loading message, in the same sequence
		// as above.
		post(mRequest);
	}

}
