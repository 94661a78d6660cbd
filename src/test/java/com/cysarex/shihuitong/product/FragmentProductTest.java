/*
 * Drives the product tab of MainActivity under Robolectric against the Backend rule's server.
 * openTab runs before every test: it builds the activity, switches to the product tab and keeps
 * the pull-to-refresh grid and its inner list in fields. Tests page the grid with pull and combine
 * the new/all toggle with the colour and category filter popups through choose. They check the
 * cell names with shows and the filter labels with label. Server records are edited in place to
 * make a page request fail and then succeed.
 */
package com.cysarex.shihuitong.product;

import static com.cysarex.shihuitong.Views.popup;
import static com.cysarex.shihuitong.product.Screens.inner;
import static com.cysarex.shihuitong.product.Screens.pull;
import static com.cysarex.shihuitong.product.Screens.tap;
import static com.cysarex.shihuitong.product.Screens.text;
import static com.cysarex.shihuitong.product.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.MainActivity;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshGridView;
import com.cysarex.shihuitong.search.SearchActivity;
import com.imixun.shihuitong.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The product tab: the paged catalogue, its colour, category and new filters, and a product. */
@RunWith(RobolectricTestRunner.class)
public class FragmentProductTest {

	@Rule
	public Backend backend = new Backend();

	private MainActivity main;
	private PullToRefreshGridView grid;
	private AbsListView cells;

	@Before
	public void openTab() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_product).performClick();
		// The grid exists only once the tab is shown, so the null check comes before the inner
		// count.
		Backend.waitFor(() -> main.findViewById(R.id.gv_product) != null && inner(main.findViewById(R.id.gv_product)).getCount() > 0);
		grid = (PullToRefreshGridView) main.findViewById(R.id.gv_product);
		cells = inner(grid);
	}

	@Test
	public void catalogueIsPagedAndACellOpensItsProduct() throws Exception {
		// The first page holds 20 cells. Unlike the posts and suppliers lists, index 0 here is a
		// product.
		assertEquals(20, cells.getCount());
		assertEquals("雅士白", text(cells, 0, R.id.tv_gridview_item_searchresult_pro));
		// Cell 0 shows the new-product image and cell 1 does not.
		assertEquals(View.VISIBLE, Screens.row(cells, 0).findViewById(R.id.new_product_image).getVisibility());
		assertEquals(View.GONE, Screens.row(cells, 1).findViewById(R.id.new_product_image).getVisibility());

		// Page two adds six cells, for 26 in all.
		pull(grid, false);
		Backend.waitFor(() -> cells.getCount() == 26);
		assertEquals("珍珠白", text(cells, 25, R.id.tv_gridview_item_searchresult_pro));
		// One more pull-up finds nothing and shows the no-more-data toast.
		pull(grid, false);
		Backend.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		// A pull-down resets the grid to the first 20 cells.
		pull(grid, true);
		Backend.waitFor(() -> cells.getCount() == 20);

		tap(cells, 2);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ProductInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("productID"));
		// The productUrl extra holds the one picture URL of the product in cell 2.
		assertEquals("[" + backend.server.url("upload/product/p2.png") + "]", open.getStringArrayListExtra("productUrl").toString());

		main.findViewById(R.id.topbar_iv_search).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void coloursCategoriesAndNewCombine() throws Exception {
		TextView toggle = (TextView) main.findViewById(R.id.topbar_btn_left);
		// The toggle's first tap shows only the new products, nine here, and its label becomes 新品.
		toggle.performClick();
		shows("[雅士白, 中国红, 蒙古黑, 金线米黄, 灰色板岩, 黑白根, 虾红, 浅啡网, 青石板]");
		assertEquals("新品", toggle.getText().toString());
		// Filters stack with the new mode. Colour 白色 leaves one product. Adding category 大理石 and
		// setting the colour back to 全部 leaves four.
		choose(R.id.linear_product_color, "白色");
		shows("[雅士白]");
		assertEquals("产品颜色(白色)", label(R.id.tv_product_color));
		choose(R.id.linear_product_category, "大理石");
		choose(R.id.linear_product_color, "全部");
		shows("[雅士白, 金线米黄, 黑白根, 浅啡网]");
		assertEquals("产品颜色(全部)", label(R.id.tv_product_color));
		assertEquals("产品分类(大理石)", label(R.id.tv_product_category));

		// A second toggle tap returns to the 20-cell first page and resets the category label.
		toggle.performClick();
		Backend.waitFor(() -> cells.getCount() == 20);
		assertEquals("全部", toggle.getText().toString());
		assertEquals("产品分类(全部)", label(R.id.tv_product_category));
	}

	/** The new/all button drops the filters for the pages that follow it too. */
	@Test
	public void filtersDroppedByTheNewButtonStayDroppedWhenPaging() throws Exception {
		TextView toggle = (TextView) main.findViewById(R.id.topbar_btn_left);
		// The category alone gives ten products.
		choose(R.id.linear_product_category, "大理石");
		shows("[雅士白, 黑金花, 汉白玉, 灰木纹, 金线米黄, 爵士白, 黑白根, 卡拉拉白, 深啡网, 浅啡网]");
		// The toggle drops that category, so after a refresh the grid shows the nine new products,
		// not the ten of the category.
		toggle.performClick();
		Backend.settle();
		assertEquals("产品分类(全部)", label(R.id.tv_product_category));
		pull(grid, true);
		Backend.settle();
		assertEquals("[雅士白, 中国红, 蒙古黑, 金线米黄, 灰色板岩, 黑白根, 虾红, 浅啡网, 青石板]", texts(cells, R.id.tv_gridview_item_searchresult_pro));

		toggle.performClick();
		Backend.waitFor(() -> cells.getCount() == 20);
		// Back in the all mode, a pull-up still reaches 26, so no dropped filter narrows the next
		// page.
		pull(grid, false);
		Backend.settle();
		assertEquals(26, cells.getCount());
	}

	/** A next page that the server fails to give is asked for again by the next pull-up. */
	@Test
	public void aFailedNextPageIsAskedForAgain() throws Exception {
		JSONObject product = backend.server.find("products", "product_name", "深啡网");
		// Removing 深啡网's images makes the server fail page two, which starts with that product at
		// cell 20. The grid stays at 20 until the images return.
		Object images = product.remove("images");
		pull(grid, false);
		Backend.settle();
		assertEquals(20, cells.getCount());
		product.put("images", images);
		pull(grid, false);
		Backend.settle();
		assertEquals(26, cells.getCount());
		assertEquals("深啡网", text(cells, 20, R.id.tv_gridview_item_searchresult_pro));
	}

	/** Back closes a filter popup; the other tab's popup then lists its own entries and filters. */
	@Test
	public void filterPopupClosedWithBackThenTheOtherTab() throws Exception {
		main.findViewById(R.id.linear_product_color).performClick();
		// The colour popup has six entries. popupList is read afresh on each check because it
		// returns null once the popup is not showing.
		Backend.waitFor(() -> popupList() != null && popupList().getCount() == 6);
		View window = popup().getContentView().getRootView();
		// Back is sent as a down event and then an up event. The popup must then be dismissed, so
		// popupList gives null.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertNull(popupList());
		// The category popup then lists its own entries, and 人造石 leaves four products.
		choose(R.id.linear_product_category, "人造石");
		shows("[白色石英石, 黑色石英石, 人造汉白玉, 水晶白]");
		assertEquals("产品分类(人造石)", label(R.id.tv_product_category));
	}

	/** The list of the filter popup when it shows, else null. */
	private ListView popupList() {
		return popup() == null || !popup().isShowing() ? null : (ListView) popup().getContentView().findViewById(R.id.lv_product_filter);
	}

	/** Opens a filter tab's popup and taps the entry. */
	private void choose(int tab, String entry) throws Exception {
		main.findViewById(tab).performClick();
		// More than one entry means the entries have loaded. The search below stops only on an
		// exact match of the item text, so the entry must be present.
		Backend.waitFor(() -> popupList() != null && popupList().getCount() > 1);
		ListView list = popupList();
		int i = 0;
		while (!text(list, i, R.id.tv_lv_item_product).equals(entry)) {
			i++;
		}
		tap(list, i);
	}

	/**
	 * Waits until the grid's names, in order, equal the given bracketed list, for example "[雅士白]"
	 * for a single cell.
	 */
	private void shows(String names) throws Exception {
		Backend.waitFor(() -> texts(cells, R.id.tv_gridview_item_searchresult_pro).equals(names));
	}

	private String label(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
