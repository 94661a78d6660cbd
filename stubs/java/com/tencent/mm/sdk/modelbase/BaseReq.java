// Stand-in for the WeChat SDK's request (com.tencent.mm.sdk.modelbase.BaseReq): a request WeChat
// hands to the app's entry activity.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseReq {

	/** Intent extras a request arrives in. */
	public static final String EXTRA_TRANSACTION = "wx_req_transaction";
	public static final String EXTRA_OPEN_ID = "wx_req_openid";

	public String transaction;
	public String openId;

	public void fromBundle(Bundle bundle) {
		transaction = bundle.getString(EXTRA_TRANSACTION);
		openId = bundle.getString(EXTRA_OPEN_ID);
	}

	public boolean checkArgs() {
		return true;
	}
}
