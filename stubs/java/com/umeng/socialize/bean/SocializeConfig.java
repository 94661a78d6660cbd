// Stand-in for Umeng share's configuration (com.umeng.socialize.bean.SocializeConfig): the SSO
// handlers that take a platform app's authorization result back.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/**
	 * No platform app is installed here to authorize through, so no SSO handler is registered for
	 * any request code.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
