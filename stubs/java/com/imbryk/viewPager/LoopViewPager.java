// Stand-in for Imbryk's looping pager (com.imbryk.viewPager.LoopViewPager): a support ViewPager that
// shows its adapter's items with an extra page at each end (the last item before the first, the
// first after the last) and, once a scroll comes to rest on an end page, jumps to the item it shows,
// so the pages turn round endlessly. Item positions (0..count-1) are what the app sets and is told
// of; the adapter is handed the pager's own positions (0..count+1), which a fragment adapter maps to
// its items with toRealPosition in getItem.
package com.imbryk.viewPager;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class LoopViewPager extends ViewPager {

	private PagerAdapter adapter;
	private OnPageChangeListener listener;
	/** The item last reported as selected; a jump from an end page reports nothing new. */
	private int reported = -1;

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int item = toRealPosition(position, adapter.getCount());
				if (item != reported) {
					reported = item;
					if (listener != null) {
						listener.onPageSelected(item);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				if (listener != null) {
					listener.onPageScrolled(toRealPosition(position, adapter.getCount()), offset, offsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				int position = getCurrentItem();
				if (state == SCROLL_STATE_IDLE && (position == 0 || position == adapter.getCount() + 1)) {
					setCurrentItem(toRealPosition(position, adapter.getCount()), false);
				}
				if (listener != null) {
					listener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	/** The item a pager position shows: position - 1, wrapped into 0..count-1. */
	public static int toRealPosition(int position, int count) {
		// A count of 0 throws here, while LoopViewPager returns 0.
		return ((position - 1) % count + count) % count;
	}

	/** Shows the adapter's items, starting at the first. */
	@Override
	public void setAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
		reported = -1;
		super.setAdapter(new Ends(adapter));
		super.setCurrentItem(1, false);
	}

	/**
	 * getCurrentItem is not overridden, so it gives the pager position, not LoopViewPager's item.
	 */
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** Turns to the given item. */
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item + 1, smoothScroll);
	}

	/** The adapter with a page at each end: positions are handed on as they are. */
	private static class Ends extends PagerAdapter {

		private final PagerAdapter items;

		Ends(PagerAdapter items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.getCount() + 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Unlike LoopViewPager, this never maps a plain adapter's position to its item.
			return items.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			items.destroyItem(container, position, object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return items.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			items.startUpdate(container);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			items.setPrimaryItem(container, position, object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			items.finishUpdate(container);
		}

		@Override
		public Parcelable saveState() {
			return items.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			items.restoreState(state, loader);
		}
	}
}
