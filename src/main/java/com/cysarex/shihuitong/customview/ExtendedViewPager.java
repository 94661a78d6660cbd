package com.cysarex.shihuitong.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of zoomable pictures. A page does not turn while its TouchImageView is zoomed in
 * and can still move in the drag's direction: ViewPager asks each page's canScrollHorizontally,
 * which TouchImageView answers.
 */
public class ExtendedViewPager extends ViewPager {

	/**
	 * This constructor is needed to inflate from XML. Stopping the page turn takes no code here,
	 * only the pages' canScrollHorizontally.
	 */
	public ExtendedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
