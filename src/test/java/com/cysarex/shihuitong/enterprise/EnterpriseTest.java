/*
 * Drives the enterprise screens under Robolectric against the server held by the Backend rule. The
 * screens are the enterprise tab, a category's markets, a market's product and company pages,
 * search within a market, and the all-companies list with its paging. Most tests build an
 * activity, then use Backend.waitFor until a server-fed adapter reaches an expected count. They
 * then click rows or buttons and pop the next started Intent to check its target class and extras.
 * Paging goes through pull, which scrolls the inner list to an end and drags the pull-to-refresh
 * view; fragment finds an added fragment by class. Company lists have one position ahead of the
 * company rows, so a count of 20 + 1 is a full page of 20.
 */
package com.cysarex.shihuitong.enterprise;

import static com.cysarex.shihuitong.Views.drag;
import static com.cysarex.shihuitong.Views.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.MainActivity;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.entity.Company;
import com.cysarex.shihuitong.entity.Product;
import com.cysarex.shihuitong.home.FragmentHome1;
import com.cysarex.shihuitong.product.ProductInfoActivity;
import com.cysarex.shihuitong.search.MoreEntActivity;
import com.cysarex.shihuitong.search.MoreProActivity;
import com.cysarex.shihuitong.search.SearchActivity;
import com.cysarex.shihuitong.search.searchBean;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.imixun.shihuitong.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseTest {

	/**
	 * Supplies backend.server, whose lists the tests read and extend, and the waitFor and settle
	 * helpers used to let requests finish.
	 */
	@Rule
	public Backend backend = new Backend();

	/**
	 * The enterprise tab: category buttons from the server, the search icon, and the small-ad banner,
	 * which turns to the new area's ads when an area is picked on the home tab; a tap opens the company.
	 */
	@Test
	public void enterpriseTab() throws Exception {
		// Two categories more than the six buttons: they are not shown, and 所有企业 stays.
		for (String id : new String[] { "8", "9" }) {
			// Added before MainActivity is built, so the first category request already returns
			// the extra entries.
			backend.server.list("enterpriseClasses").put(new JSONObject().put("class_id", id).put("parent_id", "0").put("class_name", "新类" + id));
		}
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_enterprise).performClick();
		// The wait first checks that the view exists, then that it shows the name from the
		// server's reply.
		Backend.waitFor(() -> main.findViewById(R.id.tv_enterprise_category1) != null
				&& "石材市场".equals(text(main, R.id.tv_enterprise_category1)));
		assertEquals("设备企业", text(main, R.id.tv_enterprise_category6));
		assertEquals("五金市场", text(main, R.id.tv_enterprise_category7));
		assertEquals("所有企业", text(main, R.id.tv_enterprise_category5));
		View tab = fragment(main, FragmentEnterprise.class).getView();
		tab.findViewById(R.id.topbar_iv_search).performClick();
		// getNextStartedActivity removes the Intent it returns, so each click below is checked
		// against its own Intent.
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tab.findViewById(R.id.tv_enterprise_category1).performClick();
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(EnterpriseListActivity.class.getName(), list.getComponent().getClassName());
		// Button 1 passes its category as class_id; button 4, next, passes market_id instead.
		assertEquals("1", list.getStringExtra("class_id"));
		tab.findViewById(R.id.tv_enterprise_category4).performClick();
		assertEquals("4", shadowOf(main).getNextStartedActivity().getStringExtra("market_id"));
		tab.findViewById(R.id.tv_enterprise_category5).performClick();
		assertEquals(AllEnterprise.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The user picks 广东 on the home tab and comes back.
		main.findViewById(R.id.tab_rb_home).performClick();
		// The condition is true from the start, so this call only gives queued tasks a turn before
		// the area button is clicked.
		Backend.waitFor(() -> true);
		fragment(main, FragmentHome1.class).getView().findViewById(R.id.topbar_tv_left_with_img).performClick();
		Backend.waitFor(() -> shadowOf(main.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popup) != null);
		ListView areas = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popup);
		// Picks position 1 of the area popup list; the enterprise tab's banner should then be
		// given a new adapter.
		shadowOf(areas).performItemClick(1);
		main.findViewById(R.id.tab_rb_enterprise).performClick();
		final ViewPager banner = (ViewPager) tab.findViewById(R.id.view_pager);
		// The current adapter is kept so the wait passes only once a different one is set and the
		// pager holds more than one page.
		final PagerAdapter before = banner.getAdapter();
		Backend.waitFor(() -> banner.getAdapter() != before && banner.getChildCount() > 1);
		Set<String> opened = new TreeSet<String>();
		// Clicks every page child of the banner and collects the companyId each opens; the TreeSet
		// makes the check ignore page order and repeats.
		for (int i = 0; i < banner.getChildCount(); i++) {
			banner.getChildAt(i).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(CompanyInfoActivity.class.getName(), started.getComponent().getClassName());
			opened.add(started.getStringExtra("companyId"));
		}
		// The new area's ads point to companies 21 and 22.
		assertEquals(new TreeSet<String>(Arrays.asList("21", "22")), opened);
	}

	/** A category's markets (those of the stored area); a row opens the market, or for 加工企业 its company list. */
	@Test
	public void categoryMarkets() throws Exception {
		// Set before the activity is built so its first request asks for area 1's markets.
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setArea_id("1");
		EnterpriseListActivity stone = Robolectric.buildActivity(EnterpriseListActivity.class,
				new Intent().putExtra("topbartitle", "石材市场").putExtra("class_id", "1")).setup().get();
		final ListView rows = (ListView) stone.findViewById(R.id.lv_enterpriselist);
		// Category 1 has two markets on the server for area 1, listed as maps with class_name.
		Backend.waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals("南安石材市场", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("class_name"));
		assertEquals("石井石材城", ((Map<?, ?>) rows.getAdapter().getItem(1)).get("class_name"));
		// Tapping the first market passes its id and name on to EnterpriseMarketActivity.
		shadowOf(rows).performItemClick(0);
		Intent market = shadowOf(stone).getNextStartedActivity();
		assertEquals(EnterpriseMarketActivity.class.getName(), market.getComponent().getClassName());
		assertEquals("101", market.getStringExtra("market_id"));
		assertEquals("南安石材市场", market.getStringExtra("class_name"));

		// Category 2's market row opens AllEnterprise instead, carrying the row's market_id and
		// the category's class_id.
		EnterpriseListActivity works = Robolectric.buildActivity(EnterpriseListActivity.class,
				new Intent().putExtra("topbartitle", "加工企业").putExtra("class_id", "2")).setup().get();
		final ListView workRows = (ListView) works.findViewById(R.id.lv_enterpriselist);
		Backend.waitFor(() -> workRows.getAdapter().getCount() == 1);
		shadowOf(workRows).performItemClick(0);
		Intent companies = shadowOf(works).getNextStartedActivity();
		assertEquals(AllEnterprise.class.getName(), companies.getComponent().getClassName());
		assertEquals("201", companies.getStringExtra("market_id"));
		assertEquals("2", companies.getStringExtra("class_id"));
	}

	/**
	 * A market: its products and companies, 20 a page; pulling up appends the next page, past the
	 * last one the server's "没有更多数据" is shown, pulling down reloads page 1; taps open the
	 * product and the company.
	 */
	@Test
	public void marketPagesProductsAndCompanies() throws Exception {
		// The market screen takes its title, name, category and market id from the Intent and
		// shows FragmentAllProduct first.
		EnterpriseMarketActivity market = Robolectric.buildActivity(EnterpriseMarketActivity.class,
				new Intent().putExtra("topbartitle", "南安石材市场").putExtra("class_name", "南安石材市场")
						.putExtra("class_id", "1").putExtra("market_id", "101")).setup().get();
		assertEquals("南安石材市场", text(market, R.id.topbar_tv_title));
		// The fragment's root view is the pull-to-refresh container that pull drags; its inner
		// grid has the id android.R.id.list.
		ViewGroup products = (ViewGroup) fragment(market, FragmentAllProduct.class).getView();
		final AbsListView grid = (AbsListView) products.findViewById(android.R.id.list);
		// Page 1 brings 20 products; a pull-up appends the remaining 2 for 22, and a pull-down
		// reloads page 1, back to 20.
		Backend.waitFor(() -> grid.getAdapter().getCount() == 20);
		pull(products, false);
		Backend.waitFor(() -> grid.getAdapter().getCount() == 22);
		assertEquals("浅啡网", ((Product) grid.getAdapter().getItem(21)).getProduct_name());
		pull(products, true);
		Backend.waitFor(() -> grid.getAdapter().getCount() == 20);
		shadowOf(grid).performItemClick(0);
		Intent product = shadowOf(market).getNextStartedActivity();
		assertEquals(ProductInfoActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1", product.getStringExtra("productID"));
		// The product Intent carries full picture addresses, built from the server's address and
		// each product's stored path.
		assertEquals(Arrays.asList(backend.server.url("upload/product/p0.png"), backend.server.url("upload/product/p1.png")),
				product.getStringArrayListExtra("productUrl"));

		// Switches to the supplier fragment, whose list has one position besides its 20 company
		// rows.
		market.findViewById(R.id.tv_CompanyInfo).performClick();
		ViewGroup suppliers = (ViewGroup) fragment(market, FragmentSupplierInfo.class).getView();
		final AbsListView list = (AbsListView) suppliers.findViewById(android.R.id.list);
		Backend.waitFor(() -> list.getAdapter().getCount() == 20 + 1);
		pull(suppliers, false);
		// Page 2 holds 3 more companies for 23 in all; the next pull-up only brings the server's
		// message as a toast and leaves the count unchanged.
		Backend.waitFor(() -> list.getAdapter().getCount() == 23 + 1);
		pull(suppliers, false);
		Backend.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(23 + 1, list.getAdapter().getCount());
		pull(suppliers, true);
		Backend.waitFor(() -> list.getAdapter().getCount() == 20 + 1);
		// Position 1 is the first company row, since position 0 holds no company.
		shadowOf(list).performItemClick(1);
		Intent company = shadowOf(market).getNextStartedActivity();
		assertEquals(CompanyInfoActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("11", company.getStringExtra("companyId"));
		assertEquals("海峡建材", company.getStringExtra("companyName"));
	}

	/** Leaving a market while its next page of companies is asked for: the refusal that comes then is dropped. */
	@Test
	public void leavingWhileAPageIsAskedFor() throws Exception {
		// The controller is kept so the test can take the activity through pause, stop and destroy
		// itself.
		ActivityController<EnterpriseMarketActivity> controller = Robolectric.buildActivity(EnterpriseMarketActivity.class,
				new Intent().putExtra("topbartitle", "南安石材市场").putExtra("class_name", "南安石材市场")
						.putExtra("class_id", "1").putExtra("market_id", "101")).setup();
		controller.get().findViewById(R.id.tv_CompanyInfo).performClick();
		ViewGroup suppliers = (ViewGroup) fragment(controller.get(), FragmentSupplierInfo.class).getView();
		final AbsListView list = (AbsListView) suppliers.findViewById(android.R.id.list);
		Backend.waitFor(() -> list.getAdapter().getCount() == 20 + 1);
		pull(suppliers, false);
		Backend.waitFor(() -> list.getAdapter().getCount() == 23 + 1);
		// The stand-in server answers nothing while the test holds it.
		synchronized (backend.server) {
			pull(suppliers, false);
			controller.pause().stop().destroy();
		}
		// Lets the late reply be handled; any exception it raises after destroy would fail the
		// test.
		Backend.settle();
	}

	/**
	 * Search in a market: at most 4 products and 4 companies, the keyword in red; "更多" hands every
	 * match on; a keyword nothing matches shows empty lists.
	 */
	@Test
	public void searchInAMarket() throws Exception {
		EnterpriseMarketActivity market = Robolectric.buildActivity(EnterpriseMarketActivity.class,
				new Intent().putExtra("topbartitle", "南安石材市场").putExtra("class_name", "南安石材市场")
						.putExtra("class_id", "1").putExtra("market_id", "101")).setup().get();
		// The search screen is built from the Intent the market started, so it gets the extras the
		// market passes.
		market.findViewById(R.id.ent_search_textview).performClick();
		EntSearchActivity search = Robolectric.buildActivity(EntSearchActivity.class,
				shadowOf(market).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.ent_edt_searchactivity)).setText("石");
		search.findViewById(R.id.ent_tv_search).performClick();
		final AbsListView products = (AbsListView) search.findViewById(R.id.gv_searchResult);
		final AbsListView companies = (AbsListView) search.findViewById(R.id.lv_enterpriceforsearch);
		// Keyword 石 matches 2 products and 23 companies, of which 4 companies are shown.
		Backend.waitFor(() -> companies.getAdapter().getCount() == 4);
		assertEquals(2, products.getAdapter().getCount());
		// getView builds a fresh row for position 0 so its highlighted title can be read.
		TextView title = (TextView) products.getAdapter().getView(0, null, products)
				.findViewById(R.id.ent_tv_gridview_item_searchresult_pro);
		assertEquals("白色石英石", title.getText().toString());
		Spanned spanned = (Spanned) title.getText();
		ForegroundColorSpan[] red = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
		// The keyword occurs twice in the title, at offsets 2 and 4, and each occurrence has its
		// own red span.
		assertEquals(2, red.length);
		assertEquals(2, spanned.getSpanStart(red[0]));
		assertEquals(4, spanned.getSpanStart(red[1]));

		search.findViewById(R.id.search_more_ent).performClick();
		Intent more = shadowOf(search).getNextStartedActivity();
		assertEquals(MoreEntActivity.class.getName(), more.getComponent().getClassName());
		// The more-companies Intent carries all 23 matches in a serializable searchBean, not only
		// the 4 shown.
		assertEquals(23, ((searchBean) more.getSerializableExtra("moreEnt")).getEnterpriceItemsList().size());
		Activity moreEnt = Robolectric.buildActivity(MoreEntActivity.class, more).setup().get();
		// MoreEntActivity is built from that Intent; its first row opens the same company as the
		// first search result.
		shadowOf((AbsListView) moreEnt.findViewById(R.id.more_lv_enterpriceforsearch)).performItemClick(0);
		assertEquals("海峡建材", shadowOf(moreEnt).getNextStartedActivity().getStringExtra("companyName"));
		search.findViewById(R.id.search_more_pro).performClick();
		assertEquals(MoreProActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
		shadowOf(companies).performItemClick(0);
		assertEquals("11", shadowOf(search).getNextStartedActivity().getStringExtra("companyId"));

		((EditText) search.findViewById(R.id.ent_edt_searchactivity)).setText("不锈钢");
		// Searching again with a keyword that matches nothing must empty both lists rather than
		// leave the old results.
		search.findViewById(R.id.ent_tv_search).performClick();
		Backend.waitFor(() -> companies.getAdapter().getCount() == 0);
		assertEquals(0, products.getAdapter().getCount());
	}

	/** All companies of the stored area, or of a market, with their brand / recommended / VIP marks. */
	@Test
	public void allCompanies() throws Exception {
		// Area 2 has 3 companies, so the list holds 3 + 1 positions with the first company at
		// position 1.
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setArea_id("2");
		AllEnterprise area = Robolectric.buildActivity(AllEnterprise.class,
				new Intent().putExtra("topbartitle", "所有企业").putExtra("class_id", "5")).setup().get();
		final AbsListView list = (AbsListView) area.findViewById(android.R.id.list);
		Backend.waitFor(() -> list.getAdapter().getCount() == 3 + 1);
		assertEquals("珠江五金", ((Company) list.getAdapter().getItem(1)).getShortName());

		// With a market_id, the same screen lists that market's companies instead of the stored
		// area's.
		AllEnterprise market = Robolectric.buildActivity(AllEnterprise.class,
				new Intent().putExtra("topbartitle", "南安石材市场").putExtra("class_id", "2").putExtra("market_id", "101")).setup().get();
		final AbsListView rows = (AbsListView) market.findViewById(android.R.id.list);
		Backend.waitFor(() -> rows.getAdapter().getCount() == 20 + 1);
		// Rows 1 to 3 each show a single mark and row 4 shows none.
		assertEquals(Arrays.asList("品牌"), marks(rows, 1));
		assertEquals(Arrays.asList("推荐"), marks(rows, 2));
		assertEquals(Arrays.asList("VIP2"), marks(rows, 3));
		assertEquals(Arrays.asList(), marks(rows, 4));
		// Position 2 is the second company, id 12.
		shadowOf(rows).performItemClick(2);
		assertEquals("12", shadowOf(market).getNextStartedActivity().getStringExtra("companyId"));
	}

	/** A pull-up past the last page is refused; once more companies have joined, the next pull-up brings that page. */
	@Test
	public void aRefusedPageIsAskedForAgain() throws Exception {
		// Area 2 starts with 3 companies, fewer than one page of 20.
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setArea_id("2");
		AllEnterprise area = Robolectric.buildActivity(AllEnterprise.class,
				new Intent().putExtra("topbartitle", "所有企业").putExtra("class_id", "5")).setup().get();
		ViewGroup view = (ViewGroup) area.findViewById(R.id.lv_AllEnterprise);
		final AbsListView list = (AbsListView) view.findViewById(android.R.id.list);
		Backend.waitFor(() -> list.getAdapter().getCount() == 3 + 1);
		// The first pull-up asks for a page past the last one; after settle the count is
		// unchanged.
		pull(view, false);
		Backend.settle();
		assertEquals(3 + 1, list.getAdapter().getCount());
		// Copies the first listed company 18 times with ids 900 to 9017, so the area has 21
		// companies and page 2 holds exactly one.
		JSONObject company = backend.server.find("companies", "company_id", ((Company) list.getAdapter().getItem(1)).getId());
		for (int i = 0; i < 18; i++) {
			backend.server.list("companies").put(new JSONObject(company.toString()).put("company_id", "90" + i));
		}
		pull(view, false);
		// A count of 4 + 1 shows that page 2 was asked for again after the earlier refusal, not
		// skipped.
		Backend.waitFor(() -> list.getAdapter().getCount() == 4 + 1);
	}

	/** The marks a company row shows. */
	private static List<String> marks(AbsListView list, int position) {
		// getView inflates a fresh row for the position, apart from the rows the list shows.
		View row = list.getAdapter().getView(position, null, list);
		List<String> shown = new ArrayList<String>();
		// The brand, recommended and VIP marks are checked in this fixed order, and only visible
		// ones are collected.
		for (int id : new int[] {R.id.tv_pinpai, R.id.tv_tuiju, R.id.tv_v}) {
			TextView mark = (TextView) row.findViewById(id);
			if (mark.getVisibility() == View.VISIBLE) {
				shown.add(mark.getText().toString());
			}
		}
		return shown;
	}

	/** A finger drags the pull-to-refresh view down at its top (refresh) or up at its bottom (more). */
	static void pull(ViewGroup view, boolean down) {
		AbsListView inner = (AbsListView) view.findViewById(android.R.id.list);
		// Scrolls the inner list in steps of 1000 toward the edge being pulled, up to 50 times,
		// idling the main looper after each step, until it can scroll no further.
		for (int i = 0; i < 50 && inner.canScrollList(down ? -1 : 1); i++) {
			inner.scrollListBy(down ? -1000 : 1000);
			ShadowLooper.idleMainLooper();
		}
		// A pull-down starts 20 pixels below the top and moves 300 down; a pull-up starts 20
		// pixels above the bottom and moves 300 up.
		float from = down ? 20 : view.getHeight() - 20;
		drag(view, from, down ? from + 300 : from - 300);
	}

	private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		// Returns the first added support fragment of the given class, or null if there is none.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		return null;
	}
}
