/*
 * Presents the points shop as three swipeable pages (all gifts, popular exchanges and exchange
 * records) under a top bar with back and search buttons. Tab labels page the ViewPager. Its
 * page-change listener recolors the labels and slides tabLine by its left margin while the pager
 * scrolls. Back from the bar or the key finishes with AnimationTool's transition, and the search
 * icon opens SearchPointGiftActivity. Sizes come from the inherited screenHeight and screenWidth.
 */
package com.cysarex.shihuitong.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragmentActivity;
import com.cysarex.shihuitong.search.SearchPointGiftActivity;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 积分商城
 */
public class PointShopActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/** ActionBar **/
	private View topBar;// ActionBar背景view
	private TextView tvTopBarBack, tvTopBarTitle;// 返回键，标题
	private ImageView ivTopBarSearch;// 搜索

	/** Tab选项卡 **/
	private LinearLayout tab;// 选项卡背景
	private TextView tvAllGift, tvHotExchange, tvExchangeRecord;// 全部礼品，热门兑换，兑换记录
	private View tabLine;// 选项卡底部滑动条

	private ViewPager viewPager;// PointShop的ViewPager
	private FragmentPagerAdapter pagerAdapter;// 礼品商城的fragment适配器
	private List<Fragment> fragmentList;// 礼品商城的fragment列表

	/**
	 * Page indexes matching the order of fragments in initViewPager. onClick repeats them as
	 * literal 0, 1 and 2.
	 */
	private final int ALL = 0;
	private final int HOT = 1;
	private final int REC = 2;

	/**
	 * @see android.support.v4.app.FragmentActivity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pointshop);
		initView();
	}

	/**
	 * @Title: initView
	 * @Description: View初始化
	 */
	private void initView() {
		/** ActionBar **/
		topBar = findViewById(R.id.topbar_PointShop);
		// Top bar height is 1.4/16 of screen height, so a 1920 px screen gives 168 px.
		DensityUtils.setLinearParams(topBar, 0,
				(int) (screenHeight * 1.4f / 16));

		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		ivTopBarSearch = (ImageView) findViewById(R.id.topbar_iv_search);
		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		ivTopBarSearch.setVisibility(View.VISIBLE);
		tvTopBarTitle.setText("积分商城");
		tvTopBarBack.setText("返回");

		tvTopBarBack.setOnClickListener(this);
		ivTopBarSearch.setOnClickListener(this);

		/** Tab选项卡 **/
		tab = (LinearLayout) findViewById(R.id.linear_Tab_PointShop);
		tabLine = findViewById(R.id.v_PointShopTabLine);
		// Tab row height is 1.2/16 of screen height, so a 1920 px screen gives 144 px.
		DensityUtils.setLinearParams(tab, 0,
				(int) (screenHeight * 1.2f / 16));
		// The line is one third of the screen width so it covers one of the three tabs.
		DensityUtils.setFrameParams(tabLine, screenWidth / 3, 0);

		tvAllGift = (TextView) findViewById(R.id.tv_AllGift);
		tvHotExchange = (TextView) findViewById(R.id.tv_HotGift);
		tvExchangeRecord = (TextView) findViewById(R.id.tv_ExchangeRecord);

		tvAllGift.setOnClickListener(this);
		tvHotExchange.setOnClickListener(this);
		tvExchangeRecord.setOnClickListener(this);
		initViewPager();
	}

	/**
	 * @Title: initViewPager
	 * @Description: ViewPager初始化
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager_PointShop);
		fragmentList = new ArrayList<Fragment>();
		// The add order fixes each page's index and must agree with ALL, HOT and REC.
		fragmentList.add(new AllGiftFragment());
		fragmentList.add(new HotGiftFragment());
		fragmentList.add(new RecordForExchangeFragment());

		// With a limit of 1, only the current page and its direct neighbours keep their views.
		// Opening on the first page builds pages 0 and 1. Jumping to page 2 builds it and releases
		// page 0's view, which is rebuilt on return.
		viewPager.setOffscreenPageLimit(1);

		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragmentList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		// setOnPageChangeListener replaces any listener previously set this way, whereas
		// addOnPageChangeListener adds to a list.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// All labels go gray first, so only the selected page's label ends up orange.
				resetTabTextColor();
				switch (position) {
				case ALL:
					tvAllGift.setTextColor(Color.parseColor("#FE9214"));
					break;
				case HOT:
					tvHotExchange.setTextColor(Color.parseColor("#FE9214"));
					break;
				case REC:
					tvExchangeRecord.setTextColor(Color.parseColor("#FE9214"));
					break;
				default:
					break;
				}
			}

			private void resetTabTextColor() {
				tvAllGift.setTextColor(Color.parseColor("#696969"));
				tvHotExchange.setTextColor(Color.parseColor("#696969"));
				tvExchangeRecord.setTextColor(Color.parseColor("#696969"));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) tabLine
						.getLayoutParams();
				// Same margin formula as the tab width. At position 0 with offset 0.25 on a 1080
				// px screen, the line sits at 0.25 × 360 = 90 px.
				lp.leftMargin = (int) ((position + positionOffset) * screenWidth / 3);
				tabLine.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After finishing, the key event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimationTool.activityLeftIn(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_AllGift:
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.tv_HotGift:
			viewPager.setCurrentItem(1, true);
			break;
		case R.id.tv_ExchangeRecord:
			viewPager.setCurrentItem(2, true);
			break;
		case R.id.topbar_tv_back:
			finish();
			AnimationTool.activityLeftIn(this);
			break;
		case R.id.topbar_iv_search:
			// Opens the gift search page without passing any data.
			ActivityUtil.StartActivityNoData(this,
					SearchPointGiftActivity.class);
			break;
		default:
			break;
		}
	}

}
