// Stand-in for Umeng's share and third-party login service
// (com.umeng.socialize.controller.UMSocialService). It stands for the platforms (QQ, WeChat, Sina)
// too: a share is taken as they would take it (the platform, and the content, image and link set
// for it, are kept) and answers success; an authorization answers "cancelled" unless a test has
// set the account it returns (setAccount).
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
	/** The last share the platforms took: its platform, and its content, image and link. */
	private SHARE_MEDIA sharedTo;
	private String[] shared;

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

	public SHARE_MEDIA getSharedTo() {
		return sharedTo;
	}

	/** The content, image and link of the last share the platforms took. */
	public String[] getShared() {
		return shared;
	}

	/** Shares what was set to the platform, which takes it. */
	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		sharedTo = platform;
		shared = new String[] {shareContent, shareImage, targetUrl};
		listener.onComplete(platform, StatusCode.ST_CODE_SUCCESSED);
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
