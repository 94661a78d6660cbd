/*
 * Robolectric tests of the home tab in MainActivity, reached through the same screen chain as a
 * real start and run against the fake server in the Backend rule. They cover the ad carousel's
 * page styles, dots and ten-second turns, ad clicks, area switching, the daily sign-in and the
 * first-time help popups. openMain walks from MyAdvertisementActivity with StartChainTest.next
 * until MainActivity appears, then waits for a visible FragmentHomepage1. page, turn and assertLit
 * read and advance the carousel by running the main looper. Some tests edit backend.server lists
 * before openMain so the app loads the changed data; others read the server after a tap.
 */
package com.cysarex.shihuitong.home;

import static com.cysarex.shihuitong.StartChainTest.next;
import static com.cysarex.shihuitong.Views.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.MainActivity;
import com.cysarex.shihuitong.myrongcloud.action.CustomAction;
import com.cysarex.shihuitong.myrongcloud.ShtContext;
import com.cysarex.shihuitong.search.SearchActivity;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.imixun.shihuitong.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** The home tab as MainActivity hosts it, opened the way the app opens it (after the splash). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	/**
	 * JUnit makes a new test instance, and so a new Backend, for each test method.
	 */
	@Rule
	public Backend backend = new Backend();

	@Test
	public void carouselShowsTheAreasFivePagesInTheirStylesAndTurnsEveryTenSeconds() throws Exception {
		MainActivity main = openMain();
		// Page 0 uses style 1, so its single image view is the one shown.
		assertEquals(View.VISIBLE, page(main).findViewById(R.id.homeStyle1_iv).getVisibility());
		assertLit(main, 0);

		// Each turn runs ten seconds of main-looper time, which moves the carousel one page and
		// the lit dot one place.
		turn();
		assertLit(main, 1);
		// Style 7: the big image and six cells, slots 2-4 from the area's ads, 5-7 the small default.
		assertEquals(View.VISIBLE, page(main).findViewById(R.id.homeStyle3_linear).getVisibility());
		AdapterView<?> grid = (AdapterView<?>) page(main).findViewById(R.id.homeStyle3_gv);
		// Cells are matched by companyId; "0" marks a default cell that has no company behind it.
		assertCells(grid, "119", "120", "121", "0", "0", "0");
		assertTrue(cell(grid, 0).get("imageUrl").endsWith("upload/ad/ad_103.png"));
		assertTrue(cell(grid, 5).get("imageUrl").endsWith("upload/ad/default_small.png"));

		turn();
		assertLit(main, 2);
		assertEquals(View.VISIBLE, page(main).findViewById(R.id.homeStyle2_gv).getVisibility());
		// The style 2 grid has eight cells, with default cells ("0") mixed in among the area's
		// ads.
		assertCells((AdapterView<?>) page(main).findViewById(R.id.homeStyle2_gv),
				"122", "123", "124", "0", "125", "0", "0", "126");

		turn();
		// The fourth page is skipped without checks; the count only has to reach page 4 before
		// wrapping.
		turn();
		assertLit(main, 4);
		// The turn after the fifth page (dot 4) wraps back to page 0 and style 1.
		turn();
		assertLit(main, 0);
		assertEquals(View.VISIBLE, page(main).findViewById(R.id.homeStyle1_iv).getVisibility());
	}

	@Test
	public void aCarouselOfThreePagesSentOutOfOrderShowsThemInPlaceAndTwoEmptyPages() throws Exception {
		// The live server list is edited before the app asks for it. Removing 4 and then 3 leaves
		// three pages, and moving index 0 to the end sends them in the order 1, 2, 0. The app must
		// still place each page where it belongs.
		JSONArray pages = backend.server.list("adPages");
		pages.remove(4);
		pages.remove(3);
		pages.put(pages.remove(0));
		MainActivity main = openMain();
		// Expected visible style for each of six steps; 0 means none of the three style views is
		// shown (an empty page). Step 5 wraps to dot 5 % 5 = 0 and style 1 again.
		int[] styles = { R.id.homeStyle1_iv, R.id.homeStyle3_linear, R.id.homeStyle2_gv, 0, 0, R.id.homeStyle1_iv };
		for (int i = 0; i < styles.length; i++) {
			assertLit(main, i % 5);
			for (int style : new int[] { R.id.homeStyle1_iv, R.id.homeStyle3_linear, R.id.homeStyle2_gv }) {
				// On each step exactly the expected style view is VISIBLE and the others are GONE;
				// on an empty page all three are GONE.
				assertEquals(style == styles[i] ? View.VISIBLE : View.GONE, page(main).findViewById(style).getVisibility());
			}
			turn();
		}
	}

	@Test
	public void tappingAnAdCountsTheClickAndOpensItsCompany() throws Exception {
		MainActivity main = openMain();
		page(main).findViewById(R.id.homeStyle1_iv).performClick();
		// The opened company screen gets the ad image's full server URL as its imageUrl extra.
		assertEquals(backend.server.url("upload/ad/ad_101.png"), assertOpened(main, "117", "新艺石业").getStringExtra("imageUrl"));
		// The click is counted by a request that may finish after the tap, so the test polls the
		// server until clicks reaches 1.
		Backend.waitFor(() -> backend.server.find("ads", "advertise_id", "101").getInt("clicks") == 1);

		turn();
		AdapterView<?> grid = (AdapterView<?>) page(main).findViewById(R.id.homeStyle3_gv);
		// A default cell (company "0") does nothing.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		// getNextStartedActivity returns null here, so tapping a default cell started nothing.
		assertNull(shadowOf(main).getNextStartedActivity());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertOpened(main, "119", "嘉和石业");
		Backend.waitFor(() -> backend.server.find("ads", "advertise_id", "103").getInt("clicks") == 1);
	}

	@Test
	public void choosingAnAreaReloadsTheCarouselTheSmallAdsAndTheBanners() throws Exception {
		MainActivity main = openMain();
		// A first run with no area stored takes the default area.
		TextView area = (TextView) main.findViewById(R.id.topbar_tv_left_with_img);
		assertEquals("福建", area.getText().toString());
		// The default area's id is stored in the preferences on first run.
		assertEquals("1", SharedPreferencesUtil.getInstance(main).getArea_id());
		// Each tab is opened once and home is chosen again, so the broadcast check below runs with
		// all three tabs' pages created.
		for (int tab : new int[] { R.id.tab_rb_enterprise, R.id.tab_rb_sd, R.id.tab_rb_home }) {
			main.findViewById(tab).performClick();
			Backend.waitFor(() -> true);
		}
		// Another app's broadcast of the area change reloads nothing: only the app's own does.
		long asked = backend.server.requests().stream().filter(r -> r.contains(".jspx")).count();
		main.sendBroadcast(new Intent(CustomAction.ACTION_AREACHANGE));
		Backend.settle();
		assertEquals(asked, backend.server.requests().stream().filter(r -> r.contains(".jspx")).count());

		area.performClick();
		// The area list comes from the server, so the test waits until the popup has its list
		// view.
		Backend.waitFor(() -> popup().getContentView().findViewById(R.id.lv_popup) != null);
		PopupWindow popup = popup();
		ListView areas = (ListView) popup.getContentView().findViewById(R.id.lv_popup);
		assertEquals(4, areas.getCount());
		// Row 1 is the second of the four areas, which has id "2".
		areas.performItemClick(areas.getChildAt(1), 1, 1);
		assertFalse(popup.isShowing());
		assertEquals("广东", area.getText().toString());
		assertEquals("2", SharedPreferencesUtil.getInstance(main).getArea_id());
		// The small ads reload for the new area: two of them, with the first one's id "21".
		Backend.waitFor(() -> ShtContext.getInstance().getSmallADList().size() == 2
				&& "21".equals(ShtContext.getInstance().getSmallADList().get(0).getId()));

		page(main).findViewById(R.id.homeStyle1_iv).performClick();
		assertOpened(main, "22", "佛山陶瓷");
		for (int[] banner : new int[][] { { R.id.tab_rb_enterprise, R.id.view_pager },
				{ R.id.tab_rb_sd, R.id.autoScrollViewPger } }) {
			main.findViewById(banner[0]).performClick();
			Backend.waitFor(() -> true);
			((ViewPager) main.findViewById(banner[1])).getChildAt(0).performClick();
			// Area 2's banners link to company 21 or 22, whichever banner is first.
			assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("companyId").matches("2[12]"));
		}
	}

	@Test
	public void signInStoresTheServersPointsOnceADayAndNeedsALogIn() throws Exception {
		openMain().findViewById(R.id.topbar_tv_signin).performClick();
		// Signing in without a logged-in user only shows the "log in first" toast.
		Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

		// Logged in before the next openMain, so the new MainActivity starts with a user.
		Backend.logIn("13800000001");
		MainActivity main = openMain();
		main.findViewById(R.id.topbar_tv_signin).performClick();
		Backend.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject user = backend.server.find("users", "userId", "1001");
		// The server adds points to the user's stored total of 500 on sign-in.
		assertTrue(user.getInt("point") > 500);
		// The app saves the server's new total as the "point" parameter, in the same string form.
		assertEquals(user.getString("point"), SharedPreferencesUtil.getInstance(main).getParams("point"));

		main.findViewById(R.id.topbar_tv_signin).performClick();
		// A second sign-in on the same day is refused and the stored points stay the same.
		Backend.waitFor(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(user.getString("point"), SharedPreferencesUtil.getInstance(main).getParams("point"));
	}

	@Test
	public void searchBoxOpensSearchAndEachTabShowsItsHelpTheFirstTimeOnly() throws Exception {
		int[] tabs = { R.id.tab_rb_enterprise, R.id.tab_rb_product, R.id.tab_rb_sd, R.id.tab_rb_mine };
		MainActivity main = openMain();
		// The first start shows the home tab's help popup.
		PopupWindow help = popup();
		assertTrue(help.isShowing());
		help.getContentView().findViewById(R.id.btn_help).performClick();
		assertFalse(help.isShowing());
		main.findViewById(R.id.topbar_center_edt).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			Backend.waitFor(() -> true);
			// The first visit to each tab brings a new help popup, so popup() returns a different
			// window each time.
			assertNotSame(help, popup());
			help = popup();
			assertTrue(help.isShowing());
		}

		// A second start reads the stored help flags: no tab shows its help again, so the latest
		// popup is still the last one from the first run.
		main = openMain();
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			Backend.waitFor(() -> true);
		}
		assertSame(help, popup());
	}

	/**
	 * The splash (which creates the app's API object) and the screens it leads to, up to the main
	 * screen once the ads are in.
	 */
	private static MainActivity openMain() throws Exception {
		// setup() takes the splash through create, start and resume, as a launch would.
		Activity screen = Robolectric.buildActivity(MyAdvertisementActivity.class).setup().get();
		while (!(screen instanceof MainActivity)) {
			screen = next(screen);
		}
		MainActivity main = (MainActivity) screen;
		// The carousel fragment gets its view only after the ads load, so openMain returns only
		// once a page is on show.
		Backend.waitFor(() -> page(main) != null);
		return main;
	}

	/** The carousel page on show. */
	private static View page(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			// Several FragmentHomepage1 pages can exist in the pager; the user-visible hint and a
			// created view pick out the one being shown. Null means no page is on show yet.
			if (fragment instanceof FragmentHomepage1 && fragment.getUserVisibleHint() && fragment.getView() != null) {
				return fragment.getView();
			}
		}
		return null;
	}

	/** Ten seconds pass. */
	private static void turn() {
		// idleFor runs every main-looper task due within the next ten seconds, including the
		// carousel's delayed turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	private static void assertLit(MainActivity main, int dot) {
		// Five fixed dot views. The one at index dot must come from point_selected and every other
		// one from point.
		int[] dots = { R.id.iv_point1, R.id.iv_point2, R.id.iv_point3, R.id.iv_point4, R.id.iv_point5 };
		for (int i = 0; i < dots.length; i++) {
			ImageView point = (ImageView) main.findViewById(dots[i]);
			assertEquals(i == dot ? R.drawable.point_selected : R.drawable.point,
					shadowOf(point.getDrawable()).getCreatedFromResId());
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> cell(AdapterView<?> grid, int position) {
		// The grid adapters hold one map per cell, with keys such as companyId and imageUrl.
		return (Map<String, String>) grid.getAdapter().getItem(position);
	}

	private static void assertCells(AdapterView<?> grid, String... companies) {
		// The count is checked first, so a missing or extra cell fails even when the listed cells
		// match.
		assertEquals(companies.length, grid.getAdapter().getCount());
		for (int i = 0; i < companies.length; i++) {
			assertEquals(companies[i], cell(grid, i).get("companyId"));
		}
	}

	private static Intent assertOpened(MainActivity main, String companyId, String companyName) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The class is checked by name, and the company id and name extras must match the tapped
		// ad.
		assertEquals("com.cysarex.shihuitong.companyinfo.CompanyInfoActivity", intent.getComponent().getClassName());
		assertEquals(companyId, intent.getStringExtra("companyId"));
		assertEquals(companyName, intent.getStringExtra("companyName"));
		return intent;
	}
}
