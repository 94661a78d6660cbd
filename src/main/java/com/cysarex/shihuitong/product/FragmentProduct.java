/*
 * Shows a paged product grid that can be filtered by colour, by category and by a new-only switch.
 * A filter tab fetches its option list with getTypeData, and getCategoryData turns the result into
 * categoryList. showWindow lists those options in a popup, and picking one runs getData from page
 * 1. getData passes results to initData, which fills the shared products list that the grid
 * adapter and the item-click listener both read. The fields load, pageNo, mKeepColor, mKeepType
 * and nowIsNew hold the current query, so pull-to-refresh, paging and the top-left toggle all
 * repeat the same filters.
 */
package com.cysarex.shihuitong.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshGridView;
import com.cysarex.shihuitong.search.SearchActivity;
import com.cysarex.shihuitong.service.ProductService;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HelpPopupWindow;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProduct extends BaseFragment implements View.OnClickListener {

	private View view, popupView;
	private LinearLayout topTab_productColor, topTab_productCategory;
	private TextView tv_productColor, tv_productCategory;
	private View line_productColor, line_productCategory;
	private View topBar;
	private Button topbar_btn_left;
	private TextView topbar_tv_title;
	private ImageView topbar_iv_search;
	/**
	 * Option list shown in the filter popup. It is the same object that getCategoryData refills
	 * and that the popup's item click reads by position.
	 */
	private List<ColorBean> categoryList = new ArrayList<ColorBean>();
	private ListView lv_productFilter;
	private PullToRefreshGridView proGridView;
	private MyProductAdapter productAdapter;
	private PopupWindow popupWindow;
	private Context mContext;
	private HelpPopupWindow helpPopupWindow;

	private int mType;// 0为颜色，1为分类
	/**
	 * Page being requested, starting at 1. Pull-up raises it, and a pull-down, a filter pick or
	 * the toggle resets it to 1.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	/**
	 * True only while a pull-up is loading. initData then appends to products instead of replacing
	 * them, and a failed request rolls pageNo back.
	 */
	private Boolean load = false;
	/**
	 * isNew is the mode the next press of the top-left button switches to. nowIsNew is the mode in
	 * use now, and it decides whether refreshes send isNew=1.
	 */
	private Boolean isNew = true, nowIsNew = false;
	/**
	 * Kept colour and category ids that every later refresh, page and filter pick sends again.
	 * Both start as null, and null filters are left out of the request.
	 */
	private String mKeepColor, mKeepType;

	private ArrayList<Product> products = new ArrayList<Product>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_product, null);
		mContext = getActivity();
		helpPopupWindow = new HelpPopupWindow(this, R.drawable.help_product);
		initView();
		// The first load asks for page 1 with no filters.
		getData("", "", "");
		return view;
	}

	private void getData(String type, String color, String isNew) {
		RequestParams ps = new RequestParams();
		// The three filters are added only when their checks pass, while pageNo and pageSize are
		// always sent.
		if (type != null && type != "") {
			ps.put("type", type);
		}
		if (color != null && color != "") {
			ps.put("color", color);
		}
		if (isNew != null && isNew != "") {
			ps.put("isNew", isNew);
		}
		ps.put("pageNo", pageNo + "");
		ps.put("pageSize", pageSize + "");
		ProductService.getInstance().getAllProduct(mContext, ps,
				new ResponseHandler() {

					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						try {
							// A JSON error thrown while parsing ends here and is only logged, so
							// the grid keeps whatever products were added before it.
							initData(mResponse.getData());
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						// A failed pull-up gives its page back, so the next pull-up asks for it again.
						if (load)
							pageNo--;
						// Return code 2 shows a "no more data" toast, and all other failure codes
						// are silent.
						switch (mResponse.getReturn()) {
						case 2:
							ToastUtil.showToast(mContext, "没有更多数据");
							break;
						default:
							break;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success and after failure, so the pull-to-refresh indicator
						// always stops.
						if (proGridView != null)
							proGridView.onRefreshComplete();
					}
				});
	}

	@SuppressLint("NewApi")
	private void initData(String data) throws JSONException {
		// A fresh query (pull-down, filter pick, toggle or first load) replaces the list, while a
		// pull-up keeps the earlier pages.
		if (load == false) {
			products.clear();
		}

		// Null data empties the grid, and so does empty data on a fresh query. Empty data on a
		// pull-up matches neither branch, so nothing changes and the pages already loaded stay on
		// screen.
		if (data == null || (data.equals("") && load == false)) {
			products.clear();
			productAdapter.notifyDataSetChanged();
		} else if (data != null && (!data.equals("") || load == false)) {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject obj = jsonArray.getJSONObject(i);
				Product product = new Product();
				product.setProduct_id(obj.getString("product_id"));// 商品ID
				product.setProduct_name(obj.getString("product_name"));// 商品名称
				product.setOriginalImg(obj.getString("originalImg"));
				product.setIsNew(obj.getString("isNew"));
				// Products whose "imageurl" text is exactly "[]" skip image parsing and keep an
				// empty URL list. The adapter then shows the default picture for them.
				if (!"[]".equals(obj.getString("imageurl"))) {
					try {
						JSONArray array = obj.getJSONArray("imageurl");
						for (int j = 0; j < array.length(); j++) {
							JSONObject object = array.getJSONObject(j);
							// Each image path is prefixed with the service id to form the URL that
							// Glide loads later.
							product.getImageurl().add(
									HttpUrlConstantUtils.SERVICE_ID.getId()
											+ object.getString("image"));
						}
					} catch (JSONException e) {
						// 图片解析失败时仍保留该商品
					}

				}
				products.add(product);
			}
			productAdapter.notifyDataSetChanged();
		}

	}

	private void initView() {
		
		topBar = view.findViewById(R.id.topbar_product);
		topbar_btn_left = (Button) view.findViewById(R.id.topbar_btn_left);
		topbar_tv_title = (TextView) view.findViewById(R.id.topbar_tv_title);
		topbar_iv_search = (ImageView) view.findViewById(R.id.topbar_iv_search);
		topbar_btn_left.setText("全部");
		topbar_btn_left.setVisibility(View.VISIBLE);
		topbar_tv_title.setVisibility(View.VISIBLE);
		topbar_iv_search.setVisibility(View.VISIBLE);
		topbar_tv_title.setText("产品");
		// Sizes are fractions of the screen. For example, on a 1600-pixel-tall screen the bar is
		// 1600 × 1.4 / 16 = 140 px high. On a 940-pixel-wide screen the left button is 940 × 1.8 /
		// 9.4 = 180 px wide.
		DensityUtils.setRelaParams(topBar, 0,
				(int) (screenHeight * 1.4f / 16f));
		DensityUtils.setRelaParams(topbar_btn_left,
				(int) (screenWidth * 1.8f / 9.4f),
				(int) (screenHeight * 1.1f / 16f));
		topbar_iv_search.setOnClickListener(this);
		topbar_btn_left.setOnClickListener(new myOnclick());
		topTab_productColor = (LinearLayout) view
				.findViewById(R.id.linear_product_color);
		topTab_productCategory = (LinearLayout) view
				.findViewById(R.id.linear_product_category);
		tv_productColor = (TextView) view.findViewById(R.id.tv_product_color);
		tv_productCategory = (TextView) view
				.findViewById(R.id.tv_product_category);
		line_productColor = (View) view.findViewById(R.id.line_product_color);
		line_productCategory = (View) view
				.findViewById(R.id.line_product_category);

		topTab_productColor.setOnClickListener(this);
		topTab_productCategory.setOnClickListener(this);

		DensityUtils.setLinearParams(tv_productColor, 0,
				(int) (screenHeight * 1.2f / 16f));
		DensityUtils.setLinearParams(tv_productCategory, 0,
				(int) (screenHeight * 1.2f / 16f));

		proGridView = (PullToRefreshGridView) view
				.findViewById(R.id.gv_product);
		productAdapter = new MyProductAdapter(getActivity(), products,
				R.layout.gridview_item_searchresult_pro);
		proGridView.setOnItemClickListener(new MyGridViewItemClickListener());
		// BOTH enables pull-down to reload page 1 and pull-up to fetch the next page. Both use the
		// kept filters and the current new-only mode.
		proGridView.setMode(PullToRefreshBase.Mode.BOTH);
		proGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						load = false;
						pageNo = 1;
						if (nowIsNew) {
							getData(mKeepType, mKeepColor, "1");
						} else {
							getData(mKeepType, mKeepColor, "");
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						load = true;
						pageNo++;
						if (nowIsNew) {
							getData(mKeepType, mKeepColor, "1");
						} else {
							getData(mKeepType, mKeepColor, "");
						}

					}
				});
		// The adapter wraps the products list itself, so initData only needs to change that list
		// and call notifyDataSetChanged.
		proGridView.setAdapter(productAdapter);

		helpPopupWindow.showHelp("PRODUCT");

	}

	@Override
	public void onClick(View v) {
		// All tab highlights are cleared first, so only the tab just pressed ends up selected.
		// Pressing search also clears them.
		reSetTabColor();
		switch (v.getId()) {
		case R.id.linear_product_color:
			tv_productColor.setSelected(true);
			line_productColor.setSelected(true);
			// mType tells the popup's item click which filter, colour or category, the chosen
			// option sets.
			mType = 0;
			getTypeData(view, "0");
			break;
		case R.id.linear_product_category:
			tv_productCategory.setSelected(true);
			line_productCategory.setSelected(true);
			mType = 1;
			getTypeData(view, "1");
			break;
		case R.id.topbar_iv_search:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			AnimationTool.activityRightIn(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for the option list of one filter kind and opens the popup anchored at parent once it
	 * arrives. Failures and parse errors open no popup.
	 */
	public void getTypeData(final View parent, String type) {
		// type: 0是颜色，1是分类
		RequestParams ps = new RequestParams();
		ps.put("type", type);
		ProductService.getInstance().getProductTypeList(mContext, ps,
				new ResponseHandler() {
					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						try {
							showWindow(parent,
									getCategoryData(mResponse.getData()));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFinish() {
						super.onFinish();

					}
				});
	}

	/**
	 * The list always starts with an "all" entry that has an empty id, so position 0 stands for
	 * "no filter". categoryList is a single shared field: it is cleared and refilled on every
	 * call, and the item click reads the names and ids from it.
	 */
	private List<ColorBean> getCategoryData(String data) throws JSONException {
		ColorBean colorBean = new ColorBean();
		categoryList.clear();
		colorBean.setColorId("");
		colorBean.setColorName("全部");
		categoryList.add(colorBean);
		JSONArray jsonArray = new JSONArray(data);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			colorBean = new ColorBean();
			colorBean.setColorId(obj.getString("productclass_id"));
			colorBean.setColorName(obj.getString("productclass_name"));
			categoryList.add(colorBean);
		}
		return categoryList;
	}

	private void reSetTabColor() {
		tv_productColor.setSelected(false);
		tv_productCategory.setSelected(false);
		line_productColor.setSelected(false);
		line_productCategory.setSelected(false);
	}

	private void showWindow(View parent, final List<ColorBean> mList) {

		// The popup and its adapter are built only when none exists. closePopupWindow sets the
		// field to null, so the next opening builds them again around the list passed in.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = layoutInflater
					.inflate(R.layout.product_popupwindow, null);
			TextView tv_cancel = (TextView) popupView
					.findViewById(R.id.tv_product_filter_cancel);
			DensityUtils.setRelaParams(tv_cancel, 0,
					(int) (screenHeight * 1.2f / 16f));
			lv_productFilter = (ListView) popupView
					.findViewById(R.id.lv_product_filter);
			MyPopupWDAdapter mPopupWDAdapter = new MyPopupWDAdapter(
					getActivity(), mList,
					R.layout.list_item_product_popupwindow);
			lv_productFilter.setAdapter(mPopupWDAdapter);
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			popupWindow = new PopupWindow(popupView, width, height);
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss a
		// focusable PopupWindow.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Touches that reach the popup's root view close it. Returning false leaves the event
		// unconsumed.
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
				if (popupWindow != null) {
					if (mType == 0) {
						// Position 0 is the "all" entry from getCategoryData, so it clears the
						// colour filter. Any other entry whose id is empty or null is also
						// labelled as "all".
						if (position == 0) {
							mKeepColor = "";
							tv_productColor.setText("产品颜色(全部)");
						} else {
							mKeepColor = categoryList.get(position)
									.getColorId();
							if (mKeepColor == null || mKeepColor.equals("")) {
								tv_productColor.setText("产品颜色(全部)");
							} else {
								tv_productColor.setText("产品颜色("
										+ categoryList.get(position)
												.getColorName() + ")");
							}

						}

					}
					if (mType == 1) {
						if (position == 0) {
							mKeepType = "";
							tv_productCategory.setText("产品分类(全部)");
						} else {
							mKeepType = categoryList.get(position).getColorId();
							if (mKeepType == null || mKeepType.equals("")) {
								tv_productCategory.setText("产品分类(全部)");
							} else {
								tv_productCategory.setText("产品分类("
										+ categoryList.get(position)
												.getColorName() + ")");
							}

						}

					}
					// The chosen filter is combined with the other kept filter. For example,
					// picking a colour while a category is kept sends both, starting again from
					// page 1.
					load = false;
					pageNo = 1;
					if (nowIsNew) {
						getData(mKeepType, mKeepColor, "1");
					} else {
						getData(mKeepType, mKeepColor, "");
					}
					closePopupWindow();
				}
			}
		});
	}

	/**
	 * Dismisses the popup only if it is showing, then drops the reference so that showWindow
	 * rebuilds it.
	 */
	private void closePopupWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	private class MyPopupWDAdapter extends CommonAdapter<ColorBean> {

		public MyPopupWDAdapter(Context context, List<ColorBean> items,
				int layoutId) {
			super(context, items, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, ColorBean item, int position) {

			TextView tv = holder.getView(R.id.tv_lv_item_product);
			tv.setText(item.getColorName());
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) tv
					.getLayoutParams();
			// Each option row is 1.2/16 of the screen height, the same height as the tab labels
			// and the cancel text.
			params.height = (int) (screenHeight * 1.2f / 16f);

		}

	}

	private class MyProductAdapter extends CommonAdapter<Product> {

		public MyProductAdapter(Context context, List<Product> items,
				int layoutId) {
			super(context, items, layoutId);
		}

		@Override
		public void convert(ViewHolder holder, Product product, int position) {
			ImageView iv = holder
					.getView(R.id.iv_gridview_item_searchresult_pro);
			ImageView newImage = holder.getView(R.id.new_product_image);
			LinearLayout ll = holder
					.getView(R.id.ll_gridview_item_searchresult_pro);
			// An isNew value of "1" shows the new-product badge. Any other value hides it, which
			// also clears the badge on a recycled cell.
			if (product.getIsNew().equals("1")) {// 表示是新产品
				newImage.setVisibility(View.VISIBLE);
			} else {
				newImage.setVisibility(View.GONE);
			}
			TextView tv = holder.getView(R.id.tv_gridview_item_searchresult_pro);
			// The first image URL is the thumbnail. Products without images still get a Glide load
			// of "", so the default picture replaces any image a recycled cell held before.
			if (product.getImageurl().size() > 0) {
				Glide.with(FragmentProduct.this)
						.load(product.getImageurl().get(0))
						.error(R.drawable.ic_default)
						.placeholder(R.drawable.ic_default).into(iv);
			} else {
				Glide.with(FragmentProduct.this).load("")
						.error(R.drawable.ic_default).into(iv);
			}

			tv.setText(product.getProduct_name());
			// Cells are a fixed fraction of the screen width, for example 1080 / 2.5 = 432 px on a
			// 1080-pixel-wide screen.
			DensityUtils.setFrameParams(ll, 0, (int) (screenWidth / 2.5f));
		}
	}

	private class MyGridViewItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The grid position indexes straight into products. The name, id, original image, new
			// flag and image URL list are passed on to the detail screen.
			Intent intent = new Intent(getActivity(),
					ProductInfoActivity.class);
			intent.putExtra("productName", products.get(position)
					.getProduct_name());
			intent.putExtra("productID", products.get(position).getProduct_id());
			intent.putExtra("originalImg", products.get(position)
					.getOriginalImg());
			intent.putExtra("isNew", products.get(position).getIsNew());

			intent.putStringArrayListExtra("productUrl", products
					.get(position).getImageurl());
			startActivity(intent);
			AnimationTool.activityRightIn(getActivity());

		}
	}

	/**
	 * Switches between new-only and all products, clears both filters and loads page 1.
	 */
	class myOnclick implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			load = false;
			pageNo = 1;
			// The kept filters and the tab labels are reset to "all", to match the request that
			// goes out without filters and the pages that follow it.
			mKeepColor = "";
			mKeepType = "";
			tv_productColor.setText("产品颜色(全部)");
			tv_productCategory.setText("产品分类(全部)");
			// On the first press isNew is true, so the request sends isNew=1, the button reads
			// "新品" and nowIsNew becomes true. The next press sends no isNew and turns the button
			// back to "全部".
			if (isNew) {
				getData("", "", "1");
				topbar_btn_left.setText("新品");
				nowIsNew = true;
				isNew = false;
			} else {
				getData("", "", "");
				topbar_btn_left.setText("全部");
				nowIsNew = false;
				isNew = true;
			}

		}
	}

}
