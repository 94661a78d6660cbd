/*
 * Hosts two history lists in a swipeable pager, under two tab labels and a sliding indicator line.
 * Tapping a label jumps to its page. Swiping recolours the labels and moves the half-width line by
 * the scroll position. Both the top bar's back label and the hardware back key close the screen
 * through ActivityUtil.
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
import com.cysarex.shihuitong.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录
 */
public class HistoryActivity extends BaseFragmentActivity implements View.OnClickListener {
	private View topBar;
	private TextView tvTopBarBack;
	private TextView tvTopBarTitle;
	private LinearLayout tab;
	private TextView tvProduct;
	private TextView tvSDInfo;
	private View tabLine;
	private ViewPager viewPager;
	private List<Fragment> fragmentList;
	private FragmentPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_history);
		initDate();
		initView();
	}

	private void initDate() {

	}

	private void initView() {
		topBar = findViewById(R.id.topBar_MyCollection);
		// The top bar is 1.4/16 of the screen height and the tab strip 1.2/16, e.g. 140 and 120 at
		// 1600 pixels.
		DensityUtils.setLinearParams(topBar, 0, (int) (screenHeight * 1.4F / 16));
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopBarBack.setOnClickListener(this);
		tvTopBarTitle.setText("历史记录");
		tvTopBarBack.setText("返回");
		tab = (LinearLayout) findViewById(R.id.his_lin_TopTab);
		tabLine = findViewById(R.id.v_PointShopTabLine);
		DensityUtils.setLinearParams(tab, 0, (int) (screenHeight * 1.2F / 16));
		// The indicator spans half the screen width, one tab's share, and onPageScrolled positions
		// it only through its left margin.
		DensityUtils.setFrameParams(tabLine, screenWidth / 2, 0);
		tvProduct = (TextView) findViewById(R.id.his_tv_Product);
		tvSDInfo = (TextView) findViewById(R.id.his_tv_SDInfo);
		tvProduct.setOnClickListener(this);
		tvSDInfo.setOnClickListener(this);
		initViewPager();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The super call then runs the default back handling as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUtil.FinishActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.his_viewpager_MyCollection);
		fragmentList = new ArrayList<Fragment>();
		// Order matters: index 0 pairs with the product tab label and index 1 with the other
		// label, matching onPageSelected and onClick.
		fragmentList.add(new DialHistoryFragment());
		fragmentList.add(new LookHistoryFragment());

		// The adapter returns the instances created above instead of building a new fragment per
		// position.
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
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Both labels are greyed first and then only the selected page's label is
				// highlighted. This is not called for the starting page, so the initial colours
				// come from the layout.
				resetTabTextColor();
				switch (position) {
				case 0:
					tvProduct.setTextColor(Color.parseColor("#FE9214"));
					break;
				case 1:
					tvSDInfo.setTextColor(Color.parseColor("#FE9214"));
					break;
				}
			}

			private void resetTabTextColor() {
				tvProduct.setTextColor(Color.parseColor("#696969"));
				tvSDInfo.setTextColor(Color.parseColor("#696969"));
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tabLine.getLayoutParams();
				// The margin follows the swipe: with a 1080-pixel width, page 0 half scrolled
				// gives 0.5 × 1080 / 2 = 270, and resting on page 1 gives 540.
				lp.leftMargin = (int) ((position + positionOffset) * screenWidth / 2);
				tabLine.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_tv_back:
			ActivityUtil.FinishActivity(this);
			break;
		case R.id.his_tv_Product:
			// Changing the page here still goes through the page listener, so the labels and the
			// line update as they do for a manual swipe.
			viewPager.setCurrentItem(0);
			break;
		case R.id.his_tv_SDInfo:
			viewPager.setCurrentItem(1);
			break;
		}
	}

}
