/*
 * Shows one market in a two-page pager, an all-products page and a company-info page. Users switch
 * pages with the top tabs or by swiping, and the selected tab's text is highlighted. onCreate
 * reads the market name from the intent, takes the last known GPS fix and requests the full area
 * list, then builds the views. The area request's callback fills areaList, which a bottom popup
 * lists when the area tab is tapped; picking an area writes its name into the area tab and the
 * title. The search view opens EntSearchActivity with the market's id and name from the launching
 * intent.
 */
package com.cysarex.shihuitong.enterprise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragmentActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.service.HomeService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseMarketActivity extends BaseFragmentActivity implements View.OnClickListener {
    // topbar
    private View topBar;
    private TextView tvTopBarBack;
    private TextView tvTopBarTitle;
    // activity bar tab页面
    private LinearLayout linTopTab;
    private TextView tvAllProduct;
    private TextView tvCompanyInfo;
    // activity bottomtab
    private LinearLayout linBottomTab;
    private TextView tvArea;
    private TextView tvNearby;
    // ViewPager
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Built once in initViewPager, and the pager adapter hands back these same instances by
     * position: index 0 is FragmentAllProduct and index 1 is FragmentSupplierInfo.
     */
    private List<Fragment> fragments;

    // 根布局
    private RelativeLayout relaRootView;

    // 接收传递的数据
    private String topBarTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterpriselist_market);
        // initData runs first so the title extra is read before initView shows it. The area request
        // starts here and fills areaList later, from its callback.
        initData();
        initView();
    }

    private void initData() {
        // 接收传递的数据
        topBarTitle = getIntent().getStringExtra("class_name");

        // 获取地址经度定位数据
        // 获取用户当前地址
        getLocation();

        // 加载弹出列表数据 地区list
        getAreaData();
    }



    private void initView() {
        relaRootView = (RelativeLayout) findViewById(R.id.relaRootView);
        // topbar
        topBar = findViewById(R.id.topBar_Market);
        tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
        tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
        tvTopBarBack.setVisibility(View.VISIBLE);
        tvTopBarTitle.setVisibility(View.VISIBLE);
        tvTopBarBack.setText("返回");
        tvTopBarBack.setOnClickListener(this);
        tvTopBarTitle.setText(topBarTitle);

        // activitybartab  处理按钮
        linTopTab = (LinearLayout) findViewById(R.id.lin_ActionBar);
        tvAllProduct = (TextView) findViewById(R.id.tv_AllProduct);
        tvCompanyInfo = (TextView) findViewById(R.id.tv_CompanyInfo);
        tvAllProduct.setOnClickListener(this);
        tvCompanyInfo.setOnClickListener(this);
        // bottomtab  处理按钮
        linBottomTab = (LinearLayout) findViewById(R.id.linear_productinfo_supplier_bottomtab);
        linBottomTab.setVisibility(View.GONE);
        tvArea = (TextView) findViewById(R.id.tv_Area); // 地区！！
        tvArea.setSelected(true); // 默认选择地区按钮
        tvNearby = (TextView) findViewById(R.id.tv_Nearby); // 附近！！！
        tvArea.setOnClickListener(this);
        tvNearby.setOnClickListener(this);
        // 搜索
        searchText = (TextView) findViewById(R.id.ent_search_textview);
        searchText.setOnClickListener(this);

        // 处理ViewPager
        initViewPager();
        // setViewSize must run after every view above has been looked up, since it sizes topBar,
        // linTopTab, linBottomTab and the title.
        setViewSize(); // 设置尺寸
    }

    private void setViewSize() {
        // The top bar and both tab rows share one height, screenHeight*1.4/16, which is 168 on a
        // 1920 px screen.
        int topBarHeight = (int) (screenHeight * 1.4f / 16.0f);
        // 处理topbar高度
        DensityUtils.setRelaParams(topBar, 0, topBarHeight);
        // 处理activity bar tab 页面
        DensityUtils.setRelaParams(linTopTab, 0, topBarHeight);
        // 处理bottom tab高度
        DensityUtils.setRelaParams(linBottomTab, 0, topBarHeight);
        // 居中标题
        DensityUtils.setRelaParams(tvTopBarTitle, (int) (screenWidth * 5.0f / 9.4f), 0);
    }


    private void initViewPager() {
        /**
         * 先是所有的产品
         */
        viewPager = (ViewPager) findViewById(R.id.pager);
        fragments = new ArrayList<>();
        fragments.add(new FragmentAllProduct());
        fragments.add(new FragmentSupplierInfo());
        // getItem returns the fragments already built rather than creating new ones, so getCount
        // is 2 and each position maps straight onto the list.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both tabs go back to the default colour first, and then only the tab for the new
                // page gets the highlight colour. With two fragments, only positions 0 and 1 reach
                // this switch.
                resetTabTextColor();
                switch (position) {
                    case 0://全部产品
                        tvAllProduct.setTextColor(Color.parseColor("#FE9214"));
                        break;
                    case 1://公司资料
                        tvCompanyInfo.setTextColor(Color.parseColor("#FE9214"));
                        break;
                }
            }

            private void resetTabTextColor() {
                tvAllProduct.setTextColor(Color.parseColor("#696969"));
                tvCompanyInfo.setTextColor(Color.parseColor("#696969"));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键返回
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityUtil.FinishActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Clearing both bottom-tab selections first means only the tapped one of area or nearby
        // ends up selected; a click on any other view leaves both cleared.
        reSetBottomTabColor();
        switch (v.getId()) {
            case R.id.tv_AllProduct: // 全部产品
                // 处理按钮
                linBottomTab.setVisibility(View.GONE);
                // 切换页面
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_CompanyInfo: // 公司资料
                // 处理按钮
                linBottomTab.setVisibility(View.GONE);
                // 切换页面
                viewPager.setCurrentItem(1);
                break;
            case R.id.ent_search_textview: // 搜索！！
                // 进入搜索页面
                Intent intent = new Intent(this, EntSearchActivity.class);
                intent.putExtra("class_name", getIntent().getStringExtra("class_name"));
                intent.putExtra("class_id", getIntent().getStringExtra("market_id")); // market_id作为class_id传递
                intent.putExtra("topbarTitle", getIntent().getStringExtra("topbarTitle")); // 添加topbarTitle
                startActivity(intent);
                break;
            case R.id.tv_Area:
                tvArea.setSelected(true);
                // areaList is never null here because getAreaData creates it before sending its
                // request, but it stays empty until the response arrives.
                showWindow(relaRootView, areaList);
                break;
            case R.id.tv_Nearby:
                tvNearby.setSelected(true);
                // 设置topbar的title
                tvTopBarTitle.setText("附近");
                break;
            case R.id.topbar_tv_back:
                ActivityUtil.FinishActivity(this);
                break;
        }
    }


    /**
     * 处理底部tab颜色
     */
    private void reSetBottomTabColor() {
        tvArea.setSelected(false);
        tvNearby.setSelected(false);
    }

    /**
     * 数据区域
     */
    private List<Map<String, String>> areaList; // 地区list
    private PopupWindow popupWindow; // 弹出窗口
    private View popupView;
    private ListView lv_productFilter;
    private void getAreaData(){
        // A new list is created before the request, so the callback appends to it and showWindow
        // always gets a non-null list.
        areaList = new ArrayList<>();
        RequestParams ps = new RequestParams();
        ps.put("parent_id", "0"); // 获取全部区域

        HomeService.getInstance().getAreaList(this, ps, new ResponseHandler() {

            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                // A body that is not a JSON array, or an element missing either key, throws
                // JSONException. Rows parsed before the failure stay in areaList.
                try {
                    JSONArray jsonArray = new JSONArray(mResponse.getData());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.getJSONObject(i);
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("area_id", jObject.getString("area_id"));
                        map.put("area_name", jObject.getString("area_name"));
                        areaList.add(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Response mResponse) {
                super.onFail(mResponse);
            }
        });
    }

    //展示弹出框
    private void showWindow(View parent, List<Map<String, String>> mList) {
        // The window, its view and its adapter are built only when popupWindow is null: on the
        // first call, or after closePopupWindow has cleared it. A dismissal by an outside touch or
        // the back key goes through the empty dismiss listener and leaves popupWindow set, so the
        // next call reuses the same window.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            popupView = layoutInflater.inflate(R.layout.product_popupwindow, null);
            TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_product_filter_cancel); // 弹出窗口的取消按钮
            // The cancel row is screenHeight*1.2/16 high, the same as each area row, so it is 144
            // on a 1920 px screen.
            DensityUtils.setRelaParams(tv_cancel, 0, (int) (screenHeight * 1.2f / 16.0f));
            lv_productFilter = (ListView) popupView.findViewById(R.id.lv_product_filter);
            // The adapter is bound to the list object passed in, which is areaList, so the
            // positions in the item click below match the rows.
            MyPopupWDAdapter mPopupWDAdapter = new MyPopupWDAdapter(this, mList, R.layout.list_item_product_popupwindow);
            lv_productFilter.setAdapter(mPopupWDAdapter);
            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);//创建PopupWindow实例
        }
        // Being focusable lets the window receive key events such as back. Being outside-touchable
        // with a background drawable set lets a touch outside the window dismiss it.
        popupWindow.setFocusable(true); // 弹出层，需要设置为true
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Each call sets these listeners again, replacing the earlier ones on the same view. Any
        // touch on the popup view closes and clears the window, and returning false leaves the
        // event unconsumed by this listener.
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
                if (popupWindow != null) {
                    closePopupWindow();
                }
                tvArea.setText(areaList.get(position).get("area_name"));
                // 改变topbar的title
                tvTopBarTitle.setText(areaList.get(position).get("area_name"));
            }
        });
    }
    private void closePopupWindow() {
        // Dismissing and nulling together make the next showWindow inflate a fresh view and
        // adapter; if the window is not showing, nothing changes.
        if ((popupWindow != null) && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    /**
     * popuwindow 适配器
     */
    private class MyPopupWDAdapter extends CommonAdapter<Map<String, String>> {

        public MyPopupWDAdapter(Context context, List<Map<String, String>> Items, int LayoutId) {
            super(context, Items, LayoutId);
        }

        @Override
        public void convert(ViewHolder holder, Map<String, String> t, int position) {
            TextView tv = (TextView) holder.getView(R.id.tv_lv_item_product);
            tv.setText(t.get("area_name"));
            // The height is written into the row's existing layout params, which the list applies
            // when it lays the row out. A 1920 px screen gives 144.
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) tv.getLayoutParams();
            params.height = (int) (screenHeight * 1.2f / 16.0f);
        }
    }
    /**
     * 获取当前位置经度纬度
     */
    private LocationManager locationManager;
    /**
     * Both start at 0.0 and are overwritten by getLocation, which runs from onCreate before the
     * views are built.
     */
    private double latitude = 0.0; // 获取用户地址信息，纬度
    private double longitude = 0.0; // 经度
    private TextView searchText;

    private void getLocation() {
        // Acquire a reference to the system Location Manager
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 定位地址
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        boolean gpsEnabled = Settings.Secure.isLocationProviderEnabled(getContentResolver(),
                LocationManager.GPS_PROVIDER);
        // A disabled GPS provider only triggers a toast; the method still goes on to read the
        // cached fix.
        if (!gpsEnabled) {
            ToastUtil.showToast(this, "请开启GPS");
        }

        // 获取经度和纬度
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } else {
            // With no cached fix, both coordinates get the same fixed fallback value instead of
            // staying at 0.0.
            latitude = 123;
            longitude = 123; // 定位不到时使用默认值
        }
    }
}
