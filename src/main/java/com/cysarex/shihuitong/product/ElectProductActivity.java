/*
 * Shows a pull-to-refresh grid of products for the product id passed in the launching intent.
 * onCreate builds the views, then sends the first page request. Pulling down resets to page 1 and
 * replaces the list; pulling up asks for the next page and appends it. getData parses each
 * response into ProductInfo entries in productBean's list, the same list the adapter draws from.
 * The load flag and pageNo are shared by the refresh listener, the request callbacks and the
 * parser, and tapping a cell opens ProductInfoActivity with that entry's fields.
 */
package com.cysarex.shihuitong.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshGridView;
import com.cysarex.shihuitong.service.ProductService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.TimeUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElectProductActivity extends BaseActivity implements View.OnClickListener {

	private View topBar;
	private TextView tvTopBarBack;// 返回按钮
	private TextView tvTopBarTitle;// 标题

	private PullToRefreshGridView gridView;
	private MyProductAdapter productAdapter;

	/**
	 * Its list is handed to the adapter in initView, so it must be changed in place (clear and
	 * add), never replaced, or the grid stops showing new data.
	 */
	private ProductBean productBean = new ProductBean();

	/**
	 * 1-based page number sent with each request; a pull-down sets it back to 1.
	 */
	private int pageNo = 1;
	private int pageSize = 20;

	/**
	 * True while the latest request is a pull-up. getData uses it to choose between append and
	 * replace, and onFail uses it to decide whether to roll pageNo back.
	 */
	private Boolean load = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electproduct);
		// initView must run first, because the response handlers use productAdapter and gridView.
		initView();
		initData();
	}

	/**
	 * 数据请求
	 */
	private void initData() {
		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		// The id comes from the intent extra "productId", which is null when the extra is absent.
		ps.put("product_id", getIntent().getStringExtra("productId"));
		ps.put("pageNo", pageNo + "");
		ps.put("pageSize", pageSize + "");
		// onSuccess parses the body, and a JSONException there is only printed. onFinish stops the
		// pull indicator after either outcome.
		ProductService.getInstance().getAllProductByTitled(this, ps,
				new ResponseHandler() {
					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						try {
							getData(mResponse.getData());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						// A failed pull-up gives its page back for the next try.
						if (load)
							pageNo--;
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (gridView != null)
							gridView.onRefreshComplete();
					}
				});
	}

	/**
	 * 获取数据
	 * 
	 * @param data
	 *            回传数据
	 * @throws JSONException
	 */
	public void getData(String data) throws JSONException {
		// The body must be a JSON array of objects, and each getString call throws if its key is
		// missing.
		JSONArray jsonArray = new JSONArray(data);
		// On a first load or pull-down, old entries are dropped so page 1 replaces the list; on a
		// pull-up the new page goes after the existing entries.
		if (!load)
			productBean.getProductInfo().clear();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			ProductInfo proItems = new ProductInfo();
			// imageurl holds a JSON array as a string, and the literal "[]" skips parsing. Each
			// "image" path gets the SERVICE_ID prefix, so two objects give two full URLs in order,
			// and the grid uses the first.
			if (!obj.getString("imageurl").equals("[]")) {
				JSONArray jsonArr = new JSONArray(obj.getString("imageurl"));
				for (int j = 0; j < jsonArr.length(); j++) {
					JSONObject objUrl = jsonArr.getJSONObject(j);
					proItems.getImageUrl().add(
							HttpUrlConstantUtils.SERVICE_ID.getId()
									+ objUrl.getString("image"));
				}
			}
			proItems.setProId(obj.getString("product_id"));
			proItems.setTitle(obj.getString("product_title"));
			proItems.setName(obj.getString("product_name"));
			proItems.setOriginalImg(obj.getString("originalImg"));// 商品原图
			proItems.setType(obj.getString("product_type"));// 商品类型
			proItems.setColor(obj.getString("product_color"));// 商品颜色
			productBean.getProductInfo().add(proItems);
		}
		productAdapter.notifyDataSetChanged();
	}

	private void initView() {
		topBar = findViewById(R.id.topBar_ElectProduct);
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopBarBack.setText("返回");
		tvTopBarTitle.setText("推荐产品");
		tvTopBarBack.setOnClickListener(this);
		gridView = (PullToRefreshGridView) findViewById(R.id.gv_ElectProduct);
		gridView.setOnItemClickListener(new MyGridViewItemClickListener());
		productAdapter = new MyProductAdapter(this,
				productBean.getProductInfo(),
				R.layout.gridview_item_searchresult_pro);
		gridView.setAdapter(productAdapter);
		// BOTH enables the pull-down and pull-up listeners below.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				load = false;
				pageNo = 1;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				load = true;
			    // pageNo is raised before the request and given back on failure, so a failed
			    // pull-up asks for that page again on the next try.
			    pageNo++;
				initData();
			}
		});
		setViewSize();
	}

	private void setViewSize() {
		// view的间隔
		int topBarHeight = (int) (screenHeight * 1.4f / 16f);
		int spacing = (int) (screenWidth * 0.6f / 9.4f);
		int padding = spacing * 2 / 3;

		DensityUtils.setLinearParams(topBar, 0, topBarHeight);
		gridView.setPadding(padding, padding, padding, padding);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimationTool.activityLeftIn(this);
		}
		// After finishing with the left-in animation, the back key still passes to super.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_tv_back:
			ActivityUtil.FinishActivity(this);
			break;

		default:
			break;
		}
	}

	private class MyProductAdapter extends CommonAdapter<ProductInfo> {

		public MyProductAdapter(Context context, List<ProductInfo> Items,
				int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, ProductInfo product, int position) {

			ImageView iv = (ImageView) holder
					.getView(R.id.iv_gridview_item_searchresult_pro);
			TextView tv = (TextView) holder
					.getView(R.id.tv_gridview_item_searchresult_pro);

			// An entry with no images loads an empty string, so only the error drawable shows.
			if (product.getImageUrl().size() > 0) {
				Glide.with(ElectProductActivity.this)
						.load(product.getImageUrl().get(0))
						.error(R.drawable.ic_default)
						.placeholder(R.drawable.ic_default).into(iv);
			} else
				Glide.with(ElectProductActivity.this).load("")
						.error(R.drawable.ic_default).into(iv);
			tv.setText(product.getName());

			LinearLayout ll = (LinearLayout) holder.getView(R.id.ll_gridview_item_searchresult_pro);

			// Each cell's height is a fraction of the screen width, e.g. 1080 / 2.5 = 432 px.
			DensityUtils.setFrameParams(ll, 0, (int) (screenWidth / 2.5f));
		}

	}

	private class MyGridViewItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(ElectProductActivity.this,
					ProductInfoActivity.class);
			// position indexes productBean's list directly, which is the list the adapter shows,
			// so both stay aligned.
			intent.putExtra("productName", productBean.getProductInfo()
					.get(position).getName());// 商品名称
			intent.putExtra("productID", productBean.getProductInfo()
					.get(position).getProId());// 商品ID
			intent.putExtra("originalImg", productBean.getProductInfo()
					.get(position).getOriginalImg());
			// productUrl is only put when the entry has images, so the receiver finds no extra
			// otherwise.
			if (productBean.getProductInfo().get(position).getImageUrl().size() > 0)
				intent.putStringArrayListExtra("productUrl", productBean
						.getProductInfo().get(position).getImageUrl());
			startActivity(intent);
			AnimationTool.activityRightIn(ElectProductActivity.this);
		}
	}
}
