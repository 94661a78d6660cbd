/*
 * Shows a member's profile, fetched from the server for the "id" passed in the intent. It offers a
 * private chat, or a friend request when "isFromGroup" is true. onCreate builds and sizes the
 * views, then getData requests the profile; the success handler passes the JSON text to addData,
 * which fills the views and builds the user object sent with a friend request. The chat path first
 * requests the logged-in user's own info with the stored token. Only on success does it start a
 * RongIM connection and open the conversation; on failure it goes to the login page.
 */
package com.cysarex.shihuitong.supplyanddemand;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.mine.LoginPageActivity;
import com.cysarex.shihuitong.myrongcloud.RongCloudEvent;
import com.cysarex.shihuitong.myrongcloud.model.UserInfos;
import com.cysarex.shihuitong.myrongcloud.service.ChatApi;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看会员资料界面
 */
public class ViewUserInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout rlUserInfo, rlHSP;

	private SelectableRoundedImageView ivUserHeadPic;

	private TextView tvUserName, tvUserPoint, tvUserIntroduce, tvArea,
			tvMobile, tvUserType;

	private TextView tvTopBarBack, tvTopBarTitle;

	private View topBar;

	private Button btnDoSMS_Private;

	/**
	 * Member id from the "id" extra; it is both the profile query key and the private chat target.
	 */
	private String userId;
	
	/**
	 * Set by the caller; it chooses the button label here and, in onClick, whether the button
	 * chats or adds a friend.
	 */
	private boolean isFromGroup;
	
	/**
	 * Built only in addData after every field has parsed; until then it is null, and that null is
	 * what addFriend receives if the button is pressed early.
	 */
	private UserInfos user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_view_user_info);
		userId = getIntent().getStringExtra("id");
		isFromGroup = getIntent().getBooleanExtra("isFromGroup", false);
		Log.e("ViewUserInfo", "----" + userId);
		initView();
		getData();
	}

	private void initView() {
		topBar = findViewById(R.id.topBar_ac_view_userInfo);
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);

		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);

		tvTopBarBack.setText("返回");
		tvTopBarTitle.setText("会员资料");

		tvTopBarBack.setOnClickListener(this);
		
		rlUserInfo = (RelativeLayout) findViewById(R.id.rl_View_userinfo);
		rlHSP = (RelativeLayout) findViewById(R.id.rl_hsp);

		ivUserHeadPic = (SelectableRoundedImageView) findViewById(R.id.iv_View_userhead);

		tvUserName = (TextView) findViewById(R.id.tv_View_UserName);
		tvUserPoint = (TextView) findViewById(R.id.tv_View_UserPoint);
		tvUserIntroduce = (TextView) findViewById(R.id.tv_View_person_introduce);

		tvArea = (TextView) findViewById(R.id.tv_View_From_Area);
		tvMobile = (TextView) findViewById(R.id.tv_View_Mobile);
		tvUserType = (TextView) findViewById(R.id.tv_View_usertype);

		btnDoSMS_Private = (Button) findViewById(R.id.btn_doSMS_Private);
		
		if (isFromGroup){
			btnDoSMS_Private.setText("加好友");
		}

		btnDoSMS_Private.setOnClickListener(this);

		rlHSP.setOnClickListener(this);

		setViewSize();
	}

	private void setViewSize() {
		// Bar height is 1.4/16 of the screen height: 1920 px gives 168. The other sizes derive
		// from it: info block 504, square avatar 302 (302.4 truncated), each row 168.
		int topBarHeight = (int) (screenHeight * 1.4F / 16);
		DensityUtils.setLinearParams(topBar, 0, topBarHeight);
		DensityUtils.setLinearParams(rlUserInfo, 0, topBarHeight * 3);
		DensityUtils.setRelaParams(ivUserHeadPic, (int) (topBarHeight * 1.8F),
				(int) (topBarHeight * 1.8F));
		DensityUtils.setLinearParams(tvUserIntroduce, 0, topBarHeight);
		DensityUtils.setLinearParams(tvArea, 0, topBarHeight);
		DensityUtils.setLinearParams(tvMobile, 0, topBarHeight);
		DensityUtils.setLinearParams(tvUserType, 0, topBarHeight);
		
		DensityUtils.setLinearParams(rlHSP, 0, topBarHeight);
		
		// The button is 90% of the screen width and 90% of the bar height: on a 1080 x 1920 screen
		// that is 972 x 151.
		DensityUtils.setLinearParams(btnDoSMS_Private, (int)(screenWidth*0.9F), (int)(topBarHeight*0.9F));

	}

	private void getData() {
		// The request pairs the stored login token with the viewed member's id.
		String token = SharedPreferencesUtil.getInstance(this).getToken();
		RequestParams map = new RequestParams();
		map.put("token", token);
		map.put("userId", userId);

		MineService.getInstance().getUserInfo(this, map, new ResponseHandler() {

			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				try {
					// A JSONException from addData is caught here and only printed, so the views
					// keep their layout defaults.
					addData(mResponse.getData());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(ViewUserInfoActivity.this,
						mResponse.getDetail());
			}
		});

	}

	private void addData(String data) throws JSONException {
		// Null or empty data leaves the screen unchanged and user null.
		if (data != null && !data.equals("")) {

			JSONObject jsonObject = new JSONObject(data);
			// getString throws when a key is missing. Because all keys are read before any view is
			// set, one missing field means nothing is shown and user is not built.
			String area = jsonObject.getString("area");
			String avar = jsonObject.getString("avar");
			String userName = jsonObject.getString("userName");
			String mobile = jsonObject.getString("mobile");
			String userType = jsonObject.getString("userType");
			String intro = jsonObject.getString("intro");
			String userCredit = jsonObject.getString("userCredit");

			// The avatar path comes back relative and is prefixed with SERVICE_ID; the same full
			// URL goes into user.
			ImageLoader.getInstance().displayImage(
					HttpUrlConstantUtils.SERVICE_ID.getId() + avar,
					ivUserHeadPic);
			tvUserName.setText(userName);

			tvArea.setText(area);
			tvMobile.setText(mobile);
			tvUserType.setText(userType);
			tvUserPoint.setText("积分:" + userCredit);
			tvUserIntroduce.setText(intro);
			
			user = new UserInfos(userId, userName, HttpUrlConstantUtils.SERVICE_ID.getId() + avar);
			user.setMobile(mobile);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_hsp:
			// Opens OtherPublishActivity for the same member id.
			Intent intent = new Intent(this, OtherPublishActivity.class);
			intent.putExtra("id", userId);
			startActivity(intent);
			break;
		case R.id.btn_doSMS_Private:
			if (!isFromGroup)
				go2Chat();
			else
				ChatApi.getInstance(this).addFriend(userId, user);
			break;
		case R.id.topbar_tv_back:
			ActivityUtil.FinishActivity(this);
			break;
		}
	}

	private void go2Chat() {
		String token = SharedPreferencesUtil.getInstance(this).getToken();
		RequestParams map = new RequestParams();
		map.put("token", token);
		// This uses the logged-in user's id, not the viewed member's. The reply content is
		// ignored; only success or failure decides what happens next.
		map.put("userId", SharedPreferencesUtil.getInstance(this).getUserId());

		MineService.getInstance().getUserInfo(this, map, new ResponseHandler() {

			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				// The connection is only started here. The private chat opens right after, not
				// from the connect callback, and takes its title from whatever tvUserName
				// currently shows.
				RongIMConnect();

				RongIM.getInstance().startPrivateChat(
						ViewUserInfoActivity.this, userId,
						tvUserName.getText().toString());
			}

			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(ViewUserInfoActivity.this,
						mResponse.getDetail());
				// On failure the server's detail is shown and the login page is opened on top of
				// this screen.
				ActivityUtil.StartActivityNoData(ViewUserInfoActivity.this,
						LoginPageActivity.class);
			}
		});

	}

	protected void RongIMConnect() {
		System.out.println("---RongIMConnect--->");
		// Connects only in the DISCONNECTED state; any other status, such as CONNECTED or
		// CONNECTING, skips the call.
		if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
			try {
				RongIM.connect(SharedPreferencesUtil.getInstance(this)
						.getChatToken(), new RongIMClient.ConnectCallback() {

					@Override
					public void onTokenIncorrect() {
						System.out.println("---onTokenIncorrect--->");
					}

					@Override
					public void onSuccess(String userId) {
						System.out.println("---onSuccess--->" + userId);
						// After a successful connect, the extra listener from RongCloudEvent is
						// registered.
						RongCloudEvent.getInstance().setOtherListener();
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
						System.out.println("---onError--->"
								+ errorCode.toString());
					}
				});
			} catch (Exception e) {
				// An exception thrown while starting the connection is printed and shown as a
				// generic error toast.
				System.out.println("---->" + e.toString());
				ToastUtil.showToast(this, "错误");

			}
		}
	}
}
