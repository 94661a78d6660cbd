/*
 * Drives the global search screen against the test backend. Setup waits for the first page of nine
 * hot tags, and each test then pages the tags or runs a keyword through query. It reads rows
 * through the Screens helpers and follows taps to the screens they start. The next and more
 * helpers pop started intents from the search activity's queue in order. So each tap that starts a
 * screen needs exactly one such call before the next screen is read.
 */
package com.cysarex.shihuitong.search;

import static com.cysarex.shihuitong.product.Screens.row;
import static com.cysarex.shihuitong.product.Screens.tap;
import static com.cysarex.shihuitong.product.Screens.text;
import static com.cysarex.shihuitong.product.Screens.texts;
import static com.cysarex.shihuitong.product.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.product.ProductInfoActivity;
import com.cysarex.shihuitong.supplyanddemand.SDDetailActivity;
import com.imixun.shihuitong.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Global search: the hot tags page by page, a keyword over products, companies and posts, and their "more" pages. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Rule
	public Backend backend = new Backend();

	private SearchActivity search;
	private AdapterView<?> tags, products, companies, posts;

	@Before
	public void open() throws Exception {
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		tags = (AdapterView<?>) search.findViewById(R.id.gv_hotsearch);
		products = (AdapterView<?>) search.findViewById(R.id.gv_searchResult);
		companies = (AdapterView<?>) search.findViewById(R.id.lv_enterpriceforsearch);
		posts = (AdapterView<?>) search.findViewById(R.id.lv_sdforsearch);
		// Nine is the size of the first tag page, and every test expects that page to be loaded
		// before it starts.
		Backend.waitFor(() -> tags.getAdapter().getCount() == 9);
	}

	@Test
	public void hotTagsPageRoundAndATagSearches() throws Exception {
		assertEquals("大理石", text(tags, 0, R.id.tv_hotkey));
		search.findViewById(R.id.linear_refreshsearch).performClick();
		// The second page holds five tags, so the change in count marks its arrival.
		Backend.waitFor(() -> tags.getAdapter().getCount() == 5);
		assertEquals("大板", text(tags, 0, R.id.tv_hotkey));
		// Past the last page (nothing changes) the next tap starts again at the first.
		int loads = ShadowDialog.getShownDialogs().size();
		search.findViewById(R.id.linear_refreshsearch).performClick();
		// The grid does not change here, so the wait is for a new dialog to have appeared and then
		// closed.
		Backend.waitFor(() -> ShadowDialog.getShownDialogs().size() > loads && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("大板", text(tags, 0, R.id.tv_hotkey));
		search.findViewById(R.id.linear_refreshsearch).performClick();
		// A further tap brings back the nine-tag first page.
		Backend.waitFor(() -> tags.getAdapter().getCount() == 9);

		// Tapping the fourth tag switches to the result section, which then holds a single
		// product.
		tap(tags, 3);
		Backend.waitFor(() -> search.findViewById(R.id.fragment_searchresult).getVisibility() == View.VISIBLE);
		assertEquals("[黑金花]", texts(products, R.id.tv_gridview_item_searchresult_pro));
		assertEquals(View.GONE, search.findViewById(R.id.fragment_hotserach).getVisibility());
	}

	@Test
	public void aKeywordFindsProductsCompaniesAndPostsWithMorePages() throws Exception {
		query("白");
		assertEquals("[雅士白, 汉白玉, 白色石英石, 爵士白]", texts(products, R.id.tv_gridview_item_searchresult_pro));
		Spanned name = (Spanned) ((TextView) row(products, 0).findViewById(R.id.tv_gridview_item_searchresult_pro)).getText();
		ForegroundColorSpan red = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
		// The keyword is highlighted where it sits in the first product's name: the third
		// character, index 2.
		assertEquals(2, name.getSpanStart(red));
		assertEquals(search.getResources().getColor(R.color.red), red.getForegroundColor());
		assertEquals("[现货雅士白大板到港，有意者请联系。, 处理一批黑白根库存板，有意者请联系。]", texts(posts, R.id.tv_content));

		tap(products, 0);
		// The product page gets, as its big picture, the first picture URL from the server data.
		assertEquals(backend.server.url("upload/product/p0.png"), next(ProductInfoActivity.class).getStringExtra("originalImg"));
		tap(posts, 0);
		next(SDDetailActivity.class);
		// Opening the post raises its browse count on the server, and the wait is for the value
		// after that one increment.
		Backend.waitFor(() -> backend.server.find("posts", "msgId", "15").getInt("scanNum") == 46);

		search.findViewById(R.id.search_more_pro).performClick();
		// more builds the page from the very intent that search started for it.
		AdapterView<?> all = (AdapterView<?>) more(MoreProActivity.class).findViewById(R.id.more_gv_searchResult);
		assertEquals("珍珠白", text(all, 8, R.id.tv_gridview_item_searchresult_pro));
		search.findViewById(R.id.search_more_sup).performClick();
		all = (AdapterView<?>) more(MoreSupActivity.class).findViewById(R.id.more_lv_sdforsearch);
		// Index 4 below is the fifth and last post of that page.
		assertEquals(5, all.getAdapter().getCount());
		assertEquals("求购雅士白大板50平方，有意者请联系。", text(all, 4, R.id.tv_content));
		assertEquals("13800000002", text(all, 4, R.id.tv_usermobile));
	}

	@Test
	public void companiesAndTheirMorePage() throws Exception {
		query("石业");
		assertEquals("[宁波海天石业, 南安华联石业有限公司, 南安鑫源石业有限公司, 南安宏达石业有限公司]", texts(companies, R.id.tv_enterprice));
		tap(companies, 1);
		assertEquals("华联石业", next(CompanyInfoActivity.class).getStringExtra("companyName"));
		search.findViewById(R.id.search_more_ent).performClick();
		Activity more = more(MoreEntActivity.class);
		AdapterView<?> all = (AdapterView<?>) more.findViewById(R.id.more_lv_enterpriceforsearch);
		// The full company list has 21 entries, and the tap goes to the last, index 20. The intent
		// is read from the more page, because that page started it.
		assertEquals(21, all.getAdapter().getCount());
		tap(all, 20);
		assertEquals("130", shadowOf(more).getNextStartedActivity().getStringExtra("companyId"));
	}

	@Test
	public void aKeywordWithNoHitsShowsEmptySections() throws Exception {
		query("大理石桌");
		// Summing the three counts checks that every section is empty at once.
		assertEquals(0, products.getAdapter().getCount() + companies.getAdapter().getCount() + posts.getAdapter().getCount());
		assertEquals(View.GONE, search.findViewById(R.id.search_more_pro).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.search_more_sup).getVisibility());
	}

	/** The screen search started last, which must be of the class. */
	private Intent next(Class<?> screen) {
		Intent intent = shadowOf(search).getNextStartedActivity();
		// getNextStartedActivity removes the intent from the queue, so a second call sees the
		// screen started after it.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A "more" page, opened as search opened it. */
	private Activity more(Class<? extends Activity> screen) {
		return Robolectric.buildActivity(screen, next(screen)).setup().get();
	}

	/** Types the keyword and taps search; returns when the results show. */
	private void query(String keyword) throws Exception {
		type((EditText) search.findViewById(R.id.edt_searchactivity), keyword);
		// performClick runs the click handler even on a hidden view, so the button's visibility is
		// asserted on its own.
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search).getVisibility());
		search.findViewById(R.id.tv_search).performClick();
		// The result section turning visible marks the end of the query.
		Backend.waitFor(() -> search.findViewById(R.id.fragment_searchresult).getVisibility() == View.VISIBLE);
	}
}
