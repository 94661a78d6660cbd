/*
 * Runs the screen where a user who signed in through a third-party account for the first time
 * fills in a registration form and binds it to a new account. Tapping the send-code label
 * validates the phone number, asks MineService for an SMS code and, on success, starts a 60-second
 * countdown that a Timer drives through the main-thread Handler. The user-type field opens a
 * bottom PopupWindow listing group names, and the chosen name is written back into that field. The
 * register button checks the form and posts it with the type and remark extras of the launching
 * Intent. A successful response is stored as the login session, reported by a result and a local
 * broadcast, and the activity finishes.
 */
package com.cysarex.shihuitong.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.StringUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方第一次登陆 Activity
 */
public class BindUserActivity extends BaseActivity implements View.OnClickListener {

	private View topBar;
	private TextView tvTopBarTitle;
	private TextView tvTopbarBack;
	private EditText edtUserName;
	private EditText edtCode;
	private EditText edtPassword;
	private EditText edtConfirmPassword;
	private TextView edtUserType;
	private EditText edtMobileNum;
	private EditText edtEmail;
	private TextView tvSendCode;
	private Button btnRegister;
	private TextView tvAgreeMent;
	private TextView tvPrivate;
	private LinearLayout linRegisterRules;
	/**
	 * Created anew by startTimer and cancelled by the Handler when the count reaches zero, or by
	 * onDestroy.
	 */
	private Timer timer;
	/**
	 * Seconds left in the resend countdown. The timer thread reads and decrements it, and the
	 * Handler only sees the value carried in each message.
	 */
	private int time = 60;
	private View vEdtTopLine;
	private RelativeLayout relUserTypeRules;
	private View popupView;
	private PopupWindow popupWindow;
	private ListView lv_productFilter;
	/**
	 * The list whose positions the popup's item-click listener reads. It is replaced either by the
	 * fixed two-entry list in onClick or by the server list in initUserTypeBean.
	 */
	private List<UserTypeBean> userTypeList;
	private String userType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_user);
		initView();
	}
	/**
	 * Looks up every form view, sets the top bar texts and wires all clickable views to onClick.
	 * It then sizes them, so the view fields must be set before setViewSize runs.
	 */
	private void initView() {
		topBar = findViewById(R.id.topBar_Register);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopbarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopbarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setText("绑定");
		tvTopbarBack.setText("登录");
		tvTopbarBack.setOnClickListener(this);
		vEdtTopLine = findViewById(R.id.bind_view_EdtTopLine);
		edtUserName = (EditText) findViewById(R.id.bind_edt_UserName);
		edtCode = (EditText) findViewById(R.id.bind_edt_Code);
		edtPassword = (EditText) findViewById(R.id.bind_edt_Password);
		edtConfirmPassword = (EditText) findViewById(R.id.bind_edt_ConfirmPassword);
		edtUserType = (TextView) findViewById(R.id.bind_edt_UserType);
		edtUserType.setOnClickListener(this);
		edtMobileNum = (EditText) findViewById(R.id.bind_edt_MobileNum);
		edtEmail = (EditText) findViewById(R.id.bind_edt_Email);
		tvSendCode = (TextView) findViewById(R.id.bind_tv_SendCode);
		tvSendCode.setOnClickListener(this);
		btnRegister = (Button) findViewById(R.id.bind_btn_Register);
		btnRegister.setOnClickListener(this);
		linRegisterRules = (LinearLayout) findViewById(R.id.bind_lin_RegisterRules);
		relUserTypeRules = (RelativeLayout) findViewById(R.id.bind_relativeLayout_UserType);
		tvAgreeMent = (TextView) findViewById(R.id.bind_tv_Agreement);
		tvPrivate = (TextView) findViewById(R.id.bind_tv_Private);
		tvAgreeMent.setOnClickListener(this);
		tvPrivate.setOnClickListener(this);
		setViewSize();
	}
	private void setViewSize() {
		// Every row size is a fraction of this height. For example, a screenHeight of 1920 gives
		// 1920*1.4/16 = 168, and the register button then gets (int)(168*0.9) = 151, or for a
		// screenWidth of 1080 a width of 972.
		int topbarHeight = (int) (screenHeight * 1.4f / 16);
		DensityUtils.setLinearParams(topBar, 0, topbarHeight);
		DensityUtils.setLinearParams(vEdtTopLine, 0, 0, 0, (int) (topbarHeight * 0.7f), 0, 0);
		DensityUtils.setLinearParams(edtUserName, 0, topbarHeight);
		DensityUtils.setFrameParams(edtCode, 0, topbarHeight);
		DensityUtils.setLinearParams(edtPassword, 0, topbarHeight);
		DensityUtils.setLinearParams(edtConfirmPassword, 0, topbarHeight);
		DensityUtils.setRelaParams(edtUserType, 0, topbarHeight);
		DensityUtils.setLinearParams(edtMobileNum, 0, topbarHeight);
		DensityUtils.setLinearParams(edtEmail, 0, topbarHeight);
		DensityUtils.setRelaParams(tvSendCode, 0, (int) (topbarHeight*0.7f), 0, 0, (int) (topbarHeight*0.8f), 0);
		DensityUtils.setLinearParams(btnRegister, (int)(screenWidth*0.9f), (int)(topbarHeight*0.9f), 0, (int)(topbarHeight*0.7f), 0, 0 );
		DensityUtils.setLinearParams(linRegisterRules, 0, 0, 0, (int) (topbarHeight * 0.7f), 0, topbarHeight);
	}
	/**
	 * Back finishes the activity and plays the left-in transition, then still hands the key to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			AnimationTool.activityLeftIn(BindUserActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_tv_SendCode:
			getDataCode();
			break;
		case R.id.bind_edt_UserType:
			// The popup is fed a fixed list here, with id "1" for 供应商 and id "2" for 采购商, rather
			// than the server list that getUserType would load.
			userTypeList = new ArrayList<UserTypeBean>();
			UserTypeBean supplierType = new UserTypeBean();
			supplierType.setGroup_id("1");
			supplierType.setGroup_name("供应商");
			userTypeList.add(supplierType);
			UserTypeBean buyerType = new UserTypeBean();
			buyerType.setGroup_id("2");
			buyerType.setGroup_name("采购商");
			userTypeList.add(buyerType);
			showWindow(edtUserType,userTypeList);
			break;
		case R.id.bind_btn_Register://点击注册按钮 
			sendRegister();
			break;
			
		case R.id.bind_tv_Agreement:
			ActivityUtil.StartActivityNoData(BindUserActivity.this, AgreeMentActivity.class);
			break;
			
		case R.id.bind_tv_Private:
			ActivityUtil.StartActivityNoData(BindUserActivity.this, PrivateClauseActivity.class);
			break;
			
		case R.id.topbar_tv_back:
			ActivityUtil.FinishActivity(BindUserActivity.this);
			break;
		}
	}

	/**
	 * 给正确的手机号码发送验证码
	 */
	private void sendCode() {
	}

	/**
	 * 倒计时
	 */
	private void startTimer() {
		// Resets the count so that a new request always restarts from 60, and disables the label
		// so it cannot be tapped during the countdown.
		time = 60;
		tvSendCode.setEnabled(false);
		// A new Timer is created for every successful code request. Two taps before the first
		// answer both start one, so the earlier countdown is stopped first.
		if(timer != null) timer.cancel();
		timer = new Timer();
		// With a delay of 0 and a period of 1000 ms, the first message (60) is sent at once and
		// one more follows each second. The message with what == 0 therefore arrives about 60
		// seconds later.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(time--);
			}	
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread so that no countdown messages are posted to a destroyed activity.
		if(timer != null) timer.cancel();
		super.onDestroy();
	}
	/**
	 * Created on the main thread when the activity is constructed, so handleMessage runs there
	 * even though the TimerTask posts from the timer thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The message's what field carries the seconds left. At 0 the label is re-enabled and
			// reset, and the timer is stopped. Any other value shows as, for example, "42s重发".
			if(msg.what == 0){
				tvSendCode.setEnabled(true);
				tvSendCode.setText("获取验证码");
				timer.cancel(); 
			}else{
				tvSendCode.setText(msg.what+"s"+"重发");
			}
		}
	};
	/**
	 * 获取验证码
	 */
	private void getDataCode() {
		String userPhone = edtMobileNum.getText().toString();
		System.out.println("userPhone"+userPhone);
		// The number is checked first for being empty and then for its format, and only a valid
		// number reaches the server. It is not trimmed here, unlike in sendRegister.
		if(userPhone != null && !userPhone.equals("") ){
			//判断手机号码是否正确格式
			if(!StringUtil.isMobileNO(userPhone)){
				ToastUtil.showToast(BindUserActivity.this, "手机号码格式不正确");
			}else{
				RequestParams ps = new RequestParams();
				ps.put("mobile", userPhone);
				MineService.getInstance().getMsgValidatedCode(BindUserActivity.this, ps, new ResponseHandler(){
					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						// The countdown starts only after the server has accepted the request, so
						// a failed request leaves the label enabled and shows the server's detail
						// text instead.
						startTimer();
						sendCode();//给手机号码发验证码
					} 
					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						ToastUtil.showToast(BindUserActivity.this, mResponse.getDetail());
					}
				});
			}
		}else{
			ToastUtil.showToast(BindUserActivity.this, "手机号码不能为空");
		}
	}
	/**
	 * The window, the list and its adapter are built only while popupWindow is null.
	 * closePopupWindow sets it back to null, so each open after a close builds a new adapter over
	 * the list passed in.
	 */
	private void showWindow(View parent,final List<UserTypeBean> mList) {
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popupView = layoutInflater.inflate(R.layout.product_popupwindow, null);
			TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_product_filter_cancel);
			DensityUtils.setRelaParams(tv_cancel, 0, (int) (screenHeight*1.2f/16));
			lv_productFilter = (ListView) popupView.findViewById(R.id.lv_product_filter);
			MyPopupWDAdapter mPopupWDAdapter = new MyPopupWDAdapter(this, mList, R.layout.list_item_product_popupwindow);
			lv_productFilter.setAdapter(mPopupWDAdapter);
			popupWindow = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// With setOutsideTouchable, a non-null background is what lets touches outside the window
		// and the back key dismiss it on older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// A touch that no child takes (outside the list, e.g. on the cancel text) reaches the root
		// view: it clears the chosen user type and closes the window.
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				edtUserType.setText("");
				closePopupWindow();
				return false;
			}
		});
		//监听popWindow消失事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
			}
		});
		lv_productFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (popupWindow != null ) {
					// The name is looked up in the userTypeList field by the clicked position, so
					// that field has to be the same list the adapter shows.
					edtUserType.setText(userTypeList.get(position).getGroup_name());
				}
				closePopupWindow();
			}
		});
	}
	/**
	 *  
	 * 设置窗口的相关属性
	 *
	 */
	private void setWindowAttributes(float alpha) {
		// Applies an alpha value (0 is fully transparent, 1 is opaque) to the whole activity
		// window by writing back its modified LayoutParams.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = alpha;
		getWindow().setAttributes(params);
	}
	/**
	 *  
	 *         
	 * ListView adapter for window
	 *
	 */
	private class MyPopupWDAdapter extends CommonAdapter<UserTypeBean> {

		public MyPopupWDAdapter(Context context, List<UserTypeBean> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}
		@Override
		public void convert(ViewHolder holder, UserTypeBean t, int position) {
			TextView tv = (TextView) holder.getView(R.id.tv_lv_item_product);
			tv.setText(t.getGroup_name());
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) tv.getLayoutParams();
			// The row height matches the cancel text, screenHeight*1.2/16, for example 144 for a
			// screen 1920 high.
			params.height = (int) (screenHeight * 1.2f / 16);
		}
	}
	/**
	 * 关闭PopupWindow
	 */
	private void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			// Clearing the reference makes the next showWindow call build a fresh window and
			// adapter.
			popupWindow = null;
		}
	}
	/**
	 * 
	 * 发送注册Activity
	 */
	private void sendRegister() {
		// Fields are checked in this order: phone format, user name, code, both passwords present,
		// passwords equal, password length, user type, phone present. Only the first failing check
		// is reported, by a toast.
		String edtUserNameString = edtUserName.getText().toString().trim();
		String edtCodeString = edtCode.getText().toString().trim();
		String edtPasswordString = edtPassword.getText().toString().trim();
		String edtConfirmPasswordString = edtConfirmPassword.getText().toString().trim();
		String edtUserTypeString = edtUserType.getText().toString().trim();
		String edtEmailString = edtEmail.getText().toString().trim();
		String edtMobileNumString = edtMobileNum.getText().toString().trim();
		//获取用户手机号码判断手机号码是否正确格式
		if(!StringUtil.isMobileNO(edtMobileNumString)){
			ToastUtil.showToast(BindUserActivity.this, "手机号码格式不正确");
		}else if(edtUserNameString != null && !edtUserNameString.equals("") ){
			if(edtCodeString != null && !edtCodeString.equals("") ){
				if(!StringUtil.isBlank(edtPasswordString) 
						&& !StringUtil.isBlank(edtConfirmPasswordString)  ){
					if(!edtConfirmPasswordString.equals(edtPasswordString)){
						ToastUtil.showToast(BindUserActivity.this, "两次密码不一致");
					}else{
						// The length is checked on the trimmed confirmation, which already equals
						// the password. For example, "abc12" (5 characters) is rejected and
						// "abc123" passes.
						if(edtConfirmPasswordString.trim().length()<6){
							ToastUtil.showToast(BindUserActivity.this, "密码不能少于6位");
							return;
						}
						if(edtUserTypeString != null && !edtUserTypeString.equals("") ){
							if(edtMobileNumString != null && !edtMobileNumString.equals("") ){
								// The userType parameter is the displayed group name, such as 供应商,
								// not the group_id.
								RequestParams ps = new RequestParams();
								ps.put("mobile", edtMobileNumString);
								ps.put("password", edtPasswordString);
								ps.put("comfiPassord", edtConfirmPasswordString);
								ps.put("validatedCode", edtCodeString);
								ps.put("userName", edtUserNameString);
								ps.put("email", edtEmailString);
								ps.put("userType", edtUserTypeString);
								// type and remark are read from the extras of the Intent that
								// started this activity, so the caller must supply them.
								ps.put("type", getIntent().getStringExtra("type"));
								ps.put("remark", getIntent().getStringExtra("remark"));
								MineService.getInstance().bindTheThird(BindUserActivity.this, ps, new ResponseHandler(){
									@Override
									public void onSuccess(Response mResponse) {
										super.onSuccess(mResponse);
										ToastUtil.showToast(BindUserActivity.this, mResponse.getDetail());
										//kill当前Activity
										try {
											// A JSONException is only printed. The activity then
											// stays open and no result or broadcast is sent.
											initData(mResponse.getData());
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} 
									@Override
									public void onFail(Response mResponse) {
										super.onFail(mResponse);
									}
									@Override
									public void onResult(String content) {
										super.onResult(content);
										System.out.println("contentcontentcontentcontent"+content);
									}
								});
							}else{
								ToastUtil.showToast(BindUserActivity.this, "手机号码不能为空");
							}
						}else{
							ToastUtil.showToast(BindUserActivity.this, "用户类型不能为空");
						}
					}
				}else{
					ToastUtil.showToast(BindUserActivity.this, "密码不能为空");
				}
			}else {
				ToastUtil.showToast(BindUserActivity.this, "验证码不能为空");
			}
		}else{
			ToastUtil.showToast(BindUserActivity.this, "用户名不能为空");
		}
	}	
	/**
	 * 初始化登录数据
	 * @param data
	 * @throws JSONException
	 */
	public void initData(String data) throws JSONException {
		// Each getString throws if its key is missing. Values written before that point, such as
		// the long-login flag and the token, stay stored, while the result, the broadcast and
		// finish are skipped.
		JSONObject object = new JSONObject(data);
		SharedPreferencesUtil.getInstance(BindUserActivity.this).setHasLongOn(true);	// 是否长期登录
		SharedPreferencesUtil.getInstance(BindUserActivity.this).setToken(object.getString("token"));
		SharedPreferencesUtil.getInstance(BindUserActivity.this).setUserId(object.getString("userId"));
		SharedPreferencesUtil.getInstance(BindUserActivity.this).setUserName(object.getString("userName"));
		SharedPreferencesUtil.getInstance(BindUserActivity.this).setMobile(object.getString("mobile"));
		SharedPreferencesUtil.getInstance(BindUserActivity.this).setChatToken(object.getString("chatToken"));
		// The stored avatar value is the SERVICE_ID id string with the server's avar value
		// appended.
		SharedPreferencesUtil.getInstance(BindUserActivity.this).setParams("avar", HttpUrlConstantUtils.SERVICE_ID.getId()+object.getString("avar"));
		SharedPreferencesUtil.getInstance(BindUserActivity.this).setPoint(object.getString("point"));
		Intent intent = getIntent();
		intent.putExtra("bool", true);
		// The launching Intent is returned with result code 2 and bool = true, for the caller's
		// onActivityResult.
		setResult(2,intent);
		Intent loginBroadcast = new Intent("action.login_success");
		// Sent through LocalBroadcastManager, so only receivers registered in this app's process
		// for action.login_success receive it.
		LocalBroadcastManager.getInstance(this).sendBroadcast(loginBroadcast);
		finish();
	}
	/**
	 * 获取用户类型信息
	 */
	private void getUserType(){
		// Loads the user types from the server and, on success, builds the list and opens the
		// picker. Failures and parse errors show nothing to the user.
		MineService.getInstance().getUserType(BindUserActivity.this, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				try {
					initUserTypeBean(mResponse.getData());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
			}
		});
	}
	/**
	 * 获取UserTypeBean
	 * @param data
	 * @throws JSONException 
	 */
	private void initUserTypeBean(String data) throws JSONException {
		UserTypeBean userType = null;
		JSONArray jsonArray = new JSONArray(data);
		// Replaces the shared list before showWindow runs, so the item-click listener's lookups
		// match the groups parsed from the JSON array.
		userTypeList = new  ArrayList<UserTypeBean>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			userType = new UserTypeBean();
			userType.setGroup_id(object.getString("group_id"));
			userType.setGroup_name(object.getString("group_name"));
			userTypeList.add(userType);
		}
		showWindow(edtUserType,userTypeList);
	}
}
