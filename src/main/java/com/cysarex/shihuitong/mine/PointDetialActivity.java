/*
 * Shows the user's point history as three swipeable pages (all, income and payment) under a top
 * bar with back and point-rules buttons. Tapping a tab label pages the ViewPager. The page-change
 * listener then turns the selected label orange and the others gray, and slides tabLine by setting
 * its left margin from the scroll position. The back button and the back key finish the activity
 * with AnimationTool's transition, and the rules button opens CreditRuleActivity. The bar, tab row
 * and line sizes are fractions of the inherited screenHeight and screenWidth.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragmentActivity;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细
 */
public class PointDetialActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/** ActionBar **/
	private View topBar;// ActionBar背景view
	private TextView tvTopBarTitle, tvTopBarBack, tvTopBarRightItem;// 标题，返回，积分规则

	/** Tab选项卡 **/
	private LinearLayout tab;// 选项卡背景
	private TextView tvAll, tvIncome, tvPayment;// 全部记录，收入记录，支出记录
	private View tabLine;// 选项卡底部滑动条

	private ViewPager viewPager;// PointDetail的ViewPager
	private FragmentPagerAdapter pagerAdapter;// fragment适配器
	private List<Fragment> fragmentList;// fragment列表

	/**
	 * Page indexes that must match the order in which fragments are added in initViewPager.
	 * onClick repeats the same 0, 1 and 2 as literals.
	 */
	private final int ALL = 0;// 全部记录
	private final int INC = 1;// 收入记录
	private final int PAY = 2;// 支出记录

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
		setContentView(R.layout.activity_pointdetail);
		initView();
	}

	/**
	 * @Title: initView
	 * @Description: View 初始化
	 */
	private void initView() {
		/** ActionBar **/
		topBar = findViewById(R.id.topbar_PointDetail);
		// Top bar height is 1.4/16 of screen height, so a 1920 px screen gives 168 px.
		DensityUtils.setLinearParams(topBar, 0,
				(int) (screenHeight * 1.4f / 16));

		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarRightItem = (TextView) findViewById(R.id.topbar_tv_right);
		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopBarRightItem.setVisibility(View.VISIBLE);
		tvTopBarTitle.setText("积分明细");
		tvTopBarBack.setText("返回");
		tvTopBarRightItem.setText("积分规则");

		tvTopBarBack.setOnClickListener(this);

		/** Tab选项卡 **/
		tab = (LinearLayout) findViewById(R.id.linear_Tab_PointDetail);
		tabLine = findViewById(R.id.v_PointDetailTabLine);
		// Tab row height is 1.2/16 of screen height, so a 1920 px screen gives 144 px.
		DensityUtils.setLinearParams(tab, 0,
				(int) (screenHeight * 1.2f / 16));
		// The line is one third of the screen width so it spans exactly one of the three tabs,
		// e.g. 360 px on a 1080 px screen.
		DensityUtils.setFrameParams(tabLine, screenWidth / 3, 0);

		tvAll = (TextView) findViewById(R.id.tv_AllRecord);
		tvIncome = (TextView) findViewById(R.id.tv_Income);
		tvPayment = (TextView) findViewById(R.id.tv_Payment);

		tvAll.setOnClickListener(this);
		tvIncome.setOnClickListener(this);
		tvPayment.setOnClickListener(this);
		tvTopBarRightItem.setOnClickListener(this);
		initViewPager();
	}

	/**
	 * @Title: initViewPager
	 * @Description: ViewPager初始化
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager_PointDetail);
		fragmentList = new ArrayList<Fragment>();
		// The add order fixes each page's index, so it decides which tab label and which onClick
		// case belong to which fragment.
		fragmentList.add(new PointDetailAllRecordFragment());
		fragmentList.add(new PointDetailIncomeRecordFragment());
		fragmentList.add(new PointDetailPaymentRecordFragment());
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
		// A limit of 3 is more than the two neighbours any of the three pages can have, so every
		// page is created at once and kept. The payment page therefore sends its request when the
		// activity opens, not when it is first shown.
		viewPager.setOffscreenPageLimit(3);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every label is reset to gray before the selected one is colored, so exactly one
				// stays highlighted after each change.
				resetTabTextColor();
				switch (position) {
				case ALL:
					tvAll.setTextColor(Color.parseColor("#FE9214"));
					break;
				case INC:
					tvIncome.setTextColor(Color.parseColor("#FE9214"));
					break;
				case PAY:
					tvPayment.setTextColor(Color.parseColor("#FE9214"));
					break;
				default:
					break;
				}
			}

			private void resetTabTextColor() {
				tvAll.setTextColor(Color.parseColor("#696969"));
				tvIncome.setTextColor(Color.parseColor("#696969"));
				tvPayment.setTextColor(Color.parseColor("#696969"));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) tabLine
						.getLayoutParams();
				// The margin follows the drag. At position 1 with offset 0.5 on a 1080 px screen
				// it is 1.5 × 360 = 540 px, halfway between the second and third tabs; the cast
				// drops any fraction.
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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimationTool.activityLeftIn(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_AllRecord:
			// Smooth scrolling fires onPageScrolled along the way, so the tab line slides rather
			// than jumps.
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.tv_Income:
			viewPager.setCurrentItem(1, true);
			break;
		case R.id.tv_Payment:
			viewPager.setCurrentItem(2, true);
			break;
		case R.id.topbar_tv_back:
			finish();
			AnimationTool.activityLeftIn(this);
			break;
		case R.id.topbar_tv_right:
			// Opens the point-rules page without passing any data.
			ActivityUtil.StartActivityNoData(this, CreditRuleActivity.class);
			break;
		default:
			break;
		}
	}

}
