/*
 * Fills the parent's area wheel by requesting the top-level areas as soon as the popup is
 * constructed. The reply's data is read as a JSON array, and each entry's area_name goes into the
 * wheel through setCities. A failed request shows the response detail as a toast.
 */
package com.cysarex.shihuitong.mine;

import android.app.Activity;
import android.view.View;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.cysarex.shihuitong.service.HomeService;
import com.cysarex.shihuitong.supplyanddemand.MyPulishSelectOneCityPopupWindow;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The bottom wheel popup of the areas (getAreaList, parent_id "0"), fetched when it opens; the
 * selected name is read through showSelectedResult after the confirm click.
 */
public class MyPulishSelectCityPopupWindow extends MyPulishSelectOneCityPopupWindow {

	public MyPulishSelectCityPopupWindow(final Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick, null);
		RequestParams ps = new RequestParams();
		ps.put("parent_id", "0");
		HomeService.getInstance().getAreaList(context, ps, new ResponseHandler() {

			@Override
			public void onSuccess(Response mResponse) {
				try {
					JSONArray jsonArray = new JSONArray(mResponse.getData());
					String[] cities = new String[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						cities[i] = jsonArray.getJSONObject(i).getString("area_name");
					}
					// An empty array leaves the wheel as the parent built it instead of showing
					// zero entries.
					if (cities.length > 0) {
						setCities(cities);
					}
				} catch (JSONException e) {
					// A malformed reply, or an entry without area_name, is only logged; setCities
					// is not called, so the wheel keeps its earlier items.
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(Response mResponse) {
				ToastUtil.showToast(context, mResponse.getDetail());
			}
		});
	}
}
