package com.cysarex.shihuitong.supplyanddemand;

import static com.cysarex.shihuitong.Views.drag;
import static com.cysarex.shihuitong.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.MainActivity;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.imixun.shihuitong.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** What a user does on the supply-and-demand screens: open the tab, read rows, pull, type, follow screens. */
final class Sad {

	/**
	 * Holds only static helpers, so it is never instantiated.
	 */
	private Sad() {
	}

	/** The main screen of a user whose market is area 1, on its 供求 tab. */
	static MainActivity tab() throws Exception {
		// The area must be stored before the main screen is built, so the tab loads area 1.
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setArea_id("1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_sd).performClick();
		Backend.waitFor(() -> true);
		return main;
	}

	/** The list of the type's tab (1 求购 .. 4 其他), once its first page has come. */
	static ListView posts(MainActivity main, int type) throws Exception {
		View view = null;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			// Each type's tab is a BuyInfoFragment with a "type" argument. If none matches, view
			// stays null and the next line throws.
			if (fragment instanceof BuyInfoFragment && fragment.getArguments().getInt("type") == type) {
				view = fragment.getView();
			}
		}
		// This takes the fragment's pull-to-refresh view first, then the list inside it.
		final ListView list = (ListView) view.findViewById(R.id.mlv_SDInfo).findViewById(android.R.id.list);
		Backend.waitFor(() -> rows(list) > 0);
		return list;
	}

	/** The inner list of a pull-to-refresh list. */
	static ListView inner(Activity activity, int id) {
		return (ListView) activity.findViewById(id).findViewById(android.R.id.list);
	}

	/** Data rows (the pull header not counted). */
	static int rows(ListView list) {
		// The adapter count includes the one pull header. An adapter count of 11 means 10 data
		// rows.
		return list.getAdapter().getCount() - 1;
	}

	/** Data row i as the list draws it. */
	static View row(ListView list, int i) {
		// The i + 1 skips the header, so data row 0 is adapter position 1.
		return list.getAdapter().getView(i + 1, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The texts of the view id in each row the list draws (none while it has no adapter). */
	static List<String> texts(View list, int id) {
		ListView view = (ListView) list;
		List<String> texts = new ArrayList<String>();
		// With no adapter set, the loop never runs and the result is empty.
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			View text = view.getAdapter().getView(i, null, view).findViewById(id);
			// Entries without the view, such as the pull header, are left out.
			if (text != null) {
				texts.add(((TextView) text).getText().toString());
			}
		}
		return texts;
	}

	/** Scrolls to the end of the list and pulls up. */
	static void pullUp(ListView list) {
		// At most 100 half-height scrolls are made, so a list that never reaches its end cannot
		// hold the test forever.
		for (int i = 0; i < 100 && list.canScrollList(1); i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		// The drag goes to the pull view that holds the list, not to the list itself.
		drag((View) list.getParent(), 300, 40);
	}

	/** Scrolls to the top of the list and pulls down. */
	static void pullDown(ListView list) {
		for (int i = 0; i < 100 && list.canScrollList(-1); i++) {
			list.scrollListBy(-list.getHeight() / 2);
		}
		drag((View) list.getParent(), 40, 300);
	}

	/** Taps the view and gives the toast it leads to (after the server's reply, if any). */
	static String toastOf(View view) throws Exception {
		// Resetting first keeps an earlier toast from being taken as this click's toast.
		ShadowToast.reset();
		view.performClick();
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types the text into the comment box shown last and sends it; gives the toast of the reply. */
	static String comment(String text) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup box = (ViewGroup) dialog.getWindow().getDecorView();
		// The first EditText and the first Button in the dialog are taken as the box and its send
		// button.
		find(box, EditText.class).setText(text);
		return toastOf(find(box, Button.class));
	}

	/** The Intent as another screen gets it: through a Parcel, so its Serializable extras are copies. */
	static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The parcel is rewound to 0 before it is read back.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		// The copy is fully read before the parcel goes back to the pool.
		parcel.recycle();
		return copy;
	}

	/** The screen the activity started last for a result, built with (a delivered copy of) its Intent. */
	static <T extends Activity> T opened(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, delivered(intent)).setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it for result. */
	static void back(Activity from, Activity finished) throws Exception {
		assertTrue(finished.isFinishing());
		// This takes the start request off the queue, so it is handed back only once.
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		// The result is also sent through a Parcel, as a real return would be.
		shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), delivered(shadowOf(finished).getResultIntent()));
		Backend.waitFor(() -> true);
	}

	/** The page at the address, as text. */
	static String fetch(String url) throws Exception {
		// The "\A" delimiter reads the whole body as one token. An empty body makes next() throw
		// NoSuchElementException.
		try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return scanner.next();
		}
	}
}
