// Stand-in for Bigkoo's ConvenientBanner (com.bigkoo.convenientbanner.ConvenientBanner): a paging
// banner with a row of page dots at its bottom that, once turning, goes to the next page on a
// timer, back to the first after the last.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

	private final ViewPager viewPager;
	private final LinearLayout indicatorBar;
	/** Dot images: [0] another page, [1] the page shown. */
	private int[] indicatorIds;
	private long turningTime;

	/**
	 * Turning goes on under a finger here, while ConvenientBanner stops it on a touch and starts
	 * it again on release.
	 */
	private final Runnable turning = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = viewPager.getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), true);
			}
			postDelayed(this, turningTime);
		}
	};

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorBar = new LinearLayout(context);
		addView(indicatorBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator();
			}
		});
	}

	public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends CBPageAdapter.Holder<T>> holderCreator, List<T> datas) {
		viewPager.setAdapter(new CBPageAdapter<T>(holderCreator, datas));
		showIndicator();
		return this;
	}

	public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorIds) {
		indicatorIds = pageIndicatorIds;
		showIndicator();
		return this;
	}

	public void startTurning(long autoTurningTime) {
		turningTime = autoTurningTime;
		removeCallbacks(turning);
		postDelayed(turning, turningTime);
	}

	public void stopTurning() {
		removeCallbacks(turning);
	}

	/** One dot per page, the shown page's dot in the focused image. */
	private void showIndicator() {
		indicatorBar.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		if (indicatorIds == null || adapter == null) {
			return;
		}
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(padding, padding, padding, padding);
			dot.setImageResource(indicatorIds[i == viewPager.getCurrentItem() ? 1 : 0]);
			indicatorBar.addView(dot);
		}
	}
}
