/*
 * Shows the companies that supply one product, whose id comes from the host activity's intent, in
 * a pull-to-refresh list with three query modes: all companies, companies in a chosen area, and
 * companies near the device. Each mode's request method sets the allList, aeraList and nearList
 * flags and records pageNo, and the pull handlers read them to repeat that query for page one or
 * the next page. Every response is parsed into the one shared enterpriceList that
 * EnterpriceAdapter draws. A Baidu LocationClient keeps latitude and longitude current for the
 * nearby query, and a province list loaded once fills the area popup.
 */
package com.cysarex.shihuitong.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.entity.Company;
import com.cysarex.shihuitong.glide.GlideRoundTransform;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshListView;
import com.cysarex.shihuitong.service.EnterpriseService;
import com.cysarex.shihuitong.service.HomeService;
import com.cysarex.shihuitong.service.ProductService;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.StringUtil;
import com.cysarex.shihuitong.utils.TimeUtils;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the two bottom tabs and the popup's cancel button, plus taps on list rows that
 * open a company's detail screen.
 */
public class FragmentProductInfoSupplier extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	private View view;
	private Context mContext;
	private LinearLayout bottomTab;
	private PullToRefreshListView lvsupplier;
	private RelativeLayout linRootView;
	private TextView tvArea,tvNearby;

	private PopupWindow popupWindow;
	private View popupView;
	private ListView lv_productFilter;
	private LocationManager locationManager;
	private String areaId,productId,productUrl;
	private double longitude, latitude;
	/**
	 * Page last requested, starting at 1; all three modes share it, and each request method
	 * overwrites it with the page it asks for.
	 */
	private int pageNo=1;
	private int	pageSize = 20;
	private EnterpriceAdapter adapter;
	/**
	 * The single backing list for the adapter and for row clicks; initData, initNearData and
	 * initAreaData all write into it.
	 */
	private List<Company> enterpriceList = new ArrayList<Company>();
	private Boolean load=false;

	/**
	 * After any request method runs, exactly one of these is true, naming the mode the pull
	 * handlers repeat.
	 */
	private Boolean allList,aeraList,nearList;
	/**
	 * Set by tab clicks; of the three, only nearYes is read, by the adapter, to switch rows to
	 * showing distance.
	 */
	private Boolean allYes = true,aeraYes = false,nearYes = false;
	/**
	 * Makes the Nearby tab a toggle: true means the next click enters nearby mode, false means it
	 * returns to all companies.
	 */
	private boolean canNearByView = true;
	private LocationClient mLocationClient = null;
	
	private MyLocationListener locationListener = new MyLocationListener();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The client is built and given its listener here, started in onCreateView only when GPS
		// is on, and stopped in onDestroy.
		mLocationClient = new LocationClient(getActivity().getApplicationContext());
		mLocationClient.registerLocationListener(locationListener);
	}

	@Override
	public void onDestroy() {
		mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_productinfo_supplier, null);
		mContext = getActivity();
		// Sent with every company query in all three modes.
		productId = getActivity().getIntent().getStringExtra("productID");
		
		allList = true;aeraList = false;nearList = false;
		initView();
		// The first page of all companies and the area list are requested together; the area list
		// fills in later, when its response arrives.
		getData(1,false);
		getAreaData();
		
		boolean gpsEnabled;
        gpsEnabled = Settings.Secure.isLocationProviderEnabled(mContext.getContentResolver(),
                LocationManager.GPS_PROVIDER);
        // With GPS off the client is never started, so latitude and longitude keep their field
        // default of 0.0 and a nearby query sends those.
        if(!gpsEnabled){
        	ToastUtil.showToast(getActivity(), "请开启GPS");
        }else{
        	mLocationClient.start();
        }
		return view;
	}

	/**
	 * Switches to all mode, records the page and asks for pageSize companies of this product;
	 * initData then replaces the list when isLoad is false or appends to it when true.
	 */
	public void getData(int pageNo, final boolean isLoad) {
		allList = true;aeraList = false;nearList = false;
		this.pageNo = pageNo;
		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("product_id", productId);
		ps.put("pageNo", pageNo + "");
		ps.put("pageSize", pageSize + "");
		ProductService.getInstance().getCompanyByProID(mContext, ps,
				new ResponseHandler() {
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						try {
							initData(mResponse.getData(), isLoad);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						// A failed further page gives its page number back for the next pull-up.
						if(isLoad){FragmentProductInfoSupplier.this.pageNo--;}
						// This detail text means the server found no rows; a first page empties the
						// list instead of showing an error, so old results from another mode are not
						// left on screen, and a further page keeps the rows already loaded.
						if("无数据".equals(mResponse.getDetail())){
							if(!isLoad){enterpriceList.clear();}
							adapter.notifyDataSetChanged();
						}else{
							ToastUtil.showToast(mContext, mResponse.getDetail());
						}
					};

					// Stops the pull indicator whichever way the request ended.
					public void onFinish() {
						super.onFinish();
						lvsupplier.onRefreshComplete();
					};
				});
	}
	
	/**
	 * When isLoad is false the list is cleared and redrawn first, so a null or empty payload
	 * leaves an empty list for a first page and the loaded rows for a further page. A missing key
	 * makes getString or getInt throw, which ends the loop at that row with earlier rows already
	 * added.
	 */
	public void initData(String data,boolean isLoad) throws JSONException {
		if(!isLoad){
			Log.e("initData", "List is clear");
			enterpriceList.clear();
			adapter.notifyDataSetChanged();
		}
		if(data != null && !data.equals("")){
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				Company company = new Company();
				company.setId(object.getString("company_id"));
				company.setName(object.getString("company_name"));
				company.setShortName(object.getString("shortName"));
				company.setIntroduce(object.getString("introduce"));
				// The stored image address is the value of HttpUrlConstantUtils.SERVICE_ID
				// followed by the relative path from the server.
				company.setAdImage(HttpUrlConstantUtils.SERVICE_ID.getId()+ object.getString("imageurl"));
				// Only the integer 1 counts as true; any other value gives false.
				company.setTitled(object.getInt("isTitled") == 1);
				company.setRecommend(object.getInt("isRecommend") == 1);
				company.setType(object.getString("type"));
				enterpriceList.add(company);
			}
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Same parsing as initData, plus the integer "distance" field, which the adapter shows only in
	 * nearby mode.
	 */
	public void initNearData(String data,boolean isLoad) throws JSONException {
		if(!isLoad){
			Log.e("initNear", "List is clear");
			enterpriceList.clear();
			adapter.notifyDataSetChanged();
		}
		if(data != null && !data.equals("")){
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				Company company = new Company();
				company.setId(object.getString("company_id"));
				company.setName(object.getString("company_name"));
				company.setShortName(object.getString("shortName"));
				company.setIntroduce(object.getString("introduce"));
				company.setDistanace(object.getInt("distance"));
				company.setAdImage(HttpUrlConstantUtils.SERVICE_ID.getId()+ object.getString("imageurl"));
				company.setTitled(object.getInt("isTitled") == 1);
				company.setRecommend(object.getInt("isRecommend") == 1);
				company.setType(object.getString("type"));
				enterpriceList.add(company);
			}
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Same fields and clearing rules as initData, used for area query results.
	 */
	public void initAreaData(String data,boolean isLoad) throws JSONException {
		if(!isLoad){
			Log.e("initArea", "List is clear");
			enterpriceList.clear();
			adapter.notifyDataSetChanged();
		}
		if(data != null && !data.equals("")){
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				Company company = new Company();
				company.setId(object.getString("company_id"));
				company.setName(object.getString("company_name"));
				company.setShortName(object.getString("shortName"));
				company.setIntroduce(object.getString("introduce"));
				company.setAdImage(HttpUrlConstantUtils.SERVICE_ID.getId()+ object.getString("imageurl"));
				company.setTitled(object.getInt("isTitled") == 1);
				company.setRecommend(object.getInt("isRecommend") == 1);
				company.setType(object.getString("type"));
				enterpriceList.add(company);
			}
			adapter.notifyDataSetChanged();
		}
	}
	private void initView() {
		linRootView = (RelativeLayout) view.findViewById(R.id.linRootView);
		lvsupplier = (PullToRefreshListView) view.findViewById(R.id.lv_productinfo_supplier);
		tvArea = (TextView) view.findViewById(R.id.tv_Area);
		tvNearby = (TextView) view.findViewById(R.id.tv_Nearby);
		tvArea.setOnClickListener(this);
		tvNearby.setOnClickListener(this);
		bottomTab = (LinearLayout) view.findViewById(R.id.linear_productinfo_supplier_bottomtab);
		adapter = new EnterpriceAdapter(getActivity(), enterpriceList, R.layout.list_item_serachresult_ent);
		lvsupplier.setAdapter(adapter);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
		lvsupplier.setMode(PullToRefreshBase.Mode.BOTH);
		lvsupplier.setOnItemClickListener(this);
		lvsupplier.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Page 1 with load false makes the response replace the list; areaId is the last
				// area picked in the popup.
				load = false;
				pageNo = 1;
				if(allList){getData(1,load);}
				if(aeraList){getCmoByAreaProduct(areaId, pageNo, pageSize, load);}
				if(nearList){getComFromNearByProd(pageNo, pageSize, load);}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				load = true;
				// pageNo is advanced before the request; a failed load gives it back, so the next
				// pull-up asks for the same page again.
				pageNo++ ;
				if(allList){getData(pageNo,load);}
				if(aeraList){getCmoByAreaProduct(areaId, pageNo, pageSize, load);}
				if(nearList){getComFromNearByProd(pageNo, pageSize, load);}
			}
		});
		setViewSize();
	}
	
	private void setViewSize(){
		// The bar is 1.4/16 of the screen height, e.g. 1600 px gives 140 px; the same height is
		// passed when sizing the list.
		int listBarHeight = (int) (screenHeight*1.4f/16f);
		DensityUtils.setRelaParams(bottomTab, 0, listBarHeight);
		DensityUtils.setRelaParams(lvsupplier, 0, 0, 0, 0,0, listBarHeight);
	}

	@Override
	public void onClick(View v) {
		// Both tabs are unselected first, and only the clicked one is selected again below.
		reSetBottomTabColor();
		switch (v.getId()) {
		case R.id.tv_Area:
			allYes = false;aeraYes = true;nearYes = false;
			tvArea.setSelected(true);
			// Opening the popup doesn't change the mode; that happens only when an area row is
			// picked.
			showWindow(linRootView, areaList);
			break;
		case R.id.tv_Nearby:
			if(canNearByView){
				allYes = false;aeraYes = false;nearYes = true;
				// The nearby query always starts at page 1 with isLoad false, so it replaces
				// whatever list was on screen.
				getComFromNearByProd(1,pageSize, false);
				canNearByView = false;
				tvNearby.setSelected(true);
				tvArea.setText("选择省份");
				tvNearby.setText("返回全部商家");
			}else{
				nearYes = false;allYes = true;aeraYes = false;
				getData(1,false);
				canNearByView = true;
				tvNearby.setSelected(false);
				tvNearby.setText("附近商家");
			}
			break;
		// Cancel in the popup returns to all mode at page 1 and restores both tab labels.
		case R.id.tv_product_filter_cancel:
			closePopupWindow();
			tvArea.setSelected(false);
			allYes = true;aeraYes = false;nearYes = false;
			tvArea.setText("选择省份");
			tvNearby.setText("附近商家");
			getData(1,false);
			break;
		default:
			break;
		}
	}

	private void reSetBottomTabColor() {
		tvArea.setSelected(false);
		tvNearby.setSelected(false);
	}

	private void showWindow(View parent,final List<Map<String,String>> mList) {
		// Built lazily; since closePopupWindow sets popupWindow to null, each showing after a
		// close inflates a fresh view and adapter.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			popupView = inflater.inflate(R.layout.product_popupwindow,null);
			TextView tv_cancel = (TextView) popupView.findViewById(R.id.tv_product_filter_cancel);
			DensityUtils.setRelaParams(tv_cancel, 0, (int) (screenHeight * 1.2f / 16f));
			tv_cancel.setOnClickListener(this);
			lv_productFilter = (ListView) popupView.findViewById(R.id.lv_product_filter);
			MyPopupWDAdapter mPopupWDAdapter = new MyPopupWDAdapter(getActivity(), mList,
							R.layout.list_item_product_popupwindow);
			lv_productFilter.setAdapter(mPopupWDAdapter);
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, with outside touch enabled, touches outside the
		// window can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Any touch reaching the popup's root view closes it; returning false lets the event carry
		// on to other handlers.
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (popupWindow != null) closePopupWindow();
				// areaId is kept so that later pull-down and pull-up requests stay on this area.
				tvArea.setText(areaList.get(position).get("area_name"));
				areaId = areaList.get(position).get("area_id");
				getCmoByAreaProduct(areaList.get(position).get("area_id"), 1, pageSize, false);
			}
		});
	}

	/**
	 * Sets the whole host window's transparency to f, where 1 is opaque and 0 is fully
	 * transparent.
	 */
	private void setWindowAttributes(float f) {
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = f;
		getActivity().getWindow().setAttributes(lp);
	}

	/** 关闭popupwindow */
	private void closePopupWindow() {
		// Dropping the reference after dismiss makes the next showWindow build a new popup.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	private class MyPopupWDAdapter extends CommonAdapter<Map<String, String>> {
		public MyPopupWDAdapter(Context context, List<Map<String, String>> Items,
				int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, Map<String, String> t, int position) {
			TextView tv = holder.getView(R.id.tv_lv_item_product);
			tv.setText(t.get("area_name"));
			AbsListView.LayoutParams params = (AbsListView.LayoutParams) tv.getLayoutParams();
			// Row height is 1.2/16 of the screen height, e.g. 1600 px gives 120 px; the existing
			// layout params are changed in place.
			params.height = (int) (screenHeight * 1.2f / 16f);
		}
	}
	private List<Map<String,String>> areaList;
	/**
	 * A new list is assigned on each call, and each returned entry becomes a map with "area_id"
	 * and "area_name" keys, which the popup adapter and its click handler read. On failure or a
	 * parse error the list stays empty or partly filled.
	 */
	private void getAreaData(){
		areaList = new ArrayList<Map<String,String>>();
		RequestParams ps = new RequestParams();
		ps.put("parent_id", "0");
		HomeService.getInstance().getAreaList(getActivity(), ps, new ResponseHandler() {
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				try {
					JSONArray jsonArray = new JSONArray(mResponse.getData());
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("area_id", jObject.getString("area_id"));
						map.put("area_name", jObject.getString("area_name"));
						areaList.add(map);
					}
				} catch (JSONException e) {e.printStackTrace();}
			}
			public void onFail(Response mResponse) {super.onFail(mResponse);}
		});
	}

	/**
	 * Reads only the last GPS fix already cached on the device and requests no new one; the toast
	 * appears when GPS is off, but the last fix is still read.
	 */
	private void getLocation(){
		locationManager =(LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		boolean gpsEnabled;
        gpsEnabled = Settings.Secure.isLocationProviderEnabled(mContext.getContentResolver(),
                LocationManager.GPS_PROVIDER);
        if(!gpsEnabled){
        	ToastUtil.showToast(mContext, "请开启GPS");
        }
		// Fall back to fixed coordinates when no last known location is available
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		} else {
			latitude = 123;
			longitude = 123;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(getActivity(), CompanyInfoActivity.class);
		intent.putExtra("companyName", enterpriceList.get(position - 1).getShortName());
		intent.putExtra("companyId", enterpriceList.get(position - 1).getId());
		startActivity(intent);
		AnimationTool.activityRightIn(getActivity());
	}
	
	/**
	 * View references are fields that convert overwrites for each row it draws, so reSetType works
	 * on the current row's views.
	 */
	private class EnterpriceAdapter extends CommonAdapter<Company> {
		private ImageView iv;
		private TextView tvintorduce;
		private TextView tvname;
		private TextView tvDistance;

		public EnterpriceAdapter(Context context, List<Company> Items,
				int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, Company bean, int position) {
			iv = holder.getView(R.id.iv_enterprice);
			tvname = holder.getView(R.id.tv_enterprice);
			tvintorduce = holder.getView(R.id.tv_enterprice_introduce);
			tvPinpai = holder.getView(R.id.tv_pinpai);
			tvTuiju = holder.getView(R.id.tv_tuiju);
			tvVip = holder.getView(R.id.tv_v);
			tvDistance = holder.getView(R.id.tv_distance);
			// The VIP text is always filled in; whether it is visible is decided further down.
			tvVip.setText("VIP"+bean.getType());
		
			Glide.with(FragmentProductInfoSupplier.this)
				 .load(bean.getAdImage())
				 .placeholder(R.drawable.ic_default)
				 .error(R.drawable.default_companylogo)
				 .transform(new GlideRoundTransform(context,8))
				 .into(iv);
			tvname.setText(StringUtil.isBlank(bean.getShortName()) ? bean.getName() : bean.getShortName());
			tvintorduce.setText(bean.getIntroduce());
			// Views are reused across rows, so badges, distance and the gray name colour are reset
			// before this row's state is applied.
			reSetType();
			// Nearby mode shows the distance and no badges; otherwise at most one badge shows, by
			// priority: titled in red, then recommended in orange, then any type other than "0" in
			// yellow. A row that is both titled and recommended gets only the red name and its
			// badge.
			if(nearYes){
				tvDistance.setVisibility(View.VISIBLE);
				tvDistance.setText(String.valueOf(bean.getDistanace()));
			}else{
				if(bean.isTitled()){
					tvname.setTextColor(Color.parseColor("#F20003"));
					tvPinpai.setVisibility(View.VISIBLE);
				}
				if(bean.isRecommend() && !bean.isTitled()){
					tvname.setTextColor(Color.parseColor("#F48E00"));
					tvTuiju.setVisibility(View.VISIBLE);
				}
				if(!"0".equals(bean.getType()) && !bean.isTitled() && !bean.isRecommend()){
					tvname.setTextColor(Color.parseColor("#F3CE04"));
					tvVip.setVisibility(View.VISIBLE);
				}
			}
			// Image width is 3.5/9.4 of the screen width and height is one eighth of the screen
			// height, e.g. 1080 by 1600 gives 402 by 200.
			DensityUtils.setRelaParams(iv, (int) (screenWidth * 3.5f / 9.4f),
					screenHeight * 1 / 8);
			DensityUtils.setRelaParams(tvname, (int) (screenWidth * 3.5f / 9.4f),0);
		}
		private TextView tvPinpai,tvTuiju,tvVip;
		private void reSetType(){
			tvDistance.setVisibility(View.GONE);
			tvPinpai.setVisibility(View.GONE);
			tvTuiju.setVisibility(View.GONE);
			tvVip.setVisibility(View.GONE);
			tvname.setTextColor(Color.parseColor("#696969"));
		}
	}
	/**
	 * Area mode: sets the flags and page, then sends the product and area ids; results go to
	 * initAreaData, and failures follow the same rules as in getData.
	 */
	public void getCmoByAreaProduct(String areaId,int pageNo,int pageSize,final boolean isLoad){
		allList = false;aeraList=true;nearList =false;
		this.pageNo = pageNo;
		Log.e("FrPro", "---area-proid:"+productId);
		Log.e("FrPro", "---areaid:"+areaId);
		RequestParams params = new RequestParams();
		params.put("productId", productId);
		params.put("areaId", areaId);
		params.put("pageNo", pageNo+"");
		params.put("pageSize", pageSize+"");
		EnterpriseService.getInstance().getCmoByAreaProduct(mContext, params, new ResponseHandler(){
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				try {
					initAreaData(mResponse.getData(),isLoad);
				} catch (JSONException e) {e.printStackTrace();}
			};
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				// A failed further page gives its number back, so the next pull-up asks for it
				// again.
				if(isLoad){FragmentProductInfoSupplier.this.pageNo--;}
				if("无数据".equals(mResponse.getDetail())){
					if(!isLoad){enterpriceList.clear();}
					adapter.notifyDataSetChanged();
				}else{
					ToastUtil.showToast(mContext, mResponse.getDetail());
				}
			};
			public void onFinish() {
				super.onFinish();
				lvsupplier.onRefreshComplete();
			};
		});
	}
	/**
	 * Nearby mode: sends latitude and longitude as they stand when called, which the Baidu
	 * listener may update at any time; results go to initNearData.
	 */
	public void getComFromNearByProd(int pageNo,int pageSize,final boolean isLoad){
		allList = false;aeraList = false;nearList = true;
		this.pageNo = pageNo;
		Log.e("FrPro", "---nearby:"+productId);
		Log.e("FrPro", "---nearbyLO:"+longitude);
		Log.e("FrPro", "---nearbyLA:"+latitude);
		RequestParams params = new RequestParams();
		params.put("productId", productId);
		params.put("longitude", longitude+"");
		params.put("latitude", latitude+"");
		params.put("pageNo", pageNo+"");
		params.put("pageSize", pageSize+"");
		EnterpriseService.getInstance().getComFromNearByProd(mContext, params, new ResponseHandler(){
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				try {
					initNearData(mResponse.getData(),isLoad);
				} catch (JSONException e) {e.printStackTrace();}
			};
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				if(isLoad){FragmentProductInfoSupplier.this.pageNo--;}
				if("无数据".equals(mResponse.getDetail())){
					if(!isLoad){enterpriceList.clear();}
					adapter.notifyDataSetChanged();
				}else{
					ToastUtil.showToast(mContext, mResponse.getDetail());
				}
			};
			public void onFinish() {
				super.onFinish();
				lvsupplier.onRefreshComplete();
			};
		});
	}
	
	
	/**
	 * Each fix overwrites both coordinates, and a null location is ignored; nothing is requested
	 * here, as later nearby queries just read the fields.
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if(location!=null){
				latitude = location.getLatitude();
				longitude = location.getLongitude();
			}
		}
	}
}
