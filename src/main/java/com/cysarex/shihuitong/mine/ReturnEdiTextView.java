/*
 * Dialog for typing a reply to a comment. The constructor passes its display settings on to
 * EditBoxDialog and keeps the comment id and context, and setEditTextDialogResult sends the
 * entered text as a reply through MineService.replyAction.
 */
package com.cysarex.shihuitong.mine;

import android.content.Context;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.example.aa.EditBoxDialog;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

public class ReturnEdiTextView extends EditBoxDialog{
 

	private String commentId;
	private Context context;
	public ReturnEdiTextView(Context pContext, String pTitle, String pMessage,
			int pInputMode, int pInputFlag, int pReturnType, int pMaxLength,String commentId) {
	
		super(pContext, pTitle, pMessage, pInputMode, pInputFlag, pReturnType, pMaxLength);
		this.commentId=commentId;
		this.context=pContext;
	}
	/**
	 * Receives the dialog's text. The token and userId are read from stored preferences at this
	 * moment, and t carries the current date from TimeUtils.
	 */
	@Override
	public void setEditTextDialogResult(String text) {
		RequestParams	ps=new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token", SharedPreferencesUtil.getInstance(context).getParams("token"));
		ps.put("userId", SharedPreferencesUtil.getInstance(context).getParams("userId"));
		ps.put("commentId", commentId);
		ps.put("content", text);
		MineService.getInstance().replyAction(context, ps, new ResponseHandler(){
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				// Both outcomes only show the server's detail text as a toast; nothing is retried
				// or stored.
				ToastUtil.showToast(context, mResponse.getDetail());
			}
			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(context, mResponse.getDetail());
			}
		});
		
	}

}
