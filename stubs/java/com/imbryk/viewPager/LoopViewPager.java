// Stand-in for Imbryk's looping pager (com.imbryk.viewPager.LoopViewPager), of which the app uses
// only the position mapping: a looping pager's page 0 shows the last item, page 1 the first.
package com.imbryk.viewPager;

public class LoopViewPager {

	/** The item a pager position shows: position - 1, wrapped into 0..count-1. */
	public static int toRealPosition(int position, int count) {
		return ((position - 1) % count + count) % count;
	}
}
