/*
 * Shows and edits the logged-in user's company details. On creation it requests the stored record
 * with the saved token and userId, and `initData` fills the form from the JSON keys. Tapping the
 * city text hides the keyboard and requests the area list for parent_id "0". `showCityWindow` then
 * fills `cityNames` and `mapCity` and opens a selection popup whose choice is written back into
 * the city text. The save button sends every field back, taking cityId from `mapCity`, and closes
 * the screen on success. `initBar` and `initView` must run before `addData`, because the response
 * handlers write into the views they look up.
 */
package com.cysarex.shihuitong.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.service.HomeService;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.supplyanddemand.MyPulishSelectOneCityPopupWindow;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyCompanyInfoActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Rebuilt on each `showCityWindow` call; `itemsOnClick` reads the chosen city from whichever
	 * instance is current.
	 */
	private MyPulishSelectOneCityPopupWindow menuWindow;
	private View topBar;
	private TextView tvTopBarTitle, tvTopbarBack,textViewAdd;
	private Button button;
	private EditText  editTextAddInfo,editTextPhone,editTextEmail,editTextName,editTextUrl,editTextCon,editTextIntroduction,editTextPro;
	private PopupWindow popupWindowType;
	/**
	 * Holds the area names in response order and is replaced on each area-list load.
	 */
	private String[] cityNames;
	/**
	 * Maps each displayed area name to its area_id. Entries build up across loads, and a repeated
	 * name keeps the id of its last occurrence.
	 */
	private Map<String, String> mapCity = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the views must exist before `addData` starts the request that fills them.
		setContentView(R.layout.activity_mycompanyinfo);
		initBar();
		initView();
		addData();
	}

	private void initView() {
		editTextName = (EditText) findViewById(R.id.company_edt_MobileNum);
		editTextPhone= (EditText) findViewById(R.id.company_edt_phone);
		editTextEmail= (EditText) findViewById(R.id.company_edt_email);
		editTextAddInfo = (EditText) findViewById(R.id.company_edt_addressinfo);
		editTextAddInfo.setOnClickListener(this);
		editTextUrl= (EditText) findViewById(R.id.company_edt_url);
		editTextCon = (EditText) findViewById(R.id.company_edt_constacs);
		editTextIntroduction = (EditText) findViewById(R.id.company_edt_intruduction);
		editTextPro= (EditText) findViewById(R.id.company_edt_mianproduct);
		button = (Button) findViewById(R.id.company_btn_Register);
		button.setOnClickListener(this);
		textViewAdd = (TextView) findViewById(R.id.company_text_addressinfo);
		textViewAdd.setOnClickListener(this);
	}

	private void initBar() {
		topBar = findViewById(R.id.topBar_Register);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopbarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopbarBack.setVisibility(TextView.VISIBLE);
		tvTopBarTitle.setText("企业认证");
		tvTopbarBack.setText("个人中心");
		tvTopbarBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.company_text_addressinfo:
				// Hides the keyboard first; the popup opens only after the area-list response
				// arrives.
				closeWindow(v);
				showWindowType(v);
				break;
			case R.id.company_edt_addressinfo:
				// Moves the caret to the end of the existing address text.
				editTextAddInfo.setSelection(editTextAddInfo.getText().toString().length());
				break;
			case R.id.company_btn_Register:
			    changeData();
				break;
			case R.id.topbar_tv_back:
				ActivityUtil.FinishActivity(this);
				break;
			default:
				break;
		}
	}

	public void addData() {
		getData();
	}
	/**
	 * Fills the form in key order. `getString` throws `JSONException` on a missing key, so fields
	 * set before that key keep their new values and the rest stay as they were.
	 */
	public void initData(String data) throws JSONException {
		JSONObject jsonObject=new JSONObject(data);
		String address=jsonObject.getString("detailAddress");
		editTextName.setText(jsonObject.getString("comName"));
		editTextPhone.setText(jsonObject.getString("comPhone"));
		editTextEmail.setText(jsonObject.getString("Email"));
		editTextUrl.setText(jsonObject.getString("website"));
		editTextCon.setText(jsonObject.getString("contract"));
		editTextIntroduction.setText(jsonObject.getString("comDetail"));
		editTextPro.setText(jsonObject.getString("comMain"));
		textViewAdd.setText(jsonObject.getString("city"));
		editTextAddInfo.setText(address);
		// Puts the caret after the loaded address; for "abc" the selection is 3.
		editTextAddInfo.setSelection(address.length());
	}
	public void getData() {
		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token", SharedPreferencesUtil.getInstance(this).getParams("token"));
		ps.put("userId", SharedPreferencesUtil.getInstance(this).getParams("userId"));
		MineService.getInstance().getCompanyMsg(this, ps, new ResponseHandler() {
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
				// Return codes 3 and 1 show the server's detail text; any other code shows nothing
				// here beyond what `super.onFail` does.
				if(mResponse.getReturn() == 3) {
							ToastUtil.showToast(MyCompanyInfoActivity.this, mResponse.getDetail());
				}else if(mResponse.getReturn() == 1) {
					ToastUtil.showToast(MyCompanyInfoActivity.this, mResponse.getDetail());

				}
			}
		});
	}
	private void showWindowType(View v) {
		RequestParams ps = new RequestParams();
		ps.put("parent_id", "0");
		HomeService.getInstance().getAreaList(MyCompanyInfoActivity.this, ps, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {

				try {
					showCityWindow(mResponse.getData());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(Response mResponse) {
				// Uses the response data, not the detail, as the toast text.
				Toast.makeText(MyCompanyInfoActivity.this, mResponse.getData(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinish() {
			}

		});

	}
	private void showCityWindow(String data) throws JSONException {

		JSONArray jsonArray = new JSONArray(data);
		// Sized to the response, so an empty array gives an empty list in the popup.
		cityNames = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			cityNames[i] = object.getString("area_name");
			// Records the id so that `changeData` can turn the shown name back into an area_id.
			mapCity.put(object.getString("area_name"),object.getString("area_id"));
		}
		menuWindow = new MyPulishSelectOneCityPopupWindow(this,itemsOnClick,cityNames);
		//显示窗口
		menuWindow.showAtLocation((View) this.findViewById(R.id.company_text_addressinfo),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
		// Dims the activity window to alpha 0.5 behind the popup.
		WindowManager.LayoutParams lp=getWindow().getAttributes();
		lp.alpha=0.5f;
		getWindow().setAttributes(lp);

	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener(){
		public void onClick(View v) {
			// The popup closes on any item tap; only `select_address_rel` copies the selection
			// into the city text.
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.select_address_rel:
					textViewAdd.setText(menuWindow.showSelectedResult());
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Sends the current text of every field. provinceId and regionId go out empty.
	 */
	public void changeData() {
		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token", SharedPreferencesUtil.getInstance(this).getParams("token"));
		ps.put("userId", SharedPreferencesUtil.getInstance(this).getParams("userId"));
		ps.put("comName",editTextName.getText().toString());
		ps.put("comPhone", editTextPhone.getText().toString());
		ps.put("Email",editTextEmail.getText().toString());
		ps.put("provinceId","");
		// Looks up the city text in `mapCity`. If "A" was picked from a list that mapped it to
		// "12", "12" is sent; if the text came only from `initData` and no list has loaded, the
		// lookup finds no entry and gives null.
		ps.put("cityId", mapCity.get(textViewAdd.getText().toString()));
		ps.put("regionId", "");
		ps.put("detailAddress", editTextAddInfo.getText().toString());
		ps.put("website", editTextUrl.getText().toString());
		ps.put("contract", editTextCon.getText().toString());
		ps.put("comDetail", editTextIntroduction.getText().toString());
		ps.put("comMain", editTextPro.getText().toString());
		MineService.getInstance().modifyCompanyMsg(this, ps, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				ToastUtil.showToast(MyCompanyInfoActivity.this, "保存成功");
				// Closes the screen only after the server accepts the save; on failure the form
				// stays open with the server's message.
				finish();
			}
			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(MyCompanyInfoActivity.this, mResponse.getDetail());
			}
		});
	}
	public void closeWindow(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the tapped view's window token to hide the soft keyboard.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
