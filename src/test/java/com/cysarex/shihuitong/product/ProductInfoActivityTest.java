/*
 * Checks ProductInfoActivity, and the ElectProductActivity it leads to, under Robolectric against
 * the Backend rule's server. Pages are opened through Screens.productPage with a product id, a
 * name, a flag the tests pass as "0" or "1", and optionally one picture URL. Visits are read back
 * through MessageDatabaseUtil. Collecting is tried logged out and then logged in on the same page,
 * with the server's collections checked after each attempt.
 */
package com.cysarex.shihuitong.product;

import static com.cysarex.shihuitong.product.Screens.inner;
import static com.cysarex.shihuitong.product.Screens.tap;
import static com.cysarex.shihuitong.product.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.dba.HisProductBean;
import com.cysarex.shihuitong.dba.MessageDatabaseUtil;
import com.imixun.shihuitong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

/** A product's page: its pictures tab, the recommended products, and collecting it. */
@RunWith(RobolectricTestRunner.class)
public class ProductInfoActivityTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void picturesTabShowsTheProductAndRecommendsOthers() throws Exception {
		ProductInfoActivity page = Screens.productPage("3", "芝麻灰", "0", backend.server.url("upload/product/p2.png"));
		GridView recommended = (GridView) page.findViewById(R.id.gv_productinfo_pic);
		// Product 3 gets six recommendations, and the one at index 2 carries two picture URLs to
		// the page it opens.
		Backend.waitFor(() -> recommended.getCount() == 6);
		assertEquals("黄金麻", text(recommended, 2, R.id.ent_tv_gridview_item_searchresult_pro));
		// Opening the page records a visit, read back first, with the name and the one picture
		// passed in.
		HisProductBean visit = MessageDatabaseUtil.getProductList(page).get(0);
		assertEquals("芝麻灰", visit.getProductName());
		assertEquals("[" + backend.server.url("upload/product/p2.png") + "]", visit.getImageList().toString());

		tap(recommended, 2);
		assertEquals(2, shadowOf(page).getNextStartedActivity().getStringArrayListExtra("productUrl").size());

		// The main picture opens a viewer with the same URL as its originalImg extra.
		page.findViewById(R.id.iv_productinfo_pic).performClick();
		assertEquals(backend.server.url("upload/product/p2.png"), shadowOf(page).getNextStartedActivity().getStringExtra("originalImg"));

		// See-more starts the recommended list and finishes this page.
		page.findViewById(R.id.tv_seeMore).performClick();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertTrue(page.isFinishing());

		// The recommended list: the featured products but this one, the image-less one too.
		ElectProductActivity more = Robolectric.buildActivity(ElectProductActivity.class, next).setup().get();
		GridView grid = (GridView) inner(more.findViewById(R.id.gv_ElectProduct));
		// The list has thirteen entries. The last one, 珍珠白, has no pictures, so its intent carries
		// no productUrl extra.
		Backend.waitFor(() -> grid.getCount() == 13);
		assertEquals("珍珠白", text(grid, 12, R.id.tv_gridview_item_searchresult_pro));
		tap(grid, 12);
		next = shadowOf(more).getNextStartedActivity();
		assertNull(next.getStringArrayListExtra("productUrl"));

		// A product with no pictures opens, and its visit is kept.
		ProductInfoActivity bare = Robolectric.buildActivity(ProductInfoActivity.class, next).setup().get();
		// That page still opens and records its visit.
		assertEquals("珍珠白", MessageDatabaseUtil.getProductList(bare).get(0).getProductName());
	}

	@Test
	public void newProductsShowNoRecommendations() throws Exception {
		ProductInfoActivity page = Screens.productPage("1", "雅士白", "1");
		// Product 1, opened with flag "1", hides both the recommended grid and its section.
		assertEquals(View.GONE, page.findViewById(R.id.gv_productinfo_pic).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.rela_elect).getVisibility());
	}

	@Test
	public void collectingNeedsALogInAndKeepsTheProduct() throws Exception {
		ProductInfoActivity page = Screens.productPage("3", "芝麻灰", "0", backend.server.url("upload/product/p2.png"));
		page.findViewById(R.id.topbar_tv_right).performClick();
		Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// The logged-out tap stores nothing for product 3.
		assertTrue(backend.server.all("collections", "id", "3").isEmpty());

		Backend.logIn("13800000001");
		page.findViewById(R.id.topbar_tv_right).performClick();
		Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject kept = backend.server.all("collections", "id", "3").get(0);
		// The record pairs user id 1001 from this log-in with type "0", against "2" for a
		// collected post.
		assertEquals("1001/0", kept.getString("userId") + "/" + kept.getString("type"));
	}
}
