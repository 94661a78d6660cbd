/*
 * Shows the home screen: a five-page ad carousel that turns every ten seconds, a region picker, a
 * search entry and a daily sign-in button. When the view is created, the area list is fetched. The
 * saved or default region then picks which ads to request, and the ad response is parsed into one
 * FragmentHomeBean per page before the pager is rebuilt and the auto-advance timer restarted.
 * Choosing a region in the popup saves it and reruns the ad request. The timer and the page
 * listener share mCurrentIndex, so a manual swipe moves where the next automatic step starts.
 */
package com.cysarex.shihuitong.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imbryk.viewPager.LoopViewPager;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.search.SearchActivity;
import com.cysarex.shihuitong.service.HomeService;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.service.ShtApi;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HelpPopupWindow;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHome1 extends BaseFragment implements View.OnClickListener {

	private Context mContext;
	private LinearLayout home_signinlinear;
	private TextView home_signintv;
	private TextView home_AreasSelect;
	private ListView lv_popup;
	private ViewPager viewPager;
	private FragmentStatePagerAdapter pagerAdapter;
	private ImageView iv_point1, iv_point2, iv_point3, iv_point4, iv_point5;
	private RelativeLayout indicator;
	private LinearLayout topBar_Edt;
	private View view, topBar;
	/**
	 * Interval between automatic page turns, 10 000 ms, used both for the first post and for every
	 * re-post of the looper.
	 */
	private static final long DELAY_MILLIS = 10000;

	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Page the timer last moved to. The page listener overwrites it with the selected position,
	 * and the timer sets it to -1 after page 4 so that its next step lands on page 0.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Created at field initialisation, so it is bound to the looper of the thread that constructs
	 * the fragment.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Replaced by autoChangePage on each ad response; onPause removes whichever instance is
	 * current.
	 */
	private Runnable mLooper;
	private View homepage;

	/**
	 * Index i holds the ads for carousel page i + 1, and slots for pages the server skipped stay
	 * null.
	 */
	private List<FragmentHomeBean> mfragmentHomeBeanList = new ArrayList<FragmentHomeBean>();
	/**
	 * The region popup's adapter is built over this instance, so initPopUpWindow clears and
	 * refills this same list rather than replacing it.
	 */
	private List<Area> areas = new ArrayList<Area>();

	/**
	 * Filled by getArea; when two areas share a name, the later id overwrites the earlier one.
	 */
	private Map<String, String> areaIdByName = new HashMap<String, String>();// 包含所有区域
	// 帮助页面提示图片
	private HelpPopupWindow helpPopupWindow;

	public FragmentHome1() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_homet, null);
		mContext = getActivity();

		helpPopupWindow = new HelpPopupWindow(FragmentHome1.this, R.drawable.help_home);
		initView();
		// Starts the chain area list, then ad list, then pager; initView must run first because
		// the responses write to its views.
		getArea();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-posts mLooper. autoChangePage builds and posts it after each ad response, so before
		// the first one nothing is scheduled.
		loop();
	}

	@Override
	public void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mLooper);
	}

	/**
	 * 按区域获取首页广告
	 */
	public void getData(String areaId) {
		RequestParams ps = new RequestParams();
		// The ad request is scoped to one region id, which comes from preferences, the 福建 default
		// or the popup choice.
		ps.put("area_id", areaId);
		HomeService.getInstance().getHomeADList(mContext, ps, new ResponseHandler() {

			@Override
			public void onSuccess(Response mResponse) {
				try {
					// If parsing throws partway, the list has already been cleared and partly
					// refilled, but the pager is not rebuilt and the timer is not restarted.
					initData(mResponse.getData());
				} catch (JSONException e) {
					System.out.println("JSONExceptionJSONExceptionJSONException" + e.toString());
					e.printStackTrace();
				}
				return;
			}

			public void onFail(Response mResponse) {
				ToastUtil.showToast(mContext, mResponse.getDetail());
			}
		});
	}

	/**
	 * 解析广告数据：realAD 中每个对象对应一页（pageNo - 1 为角标），
	 * defaultAD 中 type 为 1 和 8 的对象作为每页的默认广告
	 * 
	 * @param data
	 * 
	 * @throws JSONException
	 * 
	 */

	public void initData(String data) throws JSONException {

		mfragmentHomeBeanList.clear();
		// Null or empty data still rebuilds the pager, so all five pages show empty and the timer
		// starts again.
		if (data == null || data.equals("")) {
			initPager();
			autoChangePage();// 设置viewPager自动播放
			return;
		}
		JSONObject jsonObject = new JSONObject(data);
		// realAD holds one object per page; a missing key throws JSONException, which getData
		// catches.
		JSONArray jsonArray = new JSONArray(jsonObject.getString("realAD"));
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			FragmentHomeBean fragmentHomeBean = new FragmentHomeBean();

			fragmentHomeBean.setType(obj.getString("type"));
			fragmentHomeBean.setPageNo(obj.getString("pageNo"));

			// A literal "[]" skips the inner parse and leaves the page's ad map empty.
			if (!obj.getString("adList").equals("[]")) {
				JSONArray objArr = new JSONArray(obj.getString("adList"));
				List<FragmentHomeBean.adlist> arr = new ArrayList<FragmentHomeBean.adlist>();
				for (int j = 0; j < objArr.length(); j++) {
					JSONObject objj = objArr.getJSONObject(j);
					FragmentHomeBean.adlist ad = new FragmentHomeBean.adlist();
					ad.setCompany_id(objj.getString("company_id"));
					ad.setImageurl(objj.getString("imageurl"));
					ad.setCompany_name(objj.getString("advertising_name"));
					ad.setSort(objj.getString("sort"));
					ad.setAdvertise_id(objj.getString("advertise_id"));
					// Ads are keyed by sort, so two ads with the same sort value keep only the
					// later one.
					fragmentHomeBean.getAdlistArr().put(objj.getString("sort"), ad);
				}
			}
			// defaultAD is parsed again for every page, so each page gets the same defaults; if
			// several entries share a type, the last one wins, and advertise_id stays null when
			// its key is absent.
			JSONArray defaultArray = new JSONArray(jsonObject.getString("defaultAD"));

			for (int j = 0; j < defaultArray.length(); j++) {
				JSONObject objj = defaultArray.getJSONObject(j);
				if (objj.getString("type").equals("1")) {
					fragmentHomeBean.setDef_bi_company_imageurl(objj.getString("imageurl"));
					fragmentHomeBean.setDef_bi_company_id(objj.getString("company_id"));
					fragmentHomeBean.setDef_bi_company_name(objj.getString("advertising_name"));
					if (objj.has("advertise_id"))
						fragmentHomeBean.setDef_bi_advertise_id(objj.getString("advertise_id"));
				}
				if (objj.getString("type").equals("8")) {
					fragmentHomeBean.setDef_sm_imageurl(objj.getString("imageurl"));
					fragmentHomeBean.setDef_sm_company_id(objj.getString("company_id"));
					fragmentHomeBean.setDef_sm_company_name(objj.getString("advertising_name"));
					if (objj.has("advertise_id"))
						fragmentHomeBean.setDef_sm_advertise_id(objj.getString("advertise_id"));
				}
			}

			// Puts the page at pageNo - 1, whatever order the pages arrive in; a page the server
			// does not send stays null. For example, pageNo 3 first gives [null, null, page 3].
			int index = Integer.parseInt(obj.getString("pageNo")) - 1;
			while (mfragmentHomeBeanList.size() <= index) {
				mfragmentHomeBeanList.add(null);
			}
			mfragmentHomeBeanList.set(index, fragmentHomeBean);
		}
		initPager();
		autoChangePage();// 设置viewPager自动播放
	}

	private void initView() {
		topBar = view.findViewById(R.id.topBar);
		indicator = (RelativeLayout) view.findViewById(R.id.rela_indicator);
		topBar_Edt = (LinearLayout) view.findViewById(R.id.topbar_center_edt);
		viewPager = (ViewPager) view.findViewById(R.id.vp_home);
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
		iv_point1 = (ImageView) view.findViewById(R.id.iv_point1);
		iv_point2 = (ImageView) view.findViewById(R.id.iv_point2);
		iv_point3 = (ImageView) view.findViewById(R.id.iv_point3);
		iv_point4 = (ImageView) view.findViewById(R.id.iv_point4);
		iv_point5 = (ImageView) view.findViewById(R.id.iv_point5);
		home_AreasSelect = (TextView) view.findViewById(R.id.topbar_tv_left_with_img);
		// Restores the last chosen region name; with none saved, the label keeps the text from the
		// layout.
		if (SharedPreferencesUtil.getInstance(mContext).getArea_name() != null
				&& !SharedPreferencesUtil.getInstance(mContext).getArea_name().equals(""))
			home_AreasSelect.setText(SharedPreferencesUtil.getInstance(mContext).getArea_name());
		home_signintv = (TextView) view.findViewById(R.id.topbar_tv_signin);
		home_signinlinear = (LinearLayout) view.findViewById(R.id.topbar_linear_signin);
		// 事件
		home_signinlinear.setOnClickListener(this);
		home_signintv.setOnClickListener(this);
		home_AreasSelect.setOnClickListener(this);
		topBar_Edt.setOnClickListener(this);
	}

	private void initPager() {
		// A new adapter is made on each ad response over the activity's fragment manager, so pages
		// are rebuilt from the current list.
		pagerAdapter = new FragmentStatePagerAdapter(getActivity().getSupportFragmentManager()) {

			@Override
			public int getCount() {
				// The carousel is fixed at five pages, matching the five indicator dots. A page
				// the server did not send is shown empty.
				return 5;
			}

			@Override
			public Fragment getItem(int position) {
				Fragment fragment;
				// With no ad data every page gets null. Otherwise the position goes through
				// LoopViewPager.toRealPosition, and a result at or beyond the list size also gives
				// null.
				if (mfragmentHomeBeanList.size() != 0) {
					 position =
					 LoopViewPager.toRealPosition(position, getCount());
					fragment = FragmentHomepage1.newInstance(position < mfragmentHomeBeanList.size() ? mfragmentHomeBeanList.get(position) : null);
				} else {
					fragment = FragmentHomepage1.newInstance(null);
				}
				return fragment;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				getItem(position);
				return super.instantiateItem(container, position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
			}

		};
		viewPager.setAdapter(pagerAdapter);

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		setViewSize();
	}

	private void setViewSize() {
		// The top bar is 1.4/16 of screen height, the indicator 40% of that, and the search box
		// 5/9.4 of screen width: on a 1920 × 1080 screen that is 168 px, 67 px and 574 px.
		int topBarHeight = (int) (screenHeight * 1.4f / 16);
		DensityUtils.setLinearParams(topBar, 0, topBarHeight);
		DensityUtils.setLinearParams(indicator, 0, (int) (topBarHeight * 0.4f));
		DensityUtils.setRelaParams(topBar_Edt, (int) (screenWidth * 5.0f / 9.4f), 0);
	}

	// 循环执行 显示不同图片
	private void autoChangePage() {
		// Removes the old runnable before replacing it, so a new ad response does not leave the
		// previous timer running alongside the new one.
		mHandler.removeCallbacks(mLooper);
		mLooper = new Runnable() {
			@Override
			public void run() {
				// Steps 0→1→2→3→4, and after showing page 4 resets to -1 so the next tick goes to
				// page 0, giving a full cycle every 50 seconds.
				mCurrentIndex = mCurrentIndex + 1;
				if (mCurrentIndex < 4) {
					viewPager.setCurrentItem(mCurrentIndex, true);
				} else {
					viewPager.setCurrentItem(mCurrentIndex, true);
					mCurrentIndex = -1;
				}
				// Re-posts itself, so the cycle continues until onPause or the next autoChangePage
				// removes it.
				mHandler.postDelayed(mLooper, DELAY_MILLIS);
			}
		};
		loop();
	}

	private void loop() {
		mHandler.postDelayed(mLooper, DELAY_MILLIS);
	}

	private Drawable getDrawableRes(int resId) {
		// Needs an attached activity, which is why the page listener checks isAdded first.
		return getActivity().getResources().getDrawable(resId);
	}

	/**
	 * 显示区域选择
	 */
	private void showWindow(final View parent) {

		RequestParams ps = new RequestParams();

		ps.put("parent_id", "0");

		// Fetches the top-level area list (parent_id 0) again on every open, so the popup reflects
		// the server's current list.
		HomeService.getInstance().getAreaList(mContext, ps, new ResponseHandler() {

			@Override
			public void onSuccess(Response mResponse) {
				try {
					initPopUpWindow(mResponse.getData(), parent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Response mResponse) {
				Toast.makeText(mContext, mResponse.getData(), Toast.LENGTH_LONG).show();

			}

			@Override
			public void onFinish() {

			}

		});

	}

	/**
	 * 获取区域数据
	 */
	private void getArea() {

		RequestParams ps = new RequestParams();

		ps.put("parent_id", "0");

		HomeService.getInstance().getAreaList(mContext, ps, new ResponseHandler() {

			@Override
			public void onSuccess(Response mResponse) {
				// The help overlay is requested as soon as the area list arrives, before parsing.
				helpPopupWindow.showHelp("HOMEPAGE");
				areaIdByName.clear();
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(mResponse.getData());

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						areaIdByName.put(object.getString("area_name"), object.getString("area_id"));
					}
					// A saved region id wins. Otherwise 福建 is looked up by name, requested and
					// saved with its name, so later starts take the first branch. If the list has
					// no such name, the lookup yields null and that null is what gets requested
					// and passed to preferences.
					if (SharedPreferencesUtil.getInstance(mContext).getArea_id() != null
							&& !SharedPreferencesUtil.getInstance(mContext).getArea_id().equals(""))
						getData(SharedPreferencesUtil.getInstance(mContext).getArea_id());
					else {
						getData(areaIdByName.get("福建"));
						SharedPreferencesUtil.getInstance(mContext).setArea_id(areaIdByName.get("福建"));
						SharedPreferencesUtil.getInstance(mContext).setArea_name("福建");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Response mResponse) {
				Toast.makeText(mContext, mResponse.getData(), Toast.LENGTH_LONG).show();

			}

		});
	}

	/**
	 * 初始化设置pop——view
	 */
	public void initPopUpWindow(String data, final View parent) throws JSONException {
		// Refills the list the adapter already holds instead of making a new one.
		areas.clear();
		JSONArray jsonArray = new JSONArray(data);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			Area area = new Area();

			area.setArea_name(object.getString("area_name"));

			area.setArea_id(object.getString("area_id"));

			areas.add(area);
		}

		// The popup view, list and adapter are built once and reused; later calls only refresh
		// areas and show the popup again. The list is 2/5 of screen width, e.g. 432 px on a 1080
		// px screen.
		if (popupWindow == null) {
			popupView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.home_popupwindow, null);
			lv_popup = (ListView) popupView.findViewById(R.id.lv_popup);
			DensityUtils.setLinearParams(lv_popup, 2 * screenWidth / 5, LinearLayout.LayoutParams.WRAP_CONTENT);

			MyPopupWDAdapter mPopupWDAdapter = new MyPopupWDAdapter(getActivity(), areas, R.layout.list_item_popupwindow);
			lv_popup.setAdapter(mPopupWDAdapter);
			popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
		}

		// Focus, a background drawable and outside touch together let a tap outside the popup or
		// Back dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent, 0, 0);

		// 点击消失
		popupView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow(popupWindow);
				return false;
			}

		});

		// Clears the selected state that onClick set on the region label when the popup was
		// requested.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				home_AreasSelect.setSelected(false);
			}
		});

		// Saves the chosen region, reloads the home ads for it, asks ShtApi to refresh its
		// small-ad list, then closes the popup.
		lv_popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				home_AreasSelect.setText(areas.get(position).getArea_name());

				SharedPreferencesUtil.getInstance(mContext).setArea_id(areas.get(position).getArea_id());
				SharedPreferencesUtil.getInstance(mContext).setArea_name(areas.get(position).getArea_name());
				getData(areas.get(position).getArea_id());
				ShtApi.getInstance(mContext).getSmallADList(false);
				if (popupWindow != null) {
					closePopupWindow(popupWindow);
				}
			}

		});

	}

	private void closePopupWindow(PopupWindow popupWindow) {
		// Guards both a popup never created and one already dismissed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

	}

	/**
	 * 每日签到 方法
	 */
	private void sendSign() {
		RequestParams ps = new RequestParams();
		// Sends today's date together with the saved token and userId.
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token", SharedPreferencesUtil.getInstance(mContext).getParams("token"));

		ps.put("userId", SharedPreferencesUtil.getInstance(mContext).getParams("userId"));

		MineService.getInstance().todaySignAction(mContext, ps, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);

				String points;
				try {
					// allPoints from the response is stored as the user's point total; the
					// server's message is still toasted when this parse fails.
					points = new JSONObject(mResponse.getData()).getString("allPoints");

					SharedPreferencesUtil.getInstance(mContext).setPoint(points);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				ToastUtil.showToast(mContext, mResponse.getDetail());

			}

			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(mContext, mResponse.getDetail());
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.topbar_tv_left_with_img:
			// The popup opens under the top bar only after the area request returns, while the
			// label is marked selected at once.
			showWindow(topBar);
			home_AreasSelect.setSelected(true);
			break;
		case R.id.topbar_center_edt:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			AnimationTool.activityRightIn(getActivity());
			break;
		case R.id.topbar_tv_signin:
			sendSign();
			break;
		default:
			break;
		}
	}

	/**
	 * viewPage滑动监听事件
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Skipped when the fragment is detached, since getDrawableRes needs the activity.
			if (isAdded()) {
				reSetImg();
				// Positions 0 to 4 map to the five dots, and mCurrentIndex follows so the timer
				// continues from a swiped page.
				switch (position) {
				case 0:
					iv_point1.setImageDrawable(getDrawableRes(R.drawable.point_selected));

					mCurrentIndex = 0;
					break;
				case 1:
					iv_point2.setImageDrawable(getDrawableRes(R.drawable.point_selected));

					mCurrentIndex = 1;
					break;
				case 2:
					iv_point3.setImageDrawable(getDrawableRes(R.drawable.point_selected));

					mCurrentIndex = 2;
					break;
				case 3:
					iv_point4.setImageDrawable(getDrawableRes(R.drawable.point_selected));

					mCurrentIndex = 3;
					break;
				case 4:
					iv_point5.setImageDrawable(getDrawableRes(R.drawable.point_selected));

					mCurrentIndex = 4;
					break;

				default:
					break;
				}
			}

		}

		private void reSetImg() {
			// Every dot is first reset to the unselected drawable, so exactly one is highlighted
			// after a selection.
			iv_point1.setImageDrawable(getDrawableRes(R.drawable.point));
			iv_point2.setImageDrawable(getDrawableRes(R.drawable.point));
			iv_point3.setImageDrawable(getDrawableRes(R.drawable.point));
			iv_point4.setImageDrawable(getDrawableRes(R.drawable.point));
			iv_point5.setImageDrawable(getDrawableRes(R.drawable.point));
		}
	}

	/**
	 * popupwindow Adapter
	 */
	private class MyPopupWDAdapter extends CommonAdapter<Area> {

		public MyPopupWDAdapter(Context context, List<Area> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, Area t, int position) {
			TextView tv = (TextView) holder.getView(R.id.tv_popup_lv_item);
			tv.setText(t.getArea_name());
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) tv.getLayoutParams();
			// Each row is a sixteenth of screen height, e.g. 120 px on a 1920 px screen.
			params.height = screenHeight / 16;
		}

	}

}
