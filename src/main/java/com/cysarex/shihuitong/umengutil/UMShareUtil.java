/*
 * Shares a text, an image URL and a link to one social platform through the static Umeng service.
 * It then shows a toast on the given context for success or failure. Each public method only picks
 * the SHARE_MEDIA value and calls share.
 */
package com.cysarex.shihuitong.umengutil;

import android.content.Context;

import com.cysarex.shihuitong.utils.ConstantUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StatusCode;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SnsPostListener;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

/**
 * 友盟分享：QQ好友、微信好友、新浪微博、QQ空间、微信朋友圈
 */
public class UMShareUtil {

	/** 友盟分享服务；onActivityResult 里取 SSO 回调，所以类加载时即创建 */
	public static UMSocialService mController = UMServiceFactory.getUMSocialService(ConstantUtils.DESCRIPTOR);

	private Context mContext;

	private UMShareUtil(Context context) {
		mContext = context;
	}

	/**
	 * @param context 发起分享的界面，分享结果在这里提示
	 */
	public static UMShareUtil getInstance(Context context) {
		return new UMShareUtil(context);
	}

	/**
	 * 以下分享方法的参数：imageUrl 分享图片（可为空）、content 分享内容、targetUrl 点击后打开的链接
	 */
	public void shareToQQFriend(String imageUrl, String content, String targetUrl) {
		share(SHARE_MEDIA.QQ, imageUrl, content, targetUrl);
	}

	public void shareToWXFriend(String imageUrl, String content, String targetUrl) {
		share(SHARE_MEDIA.WEIXIN, imageUrl, content, targetUrl);
	}

	public void shareToSina(String imageUrl, String content, String targetUrl) {
		share(SHARE_MEDIA.SINA, imageUrl, content, targetUrl);
	}

	public void shareToQZone(String imageUrl, String content, String targetUrl) {
		share(SHARE_MEDIA.QZONE, imageUrl, content, targetUrl);
	}

	public void shareToWXCircle(String imageUrl, String content, String targetUrl) {
		share(SHARE_MEDIA.WEIXIN_CIRCLE, imageUrl, content, targetUrl);
	}

	private void share(SHARE_MEDIA platform, String imageUrl, String content, String targetUrl) {
		// These values live on the static controller that every instance shares, so each share
		// sets all three again just before posting rather than relying on earlier state.
		mController.setShareContent(content);
		mController.setShareImage(imageUrl);
		mController.setTargetUrl(targetUrl);
		mController.postShare(mContext, platform, new SnsPostListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode) {
				// Only StatusCode.ST_CODE_SUCCESSED counts as success, and any other code shows
				// the failure toast.
				if (eCode == StatusCode.ST_CODE_SUCCESSED) {
					ToastUtil.showToast(mContext, "分享成功");
				} else {
					ToastUtil.showToast(mContext, "分享失败");
				}
			}
		});
	}
}
