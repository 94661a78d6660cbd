/*
 * Checks that DensityUtils.setLinearParams treats 0 for a width or height as "keep the current
 * size" while still applying the other values.
 */
package com.cysarex.shihuitong.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DensityUtilsTest {

	/** Screens pass 0 for a size they leave as the layout has it (e.g. a full-width bar). */
	@Test
	public void zeroKeepsTheCurrentSize() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout parent = new LinearLayout(activity);
		View bar = new View(activity);
		// The bar starts MATCH_PARENT wide and 100 high, so a 0 width must leave MATCH_PARENT, not
		// zero.
		parent.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));

		DensityUtils.setLinearParams(bar, 0, 50);
		// Both sizes are 0 here, so the height of 50 from the call above must survive; the last
		// four values become the left, top, right and bottom margins.
		DensityUtils.setLinearParams(bar, 0, 0, 1, 2, 3, 4);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bar.getLayoutParams();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
		assertEquals(50, params.height);
		assertEquals(1, params.leftMargin);
		assertEquals(2, params.topMargin);
		assertEquals(3, params.rightMargin);
		assertEquals(4, params.bottomMargin);
	}
}
