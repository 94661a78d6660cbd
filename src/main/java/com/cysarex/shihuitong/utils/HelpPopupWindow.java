/*
 * Builds a full-screen help overlay for a fragment and shows it once per key. The constructor
 * inflates the layout, loads the image resource into it with Glide and wires the close button.
 * showHelp then asks ShiHuiTongUtil.isFirst, which records the key, so later calls with the same
 * key show nothing.
 */
package com.cysarex.shihuitong.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.imixun.shihuitong.R;

public class HelpPopupWindow {
	/**
	 * Read when the object is built, so AppConfig.init must have run first, or isFirst would be
	 * called on a null context.
	 */
	private Context mContext = AppConfig.appContext;
	private PopupWindow helpPopupWindow;
	private View view;

	public HelpPopupWindow(Fragment fr, int resId) {
		setHelpWindow(fr, resId);
	}

	private void setHelpWindow(final Fragment fr, int resId) {

		// The fragment must be attached, since its activity supplies the inflater.
		view = fr.getActivity().getLayoutInflater()
				.inflate(R.layout.pop_help_home, null);
		ImageView iv_pop_bg = (ImageView) view.findViewById(R.id.iv_pop_bg);
		Glide.with(fr).load(resId).into(iv_pop_bg);

		// 关闭帮助按钮
		ImageView iv_know = (ImageView) view.findViewById(R.id.btn_help);
		iv_know.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closePopupWindow(helpPopupWindow);

			}
		});

		// 实例化popupwindow,填充整个布局
		helpPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// 可聚焦
		helpPopupWindow.setFocusable(true);
	}

	public void showHelp(String key) {

		if (ShiHuiTongUtil.isFirst(key, mContext)) {

			if (helpPopupWindow != null) {

				helpPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

			}

		}
	}

	/**
	 * 关闭窗口
	 * 
	 * @param popupWindow
	 */
	private void closePopupWindow(PopupWindow popupWindow) {
		// The isShowing check makes a second tap do nothing.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

}
