/*
 * Task-center screen that fetches today's tasks for the stored user and lists each one with its
 * image, name, points and a done or not-done label. onCreate sets up only the top bar and starts
 * the request. The list, header image and title views are bound in initView, which runs only after
 * a successful reply has been parsed into list. Each task becomes a map with the keys
 * missionImage, missionName, point and isDone, which MyAdapter.convert reads back by the same
 * keys.
 */
package com.cysarex.shihuitong.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cysarex.shihuitong.BaseActivity;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.entity.User;
import com.cysarex.shihuitong.service.MineService;
import com.cysarex.shihuitong.utils.ActivityUtil;
import com.cysarex.shihuitong.utils.DensityUtils;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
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

/**
 * 今日任务列表
 */
public class TodayMissionActivity extends BaseActivity implements View.OnClickListener {
	
	/**头布局ID*/
	private View topBar;
	/**顶部ImageView*/
	private ImageView ivTopPic;
	/**我的任务标题*/
	private TextView tvMyMissionTitle;
	/**顶部左侧项，右侧项，标题*/
	private TextView tvTopBarRightItem, tvTopBarTitle, tvTopBarBack;
	/**展示任务列表数据的控件*/
	private ListView mListView;
	/**数据源*/
	private List<Map<String, Object>> list;
	/**
	 * Created anew in initView for each parsed reply, over the list built by initData(String).
	 */
	private MyAdapter adapter;
	/**登陆用户类*/
	private User user;
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todaymission);
		initBar();
		// Nothing fills the list until the request returns, so the ListView has no adapter until
		// then.
		getData();
		
	}
	
	private void initData() {
		//默认数据
		list = new ArrayList<Map<String,Object>>();
		Map<String, Object> shareMission = new HashMap<String,Object>();
		shareMission.put("missionImage", R.drawable.mymission_share);
		shareMission.put("missionName", "分享");
		shareMission.put("isDone", true);
		list.add(shareMission);
		Map<String, Object> callMission = new HashMap<String,Object>();
		callMission.put("missionImage", R.drawable.mymission_call);
		callMission.put("missionName", "拨打反馈");
		callMission.put("isDone", false);
		list.add(callMission);
		Map<String, Object> inviteMission = new HashMap<String,Object>();
		inviteMission.put("missionImage", R.drawable.mymission_invite);
		inviteMission.put("missionName", "邀请好友");
		inviteMission.put("isDone", false);
		list.add(inviteMission);
		
	}
	
	
	/**获取网络数据*/
	private void getData(){
		// The request carries the current date as t, plus the token and userId saved in
		// preferences.
		RequestParams rps=new RequestParams();
		rps.put("t", TimeUtils.getCurrentDate());
		rps.put("token", SharedPreferencesUtil.getInstance(this).getParams("token"));
		rps.put("userId", SharedPreferencesUtil.getInstance(this).getParams("userId"));
		MineService.getInstance().getTodayTask(this, rps, new ResponseHandler(){
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				System.out.println("mResponsemResponsemResponse"+mResponse.getData());
				// If the data is not a JSON array, or an item lacks one of the keys read, the
				// JSONException is only printed and initView is never reached, so no list is
				// shown.
				try {
					initData(mResponse.getData());
				} catch (JSONException e) {
					System.out.println("JSONExceptionJSONException"+e.toString());
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				ToastUtil.showToast(TodayMissionActivity.this, mResponse.getDetail());
			}
		});
	}
	
	
	/**解析json存取Map*/
	private void initData(String data) throws JSONException{
		// Each call replaces list with a fresh ArrayList, then builds one map per array item.
		JSONArray jsonArray = new JSONArray(data);
		list =new ArrayList<Map<String,Object>>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			Map<String,Object> map =new HashMap<String,Object>();
			// The image address is the SERVICE_ID prefix joined to the item's taskImage path,
			// stored as a String for ImageLoader to load.
			map.put("missionImage",HttpUrlConstantUtils.SERVICE_ID.getId()+obj.getString("taskImage"));
			map.put("missionName",obj.getString("taskName"));
			map.put("point",obj.getString("points"));
			// Only the exact text "未完成" in creditId marks a task as not done; any other value
			// counts as done.
			if (obj.getString("creditId").equals("未完成")) {
				map.put("isDone", false);
			}else {
				map.put("isDone", true);
			}
			list.add(map);
		}
		// Binding the views here, after list is complete, lets the adapter be built over the
		// parsed data.
		initView();
	}
	
	/**初始化头布局*/
	private void initBar() {
		topBar = findViewById(R.id.topBar_TodayMission);// 头布局
		tvTopBarBack = (TextView) findViewById(R.id.topbar_tv_back);
		tvTopBarTitle = (TextView) findViewById(R.id.topbar_tv_title);
		tvTopBarRightItem = (TextView) findViewById(R.id.topbar_tv_right);
		tvTopBarBack.setVisibility(View.VISIBLE);
		tvTopBarTitle.setVisibility(View.VISIBLE);
		tvTopBarRightItem.setVisibility(View.VISIBLE);
		tvTopBarBack.setText("返回");
		tvTopBarTitle.setText("任务中心");
		tvTopBarRightItem.setText("积分明细");
		tvTopBarBack.setOnClickListener(this);
		tvTopBarRightItem.setOnClickListener(this);
	}
	/**初始化布局*/
	private void initView() {
		ivTopPic = (ImageView) findViewById(R.id.iv_todaymissiontopimage);
		tvMyMissionTitle = (TextView) findViewById(R.id.tv_MyMissionTitle);
		mListView = (ListView) findViewById(R.id.lv_MyMission);
		adapter = new MyAdapter(this,list,R.layout.list_item_mymission);
		mListView.setAdapter(adapter);
		setViewSize();
	}
	/**动态设置控件大小*/
	private void setViewSize(){
		// Heights are derived from screenHeight: the bar gets 1.4/16 of it, the top image four bar
		// heights and the title 0.7 of one bar height. On a 1920-pixel screen that gives 168, 672
		// and 117 (168 × 0.7 = 117.6, truncated).
		int topBarHeight = (int) (screenHeight * 1.4f / 16);
		DensityUtils.setLinearParams(topBar, 0, topBarHeight);
		DensityUtils.setLinearParams(ivTopPic, 0, topBarHeight * 4);
		DensityUtils.setLinearParams(tvMyMissionTitle, 0, (int) (topBarHeight * 0.7f));
	}
	
	/**ListView适配器*/
	private class MyAdapter extends CommonAdapter<Map<String,Object>>{
		
		public MyAdapter(Context context, List<Map<String, Object>> Items,	int LayoutId) {
			super(context, Items, LayoutId);
		}
		@Override
		public void convert(ViewHolder holder, Map<String,Object> map, int position) {
			ImageView iv = (ImageView) holder.getView(R.id.iv_MissionImage);
			TextView tvMission = (TextView) holder.getView(R.id.tv_Mission);
			TextView tvDone = (TextView) holder.getView(R.id.tv_MyMissionDone);
			TextView tvUnDone = (TextView) holder.getView(R.id.tv_MyMissionUnDone);
			TextView tvPoint = (TextView) holder.getView(R.id.mymission_point_text);
			// The image value is read as a String address for ImageLoader, and the point value is
			// shown as its text.
			ImageLoader.getInstance().displayImage((String) map.get("missionImage"), iv);
			tvMission.setText(map.get("missionName").toString());
			tvPoint.setText(map.get("point").toString());
			// Both labels are set on every call, so each row shows exactly one of done or not
			// done, whatever state its views held before.
			if ((Boolean) map.get("isDone") == true) {
				tvDone.setVisibility(View.VISIBLE);
				tvUnDone.setVisibility(View.GONE);
			}else {
				tvDone.setVisibility(View.GONE);
				tvUnDone.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.topbar_tv_back:
			ActivityUtil.FinishActivity(TodayMissionActivity.this);
			break;
		// 积分明细
		case R.id.topbar_tv_right:
			ActivityUtil.StartActivityNoData(TodayMissionActivity.this, PointDetialActivity.class);
			break;
		}
		
	}
	
	
	
}
