package com.cysarex.shihuitong.product;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysarex.shihuitong.Views;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the product and search tests do on screen: pull a list, read its rows, tap a row. */
public final class Screens {

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private Screens() {
	}

	/** A product's page as the catalogue opens it: the product's pictures (addresses), the first the big one. */
	public static ProductInfoActivity productPage(String id, String name, String isNew, String... pictures) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class);
		intent.putExtra("productName", name);
		intent.putExtra("productID", id);
		intent.putExtra("originalImg", pictures.length > 0 ? pictures[0] : "");
		intent.putExtra("isNew", isNew);
		// Every picture goes into productUrl, including the first one that was also passed as
		// originalImg.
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
		// Only when not there already: a list's header row takes no selection, so selecting row 0
		// would scroll the header out of sight.
		if (list.canScrollList(down ? -1 : 1)) {
			list.setSelection(down ? 0 : list.getCount() - 1);
			ShadowLooper.idleMainLooper();
		}
		// The drag starts 20 px inside the edge it pulls from and moves 300 px. In a 600 px view,
		// a pull up runs from 580 to 280.
		float from = down ? 20 : view.getHeight() - 20;
		Views.drag(view, from, down ? from + 300 : from - 300);
	}

	/** Types the text into the field as a keyboard would, in place of what it held. */
	public static void type(EditText field, String text) {
		// The field's own Editable is cleared and then appended to, so text watchers see a removal
		// and then an insertion.
		field.getText().clear();
		field.getText().append(text);
	}

	/** The row of an adapter item as the list draws it. */
	public static View row(AdapterView<?> list, int position) {
		// A null convertView makes the adapter build a new row on every call. It is not the row
		// the list has on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** The text of a view of an item's row. */
	public static String text(AdapterView<?> list, int position, int textId) {
		return ((TextView) row(list, position).findViewById(textId)).getText().toString();
	}

	/** The text of a view of each item's row (header rows left out). */
	public static String texts(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<String>();
		// Only a ListView has header rows, so a grid starts at 0. With one header and three items,
		// the adapter counts 4 and positions 1 to 3 are read.
		int from = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		for (int i = from; i < list.getAdapter().getCount(); i++) {
			texts.add(text(list, i, textId));
		}
		return texts.toString();
	}

	/** A tap on an item of the list, as the list reports it. */
	public static void tap(AdapterView<?> list, int position) {
		// The row, position and id are what the list itself passes on a real tap. Idling the
		// looper then runs what the click posted.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		ShadowLooper.idleMainLooper();
	}
}
