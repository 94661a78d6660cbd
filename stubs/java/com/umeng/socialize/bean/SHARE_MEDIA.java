// Stand-in for Umeng share's platform names (com.umeng.socialize.bean.SHARE_MEDIA): the platforms
// the app shares to and logs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA
}
