/*
 * Builds a form screen for publishing a supply-or-demand message: the user picks a message type
 * and a region, enters phone, contact and content, attaches up to nine pictures and submits them
 * all as one multipart request through SupplyAnddemanService. Pictures live in ImagesPath as file
 * paths followed by the placeholder string "R.drawable.addpic", which the grid shows as the add
 * button. Tapping it opens a bottom popup that starts either ImageSelector or the camera, and
 * onActivityResult inserts the returned paths. At ten entries the placeholder is dropped and the
 * grid listener switches to one that only warns, while deleting a picture restores both. The
 * region list comes from HomeService and is shown in a separate city popup, and the picture list,
 * form text and camera file name are kept across activity recreation through the saved instance
 * state.
 */
package com.cysarex.shihuitong.supplyanddemand;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.customview.MyGridView;
import com.cysarex.shihuitong.mine.LoginPageActivity;
import com.cysarex.shihuitong.service.HomeService;
import com.cysarex.shihuitong.service.SupplyAnddemanService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.ShiHuiTongUtil;
import com.cysarex.shihuitong.utils.StringUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;
import com.telmevik.imageselector.utils.ImageSelector;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布消息Activity
 */
public class PublishInfoActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	private LinearLayout linRootView;
	private LinearLayout linInfoType;
	private TextView tvInfoType;
	private LinearLayout linUserAear;
	private TextView tvUserArea;
	private EditText edtMobile;
	private EditText edtContacts;
	private EditText edtContent;
	private Button btnDoPublish;

	/**
	 * Type label shown before a choice is made. Together with typeId it may be replaced by the
	 * launching intent's "InfoType" and "TypeId" extras, and typeId is sent as the request's type
	 * parameter.
	 */
	private String InfoType = "消息类型";
	private String typeId = "1";

	private View topBar;
	private TextView tvTopBarBack;
	private TextView tvTopBarTitle;

	private PopupWindow popupWindow;
	private View popupView;
	private ListView lv_productFilter;
	private MyAdapter adapter;
	private MyGridView gridView;
	private MyPulishSelectOneCityPopupWindow menuWindow;

	private PopupWindow popupWindowType;

	private List<Bitmap> Images = new ArrayList<Bitmap>();
	/**
	 * Ordered picture paths shown in the grid, ending with the add-button placeholder while fewer
	 * than nine pictures are held. The adapter renders this same list, so every change is followed
	 * by notifyDataSetChanged.
	 */
	private ArrayList<String> ImagesPath = new ArrayList<String>();
	/**
	 * Options of the picture-source popup; their order matches the switch in the popup item
	 * handler, position 0 for the album and 1 for the camera.
	 */
	private List<String> select4GetPic = new ArrayList<String>();

	/**
	 * Request codes passed to ImageSelector.start and startActivityForResult and matched again in
	 * onActivityResult.
	 */
	private final int LOCAL_PHOTO = 0;//本地相册
	private final int TAKE_PICTURE = 1;//拍照
	private int picPosition = 0;//要添加的图片的位置,0～8
	/**
	 * Set when the camera is launched and read back in onActivityResult to rebuild the file path,
	 * so it is saved in the instance state in case the activity is recreated while the camera is
	 * open.
	 */
	private String localTempImgFileName;//拍照时的图片名字
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publishmessage);
		// initData must run before initView: it puts the placeholder into ImagesPath, which the
		// adapter is built on, and sets InfoType, which initView displays.
		initData();
		initView();
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("IMAGEPATH")) {
				List<String> result = savedInstanceState
						.getStringArrayList("IMAGEPATH");
				// Saved entries are copied up to the first one starting with "R.", the
				// placeholder. Inserting at index i keeps them ahead of the placeholder initData
				// already added, so saved [a, b, placeholder] becomes [a, b, placeholder] again.
				int size = result.size();
				for (int i = 0; i < size; i++) {
					if (!(result.get(i)).startsWith("R.")) {
						ImagesPath.add(i, result.get(i));
					}else{
						break;
					}
				}
				// Ten entries means nine pictures plus the placeholder, so the placeholder is
				// dropped and grid taps only warn about the limit.
				if (ImagesPath.size() == 10) {
					ImagesPath.remove(ImagesPath.size() - 1);
					gridView.setOnItemClickListener(new itemClick());
				} else {
					gridView.setOnItemClickListener(this);
				}
				tvUserArea.setText(savedInstanceState.getString("USERAREA"));
				edtContacts.setText(savedInstanceState.getString("CONTANCT"));
				edtContent.setText(savedInstanceState.getString("DETAIL"));
				this.localTempImgFileName = savedInstanceState.getString("LOCATEMPIMAGE");
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list is saved with its placeholder, which is why the restore loop stops at the first
		// "R." entry.
		outState.putStringArrayList("IMAGEPATH", ImagesPath);
		outState.putString("USERAREA", tvUserArea.getText().toString().trim());
		outState.putString("CONTANCT", edtContacts.getText().toString().trim());
		outState.putString("DETAIL", edtContent.getText().toString().trim());
		outState.putString("LOCATEMPIMAGE", this.localTempImgFileName);
	}

	private void initData() {
		// The type label and id come from the intent only when "InfoType" is present; otherwise
		// the defaults stay, with type id "1".
		if (getIntent().getStringExtra("InfoType") != null) {
			InfoType = getIntent().getStringExtra("InfoType");
			typeId = getIntent().getStringExtra("TypeId");
		}
		// Appends the add-button placeholder as the last grid item; the adapter and the click
		// handlers recognize it by this exact string.
		ImagesPath.add(ImagesPath.size(),
				"R.drawable.addpic");
		select4GetPic.add("从本地相册获取");
		select4GetPic.add("拍照");
		// The order sets the type id: popup position p becomes typeId p + 1, so "求购" sends "1" and
		// "其他" sends "4".
		infoTypes.add("求购");
		infoTypes.add("处理");
		infoTypes.add("现货");
		infoTypes.add("其他");
	}

	private void initView() {
		// The stored mobile number prefills the phone field.
		String mobile = SharedPreferencesUtil.getInstance(this).getMobile();
		linRootView = (LinearLayout) findViewById(R.id.lin_RootView);
		topBar = (View) findViewById(R.id.topBar_PublishMessage);
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopBarTitle.setText("发布消息");
		tvTopBarBack.setText("石材圈");
		tvTopBarBack.setOnClickListener(this);

		linInfoType = (LinearLayout) findViewById(R.id.lin_InfoType);
		linUserAear = (LinearLayout) findViewById(R.id.lin_UserAear);
		tvInfoType = (TextView) findViewById(R.id.tv_InfoType);
		tvUserArea = (TextView) linUserAear.findViewById(R.id.tv_UserAear);

		tvInfoType.setText(InfoType);

		linInfoType.setOnClickListener(this);
		linUserAear.setOnClickListener(this);
		edtMobile = (EditText) findViewById(R.id.edt_Mobile);
		edtMobile.setText(mobile);
		edtContacts = (EditText) findViewById(R.id.edt_Contacts);
		edtContent = (EditText) findViewById(R.id.edt_Content);
		btnDoPublish = (Button) findViewById(R.id.btn_DoPublish);
		btnDoPublish.setOnClickListener(this);

		gridView = (MyGridView) findViewById(R.id.gv_AddPic);
		adapter = new MyAdapter(PublishInfoActivity.this, ImagesPath,
				R.layout.gridview_item_user_content_image);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		setViewSize();
	}

	private void setViewSize() {
		// Row heights follow the screen height: on a 1920-pixel screen the row is 1.4 * 1920 / 16
		// = 168. The publish button gets 0.9 of the screen width plus 151 and 117, which are 0.9
		// and 0.7 of that row height.
		int topBarHeight = (int) (1.4f * screenHeight / 16);
		DensityUtils.setLinearParams(topBar, 0, topBarHeight);
		DensityUtils.setLinearParams(linInfoType, 0, topBarHeight);
		DensityUtils.setLinearParams(edtMobile, 0, topBarHeight);
		DensityUtils.setLinearParams(edtContacts, 0, topBarHeight);
		DensityUtils.setLinearParams(edtContent, 0, topBarHeight);
		DensityUtils.setLinearParams(btnDoPublish,
				(int) (0.9f * screenWidth), (int) (0.9f * topBarHeight), 0,
				(int) (0.7f * topBarHeight), 0, 0);
	}

	private void LoadImg(String imagePath, ImageView portraitImg) {
		// Loading, empty-URI and failed loads all show the add-picture drawable; RGB_565 decodes
		// thumbnails at two bytes per pixel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.addpic)
				.showImageForEmptyUri(R.drawable.addpic)
				.showImageOnFail(R.drawable.addpic)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		ImageLoader.getInstance().displayImage(imagePath, portraitImg, options);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_InfoType:
			// Reuses the bottom popup with the type list; true makes a tap set the type instead of
			// starting a picture source.
			showWindow(linInfoType, infoTypes, true);
			break;
		case R.id.lin_UserAear:
			// Hides the keyboard before the area list is requested.
			closeWindow(v);
			showWindowType(v);
			break;
		case R.id.btn_DoPublish:// 发布消息
			sendMsg();
			break;
		case R.id.topbar_tv_back:
			ActivityUtil.FinishActivity(this);
			break;
		}
	}

	private void sendMsg() {
		String userId = SharedPreferencesUtil.getInstance(this).getUserId();
		String token = SharedPreferencesUtil.getInstance(this).getToken();
		String phone = edtMobile.getText().toString().trim();
		String sender = edtContacts.getText().toString().trim();
		String content = edtContent.getText().toString().trim();
		String userArea = tvUserArea.getText().toString().trim();

		// Checks run in order: empty phone, empty area, then phone format through
		// StringUtil.isMobileNO. The first failing check shows its message and nothing is sent;
		// contact and content may be empty.
		if (phone == null || phone.equals("")) {
			ToastUtil.showToast(PublishInfoActivity.this, "手机填写不能为空");
			return;
		}

		if (userArea == null || userArea.equals("")) {
			ToastUtil.showToast(PublishInfoActivity.this, "所在地区填写不能为空");
			return;
		}
		if (!StringUtil.isMobileNO(phone)) {
			ToastUtil.showToast(PublishInfoActivity.this, "手机号码格式不正确");
		} else {
			// The button stays hidden until onFinish shows it again, so it cannot be tapped a
			// second time while this request is open.
			btnDoPublish.setVisibility(View.GONE);
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("token", token);
			params.put("type", typeId);
			params.put("address", userArea);
			params.put("phone", phone);
			params.put("sender", sender);
			params.put("content", content);
			File files[] = null;
			if (Images != null) {
				// Each ImagesPath entry i is attached as part "imagefile" + i. An entry whose file
				// cannot be opened only prints the stack trace and is left out, and the request
				// still goes out.
				files = new File[ImagesPath.size()];
				for (int i = 0; i < ImagesPath.size(); i++) {
					files[i] = new File(ImagesPath.get(i));
					try {
						params.put("imagefile" + i, files[i]);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}

			SupplyAnddemanService.getInstance().sendMsg(
					PublishInfoActivity.this, params, new ResponseHandler() {

						@Override
						public void onSuccess(Response mResponse) {
							super.onSuccess(mResponse);
							ToastUtil.showToast(PublishInfoActivity.this,
									mResponse.getDetail());
							System.out.println("----onSuccess---->"
									+ mResponse.getDetail() + ","
									+ mResponse.getReturn());

							// Frees the bitmaps in Images, then returns result code 9 with the
							// launching intent to the caller before closing.
							for (int i = 0; i < Images.size(); i++) {
								Images.get(i).recycle();
							}
							setResult(9, getIntent());
							ActivityUtil
									.FinishActivity(PublishInfoActivity.this);
						}

						@Override
						public void onFail(Response mResponse) {
							super.onFail(mResponse);
							ToastUtil.showToast(PublishInfoActivity.this,
									mResponse.getDetail());
							System.out.println("----onFail---->"
									+ mResponse.getDetail() + ","
									+ mResponse.getReturn());
							// Return code 1 from the server opens the login page; other codes only
							// show the message.
							switch (mResponse.getReturn()) {
							case 1:
								ActivityUtil.StartActivityNoData(
										PublishInfoActivity.this,
										LoginPageActivity.class);
								break;
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							btnDoPublish.setVisibility(View.VISIBLE);
						}
					});
		}
	}

	private List<String> infoTypes = new ArrayList<String>();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the last cell opens the picture-source popup. Below nine pictures that cell is the
		// placeholder, and at nine the listener is itemClick instead of this method.
		if (position == ImagesPath.size() - 1) {
			showWindow(linRootView, select4GetPic, false);
		}
	}

	/**
	 * 从底部弹出选择列表
	 * @param parent 弹窗所依附的View
	 * @param mList 列表选项
	 * @param isType true为选择消息类型，false为选择图片来源
	 */
	private void showWindow(View parent, List<String> mList,
			final boolean isType) {
		// The popup, and the adapter bound to mList, are built only when popupWindow is null.
		// Its dismiss listener nulls it, so the next call rebuilds the popup with whichever list it
		// is given.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			popupView = layoutInflater.inflate(
					R.layout.product_popupwindow, null);

			TextView tv_cancel = (TextView) popupView
					.findViewById(R.id.tv_product_filter_cancel);
			DensityUtils.setRelaParams(tv_cancel, 0,
					(int) (1.2f * screenHeight / 16));

			lv_productFilter = (ListView) popupView
					.findViewById(R.id.lv_product_filter);
			MyPopupWDAdapter mPopupWDAdapter = new MyPopupWDAdapter(
					PublishInfoActivity.this, mList,
					R.layout.list_item_product_popupwindow);
			lv_productFilter.setAdapter(mPopupWDAdapter);
			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}

		// These settings are applied on every show; the background drawable lets the popup react
		// to outside touches and the back key.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		// A touch handled by the popup's root view closes the popups through closePopupWindow;
		// returning false leaves the event unconsumed.
		popupView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Dismissed any way (back key too), the next showWindow builds it with its own list.
				popupWindow = null;
			}
		});
		lv_productFilter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup may already be null here if closePopupWindow or the dismiss listener
				// ran first.
				if (popupWindow != null) {
					closePopupWindow();
				}
				if (isType) {
					tvInfoType.setText(infoTypes.get(position));
					typeId = String.valueOf(position + 1);
				} else {
					switch (position) {
					case 0:// 从本地相册读取
						ImageSelector imageSelector = new ImageSelector(
								PublishInfoActivity.this);
						// Limits the album selection so pictures plus placeholder stay at most
						// ten: with three pictures ImagesPath has four entries, so up to 6 may be
						// picked, giving 9.
						imageSelector.setMax(10-ImagesPath.size()).setMode(1)
								.start(LOCAL_PHOTO);
						break;
					case 1:// 拍照
						// The photo is written into the cache directory, so the camera is started
						// only when external storage is mounted.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							try {
								File dir = new File(ShiHuiTongUtil
										.getCacheFileDirs() + File.separator);
								if (!dir.exists())
									dir.mkdirs();
								// The name from TimeUtils.getCurrentDate is kept in the field
								// because onActivityResult rebuilds the same path from it;
								// EXTRA_OUTPUT tells the camera app where to write the image.
								localTempImgFileName = TimeUtils
										.getCurrentDate() + ".jpg";
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(dir, localTempImgFileName);
								Uri u = Uri.fromFile(f);
								intent.putExtra("orientation", 0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								startActivityForResult(intent, TAKE_PICTURE);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(PublishInfoActivity.this,
										"没有找到储存目录", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(PublishInfoActivity.this,
									"没有储存卡", Toast.LENGTH_LONG).show();
						}
						break;
					}
				}

			}
		});
	}

	/**
	 *  关闭弹出窗口
	 */
	private void closePopupWindow() {
		// Closes whichever popup is showing and nulls it, so the next showWindow rebuilds the list
		// popup with the list it is given.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (popupWindowType != null && popupWindowType.isShowing()) {
			popupWindowType.dismiss();
			popupWindowType = null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so data is read only for RESULT_OK.
		if(resultCode != android.app.Activity.RESULT_OK){
			return;
		}
		switch(requestCode){
		case LOCAL_PHOTO:{
			// Selected paths are inserted from index 0, ahead of the pictures already present, so
			// the placeholder stays last: [a, placeholder] with result [x, y] becomes [x, y, a,
			// placeholder].
			List<String> result = data.getStringArrayListExtra("select_result");
			int size = result.size();
			for (int i = 0; i < size; i++) {
				ImagesPath.add(i, result.get(i));
			}
			// Ten entries means nine pictures plus the placeholder, so the placeholder is removed
			// and further grid taps only warn.
			if (ImagesPath.size() == 10) {
				ImagesPath.remove(ImagesPath.size() - 1);
				gridView.setOnItemClickListener(new itemClick());
			} 
			adapter.notifyDataSetChanged();
			break;
		}
		case TAKE_PICTURE:{
			// Must match the path built when the camera was started, from the same cache directory
			// and saved file name.
			String filePath = ShiHuiTongUtil
					.getCacheFileDirs() + File.separator + localTempImgFileName;
			Log.e("Publish", "Ativity.RESULT_OK:" + picPosition);
			// 删除过图片后，插入位置不能超过添加按钮所在位置
			if (picPosition > ImagesPath.size() - 1) {
				picPosition = Math.max(ImagesPath.size() - 1, 0);
			}
			// Inserts at picPosition and advances it, so successive photos follow one another. At
			// nine entries (eight pictures plus placeholder) the insert makes ten, so the
			// placeholder, now last, is removed. Example: [a, b, placeholder] with picPosition 5
			// is clamped to 2 and gives [a, b, photo, placeholder] with picPosition 3.
			if (ImagesPath.size() != 9) {
				ImagesPath.add(picPosition++, filePath);
			} else {
				ImagesPath.add(picPosition++, filePath);
				ImagesPath.remove(ImagesPath.size() - 1);
				gridView.setOnItemClickListener(new itemClick());
			}
			adapter.notifyDataSetChanged();
			break;
		}
		}
	}

	private void showWindowType(View parent) {
		// Asks for the top-level areas with parent id "0"; the city popup opens only after a
		// successful response, and malformed data only prints the JSON error.
		RequestParams ps = new RequestParams();
		ps.put("parent_id", "0");
		HomeService.getInstance().getAreaList(PublishInfoActivity.this, ps,
				new ResponseHandler() {

					@Override
					public void onSuccess(Response mResponse) {
						try {
							showWindow(mResponse.getData());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Response mResponse) {
						Toast.makeText(PublishInfoActivity.this,
								mResponse.getData(), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinish() {

					}
				});
	}

	/**
	 * Area name to area id, filled from each response; a repeated name keeps the last id.
	 */
	private Map<String, String> mapCity = new HashMap<String, String>();
	private String[] areaNames;

	private void showWindow(String data) throws JSONException {
		// The data must be a JSON array of objects holding area_name and area_id. A missing key
		// throws JSONException back to showWindowType, which prints it, before any popup is shown.
		JSONArray jsonArray = new JSONArray(data);
		areaNames = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			areaNames[i] = object.getString("area_name");
			mapCity.put(object.getString("area_name"),
					object.getString("area_id"));
		}

		menuWindow = new MyPulishSelectOneCityPopupWindow(
				PublishInfoActivity.this, itemsOnClick, areaNames);
		menuWindow.showAtLocation((View) PublishInfoActivity.this
				.findViewById(R.id.lin_UserAear), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window to half opacity behind the city popup.
		lp.alpha = 0.5f;
		PublishInfoActivity.this.getWindow().setAttributes(lp);
	}

	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// The city popup closes on any click; only the select_address_rel view copies its
			// selected result into the area field.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.select_address_rel:
				tvUserArea.setText(menuWindow.showSelectedResult());
				break;
			default:
				break;
			}
		}
	};

	// 收回键盘
	public void closeWindow(View v) {
		// Uses the window token of the given view to hide the soft keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Grid adapter over the same ImagesPath list the activity edits, so activity changes appear
	 * after notifyDataSetChanged.
	 */
	private class MyAdapter extends CommonAdapter<String> {

		private ImageView imageView;
		private ImageView ivDel;

		public MyAdapter(Context context, List<String> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, String t, final int position) {
			imageView = holder.getView(R.id.iv_user_content_image);
			ivDel = holder.getView(R.id.iv_del_image);
			// Visibility is reset on each bind because item views are reused; only the placeholder
			// hides the delete icon.
			ivDel.setVisibility(View.VISIBLE);
			if ("R.drawable.addpic".equals(t)) {
				ivDel.setVisibility(View.GONE);
			}
			ivDel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the entry at the bound position. If the list was full at nine
					// pictures, the last entry is now a picture, so the placeholder is appended
					// again and the normal grid listener restored: nine pictures become eight plus
					// placeholder.
					ImagesPath.remove(position);
					if (!"R.drawable.addpic".equals(ImagesPath.get(ImagesPath
							.size() - 1))) {
						ImagesPath.add("R.drawable.addpic");
					}
					adapter.notifyDataSetChanged();
					gridView.setOnItemClickListener(PublishInfoActivity.this);
				}
			});
			// Paths are wrapped as file URIs for ImageLoader.
			LoadImg(ImageDownloader.Scheme.FILE.wrap(t), imageView);
			// Thumbnail size comes from the screen width: screenWidth / 3 and screenWidth / 4,
			// that is 360 and 270 on a 1080-pixel-wide screen.
			DensityUtils.setFrameParams(imageView, screenWidth / 3,
					screenWidth / 4);
		}

	}

	private class MyPopupWDAdapter extends CommonAdapter<String> {
		public MyPopupWDAdapter(Context context, List<String> Items,
				int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, String t, int position) {
			TextView tv = holder.getView(R.id.tv_lv_item_product);
			tv.setText(t);
			LayoutParams params = (LayoutParams) tv.getLayoutParams();
			// Row height matches the cancel row set in showWindow, 1.2 / 16 of the screen height;
			// the existing layout params are changed in place.
			params.height = (int) (1.2f * screenHeight / 16);
		}
	}

	/**
	 * Installed on the grid once nine pictures are held; each tap only shows the nine-picture
	 * limit.
	 */
	private class itemClick implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ToastUtil.showToast(PublishInfoActivity.this, "最多添加9张");
		}

	}
}
