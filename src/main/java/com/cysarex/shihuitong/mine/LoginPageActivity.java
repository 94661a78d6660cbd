/*
 * Logs a user in with name and password, or through QQ or WeChat authorization via `UMLoginUtil`.
 * A password login posts both fields through `MineService` once neither is empty. On success,
 * `initData` saves the returned account data to `SharedPreferencesUtil`, sets result 1 with a
 * "bool" extra, sends the local "action.login_success" broadcast and finishes. Social login comes
 * back through `onActivityResult`, which hands the result to the SSO handler. A result code of 2
 * there is reported the same way, with result 1 and the broadcast. Backing out returns result 0.
 */
package com.cysarex.shihuitong.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.umengutil.UMLoginUtil;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;
import com.umeng.socialize.sso.UMSsoHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPageActivity extends BaseActivity implements View.OnClickListener {

	private View topBar;
	private TextView tvTopBarBack;
	private TextView tvTopBarTitle;
	private TextView tvTopBarRightItem;

	interface upLoginSucceed {
		void up(Boolean hasLongOn);
	}

	private upLoginSucceed mUp;
	private View vEdtTopLine;
	private EditText edtLoginUser;
	private EditText edtLoginPassword;
	private Button btnLogin;
	private TextView tvForgot;
	private RelativeLayout relaQQ;
	private RelativeLayout relaWx;
	/**
	 * Taken from `UMLoginUtil` at construction and re-read after each `doAuthorize`.
	 * `onActivityResult` thus asks the controller the authorization used for its SSO handler.
	 */
	private UMSocialService mController = UMLoginUtil.mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginpage);
		initView();

	}

	private void initView() {
		topBar = findViewById(R.id.topBar_Login);
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopBarRightItem = (TextView) findViewById(R.id.topbar_tv_right);

		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopBarRightItem.setVisibility(View.VISIBLE);

		tvTopBarBack.setText("返回");
		tvTopBarTitle.setText("登录");
		tvTopBarRightItem.setText("注册");

		tvTopBarRightItem.setOnClickListener(this);
		tvTopBarBack.setOnClickListener(this);
		

		vEdtTopLine = findViewById(R.id.view_EdtTopLine);

		edtLoginUser = (EditText) findViewById(R.id.edt_LoginUser);
		edtLoginPassword = (EditText) findViewById(R.id.edt_LoginPassword);

		btnLogin = (Button) findViewById(R.id.btn_Login);
		btnLogin.setOnClickListener(this);

		tvForgot = (TextView) findViewById(R.id.tv_ForgetPassword);
		tvForgot.setOnClickListener(this);

		relaQQ = (RelativeLayout) findViewById(R.id.rela_QQ);
		relaWx = (RelativeLayout) findViewById(R.id.rela_weixin);
		relaQQ.setOnClickListener(this);
		relaWx.setOnClickListener(this);

		setViewSize();
	}

	private void setViewSize() {
		// With `screenHeight` 1920, `topBarHeight` is 168. The top bar and both inputs are 168
		// high, and each input gets 84 of left padding.
		int topBarHeight = (int) (screenHeight * 1.4f / 16);
		DensityUtils.setRelaParams(topBar, 0, topBarHeight);
		DensityUtils.setRelaParams(vEdtTopLine,	0, 0, 0, topBarHeight / 2, 0, 0);
		
		DensityUtils.setRelaParams(edtLoginUser, 0, topBarHeight);
		DensityUtils.setRelaParams(edtLoginPassword, 0, topBarHeight);
		edtLoginUser.setPadding(topBarHeight / 2, 0, 0, 0);
		edtLoginPassword.setPadding(topBarHeight / 2, 0, 0, 0);
		
		// Width follows screen width: with `screenWidth` 1080 the button is 972 × 151.
		DensityUtils.setRelaParams(btnLogin, (int) (screenWidth * 0.9f), (int) (topBarHeight * 0.9f));


		// Each social button is 420 × 134, plus an offset of 117 passed to `DensityUtils`, for a
		// `topBarHeight` of 168.
		DensityUtils.setRelaParams(relaQQ,(int) (topBarHeight * 2.5f), (int) (topBarHeight * 0.8f), 0, (int) (topBarHeight * 0.7f), 0, 0);
		
		DensityUtils.setRelaParams(relaWx,(int) (topBarHeight * 2.5f), (int) (topBarHeight * 0.8f), 0, (int) (topBarHeight * 0.7f), 0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key does the same as the top-bar back text: result 0, finish, then the
		// left-in animation. The event still goes on to `super`.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(0, intent);
			finish();
			AnimationTool.activityLeftIn(LoginPageActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Login:
			userLogin();
			break;
		case R.id.tv_ForgetPassword:
			ActivityUtil.StartActivityNoData(this, ChangePassWordActivity.class);
			break;
		case R.id.rela_QQ:
			UMLoginUtil.getInstance(this).doAuthorize(SHARE_MEDIA.QQ, "0");
			// Re-read because authorization may replace the controller held by `UMLoginUtil`.
			mController=UMLoginUtil.mController;
			break;
		case R.id.rela_weixin:
			UMLoginUtil.getInstance(this).doAuthorize(SHARE_MEDIA.WEIXIN, "1");
			mController=UMLoginUtil.mController;
			break;
		case R.id.topbar_tv_back:
			Intent intent = new Intent();
			setResult(0, intent);
			finish();
			AnimationTool.activityLeftIn(LoginPageActivity.this);
			break;
		case R.id.topbar_tv_right:
			ActivityUtil.StartActivityNoData(this, RegisterActivity.class);
			break;
		}
	}

	// 判断用户输入的信息是否为空
	private boolean hasInput(String inputString) {
		// Only null and "" count as missing, so a whitespace-only name such as " " passes and is
		// sent.
		if (inputString != null && !inputString.equals(""))
			return true;
		else
			return false;
	}

	public void userLogin() {
		RequestParams ps = new RequestParams();
		// Fields are checked in order, so an empty name shows only its own toast, even if the
		// password is also empty.
		if (!hasInput(edtLoginUser.getText()+"")) {
			ToastUtil.showToast(this, "用户名不能为空");
		} else if (!hasInput(edtLoginPassword.getText()+"")) {
			ToastUtil.showToast(this, "密码不能为空");
		} else {
			ps.put("userName", edtLoginUser.getText().toString());
			ps.put("password", edtLoginPassword.getText().toString());
			MineService.getInstance().userLogin(this, ps,
					new ResponseHandler() {
						@Override
						public void onSuccess(Response mResponse) {
							super.onSuccess(mResponse);
							try {
								initData(mResponse.getData());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(Response mResponse) {
							super.onFail(mResponse);
							ToastUtil.showToast(LoginPageActivity.this,mResponse.getDetail());
						}

						@Override
						public void onResult(String content) {
							super.onResult(content);
						}
					});
		}
	}

	public void initData(String data) throws JSONException {
		// Each `getString` throws `JSONException` for a missing key. That exception reaches
		// `userLogin`'s catch with every value saved before it already stored, including the
		// logged-in flag set first.
		JSONObject object = new JSONObject(data);
		SharedPreferencesUtil.getInstance(this).setHasLongOn(true);
		SharedPreferencesUtil.getInstance(this).setToken(object.getString("token"));// 调用用户数据
		SharedPreferencesUtil.getInstance(this).setUserId(object.getString("userId"));
		SharedPreferencesUtil.getInstance(this).setUserName(object.getString("userName"));
		SharedPreferencesUtil.getInstance(this).setMobile(object.getString("mobile"));
		SharedPreferencesUtil.getInstance(this).setChatToken(object.getString("chatToken"));// 调用im 密码
		// The password is saved after trimming, taken from the field rather than from the
		// response.
		SharedPreferencesUtil.getInstance(this).setUserPassWord(edtLoginPassword.getText().toString().trim());
		SharedPreferencesUtil.getInstance(this).setParams("avar", HttpUrlConstantUtils.SERVICE_ID.getId() + object.getString("avar"));// 调用用户头像
		SharedPreferencesUtil.getInstance(this).setPoint(object.getString("point"));
		ToastUtil.showToast(this, "登录成功");
		Intent intent = getIntent();
		intent.putExtra("bool", true);
		// Reuses the launching intent, so its original extras travel back along with "bool" =
		// true.
		setResult(1, intent);
		Intent loginBroadcast = new Intent("action.login_success");
		// Local broadcast, so only receivers registered with this app's `LocalBroadcastManager`
		// see the login.
		LocalBroadcastManager.getInstance(this).sendBroadcast(loginBroadcast);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				resultCode);
		// The handler is looked up by result code; when none is found, only the code-2 check below
		// runs.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		System.out.println("resultCoderesultCoderesultCode"+resultCode+requestCode);
		// Result code 2 is treated as a completed social login. The returned data is passed on as
		// result 1 and the same broadcast is sent as for a password login, but nothing is saved
		// here.
		if(resultCode==2){
			setResult(1, data);
			Intent loginBroadcast = new Intent("action.login_success");
			LocalBroadcastManager.getInstance(this).sendBroadcast(loginBroadcast);
			finish();
		}
			
	}
}
