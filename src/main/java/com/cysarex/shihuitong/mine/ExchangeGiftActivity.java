/*
 * Collects a shipping address for redeeming one gift with points and submits the exchange to the
 * server. Gift name, cost, counts, picture and id arrive as intent extras, and the user's point
 * balance is read from shared preferences. onCreate runs initView, which looks up the form, reads
 * the balance and sizes the rows, and then initData, which shows the gift summary. The area field
 * opens a city picker whose choice is copied back by itemsOnClick. The commit button validates the
 * form, and sendExchangeMsg then checks points and stock before posting; on success the balance is
 * lowered locally, result 6 is set and the screen closes.
 */
package com.cysarex.shihuitong.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.StringUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

public class ExchangeGiftActivity extends BaseActivity implements View.OnClickListener {
	private View topBar;
	private TextView tvTopBarBack;
	private TextView tvTopBarTitle;
	private RelativeLayout relaGiftInfo;
	private EditText edtName;
	private EditText edtMobile;
	private TextView tvSelectArea;
	private LinearLayout linAddress;
	private EditText edtAddress;
	private EditText edtPostal;
	private Button btnCommit;

	// 礼品信息
	private TextView tvName;
	private TextView tvPoint;
	private TextView tvExNum;
	private TextView tvInv;
	private SelectableRoundedImageView image;
	/**
	 * Cost of the gift, parsed from the "point" extra in initData; subtracted from myPoints once
	 * an exchange succeeds.
	 */
	private int needPoints;
	/**
	 * User's point balance as read in initView; lowered and written back to preferences after a
	 * successful exchange.
	 */
	private int myPoints;

	/**
	 * Latest area picker; a new one replaces it on each tap of the area field, and itemsOnClick
	 * reads the chosen region from it.
	 */
	private MyPulishSelectCityPopupWindow menuWindow; // 自定义的对话框



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_exchange);
		initView();
		initData();
		Log.e("ExchangeGift", "------" + getIntent().getIntExtra("giftId", 0));

	}

	private void initView() {
		topBar = findViewById(R.id.topBar_Exchange);
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopBarBack.setText("返回");
		tvTopBarTitle.setText("积分兑换");
		tvTopBarBack.setOnClickListener(this);

		relaGiftInfo = (RelativeLayout) findViewById(R.id.rela_GiftInfo);
		edtName = (EditText) findViewById(R.id.edt_Name);
		edtMobile = (EditText) findViewById(R.id.edt_Mobile);
		tvSelectArea = (TextView) findViewById(R.id.tv_Area);
		linAddress = (LinearLayout) findViewById(R.id.lin_Address);
		edtAddress = (EditText) findViewById(R.id.edt_Address);
		edtPostal = (EditText) findViewById(R.id.edt_Postal);
		tvSelectArea.setOnClickListener(this);
		btnCommit = (Button) findViewById(R.id.btn_Commit);
		btnCommit.setOnClickListener(this);
		// Integer.parseInt throws NumberFormatException if the stored point value is not numeric,
		// so the screen would crash while opening.
		myPoints = Integer.parseInt(SharedPreferencesUtil.getInstance(this).getPoint());
		setViewSize();
	}

	/**
	 * 礼品数据
	 */
	private void initData() {
		// The "point" extra arrives as a string, so a missing or non-numeric value makes parseInt
		// throw here.
		needPoints = Integer.parseInt(getIntent().getStringExtra("point"));
		tvName = (TextView) findViewById(R.id.tv_GiftName);
		tvPoint = (TextView) findViewById(R.id.tv_NeedPoint);
		tvExNum = (TextView) findViewById(R.id.tv_ExchangedNum);
		tvInv = (TextView) findViewById(R.id.tv_GiftInventory);
		image = (SelectableRoundedImageView) findViewById(R.id.iv_Gift);
		tvName.setText(getIntent().getStringExtra("giftName"));
		tvPoint.setText(needPoints + "积分");
		tvExNum.setText(getIntent().getStringExtra("exchangedNum"));
		tvInv.setText("数量" + getIntent().getStringExtra("inventory"));
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("giftpic"), image);
		// Passes twice the form row height, e.g. 1600 × 1.4 / 16 × 2 = 280 for a 1600-pixel screen
		// height.
		DensityUtils.setRelaParams(image, (int) (screenHeight * 1.4F / 16 * 2), 0);
	}

	private void setViewSize() {
		// One row is 1.4/16 of the screen height, truncated to int. At 1600 pixels that is 140, so
		// the gift block gets 350, the address box 280, and the commit button is given 126 and 28
		// from the 0.9 and 0.2 factors.
		int height = (int) (screenHeight * 1.4F / 16);
		DensityUtils.setLinearParams(topBar, 0, height);
		DensityUtils.setLinearParams(relaGiftInfo, 0, (int) (height * 2.5F));
		DensityUtils.setLinearParams(edtName, 0, height);
		DensityUtils.setLinearParams(edtMobile, 0, height);
		DensityUtils.setLinearParams(tvSelectArea, 0, height);
		DensityUtils.setLinearParams(edtAddress, 0, height * 2);
		DensityUtils.setLinearParams(edtPostal, 0, height);
		DensityUtils.setLinearParams(btnCommit, 0, (int) (height * 0.9f), (int) (height * 0.2f), (int) (height * 0.9f),
				(int) (height * 0.2f), (int) (height * 0.9f));
		// 文字间距
		edtName.setPadding((int) (height * 0.7f), 0, 0, 0);
		// Left text inset is 0.7 of a row for the name field and 0.5 for the others, e.g. 98 and
		// 70 pixels with a 140 row.
		edtMobile.setPadding((int) (height * 0.5f), 0, 0, 0);
		tvSelectArea.setPadding((int) (height * 0.5f), 0, 0, 0);
		edtAddress.setPadding((int) (height * 0.5f), 0, 0, 0);
		edtPostal.setPadding((int) (height * 0.5f), 0, 0, 0);
		// 周边间距
		linAddress.setPadding(0, height / 3, 0, 0);
		// Integer division trims the thirds: a 140 row gives insets of 46 pixels.
		relaGiftInfo.setPadding(height / 3, height / 3, height / 3, 0);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_tv_back:
			// 0 equals Activity.RESULT_CANCELED, which lets the caller tell a plain back apart
			// from the 6 set after a successful exchange.
			this.setResult(0);
			ActivityUtil.FinishActivity(this);
			break;
		case R.id.tv_Area:
			// A fresh popup is built on every tap and anchored to the bottom centre, and the
			// window behind it is dimmed to half opacity.
			menuWindow = new MyPulishSelectCityPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) this.findViewById(R.id.tv_Area), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 显示窗口
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			break;
		case R.id.btn_Commit:
			String name = edtName.getText().toString().trim();
			String mobile = edtMobile.getText().toString().trim();
			String area = tvSelectArea.getText().toString().trim();
			String postal = edtPostal.getText().toString().trim();
			// Checks run in this order and stop at the first failure with a single toast. For
			// example, a blank name hides an invalid phone number until the name is filled.
			if (StringUtil.isBlank(name)) {
				ToastUtil.showToast(this, "请填写收货人");
				break;
			}
			if (StringUtil.isBlank(mobile)) {
				ToastUtil.showToast(this, "请填写联系方式");
				break;
			}
			if (StringUtil.isBlank(area)) {
				ToastUtil.showToast(this, "请填写地址信息,为了您收货方便,请填写详细地址");
				break;
			}
			if (StringUtil.isBlank(postal)) {
				ToastUtil.showToast(this, "请填写邮政编码");
				break;
			}
			// Only the length is tested here, so a postal code of "12345" gets the format message.
			if (postal.trim().length() != 6) {
				ToastUtil.showToast(this, "请填写正确的邮政编码格式");
				break;
			}
			// Phone format is checked last, only after every blank check and the postal length
			// have passed.
			if (!StringUtil.isMobileNO(mobile)) {
				ToastUtil.showToast(this, "请填写正确的手机号码格式");
				break;
			}
			sendExchangeMsg();
			break;
		}
	}

	/**
	 * 发送兑换信息
	 */
	private void sendExchangeMsg() {
		// An equal balance is enough: 100 needed against 100 held goes on to the stock check.
		int needpoint = Integer.parseInt(getIntent().getStringExtra("point"));
		System.out.println("aaaaaaaaaa" + needpoint + myPoints);
		if (needpoint > myPoints) {
			ToastUtil.showToast(this, "积分不够");
		} else {
			// When the "isNone" extra is true, no request is sent and only the out-of-stock toast
			// appears.
			if (getIntent().getBooleanExtra("isNone", false)) {
				ToastUtil.showToast(this, "礼品已无库存");
			} else {
				// Sends a timestamp, the saved login token, the form values, the gift id as text
				// (0 when the extra is absent) and a fixed quantity of one.
				RequestParams ps = new RequestParams();
				ps.put("t", TimeUtils.getCurrentDate());
				ps.put("token", SharedPreferencesUtil.getInstance(this).getParams("token"));
				ps.put("shippingName", edtName.getText().toString());
				ps.put("phone", edtMobile.getText().toString());
				ps.put("region", tvSelectArea.getText().toString());
				ps.put("detailAddress", edtAddress.getText().toString());
				ps.put("postCode", edtPostal.getText().toString());
				ps.put("pointId", getIntent().getIntExtra("giftId", 0) + "");
				ps.put("amount", "1");

				MineService.getInstance().exchangePoint(this, ps, new ResponseHandler() {

					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						ToastUtil.showToast(ExchangeGiftActivity.this, mResponse.getDetail());
						// The balance is lowered by the gift cost and saved as text, e.g. 500 −
						// 120 stores "380", so later reads of the saved points see the new value.
						myPoints = myPoints - needPoints;
						SharedPreferencesUtil.getInstance(ExchangeGiftActivity.this)
								.setPoint(myPoints + "");
						// Result code 6 marks a completed exchange. When this screen was started
						// from GiftDetailActivity with result forwarding, the code reaches that
						// screen's caller.
						setResult(6);
						finish();
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						// On failure only the server's detail message is shown, and the balance
						// and form are left as they were.
						ToastUtil.showToast(ExchangeGiftActivity.this, mResponse.getDetail());
					}

				});
			}

		}
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup closes for any tapped item; only the address row writes its selection into
			// the area field.
			menuWindow.dismiss();
			switch (v.getId()) {
			// 选择地址
			case R.id.select_address_rel:
				tvSelectArea.setText(menuWindow.showSelectedResult());
				break;
			default:
				break;
			}
		}
	};
}
