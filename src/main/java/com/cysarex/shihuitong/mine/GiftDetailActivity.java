/*
 * Shows one gift's picture, cost, description and rules, with an exchange button that works only
 * when the gift can still be redeemed. The gift id, name, picture and counts come from intent
 * extras. The cost, detail and rule texts are fetched in getData and written by initData from the
 * success callback. Three boolean extras decide the button's label and whether it gets a listener.
 * Tapping it passes the gift extras to ExchangeGiftActivity with result forwarding and closes this
 * screen.
 */
package com.cysarex.shihuitong.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftDetailActivity extends BaseActivity implements View.OnClickListener {
	private View topBar;
	private TextView tvTopBarBack;
	private TextView tvTopBarTitle;
	private ImageView ivGiftPic;
	private TextView tvNeedPoint;
	private Button btnExchangeNow;
	private TextView tvGiftDetailTitle;
	private TextView tvGiftDetail;
	private TextView tvActiveRuleTitle;
	private TextView tvActiveRule;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_giftdetail);
		// The request is sent before initView looks up the views that initData later fills.
		getData();
		initView();
	}

	public void getData(){
		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token", SharedPreferencesUtil.getInstance(this).getParams("token"));
		ps.put("userId", SharedPreferencesUtil.getInstance(this).getParams("userId"));
		// The gift id is sent as text, with 0 when the extra is missing.
		ps.put("pointId", getIntent().getIntExtra("giftId", 0) + "");
		
		MineService.getInstance().getPointDetail(this, ps, new ResponseHandler() {
			
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				try {
					// getData holds a JSON string. A parse error or missing key is only printed,
					// and texts not yet set keep their layout values.
					initData(mResponse.getData());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				// A failed request is only logged to standard output; the screen keeps whatever
				// the layout shows.
				System.out.println("onFail"+mResponse.getData()+mResponse.getDetail());
			}
		});
	}
	
	private void initView() {
		topBar = findViewById(R.id.topBar_GiftDetail);
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopBarTitle.setText("礼品详情");
		tvTopBarBack.setText("返回");
		tvTopBarBack.setOnClickListener(this);

		ivGiftPic = (ImageView) findViewById(R.id.iv_GiftPic);
		tvNeedPoint = (TextView) findViewById(R.id.tv_NeedPoint);
		btnExchangeNow = (Button) findViewById(R.id.btn_ExchangeNow);
		boolean isNone = getIntent().getBooleanExtra("isNone", false);
		boolean isChanged = getIntent().getBooleanExtra("isChanged", false);
		boolean haveEnoughPoints = getIntent().getBooleanExtra("HaveEnoughPoints", false);
		// Precedence is out of stock, then already exchanged, then too few points. For example,
		// isNone and isChanged both true shows the sold-out label, and lacking points only swaps
		// the background.
		if (isNone) {
			btnExchangeNow.setText("已兑完");
		} else if (isChanged) {
			btnExchangeNow.setText("已兑换");
		} else if (haveEnoughPoints == false) {
			btnExchangeNow.setBackgroundResource(R.drawable.btnbg_exchanged);
		}
		// The listener is attached only when all three conditions allow it, so in any other case
		// tapping the button does nothing.
		if (isNone == false && isChanged == false && haveEnoughPoints) {
			btnExchangeNow.setOnClickListener(this);
		}
		tvGiftDetailTitle = (TextView) findViewById(R.id.tv_GiftDetailTitle);
		tvGiftDetail = (TextView) findViewById(R.id.tv_GiftDetail);
		tvActiveRuleTitle = (TextView) findViewById(R.id.tv_ActiveRuleTitle);
		tvActiveRule = (TextView) findViewById(R.id.tv_ActiveRule);
		setViewSize();
	}

	private void setViewSize() {
		// Same row unit as the exchange form: 1.4/16 of screen height. With 140 at 1600, the
		// picture gets 700 and the point label and button 126.
		int height = (int) (screenHeight * 1.4F / 16);
		DensityUtils.setLinearParams(topBar, 0, height);
		DensityUtils.setLinearParams(ivGiftPic, 0, height * 5);
		DensityUtils.setLinearParams(tvNeedPoint, 0, (int) (height * 0.9f));
		DensityUtils.setRelaParams(btnExchangeNow, 0, (int) (height * 0.9f));
		DensityUtils.setLinearParams(tvGiftDetailTitle, 0, height);
		DensityUtils.setLinearParams(tvActiveRuleTitle, 0, height);
		// The picture comes from the "giftpic" extra, not from the fetched detail.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("giftpic"),
				ivGiftPic);
	}

	private void initData(String data) throws JSONException {
		JSONObject object = new JSONObject(data);
		// getString throws JSONException for a missing key, which stops the later fields. For
		// example, without "ProductDetail" the point label is filled but the detail and rule texts
		// are not.
		tvNeedPoint.setText(object.getString("needPoint") + "积分");
		tvGiftDetail.setText(object.getString("ProductDetail"));
		tvActiveRule.setText(object.getString("activity"));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_tv_back:
			ActivityUtil.FinishActivity(this);
			break;
		case R.id.btn_ExchangeNow:
			// These are the extras ExchangeGiftActivity reads; "point" must be a numeric string
			// there, because it is parsed with parseInt.
			Intent intent = new Intent(this, ExchangeGiftActivity.class);
			intent.putExtra("giftId", getIntent().getIntExtra("giftId", 0));
			intent.putExtra("giftName", getIntent().getStringExtra("giftName"));
			intent.putExtra("inventory", getIntent().getStringExtra("inventory"));// 礼品信息
			intent.putExtra("exchangedNum", getIntent().getStringExtra("exchangedNum"));
			intent.putExtra("point", getIntent().getStringExtra("point"));
			intent.putExtra("giftpic", getIntent().getStringExtra("giftpic"));// 图片地址
			// This flag must be paired with a plain startActivity; the framework rejects it when a
			// result is also requested with a request code.
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

			startActivity(intent);
			// This screen finishes, so backing out of the exchange form skips over this detail
			// page, and the form's result goes to this screen's caller.
			finish();
			break;
		}
	}
}
