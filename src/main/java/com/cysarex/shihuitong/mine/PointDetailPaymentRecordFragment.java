/*
 * Fetches the signed-in user's point records of one type from the server and shows them in a list.
 * onCreateView inflates the layout, stores the view and the activity, and calls getData. getData
 * sends the current date, the saved token and userId, and the getType value to getCreditInfo. A
 * successful response goes through initData, which turns the JSON array into maps, and then
 * initView, which binds them to a PointDetailAdapter. A failure with return code 2 shows the
 * server's detail as a toast, and any other failure is silent.
 */
package com.cysarex.shihuitong.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.BaseFragment;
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

/**
 * @Describle: 积分详情-支出记录fragment
 *
 */
public class PointDetailPaymentRecordFragment extends BaseFragment {
	private Context mContext;
	/**
	 * Root of the inflated layout. initView finds the list inside it when the response arrives, so
	 * it is assigned before the request starts.
	 */
	private View view;

	private ListView mListView;// 积分支出listview
	private PointDetailAdapter adapter;
	/**
	 * Replaced with a new list on each successful response and null until the first one.
	 */
	private List<Map<String, String>> records;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_pointdetail_payment,
				container, false);
		// Assigned before getData because getData reads the saved token and userId through this
		// context.
		mContext = this.getActivity();
		getData();
		return view;
	}

	/** getCreditInfo's type: "0" payments ("1" income, "" all), as each record's useType. */
	protected String getType() {
		return "0";
	}

	private void getData() {
		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token",
				SharedPreferencesUtil.getInstance(mContext).getParams("token"));
		ps.put("userId",
				SharedPreferencesUtil.getInstance(mContext).getParams("userId"));
		// The type selects the records this fragment shows; the other record fragments differ
		// only in this value.
		ps.put("type", getType());
		MineService.getInstance().getCreditInfo(mContext, ps,
				new ResponseHandler() {
					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						try {
							// The response data is parsed as a JSON array. If parsing fails, the
							// stack trace is printed and no list is bound.
							initData(mResponse.getData());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						switch (mResponse.getReturn()) {
						case 2:
							ToastUtil.showToast(mContext,
									mResponse.getDetail());
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Builds one map per array element, in array order, filling name, point, time and type from
	 * creditName, creditAmount, changeTime and useType. getString throws on a missing field, which
	 * aborts the whole list. An empty array still yields an empty list that gets bound.
	 */
	private void initData(String data) throws JSONException {
		JSONArray jsonArray = new JSONArray(data);
		records = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.getJSONObject(i);
			Map<String, String> map = new HashMap<>();
			map.put("name", obj.getString("creditName"));
			map.put("point", obj.getString("creditAmount"));
			map.put("time", obj.getString("changeTime"));
			map.put("type", obj.getString("useType"));
			records.add(map);
		}
		initView();
	}

	private void initView() {
		// Row height is 1.3/16 of the inherited screenHeight, so a 1920 px screen gives 156 px
		// rows.
		int itemHeight = (int) (screenHeight * 1.3f / 16);
		mListView = (ListView) view.findViewById(R.id.lv_PointDetail_Payment);
		adapter = new PointDetailAdapter(getActivity(), records,
				R.layout.list_item_pointdetail, itemHeight);
		mListView.setAdapter(adapter);
	}

}
