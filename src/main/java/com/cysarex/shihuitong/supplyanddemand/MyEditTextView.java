/*
 * Collects a comment in the inherited edit-box dialog and sends it to the server through
 * SupplyAnddemanService.commentAction, with a timestamp, the msgId given at construction, and the
 * token and userId read from SharedPreferencesUtil. setEditTextDialogResult stores the time and
 * the text in fields before the request. The anonymous ResponseHandler reads those fields when the
 * reply arrives, so it passes on the values of the latest call. A success shows the server detail
 * as a toast and pushes one message to each host handler that was supplied; a failure only shows
 * the toast.
 */
package com.cysarex.shihuitong.supplyanddemand;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.example.aa.EditBoxDialog;
import com.cysarex.shihuitong.product.FragmentProductInfoSAD;
import com.cysarex.shihuitong.service.SupplyAnddemanService;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

/**
 * Dialog that posts the entered text as a comment on message msgId; on success it notifies every
 * non-null host screen with what = 1 and the time and comments in a Bundle.
 */
public class MyEditTextView extends EditBoxDialog {
	private Context context;
	/**
	 * Set on each submit and sent as parameter t, then handed to the hosts so they show the same
	 * time the server received.
	 */
	private String time;
	private String comments;
	private String msgId;
	/**
	 * Any of the four hosts may be null; only the non-null ones are notified, each through its own
	 * handler field.
	 */
	private BuyInfoFragment buyInfoFragment;
	private SDDetailActivity sdDetailActivity;
	private FragmentProductInfoSAD fragmentProductInfoSAD;
	private OtherPublishActivity otherPublishActivity;

	public MyEditTextView(Context pContext, String pTitle, String pMessage,
			int pInputMode, int pInputFlag, int pReturnType, int pMaxLength,
			String msgId, BuyInfoFragment buyInfoFragment,
			SDDetailActivity sdDetailActivity,
			FragmentProductInfoSAD fragmentProductInfoSAD,
			OtherPublishActivity otherPublishActivity) {
		super(pContext, pTitle, pMessage, pInputMode, pInputFlag, pReturnType,
				pMaxLength);
		this.msgId = msgId;
		this.context = pContext;
		this.buyInfoFragment = buyInfoFragment;
		this.sdDetailActivity = sdDetailActivity;
		this.fragmentProductInfoSAD = fragmentProductInfoSAD;
		this.otherPublishActivity = otherPublishActivity;
	}

	@Override
	public void setEditTextDialogResult(String text) {

		RequestParams ps = new RequestParams();
		time = TimeUtils.getCurrentDateBySpace();
		ps.put("t", time);
		ps.put("token", SharedPreferencesUtil.getInstance(context).getParams(
				"token"));
		ps.put("userId", SharedPreferencesUtil.getInstance(context).getParams(
				"userId"));
		ps.put("msgId", msgId);
		// Saved before the call so the callback, which runs later, can put the text in each host's
		// Bundle.
		this.comments = text;
		ps.put("comments", text);
		SupplyAnddemanService.getInstance().commentAction(context, ps,
				new ResponseHandler() {

					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						ToastUtil.showToast(context, mResponse.getDetail());

						// 采购信息详细页面
						if (buyInfoFragment != null) {
							// A fresh Message is built for each host because a Message already
							// queued on one handler cannot be sent again.
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("time", time);
							bundle.putString("comments", comments);
							msg.setData(bundle);
							msg.what = 1;
							buyInfoFragment.handler.sendMessage(msg);
						}

						// 供求信息详细界面
						if (sdDetailActivity != null) {
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("time", time);
							bundle.putString("comments", comments);
							msg.setData(bundle);
							msg.what = 1;
							sdDetailActivity.handler.sendMessage(msg);
						}

						// 商品详情供求信息
						if (fragmentProductInfoSAD != null) {
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("time", time);
							bundle.putString("comments", comments);
							msg.setData(bundle);
							msg.what = 1;
							fragmentProductInfoSAD.handler.sendMessage(msg);
						}
						
						//获取他人供求信息
						if (otherPublishActivity != null) {
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("time", time);
							bundle.putString("comments", comments);
							msg.setData(bundle);
							msg.what = 1;
							otherPublishActivity.handler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Response mResponse) {
						// On failure no host handler is called; only the detail text is shown.
						super.onFail(mResponse);
						ToastUtil.showToast(context, mResponse.getDetail());
					}
				});

	}

}
