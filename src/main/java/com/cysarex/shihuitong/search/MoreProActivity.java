/*
 * Shows the full product list from a search result as a grid, and colours the search keyword in
 * each title. initBar reads the searchBean from the "morePro" extra, so it must run before
 * initView. initView then wraps that list in MyResultAdapter and sizes the grid spacing from the
 * inherited screen width. Tapping a cell opens ProductInfoActivity with the product's title, id
 * and images, and the back label closes the screen with RESULT_CANCELED.
 */
package com.cysarex.shihuitong.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.product.ProductInfoActivity;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.StringFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreProActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private searchBean bean;
	private List<searchBean.proItems> proitems = new ArrayList<>();
	private MyResultAdapter resultAdapter;
	private View topBar;
	private TextView tvTopBarTitle;
	private TextView tvTopbarBack;
	private GridView resultGridView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_pro);
		initBar();
		initView();
	}

	private void initBar() {
        topBar = findViewById(R.id.topBar_Register);
        tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
        tvTopbarBack = (TextView) findViewById(R.id.topbar_tv_back);
        tvTopBarTitle.setVisibility(View.VISIBLE);
        tvTopbarBack.setVisibility(View.VISIBLE);
        tvTopBarTitle.setText("更多产品");
        tvTopbarBack.setText("返回");
        tvTopbarBack.setOnClickListener(this);
        
        // The intent must carry a searchBean under "morePro", and its product list is shared by
        // the adapter and onItemClick.
        bean = (searchBean)getIntent().getSerializableExtra("morePro");
    	proitems = bean.getProItemsList();
        // The top bar height is 1.4/16 of the screen height, so a 1600 px screen gives 1600 × 1.4
        // / 16 = 140 px.
        DensityUtils.setLinearParams(topBar,0, (int) (screenHeight * 1.4f / 16));
	}

	private void initView() {
		// Spacing is 0.6/9.4 of the screen width. For 940 px that is 60, which gives 60 px
		// horizontal gaps, 30 px vertical gaps and 30 px padding on the left, top and right, with
		// no bottom padding.
		int spacing = (int)(screenWidth * 0.6f/9.4f);
		
		resultGridView = (GridView)findViewById(R.id.more_gv_searchResult);
		resultAdapter = new MyResultAdapter(this, proitems, R.layout.gridview_item_searchresult_pro);
		resultGridView.setAdapter(resultAdapter);
		resultGridView.setVerticalSpacing(spacing/2);
		resultGridView.setHorizontalSpacing(spacing);
		resultGridView.setOnItemClickListener(this);
		resultGridView.setPadding(spacing/2, spacing/2, spacing/2, 0);
	}

	protected void setData(String string) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_tv_back:
			// Returns an empty result with RESULT_CANCELED before finishing, so a caller waiting
			// for a result sees no selection.
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
			AnimationTool.activityLeftIn(this);
			break;
		}
	}
	
	private class MyResultAdapter extends CommonAdapter<searchBean.proItems>{

		public MyResultAdapter(Context context, List<searchBean.proItems> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, searchBean.proItems item, int position) {
			ImageView iv = (ImageView) holder.getView(R.id.iv_gridview_item_searchresult_pro);
			TextView tv = (TextView) holder.getView(R.id.tv_gridview_item_searchresult_pro);
			// Only the first URL is shown. Checking the size first keeps get(0) from failing on an
			// empty list, and in that case only the ic_default error drawable is configured.
			if (item.getImageUrl().size() > 0) {
				Glide.with(MoreProActivity.this)
						.load(item.getImageUrl().get(0))
						.error(R.drawable.ic_default)
						.placeholder(R.drawable.ic_default).into(iv);
			} else {
				Glide.with(MoreProActivity.this).load("")
						.error(R.drawable.ic_default).into(iv);
			}
			// The "search" extra is the keyword coloured red in the title, and a null from
			// fillColor() falls back to the plain title.
			StringFormatUtil spanStr = new StringFormatUtil(MoreProActivity.this,
					item.getTitle(), getIntent().getStringExtra("search"),
					R.color.red).fillColor();
			if (spanStr != null) {
				tv.setText(spanStr.getResult());
			}else {
				tv.setText(item.getTitle());
			}
			LinearLayout ll = (LinearLayout) holder.getView(R.id.ll_gridview_item_searchresult_pro);
			// The cell container's height is the screen width divided by 2.5, so 940 px gives 940
			// / 2.5 = 376 px.
			DensityUtils.setFrameParams(ll, 0, (int) (screenWidth / 2.5f));
		}}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,
				ProductInfoActivity.class);
		// The position indexes proitems, the same list the adapter draws, so the extras describe
		// the tapped cell.
		intent.putExtra("productName", proitems
				.get(position).getTitle());
		intent.putExtra("productID", proitems.get(position)
				.getProId());
		intent.putExtra("originalImg", proitems
				.get(position).getOriginalImg());// 产品原始大图
		// putStringArrayListExtra accepts only an ArrayList, so this cast succeeds only when
		// getImageUrl() returns one.
		intent.putStringArrayListExtra("productUrl",
				(ArrayList<String>) proitems
						.get(position).getImageUrl());// 产品大图

		startActivity(intent);
		AnimationTool.activityRightIn(this);
	}
}
