/*
 * Wraps overridePendingTransition with two paired slide animations, one for opening a screen and
 * one for closing it; each must run right after startActivity or finish.
 */
package com.cysarex.shihuitong.utils;

import android.app.Activity;

import com.imixun.shihuitong.R;

public class AnimationTool {

	/**
	 * 销毁Activity的动画
	 * 
	 * @param mContext
	 */
	public static void activityLeftIn(Activity mContext) {
		mContext.overridePendingTransition(R.anim.in_from_left,
				R.anim.out_to_right);
	}

	/**
	 * 启动下个Activity的动画
	 * 
	 * @param mActivity
	 */
	public static void activityRightIn(Activity mActivity) {
		mActivity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

}
