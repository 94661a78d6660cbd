/*
 * Robolectric tests of the mine tab's lists against the Backend rule's fake server: collections,
 * own posts, own comments, call records and browse history. Items are first created or visited
 * through the product, company and post screens, built by the helpers product, company and post.
 * The lists are then reached with open, which taps a mine-tab entry on a new MainActivity and
 * starts the screen it asks for. Rows are read with row and texts through the adapters, skipping
 * the pull-to-refresh header, which counts as row 0 in getCount. Server lists are read to check
 * what the app sent and edited to add more pages.
 */
package com.cysarex.shihuitong.mine;

import static com.cysarex.shihuitong.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.MainActivity;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.entity.SupplyAndDemandInfo;
import com.cysarex.shihuitong.product.ProductInfoActivity;
import com.cysarex.shihuitong.product.Screens;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.supplyanddemand.PublishInfoActivity;
import com.cysarex.shihuitong.supplyanddemand.SDDetailActivity;
import com.cysarex.shihuitong.utils.HttpUrlConstantUtils;
import com.evlerex.select.address.WheelView;
import com.imixun.shihuitong.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The mine tab's lists: my collections, my posts and comments, call and browse history, filled
 * from the product, company and post pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest {

	@Rule
	public Backend backend = new Backend();

	/** Collects a product, a company and a post from their pages; sees, opens and deletes them. */
	@Test
	public void collectedItemsAreListedOpenedAndDeleted() throws Exception {
		Backend.logIn("13800000001");
		// On a product page the top bar's right view collects the product.
		product("黑金花", "2").findViewById(R.id.topbar_tv_right).performClick();
		Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The next wait looks for the same toast text, so the old toast is cleared first.
		ShadowToast.reset();
		company("海峡建材", "11").findViewById(R.id.topbar_iv_share).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_product_filter)).performItemClick(null, 1, 0);
		Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		post("3").findViewById(R.id.tv_collect).performClick();
		Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		// Parallel arrays, one column per kind (product, company, post): list view, delete button,
		// detail screen, id extra, id, new item's text and seeded item's text.
		int[] lists = { R.id.ptrlv_mycollect_product, R.id.lv_productinfo_supplier, R.id.lv_MyCollectionSD };
		int[] deletes = { R.id.tv_collect_delect_ent, R.id.tv_delect_ent, R.id.tv_collect_delect_sd };
		Class<?>[] pages = { ProductInfoActivity.class, CompanyInfoActivity.class, SDDetailActivity.class };
		String[] extras = { "productID", "companyId", "sdInfo" };
		String[] ids = { "2", "11", "3" };
		String[] added = { "黑金花", "海峡建材", "长期求购芝麻灰路沿石，有意者请联系。" };
		String[] seeded = { "雅士白", "鹭岛石材", "求购黑金花台面，有意者请联系。" };
		// Each list holds the new item, the seeded one and the header, so 3 rows.
		Activity collection = collections(3);
		for (int i = 0; i < 3; i++) {
			ListView list = list(collection, lists[i]);
			// Data row 0 is the item just collected (newest first) and row 1 the seeded one.
			assertTrue(texts(row(list, 0)).contains(added[i]));
			assertTrue(texts(row(list, 1)).contains(seeded[i]));
			// Position 1 is the first data row after the header.
			list.performItemClick(null, 1, 0);
			Intent opened = shadowOf(collection).getNextStartedActivity();
			assertEquals(pages[i].getName(), opened.getComponent().getClassName());
			Object id = opened.getExtras().get(extras[i]);
			// The post screen gets the whole SupplyAndDemandInfo, so its id is compared; the other
			// screens get the id directly.
			assertEquals(ids[i], id instanceof SupplyAndDemandInfo ? ((SupplyAndDemandInfo) id).getId() : id);
		}
		for (int i = 0; i < 3; i++) {
			ListView list = list(collection, lists[i]);
			row(list, 0).findViewById(deletes[i]).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("确定删除该收藏?", ((TextView) dialog.findViewById(R.id.tv_DialogTitle)).getText().toString());
			dialog.findViewById(R.id.delect_yes).performClick();
			// Count 2 means the header plus the one remaining item.
			Backend.waitFor(() -> list.getCount() == 2 && !dialog.isShowing());
		}
		// The server keeps one seeded collection per kind.
		assertEquals(3, backend.server.all("collections", "userId", "1001").size());
		// Reopened, each list shows only the seeded item.
		collection = collections(2);
		for (int i = 0; i < 3; i++) {
			assertTrue(texts(row(list(collection, lists[i]), 0)).contains(seeded[i]));
		}
	}

	/** A published post comes first among the user's posts (shown with images and comments); it opens and is deleted. */
	@Test
	public void myPostsListPublishedPostsOpenAndDelete() throws Exception {
		Backend.logIn("13800000002");
		PublishInfoActivity publish = Robolectric.buildActivity(PublishInfoActivity.class,
				new Intent().putExtra("InfoType", "求购").putExtra("TypeId", "1")).setup().get();
		publish.findViewById(R.id.lin_UserAear).performClick();
		Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) areas.findViewById(R.id.id_city)).setCurrentItem(1);
		areas.findViewById(R.id.select_address_rel).performClick();
		((EditText) publish.findViewById(R.id.edt_Content)).setText("求购山西黑荒料");
		publish.findViewById(R.id.btn_DoPublish).performClick();
		// The publish screen finishes once the post is accepted.
		Backend.waitFor(publish::isFinishing);
		String msgId = backend.server.find("posts", "content", "求购山西黑荒料").getString("msgId");

		Activity mine = open(R.id.tv_MinePost, MyPublishActivity.class);
		ListView posts = list(mine, R.id.lv_MyPublish);
		// Count 7 is the header plus six posts, the new one and five seeded ones.
		Backend.waitFor(() -> posts.getCount() == 7);
		assertTrue(texts(row(posts, 0)).containsAll(Arrays.asList("李四", "求购山西黑荒料")));
		// Data row 5 is the last and oldest post; it carries one image and three comments.
		View oldest = row(posts, 5);
		assertTrue(texts(oldest).contains("求购雅士白大板50平方，有意者请联系。"));
		assertEquals(1, ((AdapterView<?>) oldest.findViewById(R.id.gv_userImageContent)).getCount());
		AdapterView<?> comments = (AdapterView<?>) oldest.findViewById(R.id.lv_Comment);
		assertEquals(3, comments.getCount());
		assertTrue(texts(comments.getAdapter().getView(0, null, comments)).containsAll(Arrays.asList("李四", "还要吗？我有现货")));
		// Position 1 opens the newest post, the one just published.
		posts.performItemClick(null, 1, 0);
		Intent opened = shadowOf(mine).getNextStartedActivity();
		assertEquals(msgId, ((SupplyAndDemandInfo) opened.getSerializableExtra("sdInfo")).getId());

		row(posts, 0).findViewById(R.id.tv_delect_myproduct).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定删除该发布信息?", ((TextView) dialog.findViewById(R.id.tv_DialogTitle)).getText().toString());
		dialog.findViewById(R.id.delect_yes).performClick();
		// One row fewer after deleting, and the server no longer has the post.
		Backend.waitFor(() -> posts.getCount() == 6);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(backend.server.find("posts", "msgId", msgId));
		// A new list screen must also come without the deleted post.
		ListView again = list(open(R.id.tv_MinePost, MyPublishActivity.class), R.id.lv_MyPublish);
		Backend.waitFor(() -> again.getCount() == 6);
		assertFalse(texts(row(again, 0)).contains("求购山西黑荒料"));
	}

	/** A comment made on a post is listed with its date and time and opens the post, refetched. */
	@Test
	public void myCommentsListCommentedPostsAndOpenThem() throws Exception {
		Backend.logIn("13800000001");
		post("3").findViewById(R.id.tv_comment).performClick();
		Dialog box = ShadowDialog.getLatestDialog();
		((EditText) find(box.getWindow().getDecorView(), EditText.class)).setText("多少钱一米");
		find(box.getWindow().getDecorView(), Button.class).performClick();
		Backend.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// The list shows the date in yyyy-MM-dd form, so today's date is formatted the same way.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		Activity mine = open(R.id.tv_MinePost, MyPublishActivity.class);
		mine.findViewById(R.id.tv_myComments).performClick();
		ListView comments = list(mine, R.id.lv_MyComments);
		// Count 3 is the header plus the new comment and a seeded one.
		Backend.waitFor(() -> comments.getCount() == 3);
		assertTrue(texts(row(comments, 0)).containsAll(Arrays.asList("赵六", "多少钱一米", today)));
		// A seeded comment shows its date and time as separate texts.
		assertTrue(texts(row(comments, 1)).containsAll(Arrays.asList("王五", "可以看货", "2016-05-05", "08:30:00")));

		comments.performItemClick(null, 1, 0);
		Intent opened = shadowOf(mine).getNextStartedActivity();
		// Opened from my comments, the post screen gets this flag and loads the post again. The
		// test waits for that load.
		assertTrue(opened.getBooleanExtra("isFromMyComment", false));
		SDDetailActivity detail = Robolectric.buildActivity(SDDetailActivity.class, opened).setup().get();
		Backend.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_sdContent)).length() > 0);
		// The post text is followed by ",电话:" and the poster's number.
		assertEquals("长期求购芝麻灰路沿石，有意者请联系。,电话:13800000004",
				((TextView) detail.findViewById(R.id.tv_sdContent)).getText().toString());
	}

	/** Numbers dialled from a company page and a post page are recorded by the server and listed, newest first. */
	@Test
	public void callsFromCompanyAndPostPagesAreListedInCallHistory() throws Exception {
		Backend.logIn("13800000001");
		CompanyInfoActivity company = company("海峡建材", "11");
		company.findViewById(R.id.company_rela_Call).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_phoneList)).performItemClick(null, 0, 0);
		assertEquals("tel:0595-86001111", shadowOf(company).getNextStartedActivity().getDataString());
		SDDetailActivity post = post("3");
		post.findViewById(R.id.sdin_Call).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone).performClick();
		assertEquals("tel:13800000004", shadowOf(post).getNextStartedActivity().getDataString());
		// Three records: one seeded and one for each call made here.
		Backend.waitFor(() -> backend.server.all("callRecords", "userId", "1001").size() == 3);
		// The call task is done once.
		int calls = 0;
		for (JSONObject credit : backend.server.all("credits", "userId", "1001")) {
			calls += credit.getString("task").equals("call") ? 1 : 0;
		}
		assertEquals(1, calls);

		ListView records = list(open(R.id.tv_MineRecord, HistoryActivity.class), R.id.his_gv_CompanyInfo);
		// Count 4 is the header plus three records, newest first.
		Backend.waitFor(() -> records.getCount() == 4);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(texts(row(records, 0)).containsAll(Arrays.asList("赵六", "13800000004", today)));
		assertTrue(texts(row(records, 1)).containsAll(Arrays.asList("海峡建材", "0595-86001111", today)));
		// A seeded record shows exactly four texts, in this order: name, number, date, time.
		assertEquals(Arrays.asList("鹭岛石材", "0595-86000012", "2016-05-03", "10:00:00"), texts(row(records, 2)));
	}

	/** Products, companies and posts opened are in the browse history, newest first, and open again. */
	@Test
	public void openedItemsAreInBrowseHistoryAndOpenAgain() throws Exception {
		Backend.logIn("13800000001");
		product("雅士白", "1");
		product("黑金花", "2");
		company("鹭岛石材", "12");
		post("2");

		HistoryActivity history = open(R.id.tv_MineRecord, HistoryActivity.class);
		// The history screen's post tab is selected so that its list view is filled.
		history.findViewById(R.id.his_tv_SDInfo).performClick();
		Backend.waitFor(() -> true);
		AdapterView<?> products = (AdapterView<?>) history.findViewById(R.id.gv_searchResult);
		AdapterView<?> companies = (AdapterView<?>) history.findViewById(R.id.lv_enterpriceforsearch);
		AdapterView<?> posts = (AdapterView<?>) history.findViewById(R.id.lv_sdforsearch);
		// Two products were opened; the later one (id 2) comes first.
		assertEquals(2, products.getCount());
		assertTrue(texts(products.getAdapter().getView(0, null, products)).contains("黑金花"));
		assertTrue(texts(products.getAdapter().getView(1, null, products)).contains("雅士白"));
		assertEquals(1, companies.getCount());
		assertTrue(texts(companies.getAdapter().getView(0, null, companies)).containsAll(Arrays.asList("鹭岛石材", "石材")));
		assertEquals(1, posts.getCount());
		assertTrue(texts(posts.getAdapter().getView(0, null, posts)).containsAll(
				Arrays.asList("王五", "13800000003", "求购黑金花台面，有意者请联系。")));

		products.performItemClick(null, 0, 0);
		Intent opened = shadowOf(history).getNextStartedActivity();
		assertEquals("2", opened.getStringExtra("productID"));
		// The picture list extra carries the URL the product was opened with: server base plus
		// p1.png for id 2.
		assertEquals(Arrays.asList(HttpUrlConstantUtils.SERVICE_ID.getId() + "upload/product/p1.png"),
				opened.getStringArrayListExtra("productUrl"));
		companies.performItemClick(null, 0, 0);
		assertEquals("12", shadowOf(history).getNextStartedActivity().getStringExtra("companyId"));
		posts.performItemClick(null, 0, 0);
		opened = shadowOf(history).getNextStartedActivity();
		// Opened from history, the post screen gets the isLook flag and shows the post without
		// another wait.
		assertTrue(opened.getBooleanExtra("isLook", false));
		SDDetailActivity detail = Robolectric.buildActivity(SDDetailActivity.class, opened).setup().get();
		assertEquals("求购黑金花台面，有意者请联系。,电话:13800000003",
				((TextView) detail.findViewById(R.id.tv_sdContent)).getText().toString());
	}

	/** A pull-up past the end is refused; once another phone has added a page, the next pull-up brings it. */
	@Test
	public void refusedNextPageIsAskedForAgain() throws Exception {
		Backend.logIn("13800000001");
		Activity collection = open(R.id.tv_MineCollect, MyCollectionActivity.class);
		Activity posts = open(R.id.tv_MinePost, MyPublishActivity.class);
		List<PullToRefreshBase<?>> views = Arrays.asList((PullToRefreshBase<?>) collection.findViewById(R.id.ptrlv_mycollect_product),
				(PullToRefreshBase<?>) collection.findViewById(R.id.lv_productinfo_supplier), (PullToRefreshBase<?>) posts.findViewById(R.id.lv_MyPublish));
		// Data rows each list holds before paging: one collected product, one collected company,
		// four posts.
		int[] rows = { 1, 1, 4 };
		for (int i = 0; i < 3; i++) {
			ListView list = (ListView) Screens.inner(views.get(i));
			int count = rows[i];
			// The pull-to-refresh header is a row of the list too.
			Backend.waitFor(() -> list.getCount() == count + 1);
			// A pull-up past the last page is refused with the "no more data" toast.
			Screens.pull(views.get(i), false);
			Backend.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
		}
		// Twenty copies of the first matching item are appended to each server list, so a further
		// page exists.
		copies("collections", "type", "0", 20);
		copies("collections", "type", "1", 20);
		copies("posts", "msgId", "4", 20);
		for (int i = 0; i < 3; i++) {
			ListView list = (ListView) Screens.inner(views.get(i));
			Screens.pull(views.get(i), false);
			// Page 2 holds the oldest rows, those of page 1 before.
			int count = rows[i] * 2;
			Backend.waitFor(() -> list.getCount() == count + 1);
		}
	}

	/** n more copies of the first item of the list whose field has the value. */
	private void copies(String list, String field, String value, int n) throws Exception {
		JSONObject item = backend.server.find(list, field, value);
		for (int i = 0; i < n; i++) {
			// Each copy is parsed from the item's text, so it is a separate JSONObject rather than
			// the same one added twice.
			backend.server.list(list).put(new JSONObject(item.toString()));
		}
	}

	/** A product page opened the way the product lists open it. */
	private static ProductInfoActivity product(String name, String id) throws Exception {
		// The product picture is named after id minus one: id "2" gives p1.png.
		String picture = HttpUrlConstantUtils.SERVICE_ID.getId() + "upload/product/p" + (Integer.parseInt(id) - 1) + ".png";
		ProductInfoActivity page = Robolectric.buildActivity(ProductInfoActivity.class, new Intent()
				.putExtra("productName", name).putExtra("productID", id).putExtra("originalImg", picture)
				.putStringArrayListExtra("productUrl", new ArrayList<String>(Arrays.asList(picture)))).setup().get();
		// The wait runs with a condition that is already true, so only Backend.waitFor's own
		// processing matters here.
		Backend.waitFor(() -> true);
		return page;
	}

	/** A company page, with its details loaded. */
	private static CompanyInfoActivity company(String name, String id) throws Exception {
		CompanyInfoActivity page = Robolectric.buildActivity(CompanyInfoActivity.class,
				new Intent().putExtra("companyName", name).putExtra("companyId", id)).setup().get();
		// The page is loaded once the introduction text view has content.
		Backend.waitFor(() -> ((TextView) page.findViewById(R.id.company_tv_IntroduceContent)).length() > 0);
		return page;
	}

	/** A post page opened by the post's id (as a push opens it), loaded. */
	private static SDDetailActivity post(String msgId) throws Exception {
		// isJpush with the id as "extra" makes the screen load the post by its id.
		SDDetailActivity page = Robolectric.buildActivity(SDDetailActivity.class,
				new Intent().putExtra("isJpush", true).putExtra("extra", msgId)).setup().get();
		Backend.waitFor(() -> ((TextView) page.findViewById(R.id.tv_sdContent)).length() > 0);
		return page;
	}

	/** Taps an item of the mine tab and starts the screen it opens. */
	private static <T extends Activity> T open(int item, Class<T> screen) throws Exception {
		// A new MainActivity on each call, so each open starts from a fresh mine tab.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_mine).performClick();
		Backend.waitFor(() -> true);
		main.findViewById(item).performClick();
		// The entry must start the expected screen; that screen is then built from the same
		// intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** My collections opened from the mine tab, each of its three lists loaded with the rows. */
	private static Activity collections(int rows) throws Exception {
		Activity collection = open(R.id.tv_MineCollect, MyCollectionActivity.class);
		Backend.waitFor(() -> list(collection, R.id.ptrlv_mycollect_product).getCount() == rows
				&& list(collection, R.id.lv_productinfo_supplier).getCount() == rows
				&& list(collection, R.id.lv_MyCollectionSD).getCount() == rows);
		return collection;
	}

	/** The inner list of a pull-to-refresh list. */
	private static ListView list(Activity activity, int id) {
		// The ListView inside the pull-to-refresh view has the id android.R.id.list.
		return (ListView) activity.findViewById(id).findViewById(android.R.id.list);
	}

	/** Data row i of a pull-to-refresh list (after its header), as the list's adapter binds it. */
	private static View row(ListView list, int i) {
		// i + 1 skips the header at adapter position 0.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Only visible TextViews with text are collected, walking children depth-first, so order
		// follows the layout.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
