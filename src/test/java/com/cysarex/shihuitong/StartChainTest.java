/*
 * Walks the app's launch chain screen by screen as Robolectric activities: StartActivity, the
 * guide or splash, the market's ad and MainActivity with its tabs. Robolectric does not start
 * activities on its own. So next() moves the looper clock until an Intent has been started, checks
 * that the old screen is finishing, builds the new activity from that Intent, then lets pending
 * requests settle through Backend.waitFor. The later-launch tests seed the preferences a first
 * launch would leave, so StartActivity skips the guide.
 */
package com.cysarex.shihuitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysarex.shihuitong.app.StartActivity;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.enterprise.FragmentEnterprise;
import com.cysarex.shihuitong.home.AdvertisementActivity;
import com.cysarex.shihuitong.home.FragmentHome1;
import com.cysarex.shihuitong.home.MyAdvertisementActivity;
import com.cysarex.shihuitong.mine.FragmentMine;
import com.cysarex.shihuitong.myrongcloud.ShtContext;
import com.cysarex.shihuitong.product.FragmentProduct;
import com.cysarex.shihuitong.supplyanddemand.FragmentSAD;
import com.cysarex.shihuitong.umengutil.UMShareUtil;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.imixun.shihuitong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The app's start as a user meets it: the first launch, a later launch through the ad, the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

	/**
	 * Gives each test a reset server and cleared singletons, including the SharedPreferencesUtil
	 * instance that the tests read the stored area and image URL from.
	 */
	@Rule
	public Backend backend = new Backend();

	@Test
	public void firstLaunchShowsTheGuideThenTheSplashThenTheHomeTab() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// On a first launch nothing is started right away: the guide stays on screen until its
		// button is tapped.
		assertNull(shadowOf(start).getNextStartedActivity());
		ViewPager guide = (ViewPager) start.findViewById(R.id.viewpager_ac_start);
		// There are three guide pages. Moving to index 2, the last page, must mark the third
		// indicator as selected and leave the first one plain.
		assertEquals(3, guide.getAdapter().getCount());
		guide.setCurrentItem(2);
		assertEquals(R.drawable.ic_indecator_start_select, resOf(start, R.id.start_iv3));
		assertEquals(R.drawable.ic_indecator_start, resOf(start, R.id.start_iv1));
		start.findViewById(R.id.btn_start).performClick();
		// The button closes the guide before the next screen appears; next() checks this again for
		// every hop.
		assertTrue(start.isFinishing());

		Activity splash = next(start);
		assertTrue(splash instanceof MyAdvertisementActivity);
		// No area yet: the small ads come back empty, so the two placeholders are kept.
		assertEquals("0", ShtContext.getInstance().getSmallADList().get(1).getId());
		// The splash leads straight to MainActivity, whose home tab must be the only visible
		// fragment in the content frame.
		MainActivity main = (MainActivity) next(splash);
		Fragment shown = shownTab(main);
		assertTrue(shown instanceof FragmentHome1);
		// Waits until the app itself has stored area 1; only then must the top bar show that
		// area's name.
		Backend.waitFor(() -> "1".equals(SharedPreferencesUtil.getInstance(main).getArea_id()));
		assertEquals("福建", ((TextView) main.findViewById(R.id.topbar_tv_left_with_img)).getText().toString());

		// The guide is not shown again.
		StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
		// A second launch starts the splash straight from setup, because the first launch has
		// passed the guide.
		assertEquals(MyAdvertisementActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterLaunchShowsTheMarketAdWhichOpensItsCompany() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Writes what a finished first launch leaves behind, the guide flag off and an area
		// stored, before StartActivity is built, so it takes the later-launch path.
		app.getSharedPreferences("isFirstStart", 0).edit().putBoolean("isFirstStart", false).commit();
		SharedPreferencesUtil.getInstance(app).setArea_id("1");
		SharedPreferencesUtil.getInstance(app).setArea_name("福建");

		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// With the flag off, StartActivity finishes during setup without waiting for input.
		assertTrue(start.isFinishing());
		// The app stores the ad's image URL from the server's reply; the chain is followed only
		// once it is there.
		Backend.waitFor(() -> !SharedPreferencesUtil.getInstance(app).getImageurl().isEmpty());
		// Two hops: StartActivity to the splash, then the splash to the market's ad screen.
		AdvertisementActivity ad = (AdvertisementActivity) next(next(start));
		ImageView image = (ImageView) ad.findViewById(R.id.alpha_imagetview_backgound);
		// A drawable on the image view shows that the ad picture was loaded.
		assertNotNull(image.getDrawable());

		image.performClick();
		Intent company = shadowOf(ad).getNextStartedActivity();
		// The ad's click carries company id 12; the company page is then built from that same
		// Intent.
		assertEquals("12", company.getStringExtra("companyId"));
		CompanyInfoActivity info = Robolectric.buildActivity(CompanyInfoActivity.class, company).setup().get();
		assertEquals("厦门鹭岛石材厂", ((TextView) info.findViewById(R.id.topbar_tv_title)).getText().toString());
		// Shared from there, the company goes with the ad's image.
		info.findViewById(R.id.topbar_iv_share).performClick();
		// Menu entry 0 opens the share bar; tapping QQ shares through UMShareUtil's controller,
		// whose recorded item 1 must be the ad's image URL on the server.
		shadowOf((ListView) Views.popup().getContentView().findViewById(R.id.lv_product_filter)).performItemClick(0);
		Views.popup().getContentView().findViewById(R.id.tv_ShareToQQ).performClick();
		assertEquals(backend.server.url("upload/ad/logo_1.png"), UMShareUtil.mController.getShared()[1]);
		// Back from the company page goes on to the main screen.
		shadowOf(ad).receiveResult(company, Activity.RESULT_CANCELED, null);
		// Coming back from the company page with RESULT_CANCELED must send the ad screen on to
		// MainActivity and finish it.
		assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ad.isFinishing());
	}

	@Test
	public void laterLaunchGoesOnWhenTheMarketAdCannotBeLoaded() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("isFirstStart", 0).edit().putBoolean("isFirstStart", false).commit();
		SharedPreferencesUtil.getInstance(app).setArea_id("1");
		// The seeded logo for area 1 now points at a path named gone.png, so the ad image cannot
		// load.
		backend.server.find("appLogos", "area_id", "1").put("imageurl", "upload/ad/gone.png");

		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Backend.waitFor(() -> !SharedPreferencesUtil.getInstance(app).getImageurl().isEmpty());
		// Three hops must still end at MainActivity: a failed image load must not leave the chain
		// stuck on the ad.
		assertTrue(next(next(next(start))) instanceof MainActivity);
	}

	@Test
	public void theFiveTabsSwitch() throws Exception {
		// Built from the splash directly, skipping StartActivity, since only the tab bar is under
		// test here.
		MainActivity main = (MainActivity) next(Robolectric.buildActivity(MyAdvertisementActivity.class).setup().get());
		// Home comes last, so the loop first leaves the home tab shown at start and finally comes
		// back to it.
		int[] tabs = { R.id.tab_rb_enterprise, R.id.tab_rb_product, R.id.tab_rb_sd, R.id.tab_rb_mine, R.id.tab_rb_home };
		Class<?>[] shown = { FragmentEnterprise.class, FragmentProduct.class, FragmentSAD.class, FragmentMine.class,
				FragmentHome1.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// A tab may load its data when first shown; waiting lets those requests finish before
			// the next click.
			Backend.waitFor(() -> true);
			assertEquals(shown[i], shownTab(main).getClass());
		}
	}

	/** The one tab fragment that is visible. */
	private static Fragment shownTab(MainActivity main) {
		List<Fragment> shown = new ArrayList<Fragment>();
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			// Only fragments in the content frame count. Exactly one must be visible, which also
			// catches a tab left showing under another.
			if (fragment != null && fragment.isVisible() && fragment.getId() == R.id.frame_content) {
				shown.add(fragment);
			}
		}
		assertEquals(1, shown.size());
		return shown.get(0);
	}

	/**
	 * Lets the screen's time run until it starts an activity, checks that it finishes, and starts
	 * that activity from the screen's intent.
	 */
	public static Activity next(Activity current) throws Exception {
		// A one-slot array lets the lambda keep the Intent it found, since a lambda cannot assign
		// a local variable.
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the Intent it returns, so it is stored on the one call
		// that finds it.
		run(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
		assertTrue(current.isFinishing());
		Activity started = Robolectric.buildActivity(
				Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
		// Settles the requests the new screen sent during setup before the caller inspects it.
		Backend.waitFor(() -> true);
		return started;
	}

	/** Lets the main looper's clock run until the condition holds; fails after 20 s of real time. */
	public static void run(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// The condition is checked before any time passes, so an activity already started costs no
		// looper time.
		while (!condition.call()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			// Each pass moves the paused main looper's clock 100 ms and runs what has become due,
			// such as a delayed start; the short real sleep gives the network threads time to
			// deliver replies.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	private static int resOf(Activity activity, int id) {
		// Compares the drawable resource the view was given, by its id, rather than the drawable
		// objects.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
