/*
 * Robolectric test of the nearby-companies list: it fixes the device position through a system
 * property, opens the list from the mine tab and checks the order of the companies, which ones are
 * left out and what a tap on a row opens.
 */
package com.cysarex.shihuitong.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.MainActivity;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.entity.Company;
import com.imixun.shihuitong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearByShopActivityTest {

	/**
	 * JUnit only applies a rule held in a public field.
	 */
	@Rule
	public Backend backend = new Backend();

	/** 附近企业 on the mine tab: the companies nearest the device's position first; a tap opens one. */
	@Test
	public void nearbyCompanies() throws Exception {
		// The app reads the device position from this system property; the finally block clears it
		// so that other tests do not see it.
		System.setProperty("sht.location", "24.7,118.43");
		try {
			final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.tab_rb_mine).performClick();
			// The mine tab's views are added after the tab switch, so the test waits until the
			// nearby entry exists.
			Backend.waitFor(() -> main.findViewById(R.id.tv_MineNearbyCompany) != null);
			main.findViewById(R.id.tv_MineNearbyCompany).performClick();
			NearByShopActivity nearby = Robolectric.buildActivity(NearByShopActivity.class,
					shadowOf(main).getNextStartedActivity()).setup().get();
			final ListView list = (ListView) nearby.findViewById(R.id.lv_NearByShop);
			// The list is filled from a server reply and holds 20 companies once loaded.
			Backend.waitFor(() -> list.getAdapter().getCount() == 20);
			List<String> ids = new ArrayList<String>();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				ids.add(((Company) list.getAdapter().getItem(i)).getId());
			}
			// The four nearest companies head the list, in this order.
			assertEquals(Arrays.asList("11", "112", "113", "111"), ids.subList(0, 4));
			// None of the far companies appears in the 20 rows.
			for (String far : new String[] {"21", "22", "23", "31", "32"}) {
				assertFalse(ids.contains(far));
			}
			// A tap on the first row opens the company info screen for company 11, and the
			// screen's intent carries both its id and its name.
			shadowOf(list).performItemClick(0);
			Intent company = shadowOf(nearby).getNextStartedActivity();
			assertEquals(CompanyInfoActivity.class.getName(), company.getComponent().getClassName());
			assertEquals("11", company.getStringExtra("companyId"));
			assertEquals("海峡建材", company.getStringExtra("companyName"));
		} finally {
			System.clearProperty("sht.location");
		}
	}
}
