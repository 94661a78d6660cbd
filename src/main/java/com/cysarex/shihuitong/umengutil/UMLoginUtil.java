/*
 * Runs third-party sign-in from the login page. doAuthorize asks the shared Umeng service to
 * authorize the chosen platform, and on completion sends the platform's uid with the type code to
 * MineService.isBindTheThird. A successful reply hands its data to LoginPageActivity.initData, and
 * a failed one opens BindUserActivity for a result. The service object is static and shared, while
 * each getInstance call makes a new helper tied to one login page.
 */
package com.cysarex.shihuitong.umengutil;

import android.content.Intent;
import android.os.Bundle;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.cysarex.shihuitong.mine.BindUserActivity;
import com.cysarex.shihuitong.mine.LoginPageActivity;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.ConstantUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.UMAuthListener;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import org.json.JSONException;

/**
 * 友盟第三方登录（QQ、微信）：已绑定的第三方账号直接登录，未绑定的进入绑定页面 BindUserActivity
 */
public class UMLoginUtil {

	/** 友盟服务；登录页的 onActivityResult 里取 SSO 回调 */
	public static UMSocialService mController = UMServiceFactory.getUMSocialService(ConstantUtils.DESCRIPTOR);

	private LoginPageActivity mActivity;

	private UMLoginUtil(LoginPageActivity activity) {
		mActivity = activity;
	}

	/**
	 * @param activity 登录页，已绑定的账号由它保存登录数据并带结果关闭
	 */
	public static UMLoginUtil getInstance(LoginPageActivity activity) {
		return new UMLoginUtil(activity);
	}

	/**
	 * 第三方授权
	 * 
	 * @param platform SHARE_MEDIA.QQ / SHARE_MEDIA.WEIXIN
	 * @param type "0" QQ，"1" 微信（绑定接口的 type）
	 */
	public void doAuthorize(SHARE_MEDIA platform, final String type) {
		mController.doOauthVerify(mActivity, platform, new UMAuthListener() {
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// The uid from the authorization bundle becomes the remark sent to the server. The
				// type is the code captured from doAuthorize, not one derived from the platform
				// argument, so the caller must pass a matching pair.
				isBindTheThird(type, value.getString("uid"));
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				ToastUtil.showToast(mActivity, "授权取消");
			}
		});
	}

	/**
	 * 是否已绑定：已绑定则登录，未绑定则去绑定（remark 为第三方账号 id）
	 */
	private void isBindTheThird(final String type, final String remark) {
		RequestParams ps = new RequestParams();
		ps.put("type", type);
		ps.put("remark", remark);
		MineService.getInstance().isBindTheThird(mActivity, ps, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				try {
					// initData may throw JSONException, which is only printed here.
					mActivity.initData(mResponse.getData());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				Intent intent = new Intent(mActivity, BindUserActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("remark", remark);
				// Any failed response lands here, carrying the same type and remark that the check
				// used, and the screen is started for a result with request code 0.
				mActivity.startActivityForResult(intent, 0);
			}
		});
	}
}
