/*
 * Opens and closes screens, pairing each with AnimationTool's matching slide: opening slides in
 * from the right, closing slides back from the left.
 */
package com.cysarex.shihuitong.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtil {

	/**
	 * 无参数跳转界面
	 * 
	 * @param mContext
	 * @param cls
	 */
	public static void StartActivityNoData(Context mContext, Class<?> cls) {
		Intent jump = new Intent(mContext, cls);
		mContext.startActivity(jump);
		// The context is cast to Activity, so it must be one, and the transition must follow
		// startActivity to apply.
		AnimationTool.activityRightIn((Activity) mContext);
	}

	public static void FinishActivity(Activity mActivity) {
		mActivity.finish();
		AnimationTool.activityLeftIn(mActivity);
	}
}
