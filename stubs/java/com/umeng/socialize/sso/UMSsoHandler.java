// Stand-in for Umeng's SSO handler (com.umeng.socialize.sso.UMSsoHandler): takes a platform app's
// authorization result from onActivityResult.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
