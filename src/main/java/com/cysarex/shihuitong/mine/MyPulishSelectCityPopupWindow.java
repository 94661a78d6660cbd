package com.cysarex.shihuitong.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Response;
import com.imixun.shihuitong.R;
import com.cysarex.shihuitong.service.HomeService;
import com.evlerex.address.adapters.ArrayWheelAdapter;
import com.evlerex.select.address.OnWheelChangedListener;
import com.evlerex.select.address.WheelView;
import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Bottom popup with a wheel of the areas (getAreaList, parent_id "0"), fetched when it opens; the
 * selected name is read through showSelectedResult after the confirm click.
 */
public class MyPulishSelectCityPopupWindow extends PopupWindow implements
		OnWheelChangedListener {

	private View mMenuView;
	private WheelView mViewCity;
	private TextView btn_select_address;

	/**
	 * 所有地区名称
	 */
	private String[] cities;
	/**
	 * 当前地区名称
	 */
	protected String mCurrentCityName;

	Activity context;

	public MyPulishSelectCityPopupWindow(Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		mMenuView = LayoutInflater.from(context).inflate(
				R.layout.my_select_address_popwindow, null);

		// 添加确定按钮监听
		mMenuView.findViewById(R.id.select_address_rel).setOnClickListener(
				itemsOnClick);
		btn_select_address = (TextView) mMenuView
				.findViewById(R.id.select_address_tv);
		mViewCity = (WheelView) mMenuView.findViewById(R.id.id_city);
		mViewCity.addChangingListener(this);
		mViewCity.setVisibleItems(7);
		mViewCity.setShadowColor(0xEFFFFFFF, 0xCFFFFFFF, 0x3FFFFFFF);
		getData();

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// 触摸选择框以上的位置时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP
						&& (int) event.getY() < height) {
					dismiss();
				}
				return true;
			}
		});
	}

	/**
	 * 获取地区列表, then shows it on the wheel with its first area selected
	 */
	private void getData() {
		RequestParams ps = new RequestParams();
		ps.put("parent_id", "0");
		HomeService.getInstance().getAreaList(context, ps, new ResponseHandler() {

			@Override
			public void onSuccess(Response mResponse) {
				try {
					JSONArray jsonArray = new JSONArray(mResponse.getData());
					cities = new String[jsonArray.length()];
					for (int i = 0; i < jsonArray.length(); i++) {
						cities[i] = jsonArray.getJSONObject(i).getString("area_name");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
				if (cities.length > 0) {
					updateAreas();
				}
			}

			@Override
			public void onFail(Response mResponse) {
				ToastUtil.showToast(context, mResponse.getDetail());
			}
		});
	}

	/**
	 * 
	 * @Description 点击确定按钮后显示选择结果返回调用方
	 */
	public String showSelectedResult() {
		return mCurrentCityName;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		updateAreas();
	}

	@Override
	public void dismiss() {
		// 销毁弹出框时背景也恢复原来的颜色
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = 1.0f;
		context.getWindow().setAttributes(lp);
		super.dismiss();
	}

	/**
	 * 根据当前选中项，更新当前地区名称及显示
	 */
	private void updateAreas() {
		mCurrentCityName = cities[mViewCity.getCurrentItem()];
		btn_select_address.setText(mCurrentCityName);
	}

}
