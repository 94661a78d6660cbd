/*
 * Runs a password-reset screen where the user enters a phone number, an SMS code and a new
 * password twice. Tapping the send-code text checks the number and asks MineService for a code;
 * once that succeeds, a Timer counts down on a worker thread and posts each value to a Handler,
 * which updates the label on the main thread and re-enables it at zero. Tapping the submit button
 * checks the fields and sends the reset request with the stored token, closing the screen on
 * success; both requests toast the server's detail text on failure.
 */
package com.cysarex.shihuitong.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.StringUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ChangePassWordActivity extends Activity implements View.OnClickListener {
	private TextView tvTopBarTitle;
	private TextView tvTopbarBack;
	private View topBar;
	private EditText editTextPhone;
	private EditText editTextCode;
	private EditText editTextPass;
	private EditText editTextAgPass;
	public Button sendButton;
	public TextView sendTextView;
	/**
	 * Created anew by each startTimer call, and cancelled when the countdown reaches zero or a new
	 * one begins.
	 */
	private Timer timer;
	/**
	 * Seconds left. It is decremented on the timer thread after each post and reset to 60 before
	 * every countdown.
	 */
	private int time = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		topBar = findViewById(R.id.topBar_Register);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopbarBack = (TextView) findViewById(R.id.topbar_tv_back);

		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopbarBack.setVisibility(View.VISIBLE);

		tvTopBarTitle.setText("找回密码");
		tvTopbarBack.setText("登录");

		tvTopbarBack.setOnClickListener(this);

		editTextPhone = (EditText) findViewById(R.id.fd_edt_MobileNum);
		editTextCode = (EditText) findViewById(R.id.fd_edt_Code);
		editTextPass = (EditText) findViewById(R.id.fd_edt_Pass);
		editTextAgPass = (EditText) findViewById(R.id.fd_edt_AgPass);
		sendButton = (Button) findViewById(R.id.fd_btn_Register);
		sendTextView = (TextView) findViewById(R.id.fd_tv_SendCode);

		sendButton.setOnClickListener(this);
		sendTextView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fd_tv_SendCode:
			getDataCode();
			break;
		case R.id.fd_btn_Register:
			sendData();
			break;
		case R.id.topbar_tv_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交数据
	 */
	private void sendData() {
		String phone = editTextPhone.getText().toString().trim();
		String code = editTextCode.getText().toString().trim();
		String password = editTextPass.getText().toString().trim();
		String confirmPassword = editTextAgPass.getText().toString().trim();

		// The checks run in this order and only the first one that fails is shown, so a missing
		// code is reported before a missing phone. The rule of at least 6 characters applies only
		// after both password entries match.
		if (StringUtil.isBlank(code)) {
			ToastUtil.showToast(this, "请输入验证码");
		} else if (StringUtil.isBlank(phone)) {
			ToastUtil.showToast(this, "请输入手机号码");
		} else if (StringUtil.isBlank(password)
				|| StringUtil.isBlank(confirmPassword)) {
			ToastUtil.showToast(this, "密码不能为空");
		} else if (!confirmPassword.equals(password)) {
			ToastUtil.showToast(this, "两次密码不一致");
		} else if (password.length() < 6) {
			ToastUtil.showToast(this, "密码不能少于6位");
		} else {
			RequestParams ps = new RequestParams();
			ps.put("t", TimeUtils.getCurrentDate());
			ps.put("token", SharedPreferencesUtil.getInstance(this).getParams("token"));
			ps.put("validatedCode", editTextCode.getText().toString().trim());
			ps.put("newPassword", editTextPass.getText().toString().trim());
			ps.put("comfiPassord", editTextAgPass.getText().toString().trim());
			ps.put("mobile", editTextPhone.getText().toString().trim());
			// On success the server's detail message is toasted and the screen closes. On failure
			// the message is shown and the entries stay for another try.
			MineService.getInstance().userPasswordModify(this, ps, new ResponseHandler() {
				@Override
				public void onSuccess(Response mResponse) {
					super.onSuccess(mResponse);
					ToastUtil.showToast(ChangePassWordActivity.this, mResponse.getDetail());
					ChangePassWordActivity.this.finish();
				}

				@Override
				public void onFail(Response mResponse) {
					super.onFail(mResponse);
					ToastUtil.showToast(ChangePassWordActivity.this, mResponse.getDetail());
				}
			});
		}

	}

	/**
	 * 获取验证码
	 */
	private void getDataCode() {
		String userPhone = editTextPhone.getText().toString().trim();
		// An empty number and a badly formed one get separate messages, and no request is sent in
		// either case.
		if (userPhone == null || userPhone.equals("")) {
			ToastUtil.showToast(this, "手机号码不能为空");
		} else if (!StringUtil.isMobileNO(userPhone)) {
			ToastUtil.showToast(this, "请输入正确的手机号码");
		} else {
			RequestParams ps = new RequestParams();
			ps.put("mobile", userPhone);
			MineService.getInstance().getMsgValidatedCode(this, ps, new ResponseHandler() {
				@Override
				public void onSuccess(Response mResponse) {
					super.onSuccess(mResponse);
					// The countdown starts only after the server accepts the request, so a failed
					// send leaves the label enabled for a retry.
					startTimer();
					sendCode();
				}

				@Override
				public void onFail(Response mResponse) {
					super.onFail(mResponse);
					ToastUtil.showToast(ChangePassWordActivity.this, mResponse.getDetail());
				}
			});
		}

	}

	private void sendCode() {

	}

	private void startTimer() {
		time = 60;
		sendTextView.setEnabled(false);
		// Two taps before the first answer both start a countdown: the earlier one is stopped.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Posts the current value, then decrements it. The first post carries 60 and the
				// next, one second later, carries 59, so the label reads 60s down to 1s; the 61st
				// post carries 0 and ends the countdown.
				handler.sendEmptyMessage(time--); // [工作线程]
			}
		}, 0, 1 * 1000);
	}

	/**
	 * Created on the thread that constructs the activity, so messages from the timer thread are
	 * handled on the main thread, where the views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int secondsLeft = msg.what;
			// At zero the label is restored and enabled, and the timer is cancelled so no further
			// posts arrive. Any other value is shown as the seconds remaining.
			if (secondsLeft == 0) {
				sendTextView.setEnabled(true);
				sendTextView.setText("获取验证码");
				timer.cancel();
			} else

				sendTextView.setText(msg.what + "s" + "重发");
		}
	};

}
