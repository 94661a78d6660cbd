package com.cysarex.shihuitong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysarex.shihuitong.app.StartActivity;
import com.imixun.shihuitong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The app's start, not a test: runs the app in Robolectric as a device would, against the stand-in
 * server. It launches StartActivity, follows every activity the app starts (as Android's activity
 * manager would), prints each screen's visible text and saves it as target/screens/NN-Name.png.
 * A first launch (guide, splash, main screen and its five tabs), then a later launch with the area
 * stored (splash, the market's ad, main screen).
 *
 * Run with: mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

	/**
	 * This path is relative to the working directory, so under Maven the screenshots land in the
	 * build's target folder.
	 */
	private final File screens = new File("target/screens");
	/**
	 * Counts screenshots so the file names sort in screen order, e.g. 01-StartActivity,
	 * 02-StartActivity.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		// The server is started directly, without the Backend rule, so the app's singletons are
		// not cleared and the stored preferences carry over to the second launch.
		System.out.println("Server: " + StubServer.start().url());
		screens.mkdirs();

		System.out.println("\n##### First launch");
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		show(start.get());
		// The user swipes through the guide and taps its start button on the last page.
		ViewPager guide = findPager(start.get().getWindow().getDecorView());
		// Jumps to the last page instead of swiping; settle lets the page change run before the
		// screenshot.
		guide.setCurrentItem(guide.getAdapter().getCount() - 1);
		settle(500);
		show(start.get());
		start.get().findViewById(R.id.btn_start).performClick();
		Activity main = follow(start);

		int[] tabs = { R.id.tab_rb_home, R.id.tab_rb_enterprise, R.id.tab_rb_product, R.id.tab_rb_sd, R.id.tab_rb_mine };
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			settle(2000);
			show(main);
		}

		System.out.println("\n##### Later launch, with the area stored");
		// A second StartActivity in the same process sees the guide flag and area that the first
		// launch stored.
		follow(Robolectric.buildActivity(StartActivity.class).setup());
	}

	/** Starts each activity the current one starts, until none is started; gives the last one. */
	private Activity follow(ActivityController<?> current) throws Exception {
		while (true) {
			Intent next = null;
			// Polls for up to 6000 ms of looper time in 100 ms steps; if nothing is started in
			// that time, the chain ends.
			for (int waited = 0; next == null && waited < 6000; waited += 100) {
				settle(100);
				next = shadowOf(current.get()).getNextStartedActivity();
			}
			if (next == null) {
				return current.get();
			}
			// asSubclass throws ClassCastException if the intent names a class that is not an
			// Activity.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> started = Robolectric.buildActivity(type, next).setup();
			// A screen that finished is destroyed; one left in the back stack is only stopped, as
			// the activity manager would do.
			if (current.get().isFinishing()) {
				current.pause().stop().destroy();
			} else {
				current.pause().stop();
			}
			current = started;
			settle(1000);
			show(current.get());
		}
	}

	/** Lets the main looper's clock run for the given time, waiting for the server's replies. */
	private static void settle(long millis) throws InterruptedException {
		// Each step runs 50 ms of looper time, then sleeps 10 ms of real time so the HTTP client's
		// threads can deliver replies; settle(2000) is 40 steps, about 400 ms of real time.
		for (long done = 0; done < millis; done += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectText(root, texts);
		String name = String.format("%02d-%s", ++shot, activity.getClass().getSimpleName());
		System.out.println("\n=== " + name + "\n" + String.join(" | ", texts));
		// The decor view must already be laid out, because Bitmap.createBitmap throws on a width
		// or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// A device's display draws frames all the time; here the screen is drawn once, then again
		// when the fade-ins that the first frame started (Glide's cross-fades) have run.
		root.draw(new Canvas(bitmap));
		settle(400);
		// Clears to transparent so the first frame does not show beneath the second.
		bitmap.eraseColor(0);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collectText(View view, List<String> texts) {
		// A hidden or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped; a text of only whitespace is kept, as "" after trim.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/**
	 * Depth-first search that returns the first pager found, or null; the guide code above would
	 * then throw.
	 */
	private static ViewPager findPager(View view) {
		if (view instanceof ViewPager) {
			return (ViewPager) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
				if (pager != null) {
					return pager;
				}
			}
		}
		return null;
	}
}
