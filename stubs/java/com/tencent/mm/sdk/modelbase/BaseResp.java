// Stand-in for the WeChat SDK's response (com.tencent.mm.sdk.modelbase.BaseResp): the result WeChat
// hands back to the app's entry activity.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {

	/** Intent extras a response arrives in. */
	public static final String EXTRA_ERR_CODE = "wx_resp_errcode";
	public static final String EXTRA_ERR_STR = "wx_resp_errstr";
	public static final String EXTRA_TRANSACTION = "wx_resp_transaction";
	public static final String EXTRA_OPEN_ID = "wx_resp_openid";

	public int errCode;
	public String errStr;
	public String transaction;
	public String openId;

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(EXTRA_ERR_CODE);
		errStr = bundle.getString(EXTRA_ERR_STR);
		transaction = bundle.getString(EXTRA_TRANSACTION);
		openId = bundle.getString(EXTRA_OPEN_ID);
	}

	public boolean checkArgs() {
		return true;
	}
}
