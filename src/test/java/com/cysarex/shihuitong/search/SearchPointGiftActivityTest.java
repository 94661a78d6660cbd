/*
 * Searches the points shop for a keyword and then for a blank keyword against the test backend. It
 * reads gift rows through the Screens helpers and checks the intent that the exchange button
 * starts. The inner ListView counts the pull header as an item, so every count and position below
 * is one more than the gift count or index.
 */
package com.cysarex.shihuitong.search;

import static com.cysarex.shihuitong.product.Screens.inner;
import static com.cysarex.shihuitong.product.Screens.pull;
import static com.cysarex.shihuitong.product.Screens.row;
import static com.cysarex.shihuitong.product.Screens.text;
import static com.cysarex.shihuitong.product.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.mine.ExchangeGiftActivity;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshListView;
import com.imixun.shihuitong.R;

import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The points shop's gift search: a paged list of the gifts found, each with its exchange button. */
@RunWith(RobolectricTestRunner.class)
public class SearchPointGiftActivityTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void giftsFoundArePagedAndOpenTheirExchange() throws Exception {
		SearchPointGiftActivity search = Robolectric.buildActivity(SearchPointGiftActivity.class).setup().get();
		PullToRefreshListView pulled = (PullToRefreshListView) search.findViewById(R.id.lv_SearchPointGift);
		ListView gifts = (ListView) inner(pulled);
		type((EditText) search.findViewById(R.id.edt_search_pointGift), "电");
		search.findViewById(R.id.tv_search_pointGift).performClick();
		// Four items: the header and the three gifts found for the keyword.
		Backend.waitFor(() -> gifts.getCount() == 4);
		assertEquals("充电宝", text(gifts, 1, R.id.tv_GiftName));
		assertEquals("300积分", text(gifts, 1, R.id.tv_NeedPoint));
		assertEquals("已兑:8", text(gifts, 1, R.id.tv_ExchangedNum));

		// The exchange button sits inside the row, so it is clicked on a row drawn by the adapter
		// rather than through the list.
		row(gifts, 1).findViewById(R.id.tv_Exchange).performClick();
		Intent exchange = shadowOf(search).getNextStartedActivity();
		assertEquals(ExchangeGiftActivity.class.getName(), exchange.getComponent().getClassName());
		// The gift id travels as an int extra, while the points needed travel as a string.
		assertEquals(4, exchange.getIntExtra("giftId", 0));
		assertEquals("300", exchange.getStringExtra("point"));

		// A blank keyword finds every gift, ten a page; the sold-out one has no exchange button.
		type((EditText) search.findViewById(R.id.edt_search_pointGift), " ");
		search.findViewById(R.id.tv_search_pointGift).performClick();
		// The earlier rows go at once, and the list is told so.
		assertEquals(1, gifts.getCount());
		// Eleven is the header plus a first page of ten gifts.
		Backend.waitFor(() -> gifts.getCount() == 11);
		// Row position 3 is the sold-out gift.
		assertEquals(View.GONE, row(gifts, 3).findViewById(R.id.tv_Exchange).getVisibility());
		assertEquals(View.VISIBLE, row(gifts, 3).findViewById(R.id.tv_None).getVisibility());
		pull(pulled, false);
		// Thirteen means the next page appended two gifts, twelve in all.
		Backend.waitFor(() -> gifts.getCount() == 13);
		assertEquals("电子秤", text(gifts, 12, R.id.tv_GiftName));
		pull(pulled, false);
		// A third page is empty, so the list reports that there is no more data instead of
		// growing.
		Backend.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
