// Stand-in for Trinea's auto-scroll pager (cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager):
// a support ViewPager that, once started, turns to the next page on a timer, back to the first
// after the last.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

	/** Time between two pages, in ms. */
	private static final long INTERVAL = 3000;

	private final Runnable scroll = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				setCurrentItem(next < adapter.getCount() ? next : 0, true);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		removeCallbacks(scroll);
		postDelayed(scroll, INTERVAL);
	}

	public void stopAutoScroll() {
		removeCallbacks(scroll);
	}
}
