/*
 * Shows a company's location on a Baidu map and offers to start turn-by-turn navigation to it from
 * the device's position. initView sets up the map and starts the location client. The first fix
 * reaching MyLocationListenner triggers initData, which fetches the company's coordinates, address
 * and phone, then drops a marker and an info window there. The navigate button reads the stNode,
 * enNode, startAddress and companyAdd fields that the listener and the reply fill in. onDestroy
 * stops location updates and nulls mMapView, and the late callbacks check for that null before
 * touching the map.
 */
package com.cysarex.shihuitong.companyinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.service.HomeService;
import com.cysarex.shihuitong.utils.ShiHuiTongUtil;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyMapFragment extends Fragment {
    private Context mContext;

    private String companyID;
    /**
     * Cached so that later onCreateView calls reuse the same inflated tree, map and location
     * client instead of building new ones.
     */
    private View view;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;

    private Button mSearchButton;

    public MyLocationListenner myListener = new MyLocationListenner();

    private BitmapDescriptor mCurrentMarker;
    /**
     * Cleared on the first fix so that the company request in initData is sent once per fragment
     * instance.
     */
    private boolean isFirstLoc = true;// 是否首次定位

    private String companyAdd = null;
    private String companyPhone = null;
    /**
     * Overwritten on every fix with the fix's address string, and passed to navigation as the
     * start name.
     */
    private String startAddress = null;

    /**
     * Set once, from the first fix, inside the company reply's success callback; later fixes do
     * not move it.
     */
    private LatLng stNode;
    private LatLng enNode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView, and with it the location client start, runs only on the first call, while the
        // view is still null.
        if (view == null)
        {
            view = inflater.inflate(R.layout.fragment_companymap, null);
            mContext = getActivity();
            initView();
        } else
        {
            // A cached view may still belong to the previous container, and a View with a parent
            // cannot be added to a new one, so it is detached first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
            {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the host activity's intent and sent as company_id by initData.
        companyID = getActivity().getIntent().getStringExtra("companyId");
    }

    // 初始化地图数据
    private void initData(final BDLocation location) {
        // Called only from the first location fix, so `location` is that fix and the map can be
        // filled only after both the fix and the reply have arrived.
        RequestParams ps = new RequestParams();
        ps.put("company_id", companyID);

        HomeService.getInstance().getCompanyLocation(getActivity(), ps, new ResponseHandler() {
            @Override
            public void onSuccess(Response mResponse) {
                super.onSuccess(mResponse);
                // onDestroy has nulled mMapView when the user left before the reply came.
                if (mMapView == null) {
                    return;
                }
                try {
                    // stNode is set before any company key is read, so a reply missing "address",
                    // "phone" or a coordinate leaves stNode set but enNode null, and the navigate
                    // button then does nothing.
                    JSONObject jsonObject = new JSONObject(mResponse.getData());

                    // 获取起始点
                    stNode = new LatLng(location.getLatitude(), location.getLongitude());

                    System.out.println("location.getLatitude(" + location.getLatitude()
                            + "location.getLongitude()" + location.getLongitude());

                    // 获取公司地址 电话
                    companyAdd = jsonObject.getString("address");
                    companyPhone = jsonObject.getString("phone");
                    // 获取到公司位置的经纬度
                    LatLng enNode = new LatLng(
                            jsonObject.getDouble("latitude"),
                            jsonObject.getDouble("longitude"));
                    // 地图状态的改变
                    MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(enNode);
                    // The local enNode shadows the field; this copy is what the navigate button
                    // and the route overlay read, so until the request succeeds both see null.
                    CompanyMapFragment.this.enNode = enNode;
                    // 覆盖物的添加
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.dot_red);
                    // The red dot marks the company position from the reply, not the device
                    // position.
                    OverlayOptions option = new MarkerOptions().position(enNode)
                            .icon(bitmap);
                    // 把覆盖物添加到地图
                    mBaiduMap.addOverlay(option);

                    // 添加弹出框  覆盖物
                    View view = LayoutInflater.from(mContext).inflate(
                            R.layout.fragment_map_pop, null);
                    TextView tv_T1 = (TextView) view
                            .findViewById(R.id.fragment_map_pop_one_textview);
                    TextView tv_T2 = (TextView) view
                            .findViewById(R.id.fragment_map_pop_two_textview);
                    TextView tv_T3 = (TextView) view
                            .findViewById(R.id.fragment_map_pop_three_textview);
                    // 给tv_T1设置公司名称
                    tv_T1.setText(getActivity().getIntent()
                            .getStringExtra("companyName"));
                    // 给tv_T2设置公司地址
                    tv_T2.setText("公司地址:" + companyAdd);
                    // 给tv_T3设置公司电话
                    tv_T3.setText("公司电话:" + companyPhone);

                    // 覆盖物弹出框
                    InfoWindow mInfoWindow = new InfoWindow(view, enNode, -10);
                    // The pop-up shows the company name from the intent plus the reply's address
                    // and phone, anchored at enNode with a vertical offset of -10.
                    mBaiduMap.showInfoWindow(mInfoWindow);

                    // The camera moves only after the marker and window are added, so the company
                    // point ends up centred at the zoom level of 17 set in initView.
                    mBaiduMap.animateMapStatus(u1);

                }
                catch (JSONException e) {
                    // A parse failure shows nothing to the user, and isFirstLoc is already false,
                    // so no further request is made.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Response mResponse) {
                // A failed request is not retried: later fixes skip initData, so the marker and
                // enNode stay unset for this fragment.
                super.onFail(mResponse);
            }
        });

    }

    private void initView() {
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mSearchButton = (Button) view.findViewById(R.id.fragment_map_button);

        // Zoom 17 is applied before any fix or reply, so the later newLatLng update keeps this
        // zoom and only moves the centre.
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(17));
        // 隐藏缩放按钮
        mMapView.showZoomControls(false);
        // 定位初始化
        mLocClient = new LocationClient((Activity) mContext);
        mLocClient.registerLocationListener(myListener);
        // The bd09ll coordinate type gives fixes in the same system as the map, so stNode and the
        // reply's coordinates can be combined directly.
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);// 使用经纬度定位地址
        option.setOpenGps(true);// 打开GPS
        option.setCoorType("bd09ll");// 设置坐标类型
        mLocClient.setLocOption(option);
        // Fixes are delivered to myListener from here on, until onDestroy calls stop.
        mLocClient.start();
        mSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("companyMap", "startPoint:" + String.valueOf(stNode));
                Log.e("companyMap", "endPoint:" + String.valueOf(enNode));
                // Navigation starts only with GPS on, and only once the first fix and the company
                // reply have set stNode and enNode.
                if (ShiHuiTongUtil.isGpsEnable(mContext)) {
                    if (stNode == null || enNode == null) {
                        return;
                    }
                    NaviParaOption para = new NaviParaOption();
                    // The start name is the newest fix's address, while startPoint is the first
                    // fix, so the two can differ after the user moves.
                    para.startName(startAddress);
                    para.startPoint(stNode);
                    para.endName(companyAdd);
                    para.endPoint(enNode);
                    // Enables the SDK's web navigation option before the navigation call.
                    BaiduMapNavigation.setSupportWebNavi(true);
                    BaiduMapNavigation.openBaiduMapNavi(para, getActivity().getApplicationContext());
                } else {
                    ToastUtil.showToast(mContext, "请先开启GPS");
                }
            }
        });

    }

    /**
     * 定位SDK监听函数
     */
    class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // mMapView is null after onDestroy, so this drops any fix delivered after teardown.
            if (location == null || mMapView == null)
                return;// 不能获取到location的值
            Log.e("companyMap", "companyMap:" + location.getAddrStr());
            startAddress = location.getAddrStr();
            if (isFirstLoc) {
                // Cleared before the request is sent, so fixes arriving while it is pending do not
                // send a second one.
                isFirstLoc = false;
                initData(location);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        // The map view is handed the fragment's pause and resume, as the MapView lifecycle
        // expects.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        System.out.println("mapOnDestroy");
        // Location is stopped first so that no fix arrives for a destroyed map; the null set below
        // is what the listener and the reply callback test.
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    /**
     * 驾车路线覆盖物，自定义起点和终点图标
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // The custom icon marks the route start in place of the overlay's default.
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.booking_btn_frame_startpoi);

        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            // Besides returning the end icon, this shows the company pop-up at enNode with a -47
            // offset. companyAdd and companyPhone come from initData, so before that reply they
            // print as "null" in the concatenated text.
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_map_pop, null);
            TextView tv_T1 = (TextView) view
                    .findViewById(R.id.fragment_map_pop_one_textview);
            TextView tv_T2 = (TextView) view
                    .findViewById(R.id.fragment_map_pop_two_textview);
            TextView tv_T3 = (TextView) view
                    .findViewById(R.id.fragment_map_pop_three_textview);

            // 给tv_T1设置公司名称
            tv_T1.setText(getActivity().getIntent()
                    .getStringExtra("companyName"));
            // 给tv_T2设置公司地址
            tv_T2.setText("公司地址:" + companyAdd);
            // 给tv_T3设置公司电话
            tv_T3.setText("公司电话:" + companyPhone);

            // 覆盖物弹出框
            InfoWindow mInfoWindow = new InfoWindow(view, enNode, -47);
            mBaiduMap.showInfoWindow(mInfoWindow);
            // 终点图标
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.dot_red);
        }
    }
}
