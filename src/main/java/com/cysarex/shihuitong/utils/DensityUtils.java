package com.cysarex.shihuitong.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Screen size in pixels, dip to pixel, and sizing of views laid out in a LinearLayout,
 * RelativeLayout or FrameLayout. In the set*Params methods a width or height of 0 keeps the size
 * the view already has (e.g. a match_parent width), and margins are given as left, top, right,
 * bottom.
 */
public class DensityUtils {

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest for non-negative values: 3 dp at density 1.5 is 4.5 + 0.5, giving 5
		// px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** For a view whose parent is a LinearLayout. */
	public static void setLinearParams(View view, int width, int height) {
		// The cast needs the view to already have LinearLayout params, i.e. be inside a
		// LinearLayout; other params throw ClassCastException.
		setSize(view, (LinearLayout.LayoutParams) view.getLayoutParams(), width, height);
	}

	public static void setLinearParams(View view, int width, int height, int left, int top,
			int right, int bottom) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		// Margins and size go out together in the one setLayoutParams call in setSize.
		params.setMargins(left, top, right, bottom);
		setSize(view, params, width, height);
	}

	/** For a view whose parent is a RelativeLayout. */
	public static void setRelaParams(View view, int width, int height) {
		setSize(view, (RelativeLayout.LayoutParams) view.getLayoutParams(), width, height);
	}

	public static void setRelaParams(View view, int width, int height, int left, int top,
			int right, int bottom) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		params.setMargins(left, top, right, bottom);
		setSize(view, params, width, height);
	}

	/** For a view whose parent is a FrameLayout. */
	public static void setFrameParams(View view, int width, int height) {
		setSize(view, (FrameLayout.LayoutParams) view.getLayoutParams(), width, height);
	}

	public static void setFrameParams(View view, int width, int height, int left, int top,
			int right, int bottom) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		params.setMargins(left, top, right, bottom);
		setSize(view, params, width, height);
	}

	/**
	 * Size 0 cannot be set through here; MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through like
	 * any other non-zero value.
	 */
	private static void setSize(View view, ViewGroup.LayoutParams params, int width, int height) {
		if (width != 0) {
			params.width = width;
		}
		if (height != 0) {
			params.height = height;
		}
		// Setting the params back makes the view lay out again with the new size.
		view.setLayoutParams(params);
	}
}
