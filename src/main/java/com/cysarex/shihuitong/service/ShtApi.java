/*
 * Fetches small ad companies for the user's stored area into a shared list and reports ad clicks,
 * through one app-wide helper. Results from getSmallADList go into the list and into ShtContext;
 * when the server returns none or the call fails, two placeholder entries stand in.
 */
package com.cysarex.shihuitong.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.support.v4.content.LocalBroadcastManager;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.cysarex.shihuitong.entity.Company;
import com.cysarex.shihuitong.myrongcloud.ShtContext;
import com.cysarex.shihuitong.myrongcloud.action.CustomAction;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实惠通API接口类
 * 
 */
public class ShtApi {

	private static ShtApi shtApi = null;
	private Context mContext;
	private List<Company> smallADList = new ArrayList<Company>();

	private ShtApi(Context context) {
		mContext = context;
	}

	/**
	 * The context from the first call is kept; contexts passed on later calls are ignored.
	 */
	public static ShtApi getInstance(Context context) {
		if (shtApi == null) {
			shtApi = new ShtApi(context);
		}
		return shtApi;
	}

	/**
	 * Clears and returns the shared list object at once, so what it holds at return depends on
	 * whether the handler has already run; isFirst false adds an area-change broadcast after a
	 * successful load.
	 */
	public List<Company> getSmallADList(final boolean isFirst) {
		smallADList.clear();
		RequestParams ps = new RequestParams();
		ps.put("areaId", SharedPreferencesUtil.getInstance(mContext)
				.getArea_id());
		HomeService.getInstance().getSmallAD(
				mContext,
				ps,
				new ResponseHandler() {

					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						try {
							JSONArray jsonArray = new JSONArray(mResponse
									.getData());
							for (int i = 0; i < jsonArray.length(); i++) {
								Company bean = new Company();
								JSONObject object = jsonArray.getJSONObject(i);
								bean.setId(object.getString("company_id"));
								bean.setName(object.getString("company_name"));
								bean.setAdImage(HttpUrlConstantUtils.SERVICE_ID
										.getId() + object.getString("imageurl"));
								smallADList.add(bean);
							}
							// An empty array yields the same placeholder Company, with id "0",
							// added twice so the list holds two entries.
							if (smallADList.isEmpty()) {
								Company company = new Company("0","default",
										"", "","");
								smallADList.add(company);
								smallADList.add(company);
							}
							ShtContext.getInstance().setSmallADList(smallADList);
							if (!isFirst) {
								// 发送区域变化广播
								Intent intent = new Intent(
										CustomAction.ACTION_AREACHANGE);
								LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
							}
						} catch (JSONException e) {
							// On a parse error, entries already added stay in the list, but
							// ShtContext is not updated and no broadcast is sent.
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						
						// Failure adds the two placeholders to the list cleared at the start of
						// the call, stores it, and sends no broadcast.
						Company company = new Company("0","default",
								"", "","");
						smallADList.add(company);
						smallADList.add(company);
						ShtContext.getInstance().setSmallADList(smallADList);
					}
				});
		return smallADList;
	}

	/****
	 * 广告的点击次数
	 * 
	 * @param adId
	 */
	public void adClickNumber(String adId) {
		RequestParams params = new RequestParams();
		params.put("advertiseId", adId);
		CommonService.getInstance().adClickNumber(mContext, params,
				new ResponseHandler() {

					@Override
					public void onSuccess(Response mResponse) {
						super.onSuccess(mResponse);
						// Success and failure are both only logged with the response detail;
						// nothing is returned to the caller.
						Log.i("ShtApi", "adClickNumber.jspx["
								+ mResponse.getDetail() + "]");
					}

					@Override
					public void onFail(Response mResponse) {
						super.onFail(mResponse);
						Log.i("ShtApi", "adClickNumber.jspx["
								+ mResponse.getDetail() + "]");
					}
				});
	}

}
