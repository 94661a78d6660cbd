/*
 * Drives the suppliers tab of product 3 under Robolectric against the Backend rule's server. The
 * tests cover the full list, the province filter popup, paging and the nearby mode. open(gps) must
 * run first. It sets the GPS switch both on the shadow LocationManager and on a proxy binder
 * service, then opens the page and waits for six entries. The nearby test also feeds a position
 * through the sht.location system property, which the @After method clears so that later tests do
 * not see it.
 */
package com.cysarex.shihuitong.product;

import static com.cysarex.shihuitong.Views.popup;
import static com.cysarex.shihuitong.product.Screens.inner;
import static com.cysarex.shihuitong.product.Screens.pull;
import static com.cysarex.shihuitong.product.Screens.row;
import static com.cysarex.shihuitong.product.Screens.tap;
import static com.cysarex.shihuitong.product.Screens.text;
import static com.cysarex.shihuitong.product.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.imixun.shihuitong.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

/** A product's suppliers tab: all companies selling it, those of a province, those nearby. */
@RunWith(RobolectricTestRunner.class)
public class FragmentProductInfoSupplierTest {

	@Rule
	public Backend backend = new Backend();

	private ProductInfoActivity page;
	private ListView list;

	@After
	public void noPosition() {
		System.clearProperty("sht.location");
	}

	/**
	 * The suppliers tab of 芝麻灰, opened from the catalogue; with GPS switched on when gps is true.
	 * Settings reads the switch from the device's location service, which answers from the
	 * LocationManager's providers.
	 */
	private void open(boolean gps) throws Exception {
		final LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		// ILocationManager is a hidden platform interface, so it is loaded by name.
		Class<?> service = Class.forName("android.location.ILocationManager");
		// The proxy answers only isProviderEnabledForUser, by passing the provider name on to the
		// shadowed manager. Every other call gets null.
		Object device = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (proxy, method, args) ->
				method.getName().equals("isProviderEnabledForUser") ? (Object) locations.isProviderEnabled((String) args[0]) : null);
		// Registering the proxy under LOCATION_SERVICE gives it to code that looks up that binder
		// during this test.
		ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, service.asSubclass(IInterface.class), (IInterface) device);
		page = Screens.productPage("3", "芝麻灰", "0");
		page.findViewById(R.id.tv_product_tab_supplier).performClick();
		list = (ListView) inner(page.findViewById(R.id.lv_productinfo_supplier));
		// Six entries are five suppliers plus an entry at index 0, as the five names checked below
		// show.
		Backend.waitFor(() -> list.getCount() == 6);
	}

	@Test
	public void suppliersByProvinceAndARowOpensTheCompany() throws Exception {
		open(false);
		// With GPS off, opening the tab shows the GPS toast.
		assertEquals("请开启GPS", ShadowToast.getTextOfLatestToast());
		assertEquals("[海峡建材, 鹭岛石材, 南安水暖, 珠江五金, 佛山陶瓷]", texts(list, R.id.tv_enterprice));
		// Each of rows 1 to 3 carries a different badge view: tv_pinpai, tv_tuiju and tv_v. Each
		// is checked only for being visible.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_pinpai).getVisibility());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.tv_tuiju).getVisibility());
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.tv_v).getVisibility());

		page.findViewById(R.id.tv_Area).performClick();
		ListView provinces = (ListView) popup().getContentView().findViewById(R.id.lv_product_filter);
		// There are four provinces. Index 1 is 广东, and choosing it cuts the list to two suppliers,
		// which is three entries.
		Backend.waitFor(() -> provinces.getAdapter().getCount() == 4);
		assertEquals("广东", text(provinces, 1, R.id.tv_lv_item_product));
		tap(provinces, 1);
		Backend.waitFor(() -> list.getCount() == 3);
		assertEquals("[珠江五金, 佛山陶瓷]", texts(list, R.id.tv_enterprice));
		assertEquals("广东", ((TextView) page.findViewById(R.id.tv_Area)).getText().toString());

		page.findViewById(R.id.tv_Area).performClick();
		// Cancel in the popup drops the province: all six entries return and the label goes back
		// to 选择省份.
		popup().getContentView().findViewById(R.id.tv_product_filter_cancel).performClick();
		Backend.waitFor(() -> list.getCount() == 6);
		assertEquals("选择省份", ((TextView) page.findViewById(R.id.tv_Area)).getText().toString());

		// Row 4 is the fourth supplier in the unfiltered order, and its name travels as the
		// companyName extra.
		tap(list, 4);
		Intent company = shadowOf(page).getNextStartedActivity();
		assertEquals(CompanyInfoActivity.class.getName(), company.getComponent().getClassName());
		assertEquals("珠江五金", company.getStringExtra("companyName"));
	}

	/** 21 suppliers: a page past the last keeps the rows, and the nearby list pages from its own first page. */
	@Test
	public void furtherPagesKeepTheRowsAndANewListPagesFromItsStart() throws Exception {
		open(false);
		JSONArray suppliers = backend.server.find("products", "product_id", "3").getJSONArray("suppliers");
		// Ids 111 to 126 add sixteen suppliers, for 21 in all. A refresh shows 20 of them plus the
		// extra entry, and one pull-up adds the last.
		for (int id = 111; id <= 126; id++) {
			suppliers.put(String.valueOf(id));
		}
		PullToRefreshBase<?> pulled = (PullToRefreshBase<?>) page.findViewById(R.id.lv_productinfo_supplier);
		pull(pulled, true);
		Backend.waitFor(() -> list.getCount() == 21);
		pull(pulled, false);
		Backend.waitFor(() -> list.getCount() == 22);
		// A pull-up past the last page must keep the 22 entries rather than clear them.
		pull(pulled, false);
		Backend.settle();
		assertEquals(22, list.getCount());

		// Nearby mode starts again from its own first page (21 entries), and its pull-up reaches
		// 22 instead of going on from the earlier list's page.
		page.findViewById(R.id.tv_Nearby).performClick();
		Backend.waitFor(() -> list.getCount() == 21);
		pull(pulled, false);
		Backend.settle();
		assertEquals(22, list.getCount());
	}

	@Test
	public void nearbySuppliersComeNearestFirstWithDistances() throws Exception {
		// The position is set before open(true), so it is in place when the page starts.
		System.setProperty("sht.location", "23.13,113.26");
		open(true);
		page.findViewById(R.id.tv_Nearby).performClick();
		// The label turns to 返回全部商家 once nearby mode is on. Also waiting on row 1 makes sure the
		// nearby results, not the earlier list, are showing.
		Backend.waitFor(() -> "返回全部商家".equals(((TextView) page.findViewById(R.id.tv_Nearby)).getText().toString())
				&& "珠江五金".equals(text(list, 1, R.id.tv_enterprice)));
		assertEquals("[珠江五金, 佛山陶瓷, 鹭岛石材, 海峡建材, 南安水暖]", texts(list, R.id.tv_enterprice));
		// Distances rise with the order and start at 0 for the supplier at the given position, for
		// example 18834 for the second and 513758 for the third.
		assertEquals("[0, 18834, 513758, 553709, 559204]", texts(list, R.id.tv_distance));

		// A second tap returns to all suppliers, with 海峡建材 first again, and the distance view is
		// hidden.
		page.findViewById(R.id.tv_Nearby).performClick();
		Backend.waitFor(() -> "海峡建材".equals(text(list, 1, R.id.tv_enterprice)));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_distance).getVisibility());
	}
}
