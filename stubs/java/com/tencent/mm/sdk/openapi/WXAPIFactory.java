// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory): WeChat itself
// can't be reached here; the API reads what an intent carries (BaseResp / BaseReq extras).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

	/**
	 * appId and checkSignature go unused here, unlike in the SDK.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null) {
					return false;
				}
				if (extras.containsKey(BaseResp.EXTRA_ERR_CODE)) {
					BaseResp resp = new BaseResp();
					resp.fromBundle(extras);
					handler.onResp(resp);
					return true;
				}
				if (extras.containsKey(BaseReq.EXTRA_TRANSACTION)) {
					BaseReq req = new BaseReq();
					req.fromBundle(extras);
					handler.onReq(req);
					return true;
				}
				return false;
			}
		};
	}
}
