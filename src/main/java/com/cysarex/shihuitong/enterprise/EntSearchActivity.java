/*
 * Lets the user search one market, whose id comes from the launching intent, for products and
 * companies. Tapping Search hides the keyboard and sends the market id and the typed text through
 * EnterpriseService. initData parses the response into the full lists held by bean, then copies at
 * most four of each into proitems and entitems, which back the grid and list adapters. The "more"
 * buttons hand the whole bean to the list screens, and item taps open detail screens using the
 * same positions. initBar must run before initView, which sizes and wires the views initBar looked
 * up.
 */
package com.cysarex.shihuitong.enterprise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseFragmentActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.customview.MyListView;
import com.cysarex.shihuitong.glide.GlideRoundTransform;
import com.cysarex.shihuitong.product.ProductInfoActivity;
import com.cysarex.shihuitong.search.MoreEntActivity;
import com.cysarex.shihuitong.search.MoreProActivity;
import com.cysarex.shihuitong.search.searchBean;
import com.cysarex.shihuitong.service.EnterpriseService;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.StringFormatUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntSearchActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Read once from the "class_id" intent extra; every search request is scoped to this market.
	 */
	private String marketId;
	/**
	 * Stays in its layout state until a response parses; onSuccess only shows it after initData
	 * returns without a JSONException.
	 */
	private View searchResult;

	private EditText edt_Search;
	private TextView tv_Search, tv_Cancel;

	private RelativeLayout topbar,rela_searchedPro,rela_searchedEnt,rela_searchedSd;
	private String keyWord;
	private GridView resultGridView;
	private MyResultAdapter resultAdapter;
	/**
	 * Holds the full parsed results of the latest search; the previews, the item clicks and the
	 * "more" screens all read from it.
	 */
	private searchBean bean=new searchBean();
	/**
	 * Preview lists capped at four entries; the adapters were built over these exact list objects,
	 * so they are refilled in place, never reassigned.
	 */
	private List<searchBean.proItems> proitems=new ArrayList<>();
	private List<searchBean.enterpriceItems> entitems=new ArrayList<>();
	/**
	 * Set on every edit and read back in afterTextChanged to choose the Search or Cancel button.
	 */
	private CharSequence searchText;
	private TextView mSearchMorePro, mSearchMoreEnt;
	private MyListView result_EnterpriceList;
	private Adapter4Ent_Result adapter4EntResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ent_search);
		// initBar runs first because initView uses edt_Search and topbar, which initBar finds.
		initBar();
		initView();
	}

	/*
	 * 搜索信息填充列表 传入市场ID。搜索信息
	 */
	public void getSearchData(String marketId, String keyWord) {
		RequestParams ps = new RequestParams();
		ps.put("marketId", marketId);
		ps.put("keyWord", keyWord);

		// The handler runs when the request ends; success fills both previews, failure only shows
		// a toast, so earlier results stay on screen.
		EnterpriseService.getInstance().getQueryByMarket(this, ps, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				try {
					System.out.println("mResponsemResponse" + mResponse.getData());
					// If parsing throws partway, the lists may be left partly filled and the
					// result panel is not made visible.
					initData(mResponse.getData());
					searchResult.setVisibility(View.VISIBLE);
				} catch (JSONException e) {
					System.out.println("JSONException" + e.toString());
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				// Shows the server's detail text from the failed response.
				ToastUtil.showToast(EntSearchActivity.this, mResponse.getDetail());
			}
		});
	}

	/*
	 * 搜索框
	 */
	public void initBar() {
		topbar = (RelativeLayout) findViewById(R.id.ent_topbar_searchactivity);
		edt_Search = (EditText) findViewById(R.id.ent_edt_searchactivity);// 搜索框视图

		/*
		 * 哪个市场的ID
		 */
		keyWord = getIntent().getStringExtra("class_name");
		// Both extras come from the launching intent; marketId is logged to help trace which
		// market a search used.
		marketId = getIntent().getStringExtra("class_id");
		Log.e("EnterSearch", "EnterSearch:" + marketId);
		tv_Search = (TextView) findViewById(R.id.ent_tv_search);
		tv_Cancel = (TextView) findViewById(R.id.ent_tv_cancel);

		searchResult = (View) findViewById(R.id.fragment_searchresult);
		tv_Search.setOnClickListener(this);
		tv_Cancel.setOnClickListener(this);
	}

	/*
	 * 顶部按钮部分
	 */
	private void initView() {
		// On a 1080-pixel-wide screen the box gets 1080 * 7 / 9.4 = 804 pixels; the cast
		// truncates.
		DensityUtils.setRelaParams(edt_Search, (int) (screenWidth * 7 / 9.4f), 0);
		// With a 1920-pixel-high screen the top bar is 1920 * 1.4 / 16 = 168 pixels tall.
		DensityUtils.setLinearParams(topbar, 0, (int) (screenHeight * 1.4f / 16));
		edt_Search.addTextChangedListener(new MyTextChangedListener());
		// Starting state before any edit: Search shown and Cancel hidden. The text watcher changes
		// this afterwards.
		tv_Cancel.setVisibility(View.GONE);
		tv_Search.setVisibility(View.VISIBLE);

		mSearchMorePro = (TextView) findViewById(R.id.search_more_pro);
		mSearchMoreEnt = (TextView) findViewById(R.id.search_more_ent);
		mSearchMorePro.setOnClickListener(this);
		mSearchMoreEnt.setOnClickListener(this);

		// 间距
		int spacing = (int) (screenWidth * 0.6f / 9.4f);
		resultGridView = (GridView) findViewById(R.id.gv_searchResult);
		resultAdapter = new MyResultAdapter(this, proitems, R.layout.gridview_item_ent_searchresult_pro);
		resultGridView.setOnItemClickListener(new MyGridViewItemClickListener());
		resultGridView.setAdapter(resultAdapter);
		// The spacing computed above is 1080 * 0.6 / 9.4 = 68 pixels on a 1080-wide screen, so
		// rows sit 34 apart and columns 68 apart.
		resultGridView.setVerticalSpacing(spacing / 2);
		resultGridView.setHorizontalSpacing(spacing);
		resultGridView.setPadding(spacing / 2, spacing / 2, spacing / 2, 0);
		rela_searchedPro = (RelativeLayout) findViewById(R.id.rela_searchedPro);
		rela_searchedEnt = (RelativeLayout) findViewById(R.id.rela_searchedEnt);
		rela_searchedSd = (RelativeLayout) findViewById(R.id.rela_searchedSd);
		// The supply-and-demand section is always hidden here, even though initData clears that
		// list in bean.
		rela_searchedSd.setVisibility(View.GONE);
		// Both section headers get 1920 * 1.2 / 16 = 144 pixels on a 1920-high screen.
		DensityUtils.setLinearParams(rela_searchedPro, 0, (int) (screenHeight * 1.2f / 16));
		DensityUtils.setLinearParams(rela_searchedEnt, 0, (int) (screenHeight * 1.2f / 16));
		result_EnterpriceList = (MyListView) findViewById(R.id.lv_enterpriceforsearch);
		result_EnterpriceList.setOnItemClickListener(new MyListViewItemClickListener());
		adapter4EntResult = new Adapter4Ent_Result(this, entitems, R.layout.list_item_serachresult_ent);
		result_EnterpriceList.setAdapter(adapter4EntResult);
	}

	/*
	 * 搜索编辑数据填充
	 */
	private void initData(String data) throws JSONException {
		// Everything is cleared first so that a new search replaces the old results instead of
		// adding to them.
		bean.getEnterpriceItemsList().clear();
		bean.getProItemsList().clear();
		bean.getSupplyAndDemandInfoList().clear();
		proitems.clear();
		entitems.clear();
		JSONObject obj = new JSONObject(data);

		// The product list is read as a string and parsed again as an array.
		JSONArray jsonArray = new JSONArray(obj.getString("productList"));// 商品列表

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obji = jsonArray.getJSONObject(i);
			searchBean.proItems proitem = new searchBean.proItems();
			List<String> imagelist=new ArrayList<>();
			// An image list that is the literal "[]" is not parsed; one empty entry is added
			// instead, so an item from this path never has an empty image list.
			if(!obji.getString("product_imgurl").equals("[]")){
			JSONArray jsonArr=new JSONArray(obji.getString("product_imgurl"));
			for(int j=0;j<jsonArr.length();j++){
				JSONObject objj=jsonArr.getJSONObject(j);
				// Each image path is prefixed with the service id to form the URL loaded in the
				// grid.
				imagelist.add(HttpUrlConstantUtils.SERVICE_ID.getId()+objj.getString("image"));
			}
			}else{
				imagelist.add("");
			}
			proitem.setImageUrl(imagelist);
			proitem.setProId(obji.getString("product_id"));
			proitem.setTitle(obji.getString("product_name"));
			// originalImg gets the same prefix; only the product detail screen receives it.
			proitem.setOriginalImg(HttpUrlConstantUtils.SERVICE_ID.getId()+obji.getString("originalImg"));
			bean.getProItemsList().add(proitem);
		}
		// Copies at most four items in order: 2 products give a grid of 2, 7 give the first 4, and
		// 0 leave the grid empty.
		if(bean.getProItemsList().size()<4){
			for(int i=0;i< bean.getProItemsList().size();i++){
				proitems.add(bean.getProItemsList().get(i));
			}
		}else{
			for(int i=0;i<4;i++){
				proitems.add(bean.getProItemsList().get(i));
			}
		}
		// The grid adapter holds proitems, so notifying it redraws the grid with the refilled
		// list.
		resultAdapter.notifyDataSetChanged();

		// Companies are parsed in the same way, but their single image field is prefixed directly,
		// with no "[]" check.
		JSONArray jsonArrobjCom = new JSONArray(obj.getString("companyList"));
		for (int i = 0; i < jsonArrobjCom.length(); i++) {
			JSONObject obji = jsonArrobjCom.getJSONObject(i);
			searchBean.enterpriceItems enterpriceItem = new searchBean.enterpriceItems();
			enterpriceItem.setEntId(obji.getString("company_id"));
			enterpriceItem.setEntIntord(obji.getString("company_intro"));
			enterpriceItem.setEntName(obji.getString("company_name"));
			enterpriceItem.setShortName(obji.getString("shortName"));
			enterpriceItem.setImageUrl(HttpUrlConstantUtils.SERVICE_ID.getId()+obji.getString("company_img"));
			bean.getEnterpriceItemsList().add(enterpriceItem);
		}
		// The same cap of four applies, keeping the company preview the same size as the product
		// one.
		if(bean.getEnterpriceItemsList().size()<4){
			for(int i=0;i< bean.getEnterpriceItemsList().size();i++){
				entitems.add(bean.getEnterpriceItemsList().get(i));
			}
		}else{
			for(int i=0;i<4;i++){
				entitems.add(bean.getEnterpriceItemsList().get(i));
			}
		}
		adapter4EntResult.notifyDataSetChanged();

	}

	// 监听器
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ent_tv_search: // 搜索
			// The keyboard is hidden before the request so the results area is not covered.
			closeWindow();
			// The search uses the current box text untrimmed, while the highlighting and the
			// "more" screens use the trimmed text.
			getSearchData(marketId, edt_Search.getText().toString());
			break;

		case R.id.ent_tv_cancel: // 取消
			finish();
			AnimationTool.activityLeftIn(this);
			break;
		case R.id.search_more_pro:// 商品信息更多
			Intent intentPro = new Intent(this, MoreProActivity.class);
			// The full bean goes along, not the preview, so that screen can list every result from
			// the last search.
			intentPro.putExtra("morePro", bean);
			// The trimmed keyword is passed along with the bean, for that screen to highlight in
			// the results.
			intentPro.putExtra("search", edt_Search.getText().toString().trim());
			startActivity(intentPro);
			break;
		case R.id.search_more_ent:// 企业信息更多
			Intent intentEnt = new Intent(this, MoreEntActivity.class);
			// The company screen gets the same bean under its own key, plus the trimmed keyword.
			intentEnt.putExtra("moreEnt", bean);
			intentEnt.putExtra("search", edt_Search.getText().toString().trim());
			startActivity(intentEnt);
			break;
		}
	}

	/*
	 * 返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same left-in animation as Cancel, then still passes the event on
		// to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimationTool.activityLeftIn(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 商品列表
	 */
	private class MyResultAdapter extends CommonAdapter<searchBean.proItems> {

		public MyResultAdapter(Context context, List<searchBean.proItems> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, searchBean.proItems item, int position) {
			ImageView iv = holder.getView(R.id.ent_iv_gridview_item_searchresult_pro);
			TextView tv = holder.getView(R.id.ent_tv_gridview_item_searchresult_pro);
			// For items from initData the size check always passes, since the list always has at
			// least one entry.
			if (item.getImageUrl().size() > 0) {
				ImageLoader.getInstance().displayImage(item.getImageUrl().get(0), iv);
			} else {
				ImageLoader.getInstance().displayImage("", iv);
			}
			// The highlight reads the box at bind time, so editing the box after a search changes
			// the highlighting whenever cells are rebound.
			StringFormatUtil spanStr = new StringFormatUtil(EntSearchActivity.this, item.getTitle(), edt_Search.getText().toString().trim(), R.color.red)
					.fillColor();
			tv.setText(spanStr.getResult());
			// This matches the grid spacing in initView, so the cell maths agrees with the real
			// gaps.
			int width = (int) (screenWidth * 0.6f / 9.4f);

			// Worked on a 1080-wide screen: width 68, (1080 - 204) / 2 = 438, so the image is 328
			// pixels tall and the title 109; image and title together fill about one cell width.
			DensityUtils.setLinearParams(iv, 0, (int) (((screenWidth - 3 * width) / 2) * 0.75f));
			DensityUtils.setLinearParams(tv, 0, (int) (((screenWidth - 3 * width) / 2) * 0.25f));

		}
	}

	/*
	 * 企业列表
	 */
	private class Adapter4Ent_Result extends CommonAdapter<searchBean.enterpriceItems> {
		public Adapter4Ent_Result(Context context, List<searchBean.enterpriceItems> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, searchBean.enterpriceItems item, int position) {
			ImageView iv = holder.getView(R.id.iv_enterprice);
			TextView tv1 = holder.getView(R.id.tv_enterprice);
			TextView tv2 = holder.getView(R.id.tv_enterprice_introduce);

			// Glide shows ic_default while loading and default_companylogo if the load fails, and
			// rounds the corners with radius 8.
			Glide.with(EntSearchActivity.this).load(item.getImageUrl()).placeholder(R.drawable.ic_default).error(R.drawable.default_companylogo)
					.transform(new GlideRoundTransform(context, 8)).into(iv);

			tv1.setText(item.getEntName());
			tv2.setText(item.getEntIntord());
			// Each logo is set to 1080 * 3.5 / 9.4 = 402 pixels wide and 1920 / 8 = 240 tall on a
			// 1080 by 1920 screen.
			DensityUtils.setRelaParams(iv, (int) (screenWidth * 3.5f / 9.4f), 1 * screenHeight / 8);

		}
	}

	/*
	 * 商品点击
	 */
	private class MyGridViewItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(EntSearchActivity.this, ProductInfoActivity.class);
			// proitems holds the first items of the full list in the same order, so a grid
			// position indexes the same product in bean.
			intent.putExtra("productName", bean.getProItemsList().get(position).getTitle());
			intent.putExtra("productID",bean.getProItemsList().get(position).getProId());
			intent.putExtra("originalImg", bean.getProItemsList().get(position).getOriginalImg());
			
			// The cast holds for items built by initData, whose image lists are created as
			// ArrayList.
			intent.putStringArrayListExtra("productUrl",(ArrayList<String>) bean.getProItemsList().get(position).getImageUrl());
			startActivity(intent);
			AnimationTool.activityRightIn(EntSearchActivity.this);
		}
	}

	/*
	 * 企业点击
	 */
	private class MyListViewItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(EntSearchActivity.this, CompanyInfoActivity.class);
			// The same position rule applies here: entitems is a prefix of the full company list.
			intent.putExtra("companyName", bean.getEnterpriceItemsList().get(position).getEntName());
			intent.putExtra("companyId", bean.getEnterpriceItemsList().get(position).getEntId());
			startActivity(intent);
			AnimationTool.activityRightIn(EntSearchActivity.this);
		}

	}

	/*
	 * 关闭输入法
	 */
	public void closeWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft input is toggled only when the manager reports it active; otherwise nothing
		// happens.
		boolean isOpen = imm.isActive();
		if (isOpen) {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/*
	 * 搜索框状态监听
	 */
	class MyTextChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Keeps the search box's text: the same Editable that afterTextChanged gets, so by then
			// it holds the edited text.
			searchText = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// While typing, Search is shown; afterTextChanged then switches to Cancel if the box
			// is now empty.
			tv_Cancel.setVisibility(View.GONE);
			tv_Search.setVisibility(View.VISIBLE);
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Decides which button to show from the text after the change. One of Cancel and
			// Search is always shown and the other hidden.
			if (searchText.length() >= 1) {
				tv_Cancel.setVisibility(View.GONE);
				tv_Search.setVisibility(View.VISIBLE);
			} else {
				tv_Cancel.setVisibility(View.VISIBLE);
				tv_Search.setVisibility(View.GONE);
			}
		}
	}

}
