package com.cysarex.shihuitong.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.MainActivity;
import com.imixun.shihuitong.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

/** What a user does on the account screens: type, tap, read toasts, follow started screens. */
final class Ui {

	/**
	 * Static helpers only; never instantiated.
	 */
	private Ui() {
	}

	/** The app's main screen on its mine tab (tab 5). */
	static ActivityController<MainActivity> mineTab() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.tab_rb_mine).performClick();
		// The condition is already true, so this call is there only for what Backend.waitFor does
		// before its first check.
		Backend.waitFor(() -> true);
		return main;
	}

	/**
	 * Replaces the whole text, unlike ChatTest.type, which appends to it.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Taps the view and gives the toast it leads to (after the server's reply, if any). */
	static String tapForToast(Activity activity, int id) throws Exception {
		return tapForToast(activity.findViewById(id));
	}

	static String tapForToast(View view) throws Exception {
		// Cleared first, so that a toast left over from an earlier tap is not taken as this tap's.
		ShadowToast.reset();
		view.performClick();
		// Waits for any toast and returns the latest one. If the tap shows several, the last one
		// shown by then is returned.
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Hands the finished screen's result back to the screen that started it for result. */
	static void giveResult(Activity from, ShadowActivity.IntentForResult started, Activity finished) throws Exception {
		// The screen must already be finishing, or its result code and intent may not be final.
		assertTrue(finished.isFinishing());
		// Passes the original request intent, so the result is matched to the request that started
		// the screen.
		shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		Backend.waitFor(() -> true);
	}

	/** The WebView shows the server's page of this name, which the server serves as HTML. */
	static void assertPage(Activity activity, int webViewId, String page, StubServer server) throws Exception {
		String url = shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
		// For a page named "about" the expected URL is server.url() + "sht/api/about.jspx".
		assertEquals(server.url() + "sht/api/" + page + ".jspx", url);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertTrue(connection.getContentType().startsWith("text/html"));
		// The "\A" delimiter makes next() read the whole body as one token. An empty body would
		// make next() throw.
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			assertEquals(server.find("texts", "name", page).getString("html"), scanner.next());
		}
	}
}
