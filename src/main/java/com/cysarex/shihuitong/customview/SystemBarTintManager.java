package com.cysarex.shihuitong.customview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the status bar of an activity whose window has a translucent status bar: a view of the
 * status bar's height at the top of the window's decor view, shown once enabled.
 */
public class SystemBarTintManager {

	private View statusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		// The platform's own status bar height, so the tint covers exactly the bar.
		int height = activity.getResources().getDimensionPixelSize(
				activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		statusBarTintView = new View(activity);
		// Hidden until setStatusBarTintEnabled(true). The colour can be set before that.
		statusBarTintView.setVisibility(View.GONE);
		// The decor view is a FrameLayout, so Gravity.TOP holds the tint at the top, behind the
		// translucent bar.
		decorView.addView(statusBarTintView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		statusBarTintView.setBackgroundColor(color);
	}
}
