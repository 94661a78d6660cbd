/*
 * Shows companies near the device. onCreate sets up the list and starts the location client. The
 * first location callback stops the client and posts the coordinates. The reply is parsed into
 * enterpriceList, which the adapter reads directly. A tap passes the company's display name and id
 * to the company screen. Only one page of up to pageSize companies is ever requested.
 */
package com.cysarex.shihuitong.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.entity.Company;
import com.cysarex.shihuitong.glide.GlideRoundTransform;
import com.cysarex.shihuitong.service.EnterpriseService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.StringUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近企业: after the first location fix, lists the companies near it (getCompanyFromNearBy, first
 * page); a tap opens the company.
 */
public class NearByShopActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, BDLocationListener {
	/**
	 * Shared by the adapter and onItemClick: row positions are indexes into this list, so it must
	 * only change together with notifyDataSetChanged.
	 */
	private List<Company> enterpriceList = new ArrayList<Company>();
	private CommonAdapter<Company> adapter;
	private LocationClient mLocClient;
	private int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearbyshop);
		findViewById(R.id.topbar_tv_back).setOnClickListener(this);
		ListView listView = (ListView) findViewById(R.id.lv_NearByShop);
		adapter = new CommonAdapter<Company>(this, enterpriceList, R.layout.list_item_serachresult_ent) {
			@Override
			public void convert(ViewHolder holder, Company bean, int position) {
				ImageView iv = holder.getView(R.id.iv_enterprice);
				TextView tvName = holder.getView(R.id.tv_enterprice);
				TextView tvIntroduce = holder.getView(R.id.tv_enterprice_introduce);
				// The default icon shows while loading, the company logo default shows on error,
				// and corners are rounded by 8 dp.
				Glide.with(NearByShopActivity.this).load(bean.getAdImage()).placeholder(R.drawable.ic_default)
						.error(R.drawable.default_companylogo).transform(new GlideRoundTransform(context, 8)).into(iv);
				// The short name is preferred; a blank one falls back to the full name, the same
				// rule used when the company screen is opened.
				tvName.setText(StringUtil.isBlank(bean.getShortName()) ? bean.getName() : bean.getShortName());
				tvIntroduce.setText(bean.getIntroduce());
				// Sizes the logo to 3.5/9.4 of the screen width and an eighth of its height. For
				// example, a screen 1080 px wide and 1920 px high gives 402 by 240 px. The name
				// gets the same width.
				DensityUtils.setRelaParams(iv, (int) ((screenWidth * 3.5f) / 9.4f), screenHeight * 1 / 8);
				DensityUtils.setRelaParams(tvName, (int) ((screenWidth * 3.5f) / 9.4f), 0);
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// 定位，得到位置后再取附近的企业
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll requests Baidu latitude and longitude coordinates, which are then sent as they
		// are to the nearby query.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopped on the first callback, whether or not there is a fix, so one location start
		// leads to at most one request. A null location only shows a toast and is not retried.
		mLocClient.stop();
		if (location == null) {
			ToastUtil.showToast(this, "定位失败");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("longitude", location.getLongitude() + "");
		params.put("latitude", location.getLatitude() + "");
		params.put("pageNo", "1");
		params.put("pageSize", pageSize + "");
		EnterpriseService.getInstance().getCompanyFromNearBy(this, params, new ResponseHandler() {

			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				doJSON(mResponse.getData());
			}

			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(NearByShopActivity.this, mResponse.getDetail());
			}
		});
	}

	// //////解析数据//////////
	private void doJSON(String data) {
		// Clearing first drops rows from any earlier load. If an entry lacks a key, parsing stops
		// there, and the rows already added are kept and shown.
		enterpriceList.clear();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				Company company = new Company();
				company.setId(object.getString("company_id"));
				company.setName(object.getString("company_name"));
				company.setShortName(object.getString("shortName"));
				company.setIntroduce(object.getString("introduce"));
				// The image path is appended to the base address from HttpUrlConstantUtils, so the
				// field holds a full address for Glide.
				company.setAdImage(HttpUrlConstantUtils.SERVICE_ID.getId() + object.getString("imageurl"));
				enterpriceList.add(company);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs whether parsing finished or not, so the list view always matches enterpriceList.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Company company = enterpriceList.get(position);
		Intent intent = new Intent(this, CompanyInfoActivity.class);
		intent.putExtra("companyName", StringUtil.isBlank(company.getShortName()) ? company.getName() : company.getShortName());
		intent.putExtra("companyId", company.getId());
		startActivity(intent);
		AnimationTool.activityRightIn(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topbar_tv_back) {
			ActivityUtil.FinishActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the location client in case the activity closes before the first fix arrives.
		mLocClient.stop();
		super.onDestroy();
	}
}
