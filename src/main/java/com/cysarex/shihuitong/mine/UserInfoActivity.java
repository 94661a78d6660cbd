/*
 * Shows and edits the signed-in user's profile. onCreate requests the profile with the stored
 * token and user id, and the response callback posts a message to handler. Handler either fills
 * the form or opens the login screen for a result. Tapping the type or area field opens a popup
 * list whose choice updates both the shown text and the userType or userArea id. Save sends the
 * form, the area id and the first picked photo to userInfoModify. On success, saveData writes the
 * returned profile to shared preferences and finishes with result code 3.
 */
package com.cysarex.shihuitong.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.entity.User;
import com.cysarex.shihuitong.service.HomeService;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.supplyanddemand.MyPulishSelectOneCityPopupWindow;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.cysarex.shihuitong.utils.Variables;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	private SelectableRoundedImageView ivUserHeadPic;
	private EditText edtUserName, edtUserSign, edtUserMobile, edtEmail;
	private TextView tvUserType, tvUserArea, tvTopBarBack, tvTopBarTitle,
			tvChangePassword;
	private RelativeLayout relaHeadView, relaBtnContainer;
	private FrameLayout frameUserHead;
	private Button btnSave, btnCancel;
	/**
	 * Group id of the chosen user type, set from the profile's groupId and from a pick in the type
	 * popup; changeUserInfo sends the shown type label rather than this value.
	 */
	private String userType;
	/**
	 * Area id (not the name), filled from the profile's areaId and replaced by a pick in the area
	 * popup; it is sent as "area" on save.
	 */
	private String userArea;
	private User user;
	/**
	 * Options for the type popup: initData seeds two entries that have names but no group id set,
	 * and initUserTypeBean replaces the list with server entries.
	 */
	private List<UserTypeBean> userTypeList = new ArrayList<UserTypeBean>();
	private PopupWindow popupWindow;
	private PopupWindow popupWindowType;
	private View popupView;
	private ListView lv_productFilter;
	/**
	 * Names from the last area response, in server order, handed to the city popup.
	 */
	private String[] areaNames;
	/**
	 * Maps an area name to its id, so a name picked into tvUserArea can be turned back into an id;
	 * when a name repeats, the last id wins.
	 */
	private Map<String, String> mapCity = new HashMap<String, String>();
	private MyPulishSelectOneCityPopupWindow menuWindow; // 弹出框

	private View topBar;

	/**
	 * Message codes posted by the profile callback and handled by handler.
	 */
	private final int GETUSERINFOFAIL = 0;
	private final int GETUSERINFOSUCCESS = 1;
	/**
	 * Request code for the login screen; onActivityResult looks only at result codes 1 and 2, not
	 * at request codes.
	 */
	private final int LOGIN_REQUEST_CODE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// Although initData runs first, its result reaches the views only through a message to the
		// main thread, which cannot run before onCreate returns, so initView has already found
		// every view by then.
		initData();
		initView();
	}

	private void initData() {
		String token = SharedPreferencesUtil.getInstance(this).getToken();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userId", SharedPreferencesUtil.getInstance(this).getUserId());
		MineService.getInstance().getUserInfo(this, params,
				new ResponseHandler() {
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						try {
							// Return code 0 carries the profile and 1 is treated as not signed in;
							// any other code, or a missing JSON key, sends no message, so the form
							// stays empty.
							switch (mResponse.getReturn()) {
							case 0:
								JSONObject jsonObject = new JSONObject(
										mResponse.getData());
								// A local User that shadows the field; it reaches the field only
								// through the message to handler.
								User user = new User();
								user.setId(jsonObject.getInt("userId"));
								user.setHeadPic(HttpUrlConstantUtils.SERVICE_ID
										+ jsonObject.getString("avar"));
								user.setName(jsonObject.getString("userName"));
								user.setPhone(jsonObject.getString("mobile"));
								user.setEmail(jsonObject.getString("email"));
								user.setUserType(jsonObject
										.getString("userType"));
								user.setFromArea(jsonObject.getString("area"));
								user.setIntro(jsonObject.getString("intro"));

								// The ids are kept apart from the labels: the labels go on the
								// User for display, and the ids go to the fields used on save.
								userType = jsonObject.getString("groupId");
								userArea = jsonObject.getString("areaId");
								Message msg = new Message();
								msg.what = GETUSERINFOSUCCESS;
								msg.obj = user;
								handler.sendMessage(msg);
								break;
							case 1:
								Message failMessage = new Message();
								failMessage.what = GETUSERINFOFAIL;
								handler.sendMessage(failMessage);

								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFail(Response mResponse) {
						super.onFail(mResponse);
					}

				});

		UserTypeBean supplierType = new UserTypeBean();
		supplierType.setGroup_name("供应商");

		UserTypeBean buyerType = new UserTypeBean();
		buyerType.setGroup_name("采购商");
		userTypeList.add(supplierType);
		userTypeList.add(buyerType);

	}

	@SuppressWarnings("deprecation")
	private void initView() {
		topBar = findViewById(R.id.topBar_UserInfo);
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvChangePassword = (TextView) findViewById(R.id.topbar_tv_right);
		tvChangePassword.setVisibility(View.VISIBLE);
		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);

		tvTopBarBack.setText("返回");
		tvTopBarTitle.setText("账户信息");
		tvChangePassword.setText("修改密码");

		tvTopBarBack.setOnClickListener(this);
		tvChangePassword.setOnClickListener(this);
		relaHeadView = (RelativeLayout) findViewById(R.id.rela_HeadView);
		frameUserHead = (FrameLayout) findViewById(R.id.frame_UserHead);
		ivUserHeadPic = (SelectableRoundedImageView) findViewById(R.id.iv_UserHead);
		edtUserName = (EditText) findViewById(R.id.edt_UserName);
		edtUserSign = (EditText) findViewById(R.id.edt_UserSign);
		edtUserMobile = (EditText) findViewById(R.id.edt_UserMobile);
		edtEmail = (EditText) findViewById(R.id.edt_UserEmail);
		tvUserType = (TextView) findViewById(R.id.tv_UserType);
		tvUserArea = (TextView) findViewById(R.id.tv_UserArea);
		tvUserArea.setOnClickListener(this);
		tvUserType.setOnClickListener(this);
		relaBtnContainer = (RelativeLayout) findViewById(R.id.rela_BtnContainer);

		btnSave = (Button) findViewById(R.id.btn_Save);
		btnCancel = (Button) findViewById(R.id.btn_Cancel);
		btnSave.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		frameUserHead.setOnClickListener(this);
		setViewSize();
	}

	/**
	 * Built during field setup on the main thread, so it handles messages on that thread's looper
	 * whichever thread the network callback runs on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETUSERINFOFAIL:
				ToastUtil.showToast(UserInfoActivity.this, "您还未登录!");
				// Not signed in: the login screen opens for a result with LOGIN_REQUEST_CODE.
				Intent intent = new Intent(UserInfoActivity.this,
						LoginPageActivity.class);
				startActivityForResult(intent, LOGIN_REQUEST_CODE);
				break;
			case GETUSERINFOSUCCESS:
				user = (User) msg.obj;
				addUserInfo();
				break;
			}
		}
	};

	/**
	 * Fills the form from the user field that handler set. The avatar is read from the stored
	 * "avar" preference, not from the fetched head picture, and default_userpic is shown while it
	 * loads, for an empty URL and on failure.
	 */
	private void addUserInfo() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_userpic)
				.showImageForEmptyUri(R.drawable.default_userpic)
				.showImageOnFail(R.drawable.default_userpic).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(
				SharedPreferencesUtil.getInstance(this).getParams("avar"),
				ivUserHeadPic, options);
		edtUserName.setText(user.getName());

		edtUserMobile.setText(user.getPhone());
		edtEmail.setText(user.getEmail());
		tvUserType.setText(user.getUserType());
		tvUserArea.setText(user.getFromArea());
		edtUserSign.setText(user.getIntro());
	}

	private void setViewSize() {
		// One row unit is 1.4/16 of screenHeight. For a 1600 px screen, mHeight is 140, the head
		// area is 420, the head frame gets 252 for both arguments, and each button gets 350.
		int mHeight = (int) ((screenHeight * 1.4f) / 16);
		DensityUtils.setLinearParams(topBar, 0, mHeight);
		DensityUtils.setLinearParams(relaHeadView, 0, mHeight * 3);
		DensityUtils.setRelaParams(frameUserHead, (int) (mHeight * 1.8f),
				(int) (mHeight * 1.8f));
		DensityUtils.setLinearParams(edtUserName, 0, mHeight);
		DensityUtils.setLinearParams(edtUserMobile, 0, mHeight);
		DensityUtils.setLinearParams(edtEmail, 0, mHeight);
		DensityUtils.setLinearParams(tvUserType, 0, mHeight);
		DensityUtils.setLinearParams(tvUserArea, 0, mHeight);
		DensityUtils.setLinearParams(relaBtnContainer, 0,
				(int) (mHeight * 0.9f), 0, (int) (mHeight * 0.5f), 0, mHeight);
		DensityUtils.setRelaParams(btnSave, (int) (mHeight * 2.5f), 0);
		DensityUtils.setRelaParams(btnCancel, (int) (mHeight * 2.5f), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frame_UserHead:
			// Marks that a picture is being picked; Variables.recycled clears it after a save.
			Variables.isSetBmp = 1;
			Intent intent = new Intent();
			intent.setClass(this, PickPhotoActivity.class);
			startActivityForResult(intent, 1);
			break;

		case R.id.tv_UserType:
			showWindow(tvUserType, userTypeList);
			break;

		case R.id.tv_UserArea:
			// Hides the keyboard before the area list loads, so it does not cover the popup shown
			// at the bottom.
			closeWindow(v);
			// Fetches the top-level area list, then opens the city popup once the response
			// arrives.
			showWindowType(v);
			break;

		case R.id.btn_Save:
			changeUserInfo();
			break;
		case R.id.btn_Cancel:
			Intent cancelIntent = new Intent();
			// Result code 0 tells the caller nothing was saved; saveData uses 3 after a save.
			setResult(0, cancelIntent);
			this.finish();
			AnimationTool.activityLeftIn(this);
			break;

		case R.id.topbar_tv_back:
			Intent backIntent = new Intent();
			setResult(0, backIntent);
			this.finish();
			AnimationTool.activityLeftIn(this);
			break;

		// 修改密码
		case R.id.topbar_tv_right:
			// Opens password reset and closes this screen without setting a result.
			Intent passwordIntent = new Intent(this, ResetPasswordActivity.class);
			startActivity(passwordIntent);
			this.finish();
			break;

		}
	}

	/**
	 * Sends the edited profile. Only the first picked photo path is attached. If that file is
	 * missing, the exception is logged and the request still goes out without the photo.
	 */
	public void changeUserInfo() {
		RequestParams ps = new RequestParams();

		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token",
				SharedPreferencesUtil.getInstance(this).getParams("token"));
		ps.put("userName", edtUserName.getText().toString());
		ps.put("mobile", edtUserMobile.getText().toString());
		ps.put("email", edtEmail.getText().toString());
		ps.put("userType", tvUserType.getText().toString());
		ps.put("intro", edtUserSign.getText().toString());
		ps.put("area", userArea);
		try {
			if (PickPhotoActivity.pickedPaths.size() > 0)
				ps.put("imagefile", new File(PickPhotoActivity.pickedPaths.get(0)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		MineService.getInstance().userInfoModify(this, ps,
				new ResponseHandler() {
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						try {
							// If saveData throws on a missing key, Variables.recycled is skipped
							// and the screen stays open.
							saveData(mResponse.getData());
							Variables.recycled();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						// On failure the server's detail is shown and the form keeps its edits.
						ToastUtil.showToast(UserInfoActivity.this,
								mResponse.getDetail());
					}

				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with result 0, as the cancel button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(0, intent);
			this.finish();
			AnimationTool.activityLeftIn(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Copies the saved profile into shared preferences, then returns the name, mobile and full
	 * avatar URL on the launching intent with result code 3 and finishes. The keys are written in
	 * order, so a missing key throws after the earlier ones are stored and before finish.
	 */
	public void saveData(String data) throws JSONException {
		JSONObject object = new JSONObject(data);
		SharedPreferencesUtil.getInstance(this).setParams("userName",
				object.getString("userName"));
		SharedPreferencesUtil.getInstance(this).setParams("group",
				object.getString("group"));
		SharedPreferencesUtil.getInstance(this).setParams("userId",
				object.getString("userId"));
		SharedPreferencesUtil.getInstance(this).setParams("mobile",
				object.getString("mobile"));

		// 当从服务端获取的图片地址以“.”结尾时，保存前截取掉“.”
		if (object.getString("avar").endsWith(".")) {
			String avarUrl = object.getString("avar").substring(
					0,
					object.getString("avar").length() - 1);
			SharedPreferencesUtil.getInstance(this).setParams("avar",
					HttpUrlConstantUtils.SERVICE_ID.getId() + avarUrl);
		} else {
			SharedPreferencesUtil.getInstance(this).setParams("avar",
					HttpUrlConstantUtils.SERVICE_ID.getId() + object.getString("avar"));
		}

		// The intent that started this activity is reused as the result data.
		Intent intent = getIntent();
		intent.putExtra("userName", object.getString("userName"));
		intent.putExtra("mobile", object.getString("mobile"));
		intent.putExtra("avar",
				SharedPreferencesUtil.getInstance(this).getParams("avar"));

		setResult(3, intent);

		this.finish();
	}

	/**
	 * The type popup is built only when popupWindow is null. closePopupWindow nulls it, so each
	 * open after a close inflates a fresh view and adapter from mList.
	 */
	private void showWindow(View parent, List<UserTypeBean> mList) {
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			popupView = inflater.inflate(R.layout.product_popupwindow, null);
			TextView tv_cancel = (TextView) popupView
					.findViewById(R.id.tv_product_filter_cancel);
			DensityUtils.setRelaParams(tv_cancel, 0,
					(int) (screenHeight * 1.2f / 16));
			lv_productFilter = (ListView) popupView
					.findViewById(R.id.lv_product_filter);

			MyPopupWDAdapter mPopupWDAdapter = new MyPopupWDAdapter(this,
					mList, R.layout.list_item_product_popupwindow);
			lv_productFilter.setAdapter(mPopupWDAdapter);
			popupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// A background drawable must be set for an outside touch or the back key to dismiss the
		// window.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		// A touch that no child takes (outside the list, e.g. on the cancel text) reaches the root
		// view: it closes the popup and keeps the type.
		popupView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Shows the picked label and keeps its group id in userType; nothing is changed if
				// the window was already cleared.
				if (popupWindow != null) {
					tvUserType.setText(userTypeList.get(position)
							.getGroup_name());
					userType = userTypeList.get(position).getGroup_id();
				}
				closePopupWindow();
			}
		});
	}

	/**
	 * Loads user types from the server; initUserTypeBean then rebuilds the list and opens the type
	 * popup.
	 */
	private void getUserType() {
		MineService.getInstance().getUserType(this, new ResponseHandler() {
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				try {
					initUserTypeBean(mResponse.getData());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFail(Response mResponse) {
				super.onFail(mResponse);
			}

		});
	}

	/**
	 * Sets the alpha of the whole activity window, from 0 (transparent) to 1 (opaque).
	 */
	private void setWindowAttributes(float alpha) {
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.alpha = alpha;
		this.getWindow().setAttributes(params);
	}

	/**
	 * Dismisses whichever of the two popups is showing and nulls it, so the next open rebuilds it;
	 * a popup that exists but is not showing is kept.
	 */
	private void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (popupWindowType != null && popupWindowType.isShowing()) {
			popupWindowType.dismiss();
			popupWindowType = null;
		}
	}

	/**
	 * Binds each type's name to a row and sets the row height to 1.2/16 of screenHeight.
	 */
	private class MyPopupWDAdapter extends CommonAdapter<UserTypeBean> {

		public MyPopupWDAdapter(Context context, List<UserTypeBean> Items,
				int LayoutId) {
			super(context, Items, LayoutId);

		}

		@Override
		public void convert(ViewHolder holder, UserTypeBean t, int position) {
			TextView tv = (TextView) holder.getView(R.id.tv_lv_item_product);
			tv.setText(t.getGroup_name());
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) tv.getLayoutParams();
			params.height = (int) (screenHeight * 1.2f / 16);
		}
	}

	/**
	 * Parses an array of objects with group_id and group_name into a new list in array order, then
	 * opens the type popup with that list; an empty array gives an empty popup.
	 */
	private void initUserTypeBean(String data) throws JSONException {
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
		showWindow(tvUserType, userTypeList);
	}

	private void showWindowType(View parent) {
		// Top-level areas are requested with parent_id 0. The popup opens only on success, and a
		// failure shows the response data as a long toast.
		RequestParams ps = new RequestParams();
		ps.put("parent_id", "0");
		HomeService.getInstance().getAreaList(this, ps, new ResponseHandler() {

			@Override
			public void onSuccess(Response mResponse) {
				try {
					showAreaWindow(mResponse.getData());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Response mResponse) {
				Toast.makeText(UserInfoActivity.this, mResponse.getData(),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {

			}

		});
	}

	/**
	 * Fills areaNames and mapCity from the response, shows a new city popup at the bottom and dims
	 * the activity to half opacity. mapCity is only added to, so names from earlier responses stay
	 * mapped.
	 */
	private void showAreaWindow(String data) throws JSONException {
		JSONArray jsonArray = new JSONArray(data);
		areaNames = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			areaNames[i] = object.getString("area_name");
			mapCity.put(object.getString("area_name"),
					object.getString("area_id"));
		}
		menuWindow = new MyPulishSelectOneCityPopupWindow(UserInfoActivity.this,
				itemsOnClick, areaNames);
		menuWindow.showAtLocation((View) findViewById(R.id.tv_UserArea),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		// 设置背景半透明
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// The popup is always dismissed first. Only select_address_rel copies the selection and
		// looks up its id by the trimmed name, so a name missing from mapCity leaves userArea
		// null.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.select_address_rel:
				tvUserArea.setText(menuWindow.showSelectedResult());
				userArea = mapCity
						.get(tvUserArea.getText().toString().trim());
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result 1 or 2 from the picker means a bitmap is ready in Variables.bitmap; a null bitmap
		// leaves the current picture.
		if (resultCode == 2 || resultCode == 1) {
			if (Variables.bitmap != null) {
				ivUserHeadPic.setImageBitmap(Variables.bitmap);
			}
		}

	}

	/**
	 * Hides the soft keyboard attached to the given view's window.
	 */
	public void closeWindow(View v) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

}
