/*
 * Registration screen: it checks the form, requests an SMS code with a 60-second resend countdown,
 * lets the user pick a user type from a bottom popup list, and posts the registration through
 * MineService, closing the screen on success. The countdown runs on a Timer thread that posts the
 * remaining seconds to a Handler, which updates the send-code label on the main thread and stops
 * the timer at 0. The popup is built lazily in showWindow and dropped by closePopupWindow. Its
 * list comes from the two fixed types in onClick, or from the server through getUserType and
 * initUserTypeBean.
 */
package com.cysarex.shihuitong.mine;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.cysarex.shihuitong.utils.StringUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	private View topBar,vEdtTopLine;
	private TextView tvTopBarTitle,tvTopbarBack,tvAgreeMent,tvPrivate;
	private EditText edtUserName,edtCode,edtPassword,edtConfirmPassword,edtMobileNum,edtEmail;
	private TextView edtUserType,tvSendCode;
	private Button btnRegister;
	private LinearLayout linRegisterRules;
	
	/**
	 * Current countdown timer, kept so that a new countdown, the end of the count and onDestroy
	 * can cancel it.
	 */
	private Timer timer;
	/**
	 * Seconds left in the countdown. The timer task posts this value and then lowers it, so the
	 * messages run from 60 down to 0.
	 */
	private int time = 60;
	/**
	 * Null until a popup is built and again after closePopupWindow runs; showWindow builds a new
	 * one when it finds null.
	 */
	private PopupWindow popupWindow;
	private View popupView;
	private ListView lv_productFilter;
	/**
	 * The type list most recently built for the popup; the popup item click indexes into it by
	 * position.
	 */
	private List<UserTypeBean> userTypeList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registerpage);
		initView();
	}
	
	private void initView(){
		topBar = findViewById(R.id.topBar_Register);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopbarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopbarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setText("注册");
		tvTopbarBack.setText("个人中心");
		tvTopbarBack.setOnClickListener(this);
		
		vEdtTopLine = findViewById(R.id.view_EdtTopLine);
		edtUserName = (EditText) findViewById(R.id.edt_UserName);
		edtCode = (EditText) findViewById(R.id.edt_Code);
		edtPassword = (EditText) findViewById(R.id.edt_Password);
		edtConfirmPassword = (EditText) findViewById(R.id.edt_ConfirmPassword);
		edtUserType = (TextView) findViewById(R.id.edt_UserType);
		edtUserType.setOnClickListener(this);
		edtMobileNum = (EditText) findViewById(R.id.edt_MobileNum);
		edtEmail = (EditText) findViewById(R.id.edt_Email);
		tvSendCode = (TextView) findViewById(R.id.tv_SendCode);
		tvSendCode.setOnClickListener(this);
		btnRegister = (Button) findViewById(R.id.btn_Register);
		btnRegister.setOnClickListener(this);
		linRegisterRules = (LinearLayout) findViewById(R.id.lin_RegisterRules);
		tvAgreeMent = (TextView) findViewById(R.id.tv_Agreement);
		tvPrivate = (TextView) findViewById(R.id.tv_Private);
		tvAgreeMent.setOnClickListener(this);
		tvPrivate.setOnClickListener(this);
		setViewSize();
	}
	
	/**
	 * Sizes scale from topBarHeight = screenHeight * 1.4 / 16. For screenHeight 1600 that is 140,
	 * which gives 98 for the 0.7 spacings, 112 for 0.8 and 126 for the register button's 0.9
	 * height.
	 */
	private void setViewSize() {
		int topBarHeight = (int) (screenHeight * 1.4f / 16);
		DensityUtils.setLinearParams(topBar, 0, topBarHeight);
		DensityUtils.setLinearParams(vEdtTopLine, 0, 0, 0, (int) (topBarHeight * 0.7f), 0, 0);
		DensityUtils.setLinearParams(edtUserName, 0, topBarHeight);
		DensityUtils.setFrameParams(edtCode, 0, topBarHeight);
		DensityUtils.setLinearParams(edtPassword, 0, topBarHeight);
		DensityUtils.setLinearParams(edtConfirmPassword, 0, topBarHeight);
		DensityUtils.setLinearParams(edtUserType, 0, topBarHeight);
		DensityUtils.setLinearParams(edtMobileNum, 0, topBarHeight);
		DensityUtils.setLinearParams(edtEmail, 0, topBarHeight);
		DensityUtils.setRelaParams(tvSendCode, 0, (int) (topBarHeight * 0.7f), 0, 0, (int) (topBarHeight * 0.8f), 0);
		DensityUtils.setLinearParams(btnRegister, (int) (screenWidth * 0.9f), (int) (topBarHeight * 0.9f), 0, (int) (topBarHeight * 0.7f), 0, 0);
		DensityUtils.setLinearParams(linRegisterRules, 0, 0, 0, (int) (topBarHeight * 0.7f), 0, topBarHeight);
	}
	
	/**
	 * Back finishes the screen and plays the left-in transition, and the key still goes on to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimationTool.activityLeftIn(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_SendCode:
			//获取验证码
			getDataCode();
			break;
		case R.id.edt_UserType:
			//获取用户类型
			userTypeList = new ArrayList<UserTypeBean>();
			// The two types are fixed here with ids 1 and 2. Only the group_name text is written
			// into edtUserType, and sendRegister sends that text as userType.
			UserTypeBean supplierType = new UserTypeBean();
			supplierType.setGroup_id("1");
			supplierType.setGroup_name("供应商");
			userTypeList.add(supplierType);
			UserTypeBean buyerType = new UserTypeBean();
			buyerType.setGroup_id("2");
			buyerType.setGroup_name("采购商");
			userTypeList.add(buyerType);
			showWindow(edtUserType, userTypeList);
			break;
		case R.id.btn_Register:
			//发送注册
			sendRegister();
			break;
		case R.id.tv_Agreement:
			ActivityUtil.StartActivityNoData(this, AgreeMentActivity.class);
			break;
		case R.id.tv_Private:
			ActivityUtil.StartActivityNoData(this, PrivateClauseActivity.class);
			break;
		case R.id.topbar_tv_back:
			ActivityUtil.FinishActivity(this);
			break;
		}
	}

	private void sendCode() {
		
	}
	
	/**
	 * Called only after the server accepts the code request. The label stays disabled during the
	 * countdown, and the handler re-enables it at 0.
	 */
	private void startTimer() {
		time = 60;
		tvSendCode.setEnabled(false);
		// Two taps before the first answer both start a countdown: the earlier one is stopped.
		if(timer != null){
			timer.cancel();
		}
		timer = new Timer();
		// The first run happens at once and then every 1000 ms. The messages carry 60, 59, … 0,
		// which is 61 ticks, so the label is re-enabled about 60 seconds after the start.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(time--);
			}
		}, 0, 1000);
	}
	
	/**
	 * Created as a field on the main thread, so handleMessage runs there and may change tvSendCode
	 * even though the messages come from the Timer thread. msg.what holds the seconds left, e.g.
	 * 45 shows 45s重发.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				tvSendCode.setEnabled(true);
				tvSendCode.setText("获取验证码");
				// 0 ends the countdown: the label is restored and the timer stops posting.
				timer.cancel();
			} else {
				tvSendCode.setText(msg.what + "s" + "重发");
			}
		}

	};


	/**
	 * Cancelling here stops the Timer thread from posting to the handler after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		if(timer != null){
			timer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * mobile (用户手机号)<br>
	 * type (值为1[注册短信类型1])<br>
	 * */
	private void getDataCode(){
		String userPhone = edtMobileNum.getText().toString();
		System.out.println("userPhone"+userPhone);
		// Empty input gets its own message, before the format check by StringUtil.isMobileNO.
		if(userPhone != null && !userPhone.equals("")){
			if(!StringUtil.isMobileNO(userPhone)){
				ToastUtil.showToast(this, "手机号码格式不正确");
			}else {
				RequestParams ps = new RequestParams();
				ps.put("mobile", userPhone);
				ps.put("type", "1");
				// The countdown starts only when the code request succeeds. On failure the
				// server's detail text is shown and the label stays usable.
				MineService.getInstance().getMsgValidatedCode(this, ps, new ResponseHandler() {
					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						startTimer();
						sendCode();
					}
					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						ToastUtil.showToast(RegisterActivity.this, mResponse.getDetail());
					}
				});
			}
		}else {
			ToastUtil.showToast(this, "手机号码不能为空");
		}
	}
	
	/**
	 * Builds the full-screen popup once and reuses it until closePopupWindow sets it to null. The
	 * adapter therefore holds the list passed on the first call after each rebuild, while the
	 * touch, dismiss and item listeners are set again on every call.
	 */
	private void showWindow(View parent,List<UserTypeBean> mList) {
		if (popupWindow == null) {
			popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.product_popupwindow, null);
			TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_product_filter_cancel);
			DensityUtils.setRelaParams(tv_cancel, 0, (int)(screenHeight * 1.2f / 16));
			lv_productFilter = (ListView) popupView.findViewById(R.id.lv_product_filter);
			MyPopupWDAdapter mPopupWDAdapter = new MyPopupWDAdapter(this, mList, R.layout.list_item_product_popupwindow);
			lv_productFilter.setAdapter(mPopupWDAdapter);
			popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup. That kind of dismissal leaves popupWindow non-null, so the next showWindow reuses
		// the existing popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that no child takes (outside the list, e.g. on the cancel text) reaches
				// the root view: it clears the chosen type and closes the popup.
				edtUserType.setText("");
				closePopupWindow();
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		lv_productFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads userTypeList at the tapped position. The name goes into edtUserType and
				// the id is not kept.
				if(popupWindow != null){
					edtUserType.setText(userTypeList.get(position).getGroup_name());
				}
				closePopupWindow();
			}
		});
	}
	
	private class MyPopupWDAdapter extends CommonAdapter<UserTypeBean> {
		public MyPopupWDAdapter(Context context, List<UserTypeBean> Items,int LayoutId) {
			super(context, Items, LayoutId);
		}
		@Override
		public void convert(ViewHolder holder, UserTypeBean t, int position) {
			TextView tv = (TextView) holder.getView(R.id.tv_lv_item_product);
			tv.setText(t.getGroup_name());
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) tv.getLayoutParams();
			// Each row's height is screenHeight * 1.2 / 16, e.g. 120 for screenHeight 1600.
			params.height = (int) (screenHeight * 1.2f / 16);
		}
	}
	
	private void setWindowAttributes(float alpha) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = alpha;
		getWindow().setAttributes(params);
	}
	
	/**
	 * Only a popup that is showing is dismissed and dropped. Setting the field to null makes the
	 * next showWindow inflate a new view and adapter.
	 */
	private void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	/**
	 * mobile (手机号码)<br>
	 * password (用户密码)<br>
	 * comfiPassord (确认密码)<br>
	 * validatedCode (验证码)<br>
	 * userName (用户名)<br>
	 * email (邮箱)<br>
	 * userType (用户类型)<br>
	 * 
	 * */
	private void sendRegister(){
		// Every field is trimmed, so a password made only of spaces counts as empty.
		String edtUserNameString = edtUserName.getText().toString().trim();
		String edtCodeString =  edtCode.getText().toString().trim();
		String edtPasswordString = edtPassword.getText().toString().trim();
		String edtConfirmPasswordString = edtConfirmPassword.getText().toString().trim();
		String edtUserTypeString = edtUserType.getText().toString().trim();
		String edtEmailString = edtEmail.getText().toString().trim();
		String edtMobileNumString = edtMobileNum.getText().toString().trim();
		// The checks run in this order, and the first one that fails shows its toast and stops.
		// The mobile format is checked before any other field. Email is not checked and is sent
		// even when empty.
		if (!StringUtil.isMobileNO(edtMobileNumString)) {
			ToastUtil.showToast(this, "手机号码格式不正确");
		}else if (edtUserNameString == null || edtUserNameString.equals("")) {
			ToastUtil.showToast(this, "用户名不能为空");
		}else if (edtCodeString == null || edtCodeString.equals("")) {
			ToastUtil.showToast(this, "验证码不能为空");
		}else if (edtPasswordString == null || edtPasswordString.equals("")) {
			ToastUtil.showToast(this, "密码不能为空");
		}else if (edtPasswordString.length() <6) {
			ToastUtil.showToast(this, "密码不能少于6位");
		}else if (edtConfirmPasswordString == null || edtConfirmPasswordString.equals("")) {
			ToastUtil.showToast(this, "确认密码不能为空");
		}else if (edtUserTypeString == null || edtUserTypeString.equals("")) {
			ToastUtil.showToast(this, "用户类型不能为空");
		}else if (edtMobileNumString == null || edtMobileNumString.equals("")) {
			ToastUtil.showToast(this, "手机号码不能为空");
		}else {
			// The keys are sent exactly as spelled here, including comfiPassord for the confirmed
			// password.
			RequestParams ps = new RequestParams();
			ps.put("mobile", edtMobileNumString);
			ps.put("password",edtPasswordString );
			ps.put("comfiPassord",edtConfirmPasswordString );
			ps.put("validatedCode",edtCodeString );
			ps.put("userName",edtUserNameString );
			ps.put("email",edtEmailString );
			ps.put("userType",edtUserTypeString );
			MineService.getInstance().userRegister(this, ps, new ResponseHandler() {
				@Override
				public void onSuccess(Response mResponse) {
					super.onSuccess(mResponse);
					ToastUtil.showToast(RegisterActivity.this, mResponse.getDetail());
					// On success the server's detail text is shown and the screen closes. On
					// failure only the text is shown and the form stays filled.
					ActivityUtil.FinishActivity(RegisterActivity.this);
				}	
				@Override
				public void onFail(Response mResponse) {
					super.onFail(mResponse);
					ToastUtil.showToast(RegisterActivity.this, mResponse.getDetail());
				}
			});
		}
	}
	
	
	/**
	 * Asks the server for the user types. On success the parsed list is shown in the popup. A JSON
	 * error is only printed, and no popup opens.
	 */
	private void getUserType(){
		MineService.getInstance().getUserType(this, new ResponseHandler() {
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
	 * Replaces userTypeList with one UserTypeBean per array element, reading group_id and
	 * group_name, then opens the popup on edtUserType with that list.
	 */
	private void initUserTypeBean(String data) throws JSONException{
		JSONArray jsonArray = new JSONArray(data);
		userTypeList = new ArrayList<UserTypeBean>();
		System.out.println(data);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			UserTypeBean userType = new UserTypeBean();
			userType.setGroup_id(object.getString("group_id"));
			userType.setGroup_name(object.getString("group_name"));
			userTypeList.add(userType);
		}
		showWindow(edtUserType, userTypeList);
	}
	
}
