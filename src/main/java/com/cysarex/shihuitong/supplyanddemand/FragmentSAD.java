/*
 * Builds a supply-and-demand screen with a top bar, an auto-scrolling ad banner and a five-tab
 * ViewPager under a PagerSlidingTabStrip. The banner's data comes from the shared ShtContext ad
 * list. Four tabs are BuyInfoFragment lists for type ids 1–4 and the fifth is an
 * InformationFragment. The left top-bar button opens a full-screen popup of the four info types;
 * choosing one starts PublishInfoActivity for a result, and result codes 9 or 10 are passed on to
 * the four list tabs. Banner scrolling follows onResume/onPause and hide/show, and a local
 * area-change broadcast reloads the ads and rebinds the banner.
 */
package com.cysarex.shihuitong.supplyanddemand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.imixun.shihuitong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.autoscrollviewpageradapter.AdapterForAutoScrollVeiwPager;
import com.cysarex.shihuitong.commomlistener.AdOnClick;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.customview.PagerSlidingTabStrip;
import com.cysarex.shihuitong.entity.Company;
import com.cysarex.shihuitong.myrongcloud.ShtContext;
import com.cysarex.shihuitong.myrongcloud.action.CustomAction;
import com.cysarex.shihuitong.search.SearchActivity;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HelpPopupWindow;
import com.cysarex.shihuitong.utils.LocalDisplay;

import java.util.ArrayList;
import java.util.List;

public class FragmentSAD extends BaseFragment implements View.OnClickListener {

 private View view;
 private Context mContext;

 private HelpPopupWindow helpPopupWindow;

 private View topBar;
 private TextView tvTopBarLeftMenu;
 private TextView tvTopBarTitle;
 private ImageView ivTopBarSearch;

 private LinearLayout linRootView;
 private AutoScrollViewPager autoScrollViewPager;
 /**
  * Banner data, handed by reference to the banner adapter; getAD clears and refills this same list
  * rather than replacing it.
  */
 private List<Company> ads = new ArrayList<Company>();
 private AdapterForAutoScrollVeiwPager autoScrollAdapter;
 private PagerSlidingTabStrip indicator;
 private ViewPager pager;
 /**
  * Tab titles indexed by pager position; the order must match the fragments list built in
  * initViewPager (index 4 is the news tab).
  */
 private final String[] TABS = { "求购", "处理", "现货", "其他", "行业资讯" };
 /**
  * Index i holds the fragment for tab i; instantiateItem may swap in the instance the fragment
  * manager already holds.
  */
 private List<Fragment> fragments;
 /**
  * Labels listed in the publish popup; popup position p is sent as TypeId p + 1.
  */
 private List<String> infoTypes = new ArrayList<String>();
 /**
  * Null until the first showWindow and again after closePopupWindow, so the next showWindow builds
  * a new popup view and list adapter.
  */
 private PopupWindow popupWindow;
 private ListView lv_productFilter;
 private FragmentPagerAdapter pagerAdapter;
 private View popupView;
 private int selectType;

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  view = View.inflate(getActivity(), R.layout.fragment_sd, null);
  mContext = getActivity();
  helpPopupWindow = new HelpPopupWindow(this, R.drawable.help_publish);
  // initData must run before initView, because initView builds the banner adapter from the ads
  // list that getAD fills.
  initData();
  initView();
  // The receiver registered here is unregistered in onDestroy, not onDestroyView, so every
  // onCreateView must be matched by an onDestroy or the receiver is registered twice.
  IntentFilter filter = new IntentFilter(CustomAction.ACTION_AREACHANGE);
  LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver ,filter);
  return view;
 }

 private void initData() {
  getAD();
  infoTypes.clear();
  infoTypes.add("求购");
  infoTypes.add("处理");
  infoTypes.add("现货");
  infoTypes.add("其他");
 }

 private void getAD() {
  ads.clear();
  if (ShtContext.getInstance().getSmallADList().isEmpty()) {
   // With no ads available, one placeholder Company is added twice, so the banner still gets two
   // pages.
   Company company = new Company("0", "default", "", "", "");
   ads.add(company);
   ads.add(company);
  } else {
   ads.addAll(ShtContext.getInstance().getSmallADList());
  }
 }

 private void initView() {
  topBar = view.findViewById(R.id.topBar_SD);
  tvTopBarLeftMenu = (TextView) view.findViewById(R.id.topbar_tv_left);
  tvTopBarTitle = (TextView) view.findViewById(R.id.topbar_tv_title);
  ivTopBarSearch = (ImageView) view.findViewById(R.id.topbar_iv_search);

  tvTopBarLeftMenu.setVisibility(View.VISIBLE);
  tvTopBarTitle.setVisibility(View.VISIBLE);
  ivTopBarSearch.setVisibility(View.VISIBLE);

  tvTopBarLeftMenu.setText("发布信息");
  tvTopBarTitle.setText("石材圈");

  tvTopBarLeftMenu.setOnClickListener(this);
  ivTopBarSearch.setOnClickListener(this);

  linRootView = (LinearLayout) view.findViewById(R.id.lin_RootView);
  autoScrollViewPager = (AutoScrollViewPager) view.findViewById(R.id.autoScrollViewPger);
  // The adapter is built over the ads list itself, so later changes to that list reach it;
  // setInfiniteLoop returns the adapter, which allows the chained assignment.
  autoScrollAdapter = new AdapterForAutoScrollVeiwPager(mContext, ads).setInfiniteLoop(true);
  autoScrollViewPager.setAdapter(autoScrollAdapter);
  initViewPager();
  setViewSize();
  helpPopupWindow.showHelp("SAD");
 }

 private void initViewPager() {
  pager = (ViewPager) view.findViewById(R.id.SDViewPager);
  // With five tabs, a limit of 4 on each side means every tab page stays alive once created.
  pager.setOffscreenPageLimit(4);
  indicator = (PagerSlidingTabStrip) view.findViewById(R.id.pagerIndicator);
  fragments = new ArrayList<Fragment>();
  // A new MyFragmentPagerAdapter is made only to call getItem: 1–4 give
  // BuyInfoFragment.newInstance(1..4), and 5 gives InformationFragment, so list indices 0–4 line
  // up with TABS.
  fragments.add(new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager()).getItem(1));
  fragments.add(new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager()).getItem(2));
  fragments.add(new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager()).getItem(3));
  fragments.add(new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager()).getItem(4));
  fragments.add(new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager()).getItem(5));
  pagerAdapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {

   @Override
   public int getCount() {
    return fragments.size();
   }

   @Override
   public CharSequence getPageTitle(int position) {
    return TABS[position];
   }

   @Override
   public Fragment getItem(int position) {
	    selectType=position;
    return fragments.get(position);
   }

   /** The pager reattaches a tab fragment the manager still holds; the list then holds that one. */
   @Override
   public Object instantiateItem(ViewGroup container, int position) {
    Fragment fragment = (Fragment) super.instantiateItem(container, position);
    fragments.set(position, fragment);
    return fragment;
   }
  };
  pager.setAdapter(pagerAdapter);
  indicator.setViewPager(pager);
 }

 private void setViewSize() {
  // Heights scale with the screen: for screenHeight 1600 the top bar is 1600 * 1.4 / 16 = 140 px
  // and the banner is 150 px less 4 dp in pixels.
  int top = (int) (this.screenHeight * 1.4f / 16);
  DensityUtils.setLinearParams(topBar, 0, top);
  int ad = (int) (this.screenHeight * 1.5f / 16) - LocalDisplay.dp2px(4);
  DensityUtils.setLinearParams(autoScrollViewPager, 0, ad);

 }

 @Override
 public void onResume() {
  super.onResume();
  autoScrollViewPager.startAutoScroll();
 }

 @Override
 public void onPause() {
  super.onPause();
  autoScrollViewPager.stopAutoScroll();
 }

 @Override
 public void onHiddenChanged(boolean hidden) {
  super.onHiddenChanged(hidden);
  // Hiding or showing a fragment through a transaction calls onHiddenChanged but not
  // onPause/onResume, so scrolling is toggled here as well.
  if (hidden) {
   autoScrollViewPager.stopAutoScroll();
  } else {
   autoScrollViewPager.startAutoScroll();
  }
 }

 private void showWindow(View parent, List<String> mList) {
  // The passed list is read only when the popup is built; a reused popup keeps its existing
  // adapter.
  if (popupWindow == null) {
   LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(
     Context.LAYOUT_INFLATER_SERVICE);
   popupView = layoutInflater.inflate(R.layout.product_popupwindow, null);
   TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_product_filter_cancel);
   // Same formula as the row height in MyPopupWDAdapter, so the cancel bar matches one list row.
   int height = (int) (this.screenHeight * 1.2f / 16);
   DensityUtils.setRelaParams(tv_cancel, 0, height);
   lv_productFilter = (ListView) popupView.findViewById(R.id.lv_product_filter);
   MyPopupWDAdapter mPopupWDAdapter = new MyPopupWDAdapter(getActivity(), mList,
     R.layout.list_item_product_popupwindow);
   lv_productFilter.setAdapter(mPopupWDAdapter);
   popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  popupWindow.setFocusable(true);
  popupWindow.setOutsideTouchable(true);
  // PopupWindow needs a background drawable for outside touches to dismiss it.
  popupWindow.setBackgroundDrawable(new BitmapDrawable());
  popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

  // A touch that reaches the popup's root view closes it; returning false leaves the event
  // unconsumed.
  popupView.setOnTouchListener(new View.OnTouchListener() {

   @Override
   public boolean onTouch(View v, MotionEvent event) {
    closePopupWindow();
    return false;
   }
  });

  popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

   @Override
   public void onDismiss() {
   }
  });
  lv_productFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	   if(popupWindow!=null)
	   {
		   // The popup is closed first, so it is no longer showing when the publish screen opens.
		   closePopupWindow();
	   }
    Intent intent = new Intent(getActivity(), PublishInfoActivity.class);
    intent.putExtra("InfoType", infoTypes.get(position));
    // TypeId is 1-based: tapping the third row (position 2) sends InfoType infoTypes.get(2) and
    // TypeId "3".
    intent.putExtra("TypeId", "" + (position + 1)); 
    // Request code 5; the resulting codes are handled in onActivityResult.
    startActivityForResult(intent, 5);
    AnimationTool.activityRightIn(getActivity());
    
    
   }
  });
 }

 @SuppressWarnings("unused")
private void setWindowAttributes(float alpha) {
  WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
  params.alpha = alpha;
  getActivity().getWindow().setAttributes(params);
 }

 private void closePopupWindow() {
  if (popupWindow != null && popupWindow.isShowing()) {
   // After dismiss the reference is cleared so the next showWindow rebuilds the popup from
   // scratch.
   popupWindow.dismiss();
   popupWindow = null;
  }
 }

 @Override
 public void onDestroy() {
	 super.onDestroy();
	 // Pairs with the registration in onCreateView.
	 LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
 }

 /**
  * Builds tab fragments by position: 5 is the news fragment and any other position becomes a
  * BuyInfoFragment for that type id.
  */
 class MyFragmentPagerAdapter extends FragmentPagerAdapter {

  public MyFragmentPagerAdapter(FragmentManager fm) {
   super(fm);
  }

  @Override
  public Fragment getItem(int position) {
   Fragment fragment;
   // position 5 is the news tab, the others are info lists by type
   if (position == 5) {
    fragment = new InformationFragment();

   } else {
    fragment = BuyInfoFragment.newInstance(position);
   }
   return fragment;
  }

  @Override
  public int getCount() {
   return 5;
  }
 }

 private class autoScrollAdapter extends PagerAdapter {

  @Override
  public int getCount() {
   return ads.size();
  }

  private DisplayImageOptions imageOptions() {
   DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_scrollad)
     .showImageForEmptyUri(R.drawable.default_scrollad).showImageOnFail(R.drawable.default_scrollad)
     .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
   return imageOptions;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
   ImageView adImage = new ImageView(getActivity());
   adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
   ImageLoader.getInstance().displayImage(ads.get(position).getAdImage(), adImage, imageOptions());
   container.addView(adImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
   adImage.setOnClickListener(new AdOnClick(position, ads, getActivity()));
   return adImage;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
   container.removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
   return view == object;
  }

 }

 @Override
 public void onClick(View v) {
  // The left text opens the publish-type popup anchored on the root layout; the search icon opens
  // SearchActivity with a slide-in animation.
  switch (v.getId()) {
  case R.id.topbar_tv_left:
   showWindow(linRootView, infoTypes);
   break;
  case R.id.topbar_iv_search:
   Intent intent = new Intent(mContext, SearchActivity.class);
   startActivity(intent);
   AnimationTool.activityRightIn(getActivity());
   break;

  default:
   break;
  }
 }

 private class MyPopupWDAdapter extends CommonAdapter<String> {
  public MyPopupWDAdapter(Context context, List<String> Items, int LayoutId) {
   super(context, Items, LayoutId);
  }

  @Override
  public void convert(ViewHolder holder, String t, int position) {
   TextView tv = (TextView) holder.getView(R.id.tv_lv_item_product);
   tv.setText(t);
   AbsListView.LayoutParams params = (AbsListView.LayoutParams) tv.getLayoutParams();
   // Sets the height on the row's existing list layout params to screenHeight * 1.2 / 16, e.g. 120
   // px on a 1600 px screen.
   params.height = (int) (screenHeight * 1.2f / 16);
  }
 }

 @Override
 public void onActivityResult(int requestCode, int resultCode, Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
  // Only result codes 9 and 10 are forwarded; the loop stops at TABS.length - 1 = 4, so fragments
  // 0–3 (the type lists) get the result and the news tab at index 4 does not.
  if (resultCode == 9 || resultCode == 10) {
	  for (int i = 0; i<TABS.length- 1; i++) {
		  fragments.get(i).onActivityResult(requestCode, resultCode, data);
		}
	  return;
   
  }
  
 }
 
 private BroadcastReceiver receiver = new BroadcastReceiver() {

  @Override
  public void onReceive(Context context, Intent intent) {
   if(CustomAction.ACTION_AREACHANGE.equals(intent.getAction())) {
    // On an area change the ad list is reloaded from ShtContext, and a new adapter is created and
    // set, replacing the one made in initView.
    getAD();
    autoScrollAdapter = new AdapterForAutoScrollVeiwPager(mContext, ads).setInfiniteLoop(true);
    autoScrollViewPager.setAdapter(autoScrollAdapter);
   }
  }
 };

}
