/*
 * Builds the enterprise tab: a top bar with search, an auto-scrolling ad pager and seven category
 * buttons. Category names are fetched from the server, parsed in EnterpriseClassList, and written
 * onto the buttons by addData2View in the order set by tvs. The ads come from ShtContext's
 * small-ad list and are reloaded when an area-change local broadcast arrives. A click is routed by
 * view id to search, to a list screen, to a market screen or to the all-enterprises screen, and
 * each button passes a fixed class_id. Auto-scroll is started and stopped with resume, pause and
 * hidden state.
 */
package com.cysarex.shihuitong.enterprise;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.LocalBroadcastManager;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.autoscrollviewpageradapter.AdapterForAutoScrollVeiwPager;
import com.cysarex.shihuitong.entity.Company;
import com.cysarex.shihuitong.myrongcloud.ShtContext;
import com.cysarex.shihuitong.myrongcloud.action.CustomAction;
import com.cysarex.shihuitong.search.SearchActivity;
import com.cysarex.shihuitong.service.EnterpriseService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.AnimationTool;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HelpPopupWindow;
import com.cysarex.shihuitong.utils.LocalDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业页面
 * */
public class FragmentEnterprise extends BaseFragment implements View.OnClickListener {
	private TextView topbar_Title/*topbar的标题*/,tv_enterprise_category1/*企业分类按钮1*/;
	private View topbar;
	private TextView tv_enterprise_category2,tv_enterprise_category3/*企业分类按钮3*/;
	private TextView tv_enterprise_category4,tv_enterprise_category5/*所有企业按钮*/;
	private TextView tv_enterprise_category6,tv_enterprise_category7;
	private ImageView topbar_Right_serach_iv;/*topbar的搜索按钮*/
	/**
	 * Category buttons in the order that server entries fill them, built in initView.
	 */
	private TextView[] tvs;
	private AutoScrollViewPager scrollViewPager/*滚动图片*/;
	private AdapterForAutoScrollVeiwPager autoScrollAdapter;
	/**
	 * initView hands this same list to the pager adapter, and getAD clears and refills it in
	 * place.
	 */
	private List<Company> ads = new ArrayList<Company>();
	private View view;
	/**
	 * Each map holds class_id, class_name and sec_classNO as strings; only class_name is read in
	 * this class.
	 */
	private List<Map<String, String>> enterpriseCategory = new ArrayList<Map<String, String>>();
	private Context mContext;
	private  HelpPopupWindow helpPopupWindow;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_enterprise, null);
		mContext = getActivity();
		helpPopupWindow = new HelpPopupWindow(this,R.drawable.help_search);
		// The class-list request is sent before initView assigns tvs, so addData2View depends on
		// the reply arriving after initView.
		initData();
		// getAD must run before initView, because initView builds the pager adapter from ads.
		getAD();
		initView();
		
		// The receiver is registered with the LocalBroadcastManager here and removed in
		// onDestroy. That pairing assumes onCreateView runs once per fragment instance; a second
		// run would register it twice.
		IntentFilter filter = new IntentFilter(CustomAction.ACTION_AREACHANGE);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
		return view;
	}

	/**
	 * 得到广告
	 */
	private void getAD() {
		ads.clear();
		// With no ads, the same default Company is added twice, so both pager pages share one
		// object.
		if (ShtContext.getInstance().getSmallADList().isEmpty()) {
			Company company = new Company("0","default","","","");
			ads.add(company);
			ads.add(company);
		} else {
			ads.addAll(ShtContext.getInstance().getSmallADList());
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		topbar = view.findViewById(R.id.topbar_enterprise_category);
		topbar_Title = (TextView) view.findViewById(R.id.topbar_tv_title);
		tv_enterprise_category1 = (TextView) view.findViewById(R.id.tv_enterprise_category1);
		tv_enterprise_category2 = (TextView) view.findViewById(R.id.tv_enterprise_category2);
		tv_enterprise_category3 = (TextView) view.findViewById(R.id.tv_enterprise_category3);
		tv_enterprise_category4 = (TextView) view.findViewById(R.id.tv_enterprise_category4);
		tv_enterprise_category5 = (TextView) view.findViewById(R.id.tv_enterprise_category5);
		tv_enterprise_category6 = (TextView) view.findViewById(R.id.tv_enterprise_category6);
		tv_enterprise_category7 = (TextView) view.findViewById(R.id.tv_enterprise_category7);
		// The order is deliberately not numeric: category5 is last. Server entries 0 to 5
		// therefore fill buttons 1, 2, 3, 4, 6 and 7, and addData2View leaves the "all
		// enterprises" button alone.
		tvs = new TextView[]{tv_enterprise_category1,tv_enterprise_category2,tv_enterprise_category3
				,tv_enterprise_category4,tv_enterprise_category6,tv_enterprise_category7,tv_enterprise_category5};
		topbar_Right_serach_iv = (ImageView) view.findViewById(R.id.topbar_iv_search);
		scrollViewPager = (AutoScrollViewPager) view.findViewById(R.id.view_pager);
		// setInfiniteLoop returns the adapter itself, which lets the assignment be chained.
		autoScrollAdapter= new AdapterForAutoScrollVeiwPager(getActivity(), ads).setInfiniteLoop(true);
		scrollViewPager.setAdapter(autoScrollAdapter);
		
		topbar_Title.setVisibility(View.VISIBLE);
		topbar_Right_serach_iv.setVisibility(View.VISIBLE);
		topbar_Title.setText("企业");
		// With screenHeight 1920 the top bar is 1920 * 1.4 / 16 = 168 px, and the pager is 1920 *
		// 1.5 / 16 = 180 px minus 4dp in pixels.
		DensityUtils.setRelaParams(topbar, 0,(int) (screenHeight * 1.4f/16f));
		DensityUtils.setRelaParams(scrollViewPager, 0,(int) (screenHeight * 1.5f/16f) - LocalDisplay.dp2px(4));
		tv_enterprise_category1.setOnClickListener(this);
		tv_enterprise_category2.setOnClickListener(this);
		tv_enterprise_category3.setOnClickListener(this);
		tv_enterprise_category4.setOnClickListener(this);
		tv_enterprise_category5.setOnClickListener(this);
		tv_enterprise_category6.setOnClickListener(this);
		tv_enterprise_category7.setOnClickListener(this);
		topbar_Right_serach_iv.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fragment hide and show do not call onPause or onResume, so onHiddenChanged starts and
		// stops scrolling for those cases.
		scrollViewPager.startAutoScroll();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			scrollViewPager.stopAutoScroll();
		}else{
			scrollViewPager.startAutoScroll();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		scrollViewPager.stopAutoScroll();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		EnterpriseService.getInstance().getEnterpriseClassList(getActivity(),new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				// The help popup is shown only after the class list arrives, and before the list
				// is parsed.
				helpPopupWindow.showHelp("ENTERPRISE");
				EnterpriseClassList(mResponse.getData());
			}

			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				// Dropped when the user has left the tab's screen before the reply.
				if (isAdded()) {
					Toast.makeText(getActivity(), mResponse.getDetail(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 将返回的JSON数据放入数组
	 * @param data 返回JSON数组
	 */
	private void EnterpriseClassList(String data) {
		// A JSONException skips addData2View, so the buttons keep their earlier text while the
		// entries parsed before the failure remain in the list.
		enterpriseCategory.clear();
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("class_id", jsonObject.getString("class_id"));
				map.put("class_name", jsonObject.getString("class_name"));
				map.put("sec_classNO", jsonObject.getString("sec_classNO"));
				enterpriseCategory.add(map);
			}
			addData2View();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 将分类名称显示到按钮上
	 */
	private void addData2View() {
		// Entries past the six category buttons are not shown; the last of tvs, the "all
		// enterprises" button, keeps its label.
		for (int i = 0; i < enterpriseCategory.size() && i < tvs.length - 1; i++) {
			String className = enterpriseCategory.get(i).get("class_name");
			// A null or empty name shows the placeholder label, which onClick compares against to
			// block navigation. With four entries, for example, buttons 1 to 4 are set and buttons
			// 6 and 7 keep their layout text.
			if( className!= null && !"".equals(className)){
				tvs[i].setText(className);
			}else{
				tvs[i].setText("待添加");
			}
			
		}
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		// The labels are read again on every click and trimmed, so the placeholder test sees the
		// current text rather than cached server data.
		String class1 = tv_enterprise_category1.getText().toString().trim();
		String class2 = tv_enterprise_category2.getText().toString().trim();
		String class3 = tv_enterprise_category3.getText().toString().trim();
		String class4 = tv_enterprise_category4.getText().toString().trim();
		String class5 = tv_enterprise_category5.getText().toString().trim();
		String class6 = tv_enterprise_category6.getText().toString().trim();
		String class7 = tv_enterprise_category7.getText().toString().trim();
		switch (v.getId()) {
		case R.id.topbar_iv_search:
			ActivityUtil.StartActivityNoData(getActivity(), SearchActivity.class);
			break;
		case R.id.tv_enterprise_category1:
			if ("待添加".equals(class1)) {
				Toast.makeText(getActivity(), "等待添加", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent1 = new Intent(getActivity(),EnterpriseListActivity.class);
				intent1.putExtra("topbartitle", tv_enterprise_category1.getText().toString());
				// The class_id extras are fixed per button ("1" to "7") and are not taken from the
				// server's class_id in enterpriseCategory.
				intent1.putExtra("class_id", "1");
				startActivity(intent1);
				AnimationTool.activityRightIn(getActivity());
				
			}
			break;
		case R.id.tv_enterprise_category2:
			if ("待添加".equals(class2)) {
				Toast.makeText(getActivity(), "等待添加", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent2 = new Intent(getActivity(),EnterpriseListActivity.class);
				intent2.putExtra("topbartitle", tv_enterprise_category2.getText().toString());
				intent2.putExtra("class_id", "2");
				startActivity(intent2);
				AnimationTool.activityRightIn(getActivity());
			}
			break;
		case R.id.tv_enterprise_category3:
			if ("待添加".equals(class3)) {
				Toast.makeText(getActivity(), "等待添加", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent3 = new Intent(getActivity(),EnterpriseListActivity.class);
				intent3.putExtra("topbartitle", tv_enterprise_category3.getText().toString());
				intent3.putExtra("class_id", "3");
				startActivity(intent3);
				AnimationTool.activityRightIn(getActivity());
			}
			break;
		case R.id.tv_enterprise_category4:
			if ("待添加".equals(class4)) {
				Toast.makeText(getActivity(), "等待添加", Toast.LENGTH_SHORT).show();
			} else {
				// Buttons 4 and 7 open EnterpriseMarketActivity with market_id equal to their
				// class_id; market_id is the extra that FragmentAllProduct reads from its host
				// activity's intent.
				Intent intent = new Intent(getActivity(),EnterpriseMarketActivity.class);
				intent.putExtra("topbartitle", tv_enterprise_category4.getText().toString());
				intent.putExtra("class_name", tv_enterprise_category4.getText().toString());
				intent.putExtra("class_id", "4");
				intent.putExtra("market_id", "4");
				startActivity(intent);
				AnimationTool.activityRightIn(getActivity());
			}
			break;
		case R.id.tv_enterprise_category5:
			// Button 5 has no placeholder check, so it always opens AllEnterprise with class_id
			// "5"; button 6 opens the same screen with "6".
			Intent intent5 = new Intent(getActivity(),AllEnterprise.class);
			intent5.putExtra("topbartitle", tv_enterprise_category5.getText().toString());
			intent5.putExtra("class_id", "5");
			startActivity(intent5);
			AnimationTool.activityRightIn(getActivity());
			break;
		case R.id.tv_enterprise_category6:
			if ("待添加".equals(class6)) {
				Toast.makeText(getActivity(), "等待添加", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(getActivity(),AllEnterprise.class);
				intent.putExtra("topbartitle", tv_enterprise_category6.getText().toString());
				intent.putExtra("class_id", "6");
				startActivity(intent);
				AnimationTool.activityRightIn(getActivity());
			}
			break;
		case R.id.tv_enterprise_category7:
			if ("待添加".equals(class7)) {
				Toast.makeText(getActivity(), "等待添加", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(getActivity(),EnterpriseMarketActivity.class);
				intent.putExtra("topbartitle", tv_enterprise_category7.getText().toString());
				intent.putExtra("class_name", tv_enterprise_category7.getText().toString());
				intent.putExtra("class_id", "7");
				intent.putExtra("market_id", "7");
				startActivity(intent);
				AnimationTool.activityRightIn(getActivity());
			}
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreateView.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}
	
	/**
	 * Created with the fragment, so it exists before onCreateView registers it and until onDestroy
	 * unregisters it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// The filter already admits only this action; on a match the ads are rebuilt from
			// ShtContext and a new adapter is set on the pager instead of the old one being
			// notified.
			if (CustomAction.ACTION_AREACHANGE.equals(intent.getAction())) {
				getAD();
				autoScrollAdapter= new AdapterForAutoScrollVeiwPager(getActivity(), ads).setInfiniteLoop(true);
				scrollViewPager.setAdapter(autoScrollAdapter);
			}
		}
	};

}
