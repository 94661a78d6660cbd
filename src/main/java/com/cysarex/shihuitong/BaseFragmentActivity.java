/*
 * FragmentActivity base that caches the window width and height across recreation in the same way
 * as the plain activity base. It also gives subclasses a helper that makes the system bars
 * translucent and tints the status bar.
 */
package com.cysarex.shihuitong;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.cysarex.shihuitong.customview.SystemBarTintManager;
import com.cysarex.shihuitong.utils.DensityUtils;

public class BaseFragmentActivity extends FragmentActivity {
	protected int screenWidth;
	protected int screenHeight;
	private final String KEY_WIDTH = "FragmentActivity:width";
	private final String KEY_HEIGHT = "FragmentActivity:height";

	private void getScreenMetrics() {
		screenWidth = DensityUtils.getWindowWidth(this);
		screenHeight = DensityUtils.getWindowHeight(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Measuring is skipped only when both keys were saved; otherwise the current window is
		// measured.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_WIDTH)
				&& savedInstanceState.containsKey(KEY_HEIGHT)) {
			screenWidth = savedInstanceState.getInt(KEY_WIDTH);
			screenHeight = savedInstanceState.getInt(KEY_HEIGHT);
		} else {
			getScreenMetrics();
		}
	}

	protected void initSystembarTint() {
		// The translucent bar flags exist from API 19 on, so older devices keep the default system
		// bars and no tint manager is created.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#00A1E9"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_WIDTH, screenWidth);
		outState.putInt(KEY_HEIGHT, screenHeight);
	}
}
