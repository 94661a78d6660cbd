package com.cysarex.shihuitong.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that survives the "pointerIndex out of range" error ViewPager can throw on
 * multi-touch gestures: such an event is not intercepted.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// False leaves the event to the page, so the broken gesture is dropped instead of
			// crashing the screen.
			return false;
		}
	}
}
