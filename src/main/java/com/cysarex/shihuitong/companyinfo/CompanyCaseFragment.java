/*
 * Shows one company's cases in a grid. The company id comes from the host activity's intent, and a
 * single request for page 1 with a page size of 2000 goes through HomeService. The JSON array in
 * the reply becomes Product objects, each holding a case id, a name and its image URLs, stored in
 * caseList. That list is shared with the grid adapter, so it is changed in place and then followed
 * by notifyDataSetChanged. Tapping a cell opens SeePicActivity with that case's image URLs.
 */
package com.cysarex.shihuitong.companyinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.cysarex.shihuitong.customview.MyGridView;
import com.cysarex.shihuitong.entity.Product;
import com.cysarex.shihuitong.service.HomeService;
import com.cysarex.shihuitong.supplyanddemand.SeePicActivity;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * company info--case （公司详情---案例）
 */

public class CompanyCaseFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private View view;
	private Context mContext;

	private MyGridView gridView;
	private MyAdapter adapter;
	private List<Product> caseList = new ArrayList<Product>();
	private String companyID;
	/**
	 * Large enough that the one page-1 request returns all cases at once; getData is only called
	 * with page 1.
	 */
	private int pageSize = 2000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read from the activity's intent under "companyId", the same key AdOnClick puts in its
		// intent.
		companyID = getActivity().getIntent().getStringExtra("companyId");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_homeallproduct, container,
				false);
		mContext = getActivity();
		initView();

		// initView must run first, because initData calls the adapter it creates.
		getData(1, false);
		return view;
	}

	/**
	 * 根据公司ID拿到公司的案例
	 * 
	 * @param startNum
	 *            请求的页码
	 * @param isLoad
	 *            是否是加载更多数据
	 */
	private void getData(int startNum, boolean isLoad) {

		// A fresh load empties the list, while a load-more keeps it; initData also clears it again
		// when data arrives.
		if (!isLoad) {
			caseList.clear();
		}

		RequestParams ps = new RequestParams();
		ps.put("company_id", companyID);
		ps.put("pageNo", startNum + "");
		ps.put("pageSize", pageSize + "");

		HomeService.getInstance().getCompanyCase(mContext, ps,
				new ResponseHandler() {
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
						ToastUtil.showToast(mContext, mResponse.getDetail());
					}
				});

	}

	/**
	 * 加载公司案例的数据
	 * 
	 * @param data
	 * @throws JSONException
	 */
	private void initData(String data) throws JSONException {
		// An empty reply still clears the list and refreshes the grid, so cases from an earlier
		// load do not stay on screen.
		if (data == null || data.equals("")) {
			caseList.clear();
			adapter.notifyDataSetChanged();
			return;
		}
		caseList.clear();
		JSONArray jsonArray = new JSONArray(data);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);

			Product product = new Product();
			product.setProduct_id(obj.getString("case_id"));
			product.setProduct_name(obj.getString("case_name"));
			// The "imageurl" field is a string that holds a JSON array; "[]" leaves the product
			// with an empty image list.
			if (!obj.getString("imageurl").equals("[]")) {
				JSONArray jsonArray2 = new JSONArray(obj.getString("imageurl"));
				for (int j = 0; j < jsonArray2.length(); j++) {
					JSONObject obj2 = jsonArray2.getJSONObject(j);
					// Empty URLs are kept as "" rather than dropped, so the list keeps the
					// server's order and length. For example, two entries with the second one
					// empty give [prefix+url1, ""].
					if (!obj2.getString("url").equals("")) {
						product.getImageurl().add(
								HttpUrlConstantUtils.SERVICE_ID.getId()
										+ obj2.getString("url"));
					} else {
						product.getImageurl().add("");
					}
				}
			}

			caseList.add(product);
		}
		adapter.notifyDataSetChanged();

	}

	private void initView() {
		gridView = (MyGridView) view.findViewById(R.id.home_gv_CompanyInfo);
		adapter = new MyAdapter(getActivity(), caseList,
				R.layout.gridview_item_searchresult_pro);
		gridView.setAdapter(adapter);

		// GridView水平竖直间距
		int distance = (int) ((screenWidth * 0.6f) / 9.4f);
		gridView.setHorizontalSpacing(distance);
		gridView.setVerticalSpacing(distance / 4);
		// GridView四周间距
		distance = distance * 2 / 3;
		gridView.setPadding(distance, distance, distance, distance);

		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext, SeePicActivity.class);
		// The position indexes caseList directly because the adapter shows that same list.
		intent.putStringArrayListExtra("imageUrl", caseList.get(position)
				.getImageurl());
		startActivity(intent);
	}

	private class MyAdapter extends CommonAdapter<Product> {

		public MyAdapter(Context context, List<Product> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, Product item, int position) {
			ImageView iv = (ImageView) holder
					.getView(R.id.iv_gridview_item_searchresult_pro);
			TextView tv = (TextView) holder
					.getView(R.id.tv_gridview_item_searchresult_pro);
			// The first image is the thumbnail. A case with no images loads "" so Glide shows the
			// default error drawable.
			if (item.getImageurl().size() > 0) {
				Glide.with(CompanyCaseFragment.this).load(item.getImageurl().get(0))
						.error(R.drawable.ic_default)
						.placeholder(R.drawable.ic_default).into(iv);
			} else {
				Glide.with(CompanyCaseFragment.this).load("").error(R.drawable.ic_default)
						.into(iv);
			}
			tv.setText(item.getProduct_name());
			LinearLayout ll = (LinearLayout) holder.getView(R.id.ll_gridview_item_searchresult_pro);
			// Passes 0 and screenWidth / 2.5 to DensityUtils.setFrameParams, which is 432 for a
			// screen width of 1080.
			DensityUtils.setFrameParams(ll, 0, (int) (screenWidth / 2.5f));

		}
	}
}
