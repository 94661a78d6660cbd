package com.cysarex.shihuitong.product;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the product and search tests do on screen: pull a list, read its rows, tap a row. */
public final class Screens {

	private Screens() {
	}

	/** A product's page as the catalogue opens it: the product's pictures (addresses), the first the big one. */
	public static ProductInfoActivity productPage(String id, String name, String isNew, String... pictures) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class);
		intent.putExtra("productName", name);
		intent.putExtra("productID", id);
		intent.putExtra("originalImg", pictures.length > 0 ? pictures[0] : "");
		intent.putExtra("isNew", isNew);
		intent.putStringArrayListExtra("productUrl", new ArrayList<String>(Arrays.asList(pictures)));
		return Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().get();
	}

	/** The list or grid inside a pull-to-refresh view. */
	public static AbsListView inner(View pullView) {
		return (AbsListView) pullView.findViewById(android.R.id.list);
	}

	/** Drags a finger down at the top (refresh) or up at the bottom (next page) and lets go. */
	public static void pull(PullToRefreshBase<?> view, boolean down) {
		AbsListView list = inner(view);
		list.setSelection(down ? 0 : list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		float from = down ? 20 : view.getHeight() - 20, to = down ? from + 300 : from - 300;
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, from, 0));
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 50,
					from + (to - from) * step / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 50, to, 0));
	}

	/** Types the text into the field as a keyboard would, in place of what it held. */
	public static void type(EditText field, String text) {
		field.getText().clear();
		field.getText().append(text);
	}

	/** The row of an adapter item as the list draws it. */
	public static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The text of a view of an item's row. */
	public static String text(AdapterView<?> list, int position, int textId) {
		return ((TextView) row(list, position).findViewById(textId)).getText().toString();
	}

	/** The text of a view of each item's row (header rows left out). */
	public static String texts(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<String>();
		int from = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		for (int i = from; i < list.getAdapter().getCount(); i++) {
			texts.add(text(list, i, textId));
		}
		return texts.toString();
	}

	/** A tap on an item of the list, as the list reports it. */
	public static void tap(AdapterView<?> list, int position) {
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		ShadowLooper.idleMainLooper();
	}

	/** The first view of the type in the tree, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The popup window shown last. */
	public static PopupWindow popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
