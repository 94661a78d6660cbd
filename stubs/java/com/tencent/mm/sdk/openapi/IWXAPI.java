// Stand-in for the WeChat SDK's API (com.tencent.mm.sdk.openapi.IWXAPI).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	/** Hands a request or response carried by the intent to the handler; false if it has none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
