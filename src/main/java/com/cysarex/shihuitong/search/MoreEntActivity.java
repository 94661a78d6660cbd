/*
 * Shows the full enterprise list from a search result passed in the launching intent, and colours
 * the search keyword in each entry. onCreate loads the layout, then runs initBar before initView,
 * because initBar sets up the top bar and reads the searchBean that fills entitems, and initView
 * then builds the adapter on that list. Tapping a row opens CompanyInfoActivity for that
 * enterprise. The back label closes this screen with RESULT_CANCELED.
 */
package com.cysarex.shihuitong.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.customview.MyListView;
import com.cysarex.shihuitong.glide.GlideRoundTransform;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.StringFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreEntActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private searchBean bean;
	/**
	 * initBar replaces this with the bean's own list, and that same list object backs both the
	 * adapter and onItemClick, so a row position indexes both.
	 */
	private List<searchBean.enterpriceItems> entitems = new ArrayList<>();
	private Adapter4Ent_Result adapter4EntResult;
	private View topBar;
	private TextView tvTopBarTitle;
	private TextView tvTopbarBack;
	private MyListView result_EnterpriceList;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_ent);
		mContext = this;
		initBar();
		initView();
	}

	private void initBar() {
		topBar = findViewById(R.id.topBar_Register);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopbarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopbarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setText("更多企业");
		tvTopbarBack.setText("返回");
		tvTopbarBack.setOnClickListener(this);

		// The launching intent must carry a searchBean under the "moreEnt" key, and its enterprise
		// list must be set here before initView reads entitems.
		bean = (searchBean) getIntent().getSerializableExtra("moreEnt");
		entitems = bean.getEnterpriceItemsList();
	}

	private void initView() {
		result_EnterpriceList = (MyListView) findViewById(R.id.more_lv_enterpriceforsearch);
		adapter4EntResult = new Adapter4Ent_Result(this, entitems,
				R.layout.list_item_serachresult_ent);
		result_EnterpriceList.setAdapter(adapter4EntResult);
		result_EnterpriceList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_tv_back:
			Intent intent = new Intent();
			// An empty result intent with RESULT_CANCELED tells a caller using
			// startActivityForResult that nothing was chosen.
			setResult(RESULT_CANCELED, intent);
			finish();
			AnimationTool.activityLeftIn(this);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, CompanyInfoActivity.class);
		// The position indexes entitems directly, which matches the adapter's row order, so the
		// short name and id describe the tapped row.
		intent.putExtra("companyName", entitems.get(position).getShortName());
		intent.putExtra("companyId", entitems.get(position).getEntId());
		startActivity(intent);
		AnimationTool.activityRightIn(this);
	}

	private class Adapter4Ent_Result extends CommonAdapter<searchBean.enterpriceItems> {

		public Adapter4Ent_Result(Context context, List<searchBean.enterpriceItems> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, searchBean.enterpriceItems item, int position) {
			ImageView iv = (ImageView) holder.getView(R.id.iv_enterprice);
			TextView tvName = (TextView) holder.getView(R.id.tv_enterprice);
			TextView tvIntro = (TextView) holder.getView(R.id.tv_enterprice_introduce);
			// ic_default shows while the logo loads and default_companylogo shows if loading
			// fails, with corners rounded by GlideRoundTransform.
			Glide.with(MoreEntActivity.this).load(item.getImageUrl())
					.placeholder(R.drawable.ic_default)
					.error(R.drawable.default_companylogo)
                    .transform(new GlideRoundTransform(context, 8))
                    .into(iv);
			// Both spans take the "search" extra as the keyword to colour red, one in the
			// enterprise name and one in its introduction.
			StringFormatUtil nameSpan = new StringFormatUtil(
					MoreEntActivity.this, item.getEntName(), getIntent()
							.getStringExtra("search"), R.color.red)
					.fillColor();
			StringFormatUtil introSpan = new StringFormatUtil(
					MoreEntActivity.this, item.getEntIntord(), getIntent()
							.getStringExtra("search"), R.color.red)
					.fillColor();
			// When fillColor() returns null the plain text is shown instead of a highlighted span.
			if (nameSpan != null) {
				tvName.setText(nameSpan.getResult());
			} else {
				tvName.setText(item.getEntName());
			}
			if (introSpan != null) {
				tvIntro.setText(introSpan.getResult());
			} else {
				tvIntro.setText(item.getEntIntord());
			}
			// The logo box is sized from the screen: on a 940 px wide, 1600 px tall screen the
			// width is 940 × 3.5 / 9.4 = 350 and the height is 1600 / 8 = 200.
			DensityUtils.setRelaParams(iv, (int) (screenWidth * 3.5f / 9.4f),
					screenHeight * 1 / 8);
		}
	}
}
