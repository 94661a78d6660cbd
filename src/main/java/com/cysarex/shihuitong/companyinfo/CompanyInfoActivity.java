/*
 * Shows one company's page: a top bar with back and menu buttons, an auto-scrolling ad strip, and
 * four tabbed fragments (detail, product, case, map) in a ViewPager whose scrolling moves an
 * underline under the tab row. onCreate reads intent extras and the shared small-ad list, starts
 * the request for the share link, and then builds the views. Tab clicks and page changes stay in
 * step because both go through the pager and its page listener. The menu popup offers share,
 * collect and search; share opens a second popup whose buttons come back to onClick, which hands
 * the company name, the "imageUrl" extra and the fetched link to UMShareUtil.
 */
package com.cysarex.shihuitong.companyinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseFragmentActivity;
import com.cysarex.shihuitong.autoscrollviewpageradapter.AdapterForAutoScrollVeiwPager;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.entity.Company;
import com.cysarex.shihuitong.myrongcloud.ShtContext;
import com.cysarex.shihuitong.search.SearchActivity;
import com.cysarex.shihuitong.service.CommonService;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.umengutil.UMShareUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.LocalDisplay;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the top bar, the four tab labels and every share-popup button, so
 * all those ids are dispatched in the single onClick switch.
 */
public class CompanyInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private View topBar;

	private LinearLayout tab;

	private ImageView ivTopBarShare;

	/**
	 * detail, product, cCase and map are the tab labels; their order matches the pager pages
	 * DETAIL through MAP.
	 */
	private TextView tvTopBarTitle, tvTopBarBack, detail, product, cCase, map;

	private ViewPager viewPager;

	private List<Fragment> fragmentList;

	private FragmentPagerAdapter pagerAdapter;

	/**
	 * Underline under the tab row, one quarter of the screen wide; onPageScrolled moves it by
	 * changing its left margin.
	 */
	private View tabLine;

	// >>>>>>>>>>>>>ViewPager>>>>>>
	private final int DETAIL = 0, PRODUCT = 1, CASE = 2, MAP = 3;
	// PopupWindow 分享和搜索框
	private PopupWindow popupWindow;
	/**
	 * Content of the menu popup, kept so that a new touch listener can be attached each time the
	 * popup is shown.
	 */
	private View popupView;
	private ListView lv_productFilter;
	private AutoScrollViewPager autoScrollViewPager;

	/**
	 * Items for the ad strip; initData fills this list before initView builds the ad adapter from
	 * it.
	 */
	private List<Company> ads = new ArrayList<Company>();

	private LinearLayout linCompanyInfoView;
	// >>>>>share
	private PopupWindow mPopupWindow;
	/**
	 * Content of the share popup, kept for the same reason as popupView.
	 */
	private View ppView;

	private AdapterForAutoScrollVeiwPager autoScrollAdapter;

	private boolean isFromStartAD;// 是否是从启动页过来
	/**
	 * shareUrl stays null until the share-link request succeeds, so a share started before then
	 * passes null as the link.
	 */
	private String shareUrl,companyInfoPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companyinfo);
		
		// initData must run before initView, because it fills ads, which initView passes to the ad
		// adapter.
		initData();
		initView();

	}

	// *******************方法*********************
	private void initData() {
		// Defaults to false when the extra is absent.
		isFromStartAD = getIntent().getBooleanExtra("isFromStartAD", false);

		ads.clear();
		// When the shared ad list is empty, two identical placeholders with id "0" are added;
		// AdOnClick ignores id "0", so tapping a placeholder does nothing.
		if (ShtContext.getInstance().getSmallADList().isEmpty()) {
			Company company = new Company("0", "default", "", "", "");

			ads.add(company);
			ads.add(company);
		} else {
			ads.addAll(ShtContext.getInstance().getSmallADList());
		}
		
		getShareUrl();
	}

	/**
	 * Asks MineService for the share link of the "companyId" extra and stores the response's "url"
	 * field in shareUrl; unparsable data or a missing field only prints a stack trace and leaves
	 * shareUrl unchanged.
	 */
	private void getShareUrl() {
		RequestParams params = new RequestParams();
		params.put("companyId",getIntent().getStringExtra("companyId"));
		MineService.getInstance().getShareCompanyUrl(CompanyInfoActivity.this, params, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				Log.e("CompanyInfoAc", "CompanyInfoAc:" + mResponse.getData());
				try {
					JSONObject jsonObject = new JSONObject(mResponse.getData());
					shareUrl = jsonObject.getString("url");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {
		linCompanyInfoView = (LinearLayout) findViewById(R.id.lin_CompanyInfoView);
		topBar = findViewById(R.id.topbar_companyinfo);
		// Top bar height is 1.4/16 of the screen height minus 2 dp; on a 1920 px tall screen that
		// is 168 px minus dp2px(2).
		DensityUtils.setLinearParams(topBar, 0,
				(int) (screenHeight * 1.4f / 16) - LocalDisplay.dp2px(2));
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		ivTopBarShare = (ImageView) findViewById(R.id.topbar_iv_share);
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		ivTopBarShare.setVisibility(View.VISIBLE);
		tvTopBarTitle.setText(getIntent().getStringExtra("companyName"));
		tvTopBarBack.setText("返回");
		tvTopBarBack.setOnClickListener(this);
		ivTopBarShare.setOnClickListener(this);
		// >>>>>>>>>>>>>>tab>>>>>>>>>>>>>>>>>>
		tab = (LinearLayout) findViewById(R.id.linear_tab_companyinfo);
		tabLine = findViewById(R.id.companyinfo_tabline);
		// The tab row is 1.2/16 of the screen height (144 px on a 1920 px screen), and the
		// underline is a quarter of the screen width, one quarter per tab.
		DensityUtils.setLinearParams(tab, 0,
				(int) (screenHeight * 1.2f / 16));
		DensityUtils.setFrameParams(tabLine, screenWidth / 4, 0);
		detail = (TextView) findViewById(R.id.tv_companydetail);
		product = (TextView) findViewById(R.id.tv_companyproduct);
		cCase = (TextView) findViewById(R.id.tv_companycase);
		map = (TextView) findViewById(R.id.tv_companymap);

		detail.setOnClickListener(this);
		product.setOnClickListener(this);
		cCase.setOnClickListener(this);
		map.setOnClickListener(this);
		// ViewPager>
		initViewPager();
		// >>>>>AUTOSCROLLVIEWPAGER>>>>>>>>>>>>>>
		autoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.autoScrollViewPger);
		// The value returned by the chained setInfiniteLoop(true) call is what gets stored and set
		// on the pager.
		autoScrollAdapter= new AdapterForAutoScrollVeiwPager(this, ads)
				.setInfiniteLoop(true);
		autoScrollViewPager.setAdapter(autoScrollAdapter);
		// The ad strip is 1.5/16 of the screen height minus 4 dp, which is 180 px minus dp2px(4)
		// on a 1920 px screen.
		DensityUtils.setLinearParams(autoScrollViewPager, 0,
				(int) (screenHeight * 1.5f / 16)
						- LocalDisplay.dp2px(4));
		// The title is 5/9.4 of the screen width; on a 1080 px wide screen that is 574 px after
		// truncation.
		DensityUtils.setRelaParams(tvTopBarTitle,
				(int) (screenWidth * 5f / 9.4f), 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll runs only while the activity is in the foreground, because onPause stops
		// what onResume starts.
		autoScrollViewPager.startAutoScroll();
	}

	@Override
	public void onPause() {
		super.onPause();
		autoScrollViewPager.stopAutoScroll();
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager_companyinfo);
		// The four fragments are created once and returned by index, so page index i always
		// matches the tab constant i.
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new CompanyDetailFragment());
		fragmentList.add(new CompanyProductFragment());
		fragmentList.add(new CompanyCaseFragment());
		fragmentList.add(new CompanyMapFragment());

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
				// Every tab is reset to the normal color first, and then only the selected tab
				// gets the highlight; the share icon is hidden and shown again only on the detail
				// page.
				resetTabTextColor();
				ivTopBarShare.setVisibility(View.GONE);
				switch (position) {
				case DETAIL:
					detail.setTextColor(Color.parseColor("#FE9214"));
					ivTopBarShare.setVisibility(View.VISIBLE);
					break;
				case PRODUCT:
					product.setTextColor(Color.parseColor("#FE9214"));
					break;
				case CASE:
					cCase.setTextColor(Color.parseColor("#FE9214"));
					break;
				case MAP:
					map.setTextColor(Color.parseColor("#FE9214"));
					break;
				default:
					break;
				}

			}

			private void resetTabTextColor() {
				detail.setTextColor(Color.parseColor("#696969"));
				product.setTextColor(Color.parseColor("#696969"));
				cCase.setTextColor(Color.parseColor("#696969"));
				map.setTextColor(Color.parseColor("#696969"));

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPx) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tabLine
						.getLayoutParams();
				// The underline follows the swipe: (position + offset) times a quarter width. For
				// example, halfway from page 1 to page 2 on a 1080 px screen gives (1 + 0.5) *
				// 1080 / 4 = 405 px.
				lp.leftMargin = (int) ((position + positionOffset)
						* screenWidth / 4);
				tabLine.setLayoutParams(lp);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the left-in transition and still passes the event on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			AnimationTool.activityLeftIn(this);
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		// The title and image link are read from the intent on every click, even though only the
		// share cases use them.
		String title = getIntent().getStringExtra("companyName");
		// The image link is the "imageUrl" extra, a full address; the lists pass none, and then no
		// image is shared.
		String imageUrl = getIntent().getStringExtra("imageUrl");
		System.out.println("---imageUrl-->"+imageUrl);
		Log.e("CompanyInfoShareUrl","CompanyInfoShareUrl:"+shareUrl);
		switch (v.getId()) {
		case R.id.tv_companydetail:
			// Tab clicks only change the page, with animation; the highlight color and underline
			// are updated by the page listener.
			viewPager.setCurrentItem(DETAIL, true);
			break;
		case R.id.tv_companyproduct:
			viewPager.setCurrentItem(PRODUCT, true);
			break;
		case R.id.tv_companycase:
			viewPager.setCurrentItem(CASE, true);
			break;
		case R.id.tv_companymap:
			viewPager.setCurrentItem(MAP, true);
			break;
		case R.id.tv_ShareToQQ:
			// Each share target gets the same title, image link and shareUrl, and both popups are
			// closed afterwards.
			UMShareUtil.getInstance(this).shareToQQFriend(imageUrl, title, shareUrl);
			closePopupWindow();
			break;
		case R.id.tv_ShareToWX:
			UMShareUtil.getInstance(this).shareToWXFriend(imageUrl, title, shareUrl);
			closePopupWindow();
			break;
		case R.id.tv_ShareToSina:
			UMShareUtil.getInstance(this).shareToSina(imageUrl, title, shareUrl);
			closePopupWindow();
			break;
		case R.id.tv_ShareToQZone:
			UMShareUtil.getInstance(this).shareToQZone(imageUrl, title, shareUrl);
			closePopupWindow();
			break;
		case R.id.tv_ShareToWXCri:
			UMShareUtil.getInstance(this).shareToWXCircle(imageUrl, title, shareUrl);
			closePopupWindow();
			break;
		case R.id.tv_ShareCancel:
			closePopupWindow();
			break;
		case R.id.topbar_tv_back:
			finish();
			AnimationTool.activityLeftIn(this);
			break;
		case R.id.topbar_iv_share:
			// The list order gives the positions 0 share, 1 collect and 2 search, which the
			// item-click listener in showWindowTop relies on.
			List<String> mList = new ArrayList<String>();
			mList.add("分享");
			mList.add("收藏");
			mList.add("搜索");
			showWindowTop(v, mList);
			break;

		default:
			break;
		}
	}

	// 展示popupwindow（分享、收藏、搜索）
	private void showWindowTop(View parent, List<String> mList) {
		// A popup is built only when the field is null; closePopupWindow nulls the field after
		// dismissing it, so the next call builds a new popup with the list passed in.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(this.LAYOUT_INFLATER_SERVICE);
			popupView = inflater.inflate(R.layout.product_popupwindow, null);

			// 取消
			TextView tv_cancel = (TextView) popupView
					.findViewById(R.id.tv_product_filter_cancel);
			DensityUtils.setRelaParams(tv_cancel, 0,
					(int) (screenHeight * 1.2f / 16));
			// The cancel row is sized like the other rows but is then hidden.
			tv_cancel.setVisibility(View.GONE);
			// 页面
			lv_productFilter = (ListView) popupView
					.findViewById(R.id.lv_product_filter);
			MyPopupWDAdapter mPopupWDAdapter = new MyPopupWDAdapter(
					CompanyInfoActivity.this, mList,
					R.layout.list_item_product_popupwindow);
			lv_productFilter.setAdapter(mPopupWDAdapter);

			// create a popupwindow
			popupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Focusable plus a background drawable lets outside touches and Back dismiss the popup; it
		// drops down under the top bar, not under the parent view passed in.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(topBar, 0, 0);
		// Any touch that reaches the popup content closes both popups; returning false lets the
		// touch go on to be handled by other views.
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});

		// add OnDismissListener
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
			}
		});

		lv_productFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each branch closes the menu first; share then opens the share popup, collect
				// posts the "companyId" extra, and search starts SearchActivity.
				if (popupWindow != null) {
					if (position == 0) {
						closePopupWindow();
						showPpWindow();
					} else if (position == 1) {
						closePopupWindow();
						collectAction(getIntent().getStringExtra("companyId"));
					}else if (position == 2) {
						closePopupWindow();
						Intent intent = new Intent(CompanyInfoActivity.this,
								SearchActivity.class);
						startActivity(intent);
						AnimationTool.activityRightIn(CompanyInfoActivity.this);
					}
				}

			}
		});
	}
	
	/**
	 * 收藏的点击事件
	 * @param msgId
	 */
	public void collectAction(String msgId) {
		// Sends the stored token and user id, with msgId and type "1", to CommonService; success
		// and failure both show the server's detail text in a toast.
		String token = SharedPreferencesUtil.getInstance(this).getToken();
		String userId = SharedPreferencesUtil.getInstance(this).getUserId();

		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userId", userId);
		params.put("msgId", msgId);
		params.put("type", "1");
		CommonService.getInstance().collectAction(this, params,
				new ResponseHandler() {
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						ToastUtil.showToast(CompanyInfoActivity.this, mResponse.getDetail());
					};

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						ToastUtil.showToast(CompanyInfoActivity.this, mResponse.getDetail());
					}
				});
	}

	// 自定义适配器
	private class MyPopupWDAdapter extends CommonAdapter<String> {

		public MyPopupWDAdapter(Context context, List<String> Items,
				int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, String t, int position) {
			TextView tv = holder.getView(R.id.tv_lv_item_product);
			tv.setText(t);
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) tv.getLayoutParams();
			// Each row is made 1.2/16 of the screen height, the same as the tab row, by changing
			// the existing params object in place.
			params.height = (int) (screenHeight * 1.2f / 16);
		}

	}

	// >>>>>>>>>>>>>>>>>>>>>>>>>>AUTOSCROLLVIEWPAGERAPPTER>>>>>>>>>>>>>>>>>>>>>>>>>>>
	private class autoScrollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ads.size();
		}

		private DisplayImageOptions imageOptions() {
			// Images use memory and disk caches and decode as RGB_565, two bytes per pixel;
			// default_scrollad is shown while loading and for empty or failed URIs.
			DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.default_scrollad)
					.showImageForEmptyUri(R.drawable.default_scrollad)
					.showImageOnFail(R.drawable.default_scrollad)
					.cacheInMemory(true).cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			return imageOptions;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is a new center-cropped image view, and its click listener captures that
			// page's position in ads.
			ImageView adImage = new ImageView(CompanyInfoActivity.this);
			adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(
					ads.get(position).getAdImage(), adImage, imageOptions());

			container.addView(adImage, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			adImage.setOnClickListener(new AdOnClick(position));

			return adImage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the view itself, so removal and the identity check both use it
			// directly.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	private class AdOnClick implements View.OnClickListener {
		private int position;

		public AdOnClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Tapping an ad whose id is not "0" opens a new CompanyInfoActivity for that company
			// and finishes this one.
			String cId = ads.get(position).getId();
			String cName = ads.get(position).getName();
			if (!"0".equals(cId)) {
				Intent intent = new Intent(CompanyInfoActivity.this,
						CompanyInfoActivity.class);
				intent.putExtra("companyId", cId);
				intent.putExtra("companyName", cName);
				startActivity(intent);
				finish();
				AnimationTool.activityRightIn(CompanyInfoActivity.this);
			}

		}

	}

	// 分享
	private void showPpWindow() {
		// The share popup is built only when the field is null; every share button and the cancel
		// button send their clicks to this activity's onClick.
		if (mPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			ppView = inflater.inflate(R.layout.sharebar_pop, null);
			TextView tvCancel = (TextView) ppView
					.findViewById(R.id.tv_ShareCancel);
			tvCancel.setOnClickListener(this);
			ppView.findViewById(R.id.tv_ShareToQQ).setOnClickListener(this);
			ppView.findViewById(R.id.tv_ShareToWX).setOnClickListener(this);
			ppView.findViewById(R.id.tv_ShareToSina).setOnClickListener(this);
			ppView.findViewById(R.id.tv_ShareToQZone).setOnClickListener(this);
			ppView.findViewById(R.id.tv_ShareToWXCri).setOnClickListener(this);

			DensityUtils.setLinearParams(tvCancel, 0,
					(int) (screenHeight * 1.2f / 16));
			// create a popupwindow
			mPopupWindow = new PopupWindow(ppView, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindow.showAtLocation(linCompanyInfoView, Gravity.BOTTOM, 0, 0);
		ppView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return false;
			}
		});

		// add OnDismissListener
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
			}
		});
	}

	private void setWindowAttributes(float alpha) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The alpha of the whole window runs from 0, transparent, to 1, opaque.
		params.alpha = alpha;
		getWindow().setAttributes(params);
	}

	private void closePopupWindow() {

		// Only a popup that is showing is dismissed and nulled; one already dismissed by an
		// outside touch keeps its reference and is shown again on the next open.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}

	}

	/**
	 * 将授权结果交给SSO处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			/**使用SSO授权必须添加如下代码 */
	    UMSsoHandler ssoHandler = UMShareUtil.mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
