/*
 * Receives callbacks from the WeChat SDK. onCreate builds the API client from the app id and
 * passes it the intent that launched the activity, and onNewIntent does the same for any later
 * intent, so the SDK can call onReq or onResp. Both callbacks only print the request or response
 * fields to standard output and then close the activity.
 */
package com.cysarex.shihuitong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	// WeChat app id
	private String WECHAT_App_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		api = WXAPIFactory.createWXAPI(this, WECHAT_App_ID, false);
		
		api.handleIntent(getIntent(), this);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newest intent rather than the one that first
		// started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	public void onReq(BaseReq req) {
		System.out.println("----onReq-->openId:" + req.openId);
		System.out.println("----onReq-->transaction:" + req.transaction);
		System.out.println("----onReq-->checkArgs:" + req.checkArgs());
		finish();
	}

	/**
	 * Results are only printed; nothing acts on errCode. The screen closes, back to the app.
	 */
	public void onResp(BaseResp resp) {
		System.out.println("----onResp-->errCode:" + resp.errCode);
		System.out.println("----onResp-->errStr:" + resp.errStr);
		System.out.println("----onResp-->openId:" + resp.openId);
		System.out.println("----onResp-->transaction:" + resp.transaction);
		System.out.println("----onResp-->checkArgs:" + resp.checkArgs());
		finish();
	}
}
