/*
 * Shows two swipeable pages, the user's publications and their comments, under a two-tab header
 * with a sliding underline. The tab taps, the swipe position and the underline all go through the
 * ViewPager: tapping a tab selects its page, scrolling moves the underline, and selecting a page
 * recolours the tab labels.
 */
package com.cysarex.shihuitong.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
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
 * 我的 发布
 */
public class MyPublishActivity extends BaseFragmentActivity implements View.OnClickListener {
    private View topBar, tabLine;
    private TextView tvTopBarBack, tvMyPublish, tvMyComments, tvTopBarTitle;
    private ViewPager viewPager;
    private LinearLayout tab;
    private List<Fragment> fragmentList;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * These indices must match the order in which the fragments are added to fragmentList below.
     */
    private final int PUBLISH = 0, COMMENTS = 1;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypublish);
        initView();
    }

    private void initView() {
        topBar = findViewById(R.id.topBar_MyPublish);
        tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
        tvTopBarBack.setOnClickListener(this);
        tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
        tvTopBarBack.setVisibility(View.VISIBLE);
        tvTopBarTitle.setVisibility(View.VISIBLE);
        tvTopBarBack.setText("返回");
        tvTopBarTitle.setText("我的发布");

        tab = (LinearLayout) findViewById(R.id.linear_tab_myPublish);
        tabLine = findViewById(R.id.myPublish_tabline);
        // The tab bar is 1.2/16 of the screen height, e.g. 144 px on a 1920 px screen. The
        // underline is half the screen width, so it covers one tab.
        DensityUtils.setLinearParams(tab, 0, (int) (screenHeight * 1.2F / 16.0F));
        DensityUtils.setFrameParams(tabLine, screenWidth / 2, 0);
        tvMyPublish = (TextView) findViewById(R.id.tv_myPublish);
        tvMyComments = (TextView) findViewById(R.id.tv_myComments);
        tvMyPublish.setOnClickListener(this);
        tvMyComments.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.vp_MyPublish);

        fragmentList = new ArrayList<>();
        fragmentList.add(new MyPublishFragment());
        fragmentList.add(new MyCommentsFragment());

        // Returns the instances built once above, so each page index always maps to the same
        // fragment object.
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tabLine.getLayoutParams();
                // The underline follows the swipe by half a screen width per page, e.g. width
                // 1080, position 0 and offset 0.5 gives a left margin of 270.
                lp.leftMargin = (int) ((position + positionOffset) * screenWidth / 2.0F);
                tabLine.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                resetTabTextColor();
                switch (position) {
                    case PUBLISH:
                        tvMyPublish.setTextColor(Color.parseColor("#FE9214"));
                        break;
                    case COMMENTS:
                        tvMyComments.setTextColor(Color.parseColor("#FE9214"));
                        break;
                }
            }

            private void resetTabTextColor() {
                tvMyPublish.setTextColor(Color.parseColor("#696969"));
                tvMyComments.setTextColor(Color.parseColor("#696969"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_myPublish:
                // Smooth scrolling fires the page listener, which moves the underline and
                // recolours the labels just as a swipe does.
                viewPager.setCurrentItem(PUBLISH, true);
                break;
            case R.id.tv_myComments:
                viewPager.setCurrentItem(COMMENTS, true);
                break;
            case R.id.topbar_tv_back:
                ActivityUtil.FinishActivity(MyPublishActivity.this);
                break;
        }
    }
}
