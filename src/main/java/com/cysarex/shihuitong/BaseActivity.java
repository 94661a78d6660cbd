/*
 * Measures the window width and height once and keeps them across recreation through the
 * saved-state bundle. Each resume and pause is also reported to MobclickAgent. onCreate either
 * restores both values or measures them, and onSaveInstanceState writes them back under the same
 * keys.
 */
package com.cysarex.shihuitong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cysarex.shihuitong.utils.DensityUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	protected final int LOGIN_REQUESTCODE = 4;
	protected final int LOGIN_RESULTCODE = 1;
	protected final int NOLOGIN_RESULTCODE = 0;
	protected int screenWidth;
	protected int screenHeight;
	private final String KEY_WIDTH = "Activity:width";
	private final String KEY_HEIGHT = "Activity:height";
	private View view;

	private void getScreenMetrics() {
		screenWidth = DensityUtils.getWindowWidth(this);
		screenHeight = DensityUtils.getWindowHeight(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initScreenMetrics(savedInstanceState);
	}

	private void initScreenMetrics(Bundle savedInstanceState) {
		// Both keys must be present. A bundle with only one of them falls back to measuring, so
		// width and height always come from the same source.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_WIDTH)
				&& savedInstanceState.containsKey(KEY_HEIGHT)) {
			// Restored values are reused as they are after recreation, not measured again.
			screenWidth = savedInstanceState.getInt(KEY_WIDTH);
			screenHeight = savedInstanceState.getInt(KEY_HEIGHT);
		} else {
			getScreenMetrics();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_WIDTH, screenWidth);
		outState.putInt(KEY_HEIGHT, screenHeight);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
