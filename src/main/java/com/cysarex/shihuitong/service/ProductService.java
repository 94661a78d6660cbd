/*
 * Wraps product-related server endpoints behind one shared service object. Each public method
 * builds a Request whose URL is the common service base joined to one endpoint path, attaches the
 * caller's handler and parameters, and passes it to the inherited get, so results reach the caller
 * only through the handler. Every method except getSupplyforProduct also sets the loading string
 * from resources as the request message. The instance holds no per-call state, so calls can be
 * made in any order.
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
 * 产品
 */
public class ProductService extends BaseService {

    /**
     * Lazily created on the first getInstance call and null until then.
     */
    private static ProductService productService = null;

    private ProductService(){ }

    /**
     * Returns the single instance, constructing it only while the field is still null; every later
     * call gets the same object.
     */
    public static ProductService getInstance() {
        if (productService == null)
            productService = new ProductService();
        return productService;
    }
    
    /**
     * 获取首页产品推荐
     * @param mContext
     * @param map
     * @param mResponseHandler
     */
    public void getAllProduct(Context mContext, RequestParams map, ResponseHandler mResponseHandler){
        // The URL is plain string concatenation of the base id and the endpoint id, so any
        // separator between them must already be part of one of those values.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()  +HttpUrlConstantUtils.getAllProduct.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        // Reading the resource string needs the Context, so mContext must not be null here; the
        // parameters map is passed through unchanged.
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }
    
    /**
     * 获取首页最新产品推荐
     * @param mContext
     * @param map
     * @param mResponseHandler
     */
    public void getNewProduct(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext,HttpUrlConstantUtils.SERVICE_URL.getId()  +  HttpUrlConstantUtils.getNewProduct.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }
    /**
     * 获取主营版块
     * @param mContext
     * @param map
     * @param mResponseHandler
     */
    public void getProductTypeList(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext,HttpUrlConstantUtils.SERVICE_URL.getId()+ HttpUrlConstantUtils.getProductTypeList.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }
    /**
     * 获取展位产品详情
     * @param mContext
     * @param map
     * @param mResponseHandler
     */
    public void getProductInfo(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext,HttpUrlConstantUtils.SERVICE_URL.getId()+HttpUrlConstantUtils.getProductInfo.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }
    /**
     * 获取供应信息版块
     * @param mContext
     * @param map
     * @param mResponseHandler
     */
    public void getSupplyforProduct(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext,HttpUrlConstantUtils.SERVICE_URL.getId()+HttpUrlConstantUtils.getSupplyforProduct.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        // No message is set before sending, unlike the other methods in this class, so the request
        // keeps whatever message Request starts with.
        mRequest.setParams(map);
        get(mRequest);
    }
    
    /**
     * 获取展位下相关商品
     * @param mContext
     * @param map
     * @param mResponseHandler
     */
    public void getProductByTitled(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        // Same flow as getAllProductByTitled below, but against the getProductByTitled endpoint;
        // the two differ only in which endpoint constant is appended.
        Request mRequest = new Request(mContext,HttpUrlConstantUtils.SERVICE_URL.getId()+HttpUrlConstantUtils.getProductByTitled.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }
    
    /**
     * 获取展位下相关商品
     * @param mContext
     * @param map
     * @param mResponseHandler
     */
    public void getAllProductByTitled(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext,HttpUrlConstantUtils.SERVICE_URL.getId()+HttpUrlConstantUtils.getAllProductByTitled.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }
    
    
    /**
     *  获取展位下相关公司
     * @param mContext
     * @param map
     * @param mResponseHandler
     */
    public void getCompanyByProID(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        // Follows the shared pattern but targets the company endpoint; the keys in map are chosen
        // by the caller and read by the server, not checked here.
        Request mRequest = new Request(mContext,HttpUrlConstantUtils.SERVICE_URL.getId()+HttpUrlConstantUtils.getCompanyByProID.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }
    
}
