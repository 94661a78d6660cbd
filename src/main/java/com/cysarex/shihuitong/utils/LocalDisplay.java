package com.cysarex.shihuitong.utils;

import android.content.res.Resources;

/**
 * dp to pixels with the system display metrics, so it needs no Context and no set-up.
 */
public class LocalDisplay {

	public static int dp2px(float dp) {
		// Same rounding as DensityUtils.dip2px: 3 dp at density 2 gives 6 px.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
