/*
 * Shows the user's call records in a list that loads 20 per page from MineService and can be
 * pulled in both directions. Pulling down resets to page 1 and marks the next result as a
 * replacement. Pulling up moves to the next page and marks the result as an append. initData
 * parses each response into maps of name, tel and time held in productList, and the adapter turns
 * each map into a row with the time split into a date part and a clock part.
 */
package com.cysarex.shihuitong.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragment;
import com.cysarex.shihuitong.commonadapter.CommonAdapter;
import com.cysarex.shihuitong.commonadapter.ViewHolder;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshListView;
import com.cysarex.shihuitong.service.MineService;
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

public class DialHistoryFragment extends BaseFragment {
	private View view;
	private Context mContext;
	private PullToRefreshListView listView;
	/**
	 * False when the next response should replace the list, true when it should be appended. It
	 * also tells onFail whether to undo a page step.
	 */
	private Boolean load;
	private int pageNo;
	private int pageSize;

	private List<Map<String, String>> productList;
	private MyAdapter adapter;

	public DialHistoryFragment() {
		// The list is made once per fragment instance and kept when the view is re-created.
		// onCreateView sets load to false, so the first response clears the list.
		productList = new ArrayList<Map<String, String>>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_historydail, null);
		mContext = this.getActivity();
		load = false;
		pageNo = 1;
		pageSize = 20;
		initView();
		getData();
		return view;
	}

	public void initData(String data) throws JSONException {

		// The list is cleared before parsing, so a replace whose data is not a JSON array leaves
		// the list empty.
		if (!load) {
			productList.clear();
		}
		JSONArray proListArr = new JSONArray(data);
		// Walks the array from its last element to its first, so a page of [a, b, c] is added as
		// c, b, a after any rows already held.
		for (int j = proListArr.length() - 1; j >= 0; j--) {
			JSONObject obj = proListArr.getJSONObject(j);// 把每一个对象转成json
			Map<String, String> map = new HashMap<String, String>();
			// getString throws if a key is missing. That ends the loop: rows added before it stay
			// in the list, and getData's catch shows them.
			map.put("time", obj.getString("time"));
			map.put("name", obj.getString("name"));
			map.put("tel", obj.getString("tel"));
			productList.add(map);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取通话记录
	 */
	public void getData() {
		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token", SharedPreferencesUtil.getInstance(mContext).getToken());
		ps.put("userId", SharedPreferencesUtil.getInstance(mContext).getUserId());
		ps.put("pageNo", pageNo + "");
		ps.put("pageSize", pageSize + "");
		// On success the raw data string goes to initData; onFinish stops the list's refresh
		// indicator.
		MineService.getInstance().getMyCallRecord(mContext, ps, new ResponseHandler() {
			@Override
			public void onSuccess(Response mResponse) {
				super.onSuccess(mResponse);
				try {
					initData(mResponse.getData());
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(Response mResponse) {
				super.onFail(mResponse);
				// A failed pull-up asks for the same page again next time.
				if (load) pageNo--;
				ToastUtil.showToast(mContext, mResponse.getDetail());
			}

			@Override
			public void onFinish() {
				super.onFinish();
				listView.onRefreshComplete();
			}
		});
	}

	private void initView() {
		listView = (PullToRefreshListView) view.findViewById(R.id.his_gv_CompanyInfo);
		adapter = new MyAdapter(getActivity(), productList, R.layout.history_item_dail_pro);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				load = false;
				pageNo = 1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				load = true;
				// The page number is advanced before the request is sent, and stepped back if it fails.
				pageNo++;
				getData();
			}
		});
	}

	private class MyAdapter extends CommonAdapter<Map<String, String>> {

		public MyAdapter(Context context, List<Map<String, String>> Items, int LayoutId) {
			super(context, Items, LayoutId);
		}

		@Override
		public void convert(ViewHolder holder, Map<String, String> map, int position) {
			TextView tvName = holder.getView(R.id.tv_listview_item_name);
			TextView tvPhone = holder.getView(R.id.tv_listview_item_phone);
			TextView tvTime = holder.getView(R.id.tv_listview_item_time);
			TextView tvTimeh = holder.getView(R.id.tv_listview_item_time_h);
			tvPhone.setText(map.get("tel"));
			tvName.setText(map.get("name"));
			// Expects a time with a space and a later dot. For "day 08:30:15.0" the first view
			// gets "day" and the second gets "08:30:15"; if either character is missing, substring
			// throws.
			tvTime.setText(map.get("time").substring(0, map.get("time").indexOf(" ")));
			tvTimeh.setText(map.get("time").substring(map.get("time").indexOf(" ") + 1, map.get("time").indexOf(".")));
		}
	}
}
