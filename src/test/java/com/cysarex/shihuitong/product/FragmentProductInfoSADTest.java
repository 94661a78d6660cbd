/*
 * Drives the supply-and-demand tab of a product page under Robolectric against the server held by
 * the Backend rule. Each test calls open() first, after any Backend.logIn it needs, because open()
 * sets the posts field once the inner list shows three entries. Tests then tap rows, pictures and
 * buttons, and check both the views and the lists the server stores. Comments go through the
 * dialog that comment() fills in. Paging is driven with pull on the PullToRefreshBase that wraps
 * the list.
 */
package com.cysarex.shihuitong.product;

import static com.cysarex.shihuitong.Views.find;
import static com.cysarex.shihuitong.Views.popup;
import static com.cysarex.shihuitong.product.Screens.inner;
import static com.cysarex.shihuitong.product.Screens.pull;
import static com.cysarex.shihuitong.product.Screens.row;
import static com.cysarex.shihuitong.product.Screens.tap;
import static com.cysarex.shihuitong.product.Screens.text;
import static com.cysarex.shihuitong.product.Screens.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.supplyanddemand.SDDetailActivity;
import com.cysarex.shihuitong.umengutil.UMShareUtil;
import com.imixun.shihuitong.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** A product's supply-and-demand tab: the posts naming it, and commenting, collecting, sharing them. */
@RunWith(RobolectricTestRunner.class)
public class FragmentProductInfoSADTest {

	/**
	 * Each test gets a fresh Backend. Assertions read its server's lists (posts, comments,
	 * collections), and tests edit those lists to shape the next response.
	 */
	@Rule
	public Backend backend = new Backend();

	private ProductInfoActivity page;
	private ListView posts;

	/** The posts tab of 雅士白: post 15 (three pictures, no comments), then post 1 (three comments). */
	private void open() throws Exception {
		page = Screens.productPage("1", "雅士白", "1");
		page.findViewById(R.id.tv_product_tab_SADinfo).performClick();
		// Two posts give a count of 3. Index 0 holds no post, so row 1 is post 15 and row 2 is
		// post 1, and every index below keeps that offset.
		Backend.waitFor(() -> page.findViewById(R.id.mlv_SDInfo) != null && inner(page.findViewById(R.id.mlv_SDInfo)).getCount() == 3);
		// inner unwraps the pull-to-refresh container to its ListView. The container itself is
		// what pull takes.
		posts = (ListView) inner(page.findViewById(R.id.mlv_SDInfo));
	}

	@Test
	public void postsShowTheirPicturesAndFirstCommentsAndOpen() throws Exception {
		open();
		assertEquals("现货雅士白大板到港，有意者请联系。", text(posts, 1, R.id.tv_content));
		assertEquals("2016-05-16 10:15:00", text(posts, 1, R.id.tv_time));
		GridView pictures = (GridView) row(posts, 1).findViewById(R.id.gv_userImageContent);
		assertEquals(3, pictures.getCount());
		// Post 1 has three comments but its inline list counts 2, so the row shows only part of
		// them, and tv_ShowAll leads to the full post.
		assertEquals(2, ((ListView) row(posts, 2).findViewById(R.id.lv_Comment)).getCount());

		// Tapping the first picture starts a viewer whose imageUrl extra carries all three of the
		// post's pictures, not only the tapped one.
		tap(pictures, 0);
		assertEquals(3, shadowOf(page).getNextStartedActivity().getStringArrayListExtra("imageUrl").size());
		row(posts, 2).findViewById(R.id.tv_ShowAll).performClick();
		assertEquals(SDDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		tap(posts, 1);
		// The detail screen is built from the intent that the row tap started.
		SDDetailActivity detail = Robolectric.buildActivity(SDDetailActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		Backend.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_sdContent)).getText().toString().startsWith("现货雅士白大板到港"));
		// scanNum on post 15 reaching 46 shows that opening the detail screen counts a view on the
		// server.
		Backend.waitFor(() -> backend.server.find("posts", "msgId", "15").getInt("scanNum") == 46);
	}

	@Test
	public void aCommentShowsOnItsPostAndCollectingAndSharingWork() throws Exception {
		// Log-in comes before open(). The author name checked on the new comment comes from this
		// account.
		Backend.logIn("13800000002");
		open();
		row(posts, 1).findViewById(R.id.tv_comment).performClick();
		comment("有货，欢迎来电");
		Backend.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		ListView comments = (ListView) row(posts, 1).findViewById(R.id.lv_Comment);
		// Post 15 starts with no comments, so after sending, the inline list holds only the new
		// one, and the server stores it under msgId 15.
		assertEquals("[有货，欢迎来电]", texts(comments, R.id.tv_CommentContent));
		assertEquals("李四", text(comments, 0, R.id.tv_CommentUserName));
		assertEquals("有货，欢迎来电", backend.server.all("comments", "msgId", "15").get(0).getString("content"));

		row(posts, 1).findViewById(R.id.tv_collect).performClick();
		Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// Collecting a post stores type "2" in a record keyed by the post's id. A product is
		// stored with "0" instead, as ProductInfoActivityTest checks.
		assertEquals("2", backend.server.all("collections", "id", "15").get(0).getString("type"));

		row(posts, 1).findViewById(R.id.tv_share).performClick();
		// The toast is asserted at once, without waiting, so the tv_ShareToWX entry must complete
		// the share before performClick returns.
		popup().getContentView().findViewById(R.id.tv_ShareToWX).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The shared triple is the post's text, an empty second field, and the detail URL built
		// from the server's base URL with msgId 15.
		assertArrayEquals(new String[] {"现货雅士白大板到港，有意者请联系。", "", backend.server.url() + "sht/api/marketInfoDetail.jspx?msgId=15"},
				UMShareUtil.mController.getShared());
	}

	@Test
	public void aCommentWithoutLogInIsRefused() throws Exception {
		open();
		row(posts, 1).findViewById(R.id.tv_comment).performClick();
		comment("有货");
		Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// Without a log-in the row's comment list stays GONE and nothing reaches the server's
		// comments.
		assertEquals(View.GONE, row(posts, 1).findViewById(R.id.lv_Comment).getVisibility());
		assertTrue(backend.server.all("comments", "msgId", "15").isEmpty());
	}

	/** 11 posts: the second page, which the server fails once, comes with the next pull-up. */
	@Test
	public void aFailedNextPageIsAskedForAgain() throws Exception {
		open();
		JSONObject oldest = backend.server.find("posts", "msgId", "1");
		// Nine copies of post 1, with msgIds 920 to 928 and days 20 to 28, bring the posts to 11.
		// Post 1 ends up last, as the final assertion shows.
		for (int day = 20; day < 29; day++) {
			// Each copy is parsed from oldest's text, so removing images from oldest later leaves
			// the copies untouched.
			backend.server.list("posts").put(new JSONObject(oldest.toString()).put("msgId", "9" + day).put("time", "2016-05-" + day + " 10:00:00.0"));
		}
		PullToRefreshBase<?> pulled = (PullToRefreshBase<?>) page.findViewById(R.id.mlv_SDInfo);
		pull(pulled, true);
		// After the refresh, 11 entries show: entry 0 plus a first page of ten posts, which leaves
		// post 1 for page two.
		Backend.waitFor(() -> posts.getCount() == 11);
		// Taking the images off post 1 makes the server fail the page that holds it, so the count
		// stays at 11.
		Object images = oldest.remove("images");
		pull(pulled, false);
		Backend.settle();
		assertEquals(11, posts.getCount());
		oldest.put("images", images);
		// With the images back, the next pull-up asks for page two again rather than page three,
		// and the count reaches 12.
		pull(pulled, false);
		Backend.settle();
		assertEquals(12, posts.getCount());
		assertEquals("求购雅士白大板50平方，有意者请联系。", text(posts, 11, R.id.tv_content));
	}

	/** Types the comment into the comment box and sends it. */
	private void comment(String text) {
		// The comment box is taken to be the latest dialog; find reaches its EditText and its
		// Button within the decor view.
		View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		Screens.type(find(window, EditText.class), text);
		find(window, Button.class).performClick();
	}
}
