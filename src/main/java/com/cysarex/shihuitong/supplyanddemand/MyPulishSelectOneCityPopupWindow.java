/*
 * Pop-up window showing one wheel of place names; the name under the wheel's current item is kept
 * in mCurrentCityName and echoed in a text view. The constructor inflates the layout, finds the
 * views, registers the window as the wheel's change listener and loads the names, in that order.
 * Only then does it set the window's size, focus, animation and transparent background. The
 * caller's click listener is attached to the confirm row and can read the choice through
 * showSelectedResult. A touch released above pop_layout closes the window, and dismiss sets the
 * host activity window's alpha back to 1.0.
 */
package com.cysarex.shihuitong.supplyanddemand;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.imixun.shihuitong.R;
import com.evlerex.address.adapters.ArrayWheelAdapter;
import com.evlerex.select.address.OnWheelChangedListener;
import com.evlerex.select.address.WheelView;

import java.util.HashMap;
import java.util.Map;

public class MyPulishSelectOneCityPopupWindow extends PopupWindow implements
		OnWheelChangedListener {

	private View mMenuView;
	private WheelView mViewCity;
	private TextView tvSelectAddress;
	private RelativeLayout btnSure;

	/**
	 * 所有地区信息
	 */
	protected String[] mProvinceDatas;
	/**
	 * key - 城市 values - 所有城市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 城市 values - 区
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 区 value - 邮政编码
	 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	/**
	 * 当前地区名称
	 */
	protected String mCurrentCityName;
	/**
	 * 当前地区的邮政编码
	 */
	protected String mCurrentZipCode = "";
	/**
	 * Names shown on the wheel; updateAreas indexes into it with the wheel's current item, and
	 * setCities can replace it.
	 */
	private String[] cities;

	/**
	 * Kept as an Activity because dismiss needs its window.
	 */
	Activity context;

	public MyPulishSelectOneCityPopupWindow(Activity context,
			View.OnClickListener itemsOnClick, String[] cities) {
		super(context);
		this.context = context;
		this.cities = cities;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.my_select_one_address_popwindow,
				null);

		// setUpViews must come first: the other two use mViewCity, and setUpData ends in
		// updateAreas, which writes to tvSelectAddress.
		setUpViews(itemsOnClick);
		setUpListener();
		setUpData();

		// 设置弹出窗体的View
		this.setContentView(mMenuView);

		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// / mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility") 
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Top of pop_layout in mMenuView coordinates, compared with the touch y in the
				// same view; with a top of 400, a release at y 150 dismisses and one at 500 does
				// not. Returning true consumes every touch on the view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	private void setUpViews(View.OnClickListener itemsOnClick) {
		btnSure = (RelativeLayout) mMenuView
				.findViewById(R.id.select_address_rel);
		tvSelectAddress = (TextView) mMenuView
				.findViewById(R.id.select_address_tv);
		// 添加确定按钮监听
		btnSure.setOnClickListener(itemsOnClick);
		mViewCity = (WheelView) mMenuView.findViewById(R.id.id_city);

	}

	private void setUpListener() {
		// 添加change事件
		mViewCity.addChangingListener(this);
	}

	private void setUpData() {
		if (cities != null) {
			for (int i = 0; i < cities.length; i++) {
				// Each name maps to the full array, so repeated names share one key.
				mCitisDatasMap.put(cities[i], cities);
			}
		}

		mViewCity.setVisibleItems(7);
		mViewCity.setShadowColor(0xEFFFFFFF, 0xCFFFFFFF, 0x3FFFFFFF);
		updateCities();
	}

	/**
	 * 
	 * @Description 点击确定按钮后显示选择结果返回调用方
	 */
	public String showSelectedResult() {
		// Already holds the first name, or an empty string when no names were given, before any
		// scroll, since the constructor runs updateCities.
		return mCurrentCityName;
	}

	/**
	 * Shows these areas on the wheel instead, the first one selected.
	 */
	protected void setCities(String[] cities) {
		this.cities = cities;
		updateCities();
	}

	/**
	 * 更新城市WheelView的信息
	 */
	private void updateCities() {
		if (cities == null) {
			// Null becomes one empty entry so that index 0 exists; a non-null array must hold at
			// least one name, since updateAreas reads cities[0] next.
			cities = new String[] { "" };
		}
		mViewCity
				.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
		mViewCity.setCurrentItem(0);
		updateAreas();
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
	 * 根据当前选中项，更新当前城市名称及显示
	 */
	private void updateAreas() {
		int currentItem = mViewCity.getCurrentItem();
		// onChanged's newValue is not used; the wheel's current item is read instead and must be
		// within cities.
		mCurrentCityName = cities[currentItem];
		tvSelectAddress.setText(mCurrentCityName);
	}

}
