/*
 * Sends search-related GET requests through one shared service object: each method joins the base
 * service URL with its endpoint, attaches the caller's handler, parameters and the loading string,
 * and passes the request to the inherited get, with results delivered only through the handler.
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
 * 搜索
 */
public class SearchService extends BaseService {

    /**
     * Created on the first getInstance call and reused for every later one.
     */
    private static SearchService searchService = null;

    private SearchService() {
    }

    public static SearchService getInstance() {
        if (searchService == null)
            searchService = new SearchService();
        return searchService;
    }

    /**
     * 获取搜索排行列表
     *
     */
    public void getQueryList(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        // All three methods share this sequence; only the endpoint constant appended to the base
        // URL differs.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getQueryList.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }


    /**
     * 获取标签
     *
     */
    public void getTagList(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getTagList.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }
    /**
     * 获取产品
     */
    public void getQueryProduct(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        // The search query itself travels in map; this method adds nothing to it.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId() + HttpUrlConstantUtils.getQueryProduct.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

}
