package com.cysarex.shihuitong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests do on any screen: find a view, read one, drag a finger over one, follow the
 * screen started last, take the popup shown last.
 */
public class Views {

	/** The first view of the type in the tree, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		// The loop condition stops at leaf views; the search is depth-first and returns the first
		// match in tree order.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The text of the screen's text view. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finger put down at fromY, moved in steps to toY and lifted. */
	public static void drag(View view, float fromY, float toY) {
		// Every event of one gesture shares the same downTime.
		long down = SystemClock.uptimeMillis();
		// x is fixed at 50 and metaState is 0; only y moves.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int step = 1; step <= 10; step++) {
			// Ten moves 10 ms apart; for fromY 100 and toY 600, y goes 150, 200, … 600, so the
			// last move is exactly at toY.
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * step / 10, 0));
		}
		// The finger lifts at 110 ms, after the last move at 100 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** The screen the activity started last, built with the Intent it was started with. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// This consumes the intent; with no started screen, intent is null and the next line
		// throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checks the class first, so a wrong screen fails with both names shown.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The popup window shown last. */
	public static PopupWindow popup() {
		// The latest popup across the whole application, not only this activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
