// Stand-in for Umeng's share and third-party login service
// (com.umeng.socialize.controller.UMSocialService). No platform (QQ, WeChat, Sina) can be reached
// here: a share reports that the platform is not available, and an authorization answers
// "cancelled" unless a test has set the account it returns (setAccount).
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.listener.SnsPostListener;
import com.umeng.socialize.controller.listener.UMAuthListener;

public class UMSocialService {

	/** The third-party account id an authorization returns; null or empty: the user cancels. */
	private static String account;

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private String shareImage;
	private String targetUrl;

	/** For tests: the account id the next authorizations return (null: they are cancelled). */
	public static void setAccount(String uid) {
		account = uid;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareImage(String imageUrl) {
		shareImage = imageUrl;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	public String getShareContent() {
		return shareContent;
	}

	public String getShareImage() {
		return shareImage;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	/** Shares what was set to the platform: it is not available here. */
	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		listener.onComplete(platform, StatusCode.ST_CODE_PLATFORM_NOT_AVAILABLE);
	}

	/** Authorizes with the platform: the account set by a test ("uid"), or cancelled. */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
		if (account == null || account.isEmpty()) {
			listener.onCancel(platform);
		} else {
			Bundle value = new Bundle();
			value.putString("uid", account);
			listener.onComplete(value, platform);
		}
	}
}
