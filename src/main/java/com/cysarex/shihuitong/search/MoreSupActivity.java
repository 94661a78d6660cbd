/*
 * Lists the supply-and-demand entries carried by a searchBean in the launching intent, and opens
 * the detail screen for the entry tapped. initBar must run before initView: it sets supitems to
 * the bean's own list, and initView builds the row adapter over that list, so the adapter and
 * onItemClick index the same entries. Each row shows the poster's avatar, name, time, phone and
 * view count, the content with the intent's "search" term passed for colouring, and a nested grid
 * of the entry's images.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.customview.MyGridView;
import com.cysarex.shihuitong.customview.MyListView;
import com.cysarex.shihuitong.entity.SupplyAndDemandInfo;
import com.cysarex.shihuitong.glide.GlideRoundTransform;
import com.cysarex.shihuitong.supplyanddemand.SDDetailActivity;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.StringFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreSupActivity extends BaseActivity implements View.OnClickListener,
		android.widget.AdapterView.OnItemClickListener {

	private View topBar;
	private TextView tvTopBarTitle, tvTopbarBack;
	private MyListView result_sdList;

	private Adapter4Sd_Result adapter4Sd_Result;
	private List<SupplyAndDemandInfo> supitems = new ArrayList<SupplyAndDemandInfo>();

	private searchBean bean;

	private Context mContext;

	private List<String> images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_sup);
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

		tvTopBarTitle.setText("更多石材圈");
		tvTopbarBack.setText("返回");

		tvTopbarBack.setOnClickListener(this);

		// Requires the launching intent to carry a searchBean under "moreSup"; the size printed
		// below reads its product list, so a missing extra fails here on creation.
		bean = (searchBean) getIntent().getSerializableExtra("moreSup");
		System.out.println("bean.getProItemsList()" + bean.getProItemsList()
				.size());

		// The bean's list is used as is, not copied, so the rows and the click positions refer to
		// the same entries.
		supitems = bean.getSupplyAndDemandInfoList();

	}

	private void initView() {
		result_sdList = (MyListView) findViewById(R.id.more_lv_sdforsearch);
		adapter4Sd_Result = new Adapter4Sd_Result(this, supitems,
				R.layout.list_item_searchresult_sd);
		result_sdList.setAdapter(adapter4Sd_Result);
		result_sdList.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_tv_back:
			Intent intent = new Intent();
			// The back button reports RESULT_CANCELED with an empty intent to a caller that
			// started this screen for a result, then plays the left-in transition after finish.
			setResult(RESULT_CANCELED, intent);
			finish();
			AnimationTool.activityLeftIn(this);
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, SDDetailActivity.class);
		intent.putExtra("isJpush", false);
		intent.putExtra("isFromMyComment", false);
		// position indexes supitems directly, which holds because the adapter was built over this
		// same list.
		intent.putExtra("sdInfo", supitems.get(position));
		startActivity(intent);
		AnimationTool.activityRightIn(this);
	}

	private class Adapter4Sd_Result extends
			CommonAdapter<SupplyAndDemandInfo> {

		/**
		 * Overwritten on every row bind; each row's grid gets its own new adapter over that
		 * entry's image list.
		 */
		private Adapter4ContentIamge adapter4ContentImage;

		public Adapter4Sd_Result(Context context,
				List<SupplyAndDemandInfo> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, SupplyAndDemandInfo bean,
				int position) {
			ImageView iv_userHead = (ImageView) holder.getView(R.id.iv_userhead);
			TextView tv_userName = (TextView) holder.getView(R.id.tv_userName);
			TextView tv_time = (TextView) holder.getView(R.id.tv_time);
			TextView tv_userMobile = (TextView) holder.getView(R.id.tv_usermobile);
			TextView tv_content = (TextView) holder.getView(R.id.tv_content);
			TextView tv_allpageview = (TextView) holder.getView(R.id.tv_allpageview);
			MyGridView gv_image = (MyGridView) holder.getView(R.id.gv_userImageContent);

			Glide
					.with(MoreSupActivity.this)
					.load(bean.getUserHeadImage())
					.placeholder(R.drawable.ic_shtapp)
					.error(R.drawable.ic_shtapp)
					.transform(new GlideRoundTransform(MoreSupActivity.this, 5))
					.into(iv_userHead);

			// StringFormatUtil is given the content, the "search" term from this activity's intent
			// and R.color.red; when fillColor returns null the unformatted content is shown
			// instead.
			StringFormatUtil spanStr = new StringFormatUtil(MoreSupActivity.this,
					bean.getContent(), getIntent().getStringExtra("search"),
					R.color.red).fillColor();

			if (spanStr != null) {
				tv_content.setText(spanStr.getResult());
			} else {
				tv_content.setText(bean.getContent());
			}

			tv_userName.setText(bean.getUserName());
			tv_time.setText(bean.getTime());
			tv_userMobile.setText(bean.getPhone());
			tv_allpageview.setText(bean.getAllPageView());

			adapter4ContentImage = new Adapter4ContentIamge(MoreSupActivity.this,
					bean.getImages(), R.layout.gridview_item_user_content_image);

			gv_image.setAdapter(adapter4ContentImage);

			// Grid width is 6.3/7.5 of the screen width, so 1080 px gives 907; the avatar is a
			// square of 0.6/8 of the screen height, so 1920 px gives 144.
			DensityUtils.setLinearParams(gv_image,
					(int) (screenWidth * 6.3f / 7.5f), 0);
			DensityUtils.setRelaParams(iv_userHead,
					(int) (screenHeight * 0.6f / 8f),
					(int) (screenHeight * 0.6f / 8f));
		}

	}

	private class Adapter4ContentIamge extends CommonAdapter<String> {

		public Adapter4ContentIamge(Context context, List<String> Items,
				int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, String t, int position) {
			ImageView iv = ((ImageView) holder
					.getView(R.id.iv_user_content_image));
			// The cell images are made non-focusable so they do not take focus away from the outer
			// list row.
			iv.setFocusable(false);
			iv.setFocusableInTouchMode(false);
			// Height is 1.8/9.4 of the screen width: 1080 px gives 206.
			DensityUtils.setFrameParams(iv, 0,
					(int) (screenWidth * 1.8f / 9.4f));
			Glide.with(MoreSupActivity.this).load(t)
					.placeholder(R.drawable.ic_default)
					.error(R.drawable.ic_default).into(iv);
		}

	}

	/**
	 * Binds a product to a grid cell: its first image URL, or an empty URL when its image list is
	 * empty, plus its title.
	 */
	private class MyResultAdapter extends
			CommonAdapter<searchBean.proItems> {

		public MyResultAdapter(Context context,
				List<searchBean.proItems> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, searchBean.proItems item,
				int position) {
			ImageView iv = ((ImageView) holder
					.getView(R.id.iv_gridview_item_searchresult_pro));
			TextView tv = ((TextView) holder
					.getView(R.id.tv_gridview_item_searchresult_pro));

			if (item.getImageUrl().size() > 0) {
				ImageLoader.getInstance().displayImage(item.getImageUrl().get(0),
						iv);
			} else {
				ImageLoader.getInstance().displayImage("", iv);
			}
			tv.setText(item.getTitle());
			// The image and title heights split one column: with a 1080 px screen the spacing is
			// 68, leaving (1080 - 3 * 68) / 2 = 438 per column, so the image gets 328 and the
			// title 109.
			int horizontalSpacing = (int) (screenWidth * 0.6f / 9.4f);
			DensityUtils.setLinearParams(iv, 0,
					(int) ((screenWidth - horizontalSpacing * 3) / 2 * 0.75f));
			DensityUtils.setLinearParams(tv, 0,
					(int) ((screenWidth - horizontalSpacing * 3) / 2 * 0.25f));
		}

	}

}
