/*
 * Builds and dispatches HTTP requests through one shared instance of a BaseService subclass. Each
 * public request method joins the base address HttpUrlConstantUtils.SERVICE_URL with one endpoint
 * constant and wraps the result in a Request. It attaches the caller's ResponseHandler and, where
 * given, the caller's RequestParams, then hands the Request to the inherited get() or post(). None
 * of the request methods returns a value or touches a field, so results reach the caller only
 * through the handler. Seven of the 39 request methods use post; the rest use get, and nine of
 * them set no loading message.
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
 * Callers reach these methods through getInstance() rather than by constructing the class, and
 * every method takes a Context because both the Request constructor and the loading message need
 * it.
 */
public class MineService extends BaseService {

    /**
     * Holds the single shared instance; it stays null until the first getInstance() call creates
     * it.
     */
    private static MineService mineService;

    /**
     * Private, so code outside this class can only obtain an instance through getInstance().
     */
    private MineService() {
    }

    public static MineService getInstance() {
        // The first call finds null and creates the instance; every later call skips this branch
        // and returns the same object.
        if (mineService == null) {
            mineService = new MineService();
        }
        return mineService;
    }

    public void getMsgValidatedCode(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getMsgValidatedCode.getId());
        // The handler travels inside the Request because get() receives only the Request, so it
        // must be attached before dispatch.
        mRequest.setmResponseHandler(mResponseHandler);
        // The params are attached as the caller built them; this class adds, checks or removes no
        // keys.
        mRequest.setParams(map);
        // The message text is read from resources at call time through the passed Context, so a
        // null Context throws NullPointerException here at the latest.
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    public void userRegister(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.userRegister.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        // Unlike the validation-code call above, registration is dispatched with post.
        post(mRequest);
    }

    public void getUserType(Context mContext, ResponseHandler mResponseHandler) {
        // This is the only method that uses the three-argument Request constructor to pass the
        // handler directly, and it sends no params.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getUserType.getId(), mResponseHandler);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    public void userLogin(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.userLogin.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        // Login is dispatched with post, the same way as registration.
        post(mRequest);
    }

    public void userLogout(Context mContext, ResponseHandler mResponseHandler) {
        // This overload sends no params but does set the loading message; the overload further
        // down sends params and no message, and both target the same userLogout endpoint.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.userLogout.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    public void getPointMall(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        // The point mall request is a plain get; any paging or filter values have to come in
        // through the caller's params.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getPointMall.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    public void getMyCollectionCompanyList(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        // The three collection-list methods that follow differ only in the endpoint constant they
        // append.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getMyCollectionCompanyList.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    public void getMyCollectionProductList(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getMyCollectionProductList.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    public void getMyCollectionMsgList(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getMyCollectionMsgList.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    public void getMySendingList(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        // The same get pattern as the collection lists, aimed at the getMySendingList endpoint.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getMySendingList.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    public void userInfoModify(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.userInfoModify.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        // The info change is sent with post, like the other modification calls in this class.
        post(mRequest);
    }

    public void getUserInfo(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        // Reads user info with get; the caller's params decide which user or which fields the
        // request names.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getUserInfo.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    public void getPointDetail(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getPoinDetail.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    public void userPasswordModify(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.userPasswordModify.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        // Uses post and the userPasswordModify endpoint, which is not the same endpoint as
        // passWordModify further down.
        post(mRequest);
    }

    public void getCompanyFromNearBy(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        // The nearby-company lookup carries whatever location values the caller puts in params;
        // this method does not read or add them.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getCompanyFromNearBy.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    public void getCompanyMsg(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        // This read uses get, while the matching modifyCompanyMsg below uses post.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getCompanyMsg.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    /**
     * Like userInfoModify, this modification call is sent with post.
     */
    public void modifyCompanyMsg(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.modifyCompanyMsg.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        post(mRequest);
    }

    public void userLogout(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        // This overload sets no loading message, unlike the parameterless userLogout above, but it
        // sends the caller's params to the same endpoint.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.userLogout.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        get(mRequest);
    }

    public void getMyMessageList(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        // Sets no loading message, unlike the detail request getMyMessageDetail further down,
        // which does set one.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getMyMessageList.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        get(mRequest);
    }

    public void versionDetect(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        // Version detection is an ordinary get with the loading message; the handler has to
        // interpret whatever the endpoint returns.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.versionDetect.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    public void getMyPointDetail(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        // Uses the getMyPointDetail endpoint, not the getPoinDetail endpoint used by
        // getPointDetail above.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getMyPointDetail.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    public void getTodayTask(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        // Same get pattern with the loading message, aimed at the getTodayTask endpoint.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getTodayTask.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    public void getCreditInfo(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        // Same get pattern with the loading message, aimed at the getCreditInfo endpoint.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getCreditInfo.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    public void todaySignAction(Context mContext, RequestParams map,
                                ResponseHandler mResponseHandler) {
        // Although this call records an action, it is dispatched with get, not post.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.todaySignAction.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    /**
     * 兑换积分
     */
    public void exchangePoint(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        // The exchange is dispatched with get like the read calls, even though its endpoint
        // performs an exchange.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.exchangePoint.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    /**
     * 获取我的消息详情
     */
    public void getMyMessageDetail(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        // Sets the loading message, unlike the list request getMyMessageList above.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getMyMessageDetail.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    /**
     * 获取通话记录
     */
    public void getMyCallRecord(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        // Same get pattern with the loading message, aimed at the getMyCallRecord endpoint.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getMyCallRecord.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    /**
     * 是否绑定第三方
     */
    public void isBindTheThird(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        // This check uses get, while the binding call that follows uses post.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.isBindTheThird.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    /**
     * 绑定第三方
     */
    public void bindTheThird(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.bindTheThird.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        // Binding is sent with post, so it joins the other methods here that use post.
        post(mRequest);
    }

    /**
     * 回复留言
     */
    public void replyAction(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.replyAction.getId());
        // The reply is dispatched with get, so the reply content reaches the request only through
        // the caller's params.
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    /**
     * 删除市场信息
     */
    public void deleteMarketInfo(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.deleteMarketInfo.getId());
        // The delete request sets no loading message before dispatch.
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        get(mRequest);
    }

    /**
     * 取消收藏
     */
    public void cancelCollectAction(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.cancelCollectAction.getId());
        // Uses get and sets no loading message, like the other delete calls around it.
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        get(mRequest);
    }

    /**
     * 获取兑换纪录
     */
    public void getExchangeHistory(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getExchangeHistory.getId());
        // The history request sets no loading message, unlike most of the other reads in this
        // class.
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        get(mRequest);
    }

    /**
     * 删除我的消息
     */
    public void deleteMyMessageDetail(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.deleteMyMessageDetail.getId());
        // Uses get and sets no loading message, the same as deleteMarketInfo above.
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        get(mRequest);
    }

    /**
     * 修改密码
     */
    public void passWordModify(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        // Sent with post, so the passwords travel in the body and not in the URL.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.passWordModify.getId());
        // The handler is attached the same way as in userPasswordModify, but this method targets
        // the separate passWordModify endpoint.
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        post(mRequest);
    }

    /**
     * 获取评论列表
     */
    public void getMyCommentList(Context mContext, RequestParams map,
            ResponseHandler mResponseHandler) {
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getMyCommentList.getId());
        // Comment lists are requested with get and show the loading message.
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        mRequest.setMsg(mContext.getString(R.string.loading));
        get(mRequest);
    }

    public void searchUser(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        // The search request sets no loading message; the search terms come only from the caller's
        // params.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.searchUser.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        get(mRequest);
    }

    public void searchGroup(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        // Built the same way as searchUser, aimed at the searchGroup endpoint and with no loading
        // message.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.searchGroup.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        get(mRequest);
    }

    public void getShareCompanyUrl(Context mContext, RequestParams map, ResponseHandler mResponseHandler) {
        // The share-address request uses get without a loading message; the handler has to read
        // the returned address from the response.
        Request mRequest = new Request(mContext, HttpUrlConstantUtils.SERVICE_URL.getId()
                + HttpUrlConstantUtils.getShareCompanyUrl.getId());
        mRequest.setmResponseHandler(mResponseHandler);
        mRequest.setParams(map);
        get(mRequest);
    }
}
