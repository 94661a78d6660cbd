/*
 * Builds a pull-to-refresh list of three strings in a bare activity, with both pull directions on
 * and a listener that logs each refresh callback into calls. It checks that a drag down at the top
 * fires only the pull-down callback and a drag up at the bottom only the pull-up one. It also
 * checks that item clicks report positions shifted by one, because of the header row.
 */
package com.cysarex.shihuitong.pulltoresh;

import static com.cysarex.shihuitong.Views.drag;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private final List<String> items = Arrays.asList("甲", "乙", "丙");
	private final List<String> calls = new ArrayList<String>();
	private PullToRefreshListView view;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new PullToRefreshListView(activity, null);
		view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		// Turns on both directions, so each drag test can reach its own callback.
		view.setMode(PullToRefreshBase.Mode.BOTH);
		view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		});
		activity.setContentView(view);
		// Runs pending main-thread work so the list is laid out and has child views before a test
		// looks for them.
		ShadowLooper.idleMainLooper();
	}

	/** Callers take the item of a click at position - 1. */
	@Test
	public void clickOnADataRowGivesItsItemAtPositionMinusOne() {
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				// The position counts the header row, so the second item arrives as position 2 and
				// maps back to index 1.
				calls.add(items.get(position - 1));
			}
		});
		ListView list = view.mRefreshableView;
		View row = null;
		// Finds the row by its text rather than by child index, because the adapter position and
		// the data index differ by the header.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof TextView && "乙".equals(((TextView) child).getText().toString())) {
				row = child;
			}
		}
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));

		assertEquals(Arrays.asList("乙"), calls);
	}

	@Test
	public void pullDownAtTheTopRefreshes() {
		drag(view, 40, 300);
		assertEquals(Arrays.asList("down"), calls);
	}

	@Test
	public void pullUpAtTheBottomLoadsMore() {
		drag(view, 300, 40);
		assertEquals(Arrays.asList("up"), calls);
	}
}
