/*
 * Shows a paged grid of products for the market whose id comes from the host activity's intent.
 * onCreateView resets the paging state, sends the first request through initData and then builds
 * the grid in initView. Pulling down reloads page 1 and pulling up asks for the next page. Every
 * reply goes through doJSON, which fills the products list that the adapter also reads; the load
 * flag decides whether that list is replaced or extended. Tapping a cell opens the product detail
 * screen with that product's fields.
 */
package com.cysarex.shihuitong.enterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.entity.Product;
import com.cysarex.shihuitong.product.ProductInfoActivity;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshGridView;
import com.cysarex.shihuitong.service.EnterpriseService;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAllProduct extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private View view;
	/**
	 * True while the pending request is a pull-up append, false for a first load or a reload.
	 * doJSON uses it to keep or clear the list, and onFail uses it to roll back pageNo.
	 */
	private Boolean load;
	private ArrayList<Product> products = new ArrayList<Product>();
	private MyAdapter adapter;
	private PullToRefreshGridView gvProduct;
	/**
	 * 1-based number of the page last requested; it is reset to 1 in onCreateView and on pull
	 * down.
	 */
	private int pageNo;
	private int pageSize = 20;
	private String marketId;
	private static final String TAG = "FragmentAllProduct";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_allproduct, container, false);
		load = false;
		pageNo = 1;
		// initData runs before initView, so doJSON depends on the reply arriving only after
		// initView has created the adapter it notifies.
		initData();
		initView();
		return view;
	}

	private void initView() {
		gvProduct = (PullToRefreshGridView) view
				.findViewById(R.id.gv_CompanyInfo);

		// The adapter holds the same products list instance, so doJSON changes what the grid shows
		// by changing that list and calling notifyDataSetChanged.
		adapter = new MyAdapter(getActivity(), products,
				R.layout.gridview_item_searchresult_pro); // view的适配
		gvProduct.setAdapter(adapter);
		gvProduct.setOnItemClickListener(this);

		// 初始化刷新的模式为上拉加载和下拉刷新
		gvProduct.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置pulltorefreshgridview的上拉下拉监听
		gvProduct.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) { // 下拉
				load = false;
				pageNo = 1;
				getProductData(marketId, pageNo, pageSize);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) { // 上拉
				load = true;
				// pageNo is advanced before the request and lowered again on failure, so the
				// next pull up asks for the same page.
				pageNo++;
				getProductData(marketId, pageNo, pageSize);
			}
		});
		// screenWidth comes from BaseFragment; with 1080 this gives 1080 * 0.6 / 9.4 = 68, so the
		// padding is left 30, top 34, right 34 and bottom 0.
		int padding1 = (int) (screenWidth * 0.6f / 9.4f);
		gvProduct.setPadding((int) (padding1 / 2.2f), padding1 / 2, padding1 / 2, 0);
	}

	private void initData() {
		// This is null when the intent lacks the extra, and it is sent to the server unchanged.
		marketId = getActivity().getIntent().getStringExtra("market_id");
		Log.i(TAG,"----->"+marketId);
		getProductData(marketId, pageNo, pageSize);
	}

	/**
	 * The parameters shadow the fields, so onFail reaches the field through
	 * FragmentAllProduct.this. The numbers are sent as decimal strings.
	 */
	private void getProductData(String marketId, int pageNo, int pageSize) {
		RequestParams params = new RequestParams();
		params.put("market_id", marketId);
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");
		EnterpriseService.getInstance().getProductFromMarket(getActivity(),
				params, new ResponseHandler() {
					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						doJSON(mResponse.getData());
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						// Only a pull up is rolled back; for example, from page 3 a pull up asks
						// for 4, and a failure puts pageNo back to 3. A failed reload leaves it at
						// 1.
						if (load) {
							FragmentAllProduct.this.pageNo--;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// gvProduct is assigned in initView, which runs only after the first
						// request has been sent, hence the null check before ending the refresh
						// animation.
						if (null != gvProduct) {
							gvProduct.onRefreshComplete();
						}

					}
				});
	}

	/**
	 * Expects a JSON array of products. When load is false the list is cleared before parsing; if
	 * parsing fails the grid is told all the same and shows what the list holds.
	 */
	private void doJSON(String data) {
		System.out.println("datadatadata" + data);
		if (!load) {
			products.clear();
		}

		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Product product = new Product();
				// getString throws when a key is absent. The catch below then stops the loop, and
				// products parsed before the failing one stay in the list.
				product.setProduct_id(jsonObject.getString("product_id"));
				product.setProduct_name(jsonObject.getString("product_name"));
				product.setOriginalImg(jsonObject.getString("originalImg"));
				// imageurl holds the text of a JSON array. Each element's image path is prefixed
				// with the service id, so an element {"image":"a.jpg"} adds SERVICE_ID.getId() +
				// "a.jpg".
				if (!jsonObject.getString("imageurl").equals("[]")) {
					JSONArray jsonArr = new JSONArray(
							jsonObject.getString("imageurl"));
					for (int j = 0; j < jsonArr.length(); j++) {
						JSONObject objUrl = jsonArr.getJSONObject(j);
						product.getImageurl().add(
								HttpUrlConstantUtils.SERVICE_ID.getId()
										+ objUrl.getString("image"));
					}
				}
				products.add(product);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Parses its reply through the same doJSON and follows the current load flag, but it neither
	 * rolls back pageNo on failure nor ends the grid's refresh state.
	 */
	protected void getProductFromArea(String areaId, int pageNo, int pageSize) {
		RequestParams params = new RequestParams();
		params.put("area_id", areaId);
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");
		EnterpriseService.getInstance().getProductFromArea(getActivity(),
				params, new ResponseHandler() {
					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						doJSON(mResponse.getData());
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
					}
				});
	}

	/**
	 * Sends no paging parameters; the result still passes through doJSON, so load decides whether
	 * it replaces or extends the list.
	 */
	protected void getProductFromNearBy(String longitude, String latitude) {
		RequestParams params = new RequestParams();
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		EnterpriseService.getInstance().getProductFromNearBy(getActivity(),
				params, new ResponseHandler() {
					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						doJSON(mResponse.getData());
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
					}
				});
	}

	/**
	 * 产品网格的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ProductInfoActivity.class);
		// position indexes products directly, so the grid order must match the list order kept by
		// doJSON.
		intent.putExtra("productName", products.get(position).getProduct_name());
		intent.putExtra("productID", products.get(position).getProduct_id());
		intent.putExtra("originalImg", products.get(position).getOriginalImg());
		// putStringArrayListExtra takes an ArrayList, so getImageurl has to return one for this to
		// compile.
		intent.putStringArrayListExtra("productUrl", products.get(position).getImageurl());
		startActivity(intent);
		AnimationTool.activityRightIn(getActivity());

	}

	/**
	 * 产品网格的适配器，实现具体的数据填充
	 */
	private class MyAdapter extends CommonAdapter<Product> {

		public MyAdapter(Context context, List<Product> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, Product product, int position) {
			// 加载图片
			ImageView iv = holder
					.getView(R.id.iv_gridview_item_searchresult_pro);
			TextView tv = holder.getView(R.id.tv_gridview_item_searchresult_pro);
			// Only the first image URL serves as the thumbnail. Products without images take the
			// else branch, which sets the error drawable but no placeholder.
			if (product.getImageurl().size() > 0) {
				Glide.with(FragmentAllProduct.this).load(product.getImageurl().get(0))
						.error(R.drawable.ic_default)
						.placeholder(R.drawable.ic_default).into(iv);
			} else {
				Glide.with(FragmentAllProduct.this).load("").error(R.drawable.ic_default)
						.into(iv);
			}
			tv.setText(product.getProduct_name());
			// 根据屏幕分辨率设置LayoutPrams参数
			LinearLayout ll = holder
					.getView(R.id.ll_gridview_item_searchresult_pro);
			// The second size argument is screenWidth / 2.5, which is 432 for a screen 1080 wide.
			DensityUtils.setFrameParams(ll, 0, (int) (screenWidth / 2.5f));
		}
	}

}
