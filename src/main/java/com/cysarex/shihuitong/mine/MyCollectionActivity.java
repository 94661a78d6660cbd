/*
 * Hosts three collection pages (product, supplier and supply/demand fragments) in a ViewPager with
 * a tab bar above it. A tab tap calls setCurrentItem, and the pager's scroll and selection
 * callbacks then move an underline and recolour the tab text, so both touch paths end in the same
 * visual state. The top-bar back text and the hardware back key both close the activity through
 * ActivityUtil.
 */
package com.cysarex.shihuitong.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 我的收藏 界面
 */
public class MyCollectionActivity extends BaseFragmentActivity implements OnClickListener {


    private View topBar;
    private TextView tvTopBarTitle;
    private TextView tvTopBarBack;

    private LinearLayout tab;
    private View tabLine;
    private TextView tvProduct;
    private TextView tvSDInfo;
    private TextView tvSupInfo;

    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
        initView();
    }

    private void initView() {
        //TopBar
        topBar = findViewById(R.id.topBar_MyCollection);
        // Top bar height comes from screen height: 1920*1.4/16 = 168 px; numHeight is reused for
        // the tab bar below.
        float defaultHeight=1.4f;
        int numHeight=16;
        DensityUtils.setLinearParams(topBar, 0, (int) (screenHeight * defaultHeight / numHeight));

        tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
        tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);

        tvTopBarBack.setVisibility(View.VISIBLE);
        tvTopBarTitle.setVisibility(View.VISIBLE);

        tvTopBarBack.setOnClickListener(this);
        tvTopBarTitle.setText("我的收藏");
        tvTopBarBack.setText("返回");

        //Tab
        tab = (LinearLayout) findViewById(R.id.lin_TopTab);
        tabLine = findViewById(R.id.v_PointShopTabLine);
        // The tab bar is 1920*1.2/16 = 144 px tall, and the underline is one third of the screen
        // width, one slot per page.
        defaultHeight=1.2f;
        DensityUtils.setLinearParams(tab, 0, (int) (screenHeight * defaultHeight / numHeight));
        DensityUtils.setFrameParams(tabLine, screenWidth / 3, 0);

        tvProduct = (TextView) findViewById(R.id.tv_Product);
        tvSDInfo = (TextView) findViewById(R.id.tv_SDInfo);
        tvSupInfo = (TextView) findViewById(R.id.tv_SupInfo);

        tvProduct.setOnClickListener(this);
        tvSDInfo.setOnClickListener(this);
        tvSupInfo.setOnClickListener(this);

        initViewPager();
    }

    private void initViewPager() {
        //ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewpager_MyCollection);
        // The order here fixes the page indices (0 product, 1 supplier, 2 supply/demand); onClick
        // and onPageSelected use the same mapping, with tv_SupInfo at 1 and tv_SDInfo at 2.
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new MyCollectionProductFragment());
        fragmentList.add(new MyCollectionSupplierFragment());
        fragmentList.add(new MyCollectionSDFragment());

        // FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
        // that position yet, so each prebuilt instance is handed out at most once per fragment
        // manager.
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
        // With three pages, a limit of 2 keeps every page alive, so switching tabs never destroys
        // and recreates a page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
                FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) tabLine.getLayoutParams();
                // The underline follows the drag: margin = (position + offset) * width/3, so
                // position 0 with offset 0.5 on a 1080-pixel screen gives 180, and page 2 at rest
                // gives 720.
                lp.leftMargin = (int) (((position + positionOffset) * screenWidth / 3));

                tabLine.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                // All three tabs are reset to grey first, so only the selected one stays orange.
                resetTabTextColor();
                switch (position) {
                    case 0:
                        tvProduct.setTextColor(Color.parseColor("#FE9214"));
                        break;
                    case 1:
                        tvSupInfo.setTextColor(Color.parseColor("#FE9214"));
                        break;
                    case 2:
                        tvSDInfo.setTextColor(Color.parseColor("#FE9214"));
                        break;

                    default:
                        break;
                }
            }

            private void resetTabTextColor() {
                tvProduct.setTextColor(Color.parseColor("#696969"));
                tvSDInfo.setTextColor(Color.parseColor("#696969"));
                tvSupInfo.setTextColor(Color.parseColor("#696969"));
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the activity through ActivityUtil, and the event is then still
        // passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityUtil.FinishActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Product:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_SupInfo:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_SDInfo:
                viewPager.setCurrentItem(2);
                break;
            case R.id.topbar_tv_back:
                ActivityUtil.FinishActivity(this);
                break;

            default:
                break;
        }
    }

}
