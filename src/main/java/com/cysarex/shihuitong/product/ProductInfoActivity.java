/*
 * Hosts a product detail screen with a top bar holding the product name and back and collect
 * buttons. Below it, a three-page ViewPager holds the picture, supplier and SAD fragments, and
 * three tab labels switch between them. initView sizes and wires the top bar and the tabs, then
 * initViewPager builds the fragment list and the page listener. Selecting a page recolours the tab
 * labels, scrolling slides a line beneath them, and the collect button sends the intent's
 * productID to CommonService. The product name and id come from the launching intent, which the
 * fragments also read.
 */
package com.cysarex.shihuitong.product;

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

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragmentActivity;
import com.cysarex.shihuitong.service.CommonService;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoActivity extends BaseFragmentActivity implements View.OnClickListener{

	private View topBar;
	private TextView tvTopBarTitle;
	private TextView tvTopBarCollect;
	private TextView productPic;
	private TextView productSupplier;
	private TextView productSADInfo;
	private LinearLayout tab;
	private View tabLine;
	private TextView tvTopBarBack;
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	private List<Fragment> fragmentList;
	/**
	 * Page indices; they must match the order in which the fragments are added in initViewPager.
	 */
	private final int PICPAGER = 0;
	private final int SUPPLIERPAGER = 1;
	private final int SADINFOPAGER = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productinfo);
		initView();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void initView(){
		// Heights scale with screen height: for a 1920-pixel screenHeight, the top bar gets
		// 1920*1.4/16 = 168 and the tab row 1920*1.2/16 = 144.
		int topBarHeight = (int) (screenHeight*1.4f/16f);
		topBar = findViewById(R.id.topbar_productinfo);
		DensityUtils.setLinearParams(topBar, 0, topBarHeight);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopBarCollect = (TextView) findViewById(R.id.topbar_tv_right);
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopBarCollect.setVisibility(View.VISIBLE);
		// 传递产品名称
		tvTopBarTitle.setText(getIntent().getStringExtra("productName"));
		tvTopBarBack.setText("返回");
		tvTopBarCollect.setText("产品收藏");
		tvTopBarBack.setOnClickListener(this);
		tvTopBarCollect.setOnClickListener(this);
		// screenWidth*5 is computed as an integer before the float divide; for 1080 the title
		// width is 5400/9.4 = 574.
		DensityUtils.setRelaParams(tvTopBarTitle, (int)(screenWidth*5/9.4f), 0);
		tab = (LinearLayout) findViewById(R.id.linear_tab_productinfo);
		tabLine = findViewById(R.id.productinfo_tabline);
		DensityUtils.setLinearParams(tab, 0, (int)(screenHeight*1.2f/16f));
		// The line is one third of the screen wide, the width of one tab, and onPageScrolled moves
		// it.
		DensityUtils.setFrameParams(tabLine, screenWidth/3, 0);
		productPic = (TextView) findViewById(R.id.tv_product_tab_pic);
		productSupplier = (TextView) findViewById(R.id.tv_product_tab_supplier);
		productSADInfo = (TextView) findViewById(R.id.tv_product_tab_SADinfo);
		productPic.setOnClickListener(this);
		productSupplier.setOnClickListener(this);
		productSADInfo.setOnClickListener(this);
		initViewPager();
	}	

	private void initViewPager(){
		viewPager = (ViewPager) findViewById(R.id.viewpager_productinfo);
		// ViewPager raises limits below 1 to 1, so the pages next to the current one are still
		// created.
		viewPager.setOffscreenPageLimit(0);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new FragmentProductInfoPic());
		fragmentList.add(new FragmentProductInfoSupplier());
		fragmentList.add(new FragmentProductInfoSAD());
		// The fragments are created once, and getItem returns them by position, so the pager
		// always receives the same instances.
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
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// All three labels are reset to grey before the selected one turns orange, so only
				// one stays highlighted.
				resetTabTextColor();
				switch (position) {
				case PICPAGER:
					productPic.setTextColor(Color.parseColor("#FE9214"));
					break;
				case SUPPLIERPAGER:
					productSupplier.setTextColor(Color.parseColor("#FE9214"));
					break;
				case SADINFOPAGER:
					productSADInfo.setTextColor(Color.parseColor("#FE9214"));
					break;

				default:
					break;
				}
			}
			
			private void resetTabTextColor(){
				productPic.setTextColor(Color.parseColor("#696969"));
				productSupplier.setTextColor(Color.parseColor("#696969"));
				productSADInfo.setTextColor(Color.parseColor("#696969"));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPx) {
				// 底部滚动条移动
				FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) tabLine.getLayoutParams();
				// Position plus offset follows the swipe between pages: with screenWidth 1080,
				// halfway from page 1 to page 2 gives 1.5*360 = 540 pixels.
				lp.leftMargin = (int)((position+positionOffset)*screenWidth/3);
				tabLine.setLayoutParams(lp);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	/**
     * User pressed a key button.
     * 
     * @param keyCode Key code of the key that was pressed
     * @param event Event class for the key pressed
     * @return true If the event was consumed
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back finishes the activity with the left-in transition and still passes the event to
        // super, whose result is returned.
        case KeyEvent.KEYCODE_BACK:
            finish();
            AnimationTool.activityLeftIn(this);
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 收藏操作
     * @param msgId
     */
    public void collectAction(String msgId){
            // The token and user id come from stored preferences. They are sent with type 0 and
            // msgId, the product id passed in by onClick. Both success and failure toast the
            // server's detail message.
            String token = SharedPreferencesUtil.getInstance(this).getToken();
            String userId = SharedPreferencesUtil.getInstance(this).getUserId();
            RequestParams params = new RequestParams();
            params.put("token", token);
            params.put("userId", userId);
            params.put("msgId", msgId);
            params.put("type", "0");
            CommonService.getInstance().collectAction(this, params, new ResponseHandler(){
                @Override
                public void onSuccess(Response mResponse) {
                    super.onSuccess(mResponse);
                    ToastUtil.showToast(ProductInfoActivity.this, mResponse.getDetail());
                }

                @Override
                public void onFail(Response mResponse) {
                    super.onFail(mResponse);
                    ToastUtil.showToast(ProductInfoActivity.this, mResponse.getDetail());
                }
            });
       
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_product_tab_pic:
			viewPager.setCurrentItem(PICPAGER, true);
			break;
		
		case R.id.tv_product_tab_supplier:
			viewPager.setCurrentItem(SUPPLIERPAGER, true);
			break;
			
		case R.id.tv_product_tab_SADinfo:
			viewPager.setCurrentItem(SADINFOPAGER, true);
			break;
		case R.id.topbar_tv_back:
			finish();
            AnimationTool.activityLeftIn(this);
			break;
		case R.id.topbar_tv_right:
			// The id sent for collecting is the same productID extra that titles this screen.
			collectAction(getIntent().getStringExtra("productID"));
			break;

		default:
			break;
		}
	}
}
