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
 * @Describle: 积分详情-全部记录fragment: the getCreditInfo records of {@link #getType()}, shown
 *             like those of PointDetailPaymentRecordFragment (type "0").
 */
public class PointDetailAllRecordFragment extends BaseFragment {
	private Context mContext;
	private View view;

	private List<Map<String, String>> records;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_pointdetail_payment,
				container, false);
		mContext = this.getActivity();
		getData();
		return view;
	}

	/**
	 * getCreditInfo's type: "" all records ("0" payments, "1" income, as each record's useType).
	 */
	protected String getType() {
		return "";
	}

	private void getData() {
		RequestParams ps = new RequestParams();
		ps.put("t", TimeUtils.getCurrentDate());
		ps.put("token",
				SharedPreferencesUtil.getInstance(mContext).getParams("token"));
		ps.put("userId",
				SharedPreferencesUtil.getInstance(mContext).getParams("userId"));
		ps.put("type", getType());
		MineService.getInstance().getCreditInfo(mContext, ps,
				new ResponseHandler() {
					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						try {
							initData(mResponse.getData());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						if (mResponse.getReturn() == 2) {
							ToastUtil.showToast(mContext, mResponse.getDetail());
						}
					}
				});
	}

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
		int itemHeight = (int) (screenHeight * 1.3f / 16);
		((ListView) view.findViewById(R.id.lv_PointDetail_Payment))
				.setAdapter(new PointDetailAdapter(getActivity(), records,
						R.layout.list_item_pointdetail, itemHeight));
	}

}
