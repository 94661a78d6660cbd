/*
 * Screen for changing the login password. It checks three trimmed input fields, first locally and
 * then against the locally stored password, and only after that sends the old, new and
 * confirmation values with the saved token through MineService.passWordModify. onCreate binds the
 * top bar, then the fields, then the click listeners, so the views exist before listeners are
 * attached. On a successful reply the new password replaces the stored one and the user is sent to
 * LoginPageActivity.
 */
package com.cysarex.shihuitong.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.StringUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

/**
 * 修改登录密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvTopBarTitle;
	private TextView tvTopbarBack;
	private EditText oldEditView;//原密码
	private EditText newEditView;// 新密码
	private EditText okEditView;// 确认密码
	private Button saveButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		initBar();
		initView();
		
		// Must run after initBar and initView, because it uses tvTopbarBack and saveButton, which
		// those two methods look up.
		initListener();
	}
	private void initBar() {
		tvTopBarTitle = (TextView)findViewById(R.id.topbar_tv_title);
		tvTopbarBack = (TextView)findViewById(R.id.topbar_tv_back);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopbarBack.setVisibility(View.VISIBLE);
		
		tvTopBarTitle.setText("修改密码");
		tvTopbarBack.setText("个人信息");
		
	}
	private void initView() {
		oldEditView = (EditText)findViewById(R.id.reset_my_oldpassword);
		newEditView = (EditText)findViewById(R.id.reset_my_newpassword);
		okEditView = (EditText)findViewById(R.id.reset_my_okpassword);
		saveButton = (Button)findViewById(R.id.reset_btn_save);
	}
	
	
	private void initListener(){
		tvTopbarBack.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}
	/**
	 * Checks run in a fixed order and only the first failure is shown as a toast. Every value is
	 * trimmed first, so input made only of spaces counts as blank. The old password is compared
	 * with the stored one before any request is made, so a wrong old password never reaches the
	 * server.
	 */
	private void saveData(){
		if (StringUtil.isBlank(oldEditView.getText().toString().trim())) {
			
			ToastUtil.showToast(ResetPasswordActivity.this, "旧密码不能为空");
			
		} else if (StringUtil.isBlank(newEditView.getText().toString().trim())) {
			
			ToastUtil.showToast(ResetPasswordActivity.this, "新密码不能为空");
			
		} else if (StringUtil.isBlank(okEditView.getText().toString().trim())) {
			
			ToastUtil.showToast(ResetPasswordActivity.this, "确认密码不能为空");
			
		} else if (!SharedPreferencesUtil.getInstance(this)
				.isUserPassWord(oldEditView.getText().toString().trim())) {
			ToastUtil.showToast(ResetPasswordActivity.this, "旧密码不正确");
		} else if (!newEditView.getText().toString().trim()
				.equals(okEditView.getText().toString().trim())) {
			
			ToastUtil.showToast(ResetPasswordActivity.this, "两次密码不一致");
			
		} else if (okEditView.getText().toString().trim().length() < 6) {
			ToastUtil.showToast(ResetPasswordActivity.this, "密码不能少于6位");
		} else {
			// Reached only when all six checks pass; the three trimmed password values and the
			// stored token form the request.
			RequestParams	ps=new RequestParams();
			ps.put("oldPassword", oldEditView.getText().toString().trim());
			ps.put("newPassword", newEditView.getText().toString().trim());
			ps.put("comfirmPassword", okEditView.getText().toString().trim());
			ps.put("token", SharedPreferencesUtil.getInstance(this).getToken());
		MineService.getInstance().passWordModify(this,ps , new ResponseHandler(){
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				ToastUtil.showToast(ResetPasswordActivity.this, mResponse.getDetail());
				// The new password is saved locally so that later isUserPassWord checks compare
				// against it; it is read again from the field, which still holds the value that
				// was sent.
				SharedPreferencesUtil.getInstance(ResetPasswordActivity.this).setUserPassWord(newEditView.getText().toString().trim());
				// After a successful change the user is routed to the login screen and this screen
				// is finished.
				Intent	intent=new Intent(ResetPasswordActivity.this, LoginPageActivity.class);
				startActivity(intent);
				finish();
			}
			
			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				// On failure the form stays open with its contents unchanged and shows the
				// server's detail text.
				ToastUtil.showToast(ResetPasswordActivity.this, mResponse.getDetail());
			}
		});
		}
	
	}
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Save runs validation and then the request; the back label closes the screen through
		// ActivityUtil.
		switch (v.getId()) {
		case R.id.reset_btn_save:
			saveData();
			break;
		case R.id.topbar_tv_back:
			ActivityUtil.FinishActivity(ResetPasswordActivity.this);
			break;

		default:
			break;
		}
	}
	


}
