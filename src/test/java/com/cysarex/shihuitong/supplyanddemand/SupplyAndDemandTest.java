/*
 * Drives the supply-and-demand feature end to end against the test backend: browsing and paging a
 * tab's posts, the news list, publishing with photos, the form's refusals, a post's detail screen,
 * commenting, collecting and sharing from a row, and a member's page with their posts. Most tests
 * start from Sad helpers that open the tab, read rows past the pull header, and hand results
 * between screens through parcelled intent copies. Each test then checks both the screens and the
 * records the stub server keeps. Login state is set through Backend.logIn, in some tests only
 * partway through, so the logged-out path is checked first.
 */
package com.cysarex.shihuitong.supplyanddemand;

import static com.cysarex.shihuitong.Views.next;
import static com.cysarex.shihuitong.Views.popup;
import static com.cysarex.shihuitong.supplyanddemand.Sad.back;
import static com.cysarex.shihuitong.supplyanddemand.Sad.comment;
import static com.cysarex.shihuitong.supplyanddemand.Sad.inner;
import static com.cysarex.shihuitong.supplyanddemand.Sad.opened;
import static com.cysarex.shihuitong.supplyanddemand.Sad.posts;
import static com.cysarex.shihuitong.supplyanddemand.Sad.row;
import static com.cysarex.shihuitong.supplyanddemand.Sad.rows;
import static com.cysarex.shihuitong.supplyanddemand.Sad.text;
import static com.cysarex.shihuitong.supplyanddemand.Sad.texts;
import static com.cysarex.shihuitong.supplyanddemand.Sad.toastOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.MainActivity;
import com.cysarex.shihuitong.companyinfo.OrderActivity;
import com.cysarex.shihuitong.dba.MessageDatabaseUtil;
import com.cysarex.shihuitong.mine.LoginPageActivity;
import com.cysarex.shihuitong.umengutil.UMShareUtil;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.evlerex.select.address.WheelView;
import com.imixun.shihuitong.R;
import com.telmevik.imageselector.multiimageselector.MultiImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SupplyAndDemandTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * Holds the photo files handed to the publish form as pictures picked in the selector.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** 求购 of area 1 (11 posts): a page of 10, newest first; pull up appends the 11th, then no more; pull down reloads. */
	@Test
	public void browsePostsPageByPage() throws Exception {
		MainActivity main = Sad.tab();
		ListView list = posts(main, 1);
		assertEquals(10, rows(list));
		View first = row(list, 0);
		assertEquals("张三", text(first, R.id.tv_userName));
		assertEquals("2016-05-13 10:12:00", text(first, R.id.tv_time));
		assertEquals("求购青石板，有意者请联系。", text(first, R.id.tv_content));
		View last = row(list, 9);
		assertEquals("求购黑金花台面，有意者请联系。", text(last, R.id.tv_content));
		assertEquals(2, ((GridView) last.findViewById(R.id.gv_userImageContent)).getAdapter().getCount());
		assertEquals(Arrays.asList("可以看货"), texts(last.findViewById(R.id.lv_Comment), R.id.tv_CommentContent));

		Sad.pullUp(list);
		// Pull up appends the eleventh post after the first ten instead of replacing them.
		Backend.waitFor(() -> rows(list) == 11);
		View oldest = row(list, 10);
		assertEquals("求购雅士白大板50平方，有意者请联系。", text(oldest, R.id.tv_content));
		// three comments: the newest two inline, and 全文
		assertEquals(Arrays.asList("已私信", "价格多少？"), texts(oldest.findViewById(R.id.lv_Comment), R.id.tv_CommentContent));
		assertEquals(View.VISIBLE, oldest.findViewById(R.id.tv_ShowAll).getVisibility());

		// Reset so the wait below sees only a toast from this pull.
		ShadowToast.reset();
		Sad.pullUp(list);
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		// An empty page leaves the eleven rows in place.
		assertEquals(11, rows(list));

		Sad.pullDown(list);
		// Pull down reloads from the first page and drops the appended row.
		Backend.waitFor(() -> rows(list) == 10);
		assertEquals("求购青石板，有意者请联系。", text(row(list, 0), R.id.tv_content));

		// Paged up, then 广东 chosen on the home tab: the list is 广东's first page alone.
		Sad.pullUp(list);
		Backend.waitFor(() -> rows(list) == 11);
		main.findViewById(R.id.tab_rb_home).performClick();
		// Lets pending work from the tab switch run before the home bar is used.
		Backend.settle();
		main.findViewById(R.id.topbar_tv_left_with_img).performClick();
		Backend.waitFor(() -> popup().getContentView().findViewById(R.id.lv_popup) != null);
		ListView areas = (ListView) popup().getContentView().findViewById(R.id.lv_popup);
		// Picks the second area in the popup, and the supply-and-demand list has to follow the new
		// area.
		areas.performItemClick(areas.getChildAt(1), 1, 1);
		// A single row shows the old eleven were cleared, not kept alongside the new area's post.
		Backend.waitFor(() -> rows(list) == 1);
		assertEquals("求购黄金麻荔枝面，有意者请联系。", text(row(list, 0), R.id.tv_content));
	}

	/** 行业资讯: the server's news; a row opens the web screen with that news item's page. */
	@Test
	public void newsRowOpensItsPage() throws Exception {
		MainActivity main = Sad.tab();
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.pagerIndicator)).getChildAt(0)).getChildAt(4).performClick();
		// The news list lives on the tab opened through the indicator's fifth child.
		ListView news = inner(main, R.id.information_ptr_lv);
		Backend.waitFor(() -> rows(news) == 5);
		// texts skips any view without the id, so the header is left out and index 1 is the second
		// news item.
		assertEquals("水头石材展开幕", texts(news, R.id.tv_enterprice).get(1));
		// Pulled down: the rows go at once, and the list is told so.
		Sad.pullDown(news);
		assertEquals(1, news.getCount());
		// The same five rows come back once the reload answers.
		Backend.waitFor(() -> rows(news) == 5);

		// Position 2 is the second news row, because the header takes position 0; that row's
		// content id is 2.
		news.performItemClick(null, 2, 0);
		ShtNewsWebActivity web = next(main, ShtNewsWebActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.wv_ShtNews)).getLastLoadedUrl();
		assertEquals(backend.server.url() + "sht/api/newsContent.jspx?contentId=2", url);
		// Fetching the loaded URL checks that the server serves that item's stored content at it.
		assertTrue(Sad.fetch(url).contains(backend.server.find("news", "contentId", "2").getString("content")));
	}

	/**
	 * 发布信息 → 求购 → the form: the area shown first on the wheel, two photos from the selector; the
	 * post goes up with its photos and shows first in the reloaded list.
	 */
	@Test
	public void publishPostWithPhotos() throws Exception {
		// Logged in first, so the form fills the mobile field from the account.
		Backend.logIn("13800000001");
		MainActivity main = Sad.tab();
		main.findViewById(R.id.topbar_tv_left).performClick();
		((ListView) popup().getContentView().findViewById(R.id.lv_product_filter)).performItemClick(null, 0, 0);
		// The request is kept so its result can be handed back to main at the end.
		ShadowActivity.IntentForResult form = shadowOf(main).getNextStartedActivityForResult();
		// The first entry of the type popup carries TypeId 1.
		assertEquals("1", form.intent.getStringExtra("TypeId"));
		// The form is built from the same intent that main started.
		final PublishInfoActivity publish = Robolectric.buildActivity(PublishInfoActivity.class, form.intent).setup().get();
		assertEquals("求购", text(publish, R.id.tv_InfoType));
		assertEquals("13800000001", text(publish, R.id.edt_Mobile));
		((TextView) publish.findViewById(R.id.edt_Contacts)).setText("张先生");
		((TextView) publish.findViewById(R.id.edt_Content)).setText("求购新到大板");

		publish.findViewById(R.id.lin_UserAear).performClick();
		Backend.waitFor(() -> popup() instanceof MyPulishSelectOneCityPopupWindow);
		// Confirming without turning the wheel takes its first area.
		popup().getContentView().findViewById(R.id.select_address_rel).performClick();
		assertEquals("福建", text(publish, R.id.tv_UserAear));

		// The type picker put away with the back key (which dismisses it); the add-picture cell then
		// offers the picture sources.
		publish.findViewById(R.id.lin_InfoType).performClick();
		popup().dismiss();
		GridView grid = (GridView) publish.findViewById(R.id.gv_AddPic);
		// Item 0 is the add-picture cell while no photo is chosen yet.
		grid.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("从本地相册获取", "拍照"), texts(popup().getContentView().findViewById(R.id.lv_product_filter), R.id.tv_lv_item_product));
		((ListView) popup().getContentView().findViewById(R.id.lv_product_filter)).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult selector = shadowOf(publish).getNextStartedActivityForResult();
		assertEquals(MultiImageSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
		// The selector is asked for up to nine pictures.
		assertEquals(9, selector.intent.getIntExtra("max_select_count", 0));
		// The photo bytes come from the stub server's own post picture, read relative to the
		// working directory, so the upload can be compared byte for byte.
		byte[] png = Files.readAllBytes(new File("stubs/server/files/upload/post/s1.png").toPath());
		ArrayList<String> picked = new ArrayList<String>();
		for (String name : new String[] { "a.png", "b.png" }) {
			File file = folder.newFile(name);
			Files.write(file.toPath(), png);
			picked.add(file.getPath());
		}
		// Hands the selector's result straight to the form, under the select_result key.
		shadowOf(publish).receiveResult(selector.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		// Three cells: the two photos and the add cell.
		assertEquals(3, grid.getAdapter().getCount());

		assertEquals("发布成功", toastOf(publish.findViewById(R.id.btn_DoPublish)));
		assertTrue(publish.isFinishing());
		JSONObject post = backend.server.find("posts", "content", "求购新到大板");
		// The post is stored with area_id 1, from the wheel's first entry, and with the contact
		// typed above.
		assertEquals("1", post.getString("area_id"));
		assertEquals("张先生", post.getString("sender"));
		JSONArray images = post.getJSONArray("images");
		assertEquals(2, images.length());
		// The first stored image path is downloaded, and its bytes must match the picked file.
		try (InputStream in = new URL(backend.server.url(images.getString(0))).openStream()) {
			assertArrayEquals(png, StubServer.readAll(in));
		}

		// Main gets publish's result under the original request intent, and the wait below shows
		// the tab reloads.
		shadowOf(main).receiveResult(form.intent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());
		ListView list = posts(main, 1);
		// The new post shows first, with both of its pictures.
		Backend.waitFor(() -> "求购新到大板".equals(text(row(list, 0), R.id.tv_content)));
		assertEquals(2, ((GridView) row(list, 0).findViewById(R.id.gv_userImageContent)).getAdapter().getCount());
	}

	/** After the main screen is built again (as when turned), a post published from 供求 shows first in its list. */
	@Test
	public void publishAfterTheScreenIsRebuilt() throws Exception {
		Backend.logIn("13800000001");
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setArea_id("1");
		// The controller is kept so the same activity can be recreated later.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		screen.get().findViewById(R.id.tab_rb_sd).performClick();
		Backend.settle();
		// recreate rebuilds main, and the list is taken from the rebuilt screen.
		MainActivity main = screen.recreate().get();
		main.findViewById(R.id.tab_rb_sd).performClick();
		ListView list = posts(main, 1);
		main.findViewById(R.id.topbar_tv_left).performClick();
		((ListView) popup().getContentView().findViewById(R.id.lv_product_filter)).performItemClick(null, 0, 0);
		// opened builds the form from a parcelled copy of main's request.
		PublishInfoActivity publish = opened(main, PublishInfoActivity.class);
		((TextView) publish.findViewById(R.id.edt_Content)).setText("求购新到大板");
		publish.findViewById(R.id.lin_UserAear).performClick();
		Backend.waitFor(() -> popup() instanceof MyPulishSelectOneCityPopupWindow);
		popup().getContentView().findViewById(R.id.select_address_rel).performClick();
		// Only content and area are filled here, with the phone coming from the login, and the
		// post is still accepted.
		assertEquals("发布成功", toastOf(publish.findViewById(R.id.btn_DoPublish)));
		// back passes publish's result to the rebuilt main, which has to reload the list it now
		// shows.
		back(main, publish);
		Backend.waitFor(() -> "求购新到大板".equals(text(row(list, 0), R.id.tv_content)));
	}

	/** The form refuses an empty phone, no area, a bad phone; the server a user not logged in and empty content. */
	@Test
	public void publishFormRefusals() throws Exception {
		// The form is built straight from an intent, with no screen behind it to receive a result.
		Intent intent = new Intent().putExtra("InfoType", "处理").putExtra("TypeId", "2");
		final PublishInfoActivity publish = Robolectric.buildActivity(PublishInfoActivity.class, intent).setup().get();
		View send = publish.findViewById(R.id.btn_DoPublish);
		TextView phone = (TextView) publish.findViewById(R.id.edt_Mobile);
		TextView content = (TextView) publish.findViewById(R.id.edt_Content);
		content.setText("处理库存板");
		// Each refusal is reached by fixing the one before it: empty phone, missing area, phone
		// format, login, then empty content.
		phone.setText("");
		assertEquals("手机填写不能为空", toastOf(send));
		phone.setText("13800000001");
		assertEquals("所在地区填写不能为空", toastOf(send));

		publish.findViewById(R.id.lin_UserAear).performClick();
		Backend.waitFor(() -> popup() instanceof MyPulishSelectOneCityPopupWindow);
		((WheelView) popup().getContentView().findViewById(R.id.id_city)).setCurrentItem(1);
		// With the wheel on item 1, confirming picks the second area.
		popup().getContentView().findViewById(R.id.select_address_rel).performClick();
		assertEquals("广东", text(publish, R.id.tv_UserAear));
		phone.setText("12345678901");
		// Eleven digits that still fail the format check.
		assertEquals("手机号码格式不正确", toastOf(send));

		phone.setText("13800000001");
		// The number of stored posts before the server-side checks, used to prove that none was
		// added.
		int count = backend.server.list("posts").length();
		assertEquals("请先登录", toastOf(send));
		// The not-logged-in refusal also starts the login screen.
		assertEquals(LoginPageActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
		Backend.logIn("13800000001");
		// A single space counts as empty content.
		content.setText(" ");
		assertEquals("内容不能为空", toastOf(send));
		assertEquals(count, backend.server.list("posts").length());
		assertFalse(publish.isFinishing());
	}

	/**
	 * A row opens its post: text and phone, the banner or the single image, its comments; the browse
	 * count goes up and the visit is kept; 预约, 电话, 聊天 (after the login check); a comment made here
	 * goes back to the row.
	 */
	@Test
	public void postDetails() throws Exception {
		MainActivity main = Sad.tab();
		ListView list = posts(main, 1);
		// The browse count of the post behind data row 9, read before that post is opened.
		int seen = backend.server.find("posts", "msgId", "2").getInt("scanNum");
		list.performItemClick(null, 10, 0);
		// The count rises from the tap itself, before the detail screen is built.
		Backend.waitFor(() -> backend.server.find("posts", "msgId", "2").getInt("scanNum") == seen + 1);
		final SDDetailActivity detail = opened(main, SDDetailActivity.class);
		// The detail text is the post's content with the poster's phone appended.
		assertEquals("求购黑金花台面，有意者请联系。,电话:13800000003", text(detail, R.id.tv_sdContent));
		// The banner shows because this post has two images.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.convenientBanner).getVisibility());
		assertEquals(Arrays.asList("可以看货"), texts(detail.findViewById(R.id.mlv_Comment), R.id.tv_CommentContent));
		// The visit is stored in the local database under the post's id.
		assertEquals("2", MessageDatabaseUtil.getCompanySup(detail).get(0).getId());

		detail.findViewById(R.id.sdin_Subscribe).performClick();
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
		// The order screen gets the poster's name under companyID, together with the poster's
		// phone.
		assertEquals("王五", order.getStringExtra("companyID"));
		assertEquals("13800000003", order.getStringExtra("phone"));

		detail.findViewById(R.id.sdin_Call).performClick();
		View call = ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone);
		assertEquals("13800000003", ((TextView) call).getText().toString());
		// Tapping the number in the dialog starts the dialer with a tel: URI; ACTION_DIAL does not
		// place the call.
		call.performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000003", dial.getDataString());

		assertEquals("请先登录", toastOf(detail.findViewById(R.id.sdin_Message)));
		assertEquals(LoginPageActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		Backend.logIn("13800000002");
		// Cleared so the peek below can only see the chat intent.
		shadowOf(detail).clearNextStartedActivities();
		detail.findViewById(R.id.sdin_Message).performClick();
		Backend.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent chat = shadowOf(detail).getNextStartedActivity();
		// The chat targets the poster's user id, 1003.
		assertTrue(chat.getDataString(), chat.getDataString().contains("/conversation/private?targetId=1003"));

		detail.findViewById(R.id.tv_comment).performClick();
		assertEquals("评论成功", comment("还有货吗"));
		// The new comment is put first, above the existing one.
		assertEquals(Arrays.asList("还有货吗", "可以看货"), texts(detail.findViewById(R.id.mlv_Comment), R.id.tv_CommentContent));
		detail.findViewById(R.id.topbar_tv_back).performClick();
		// Going back delivers the updated post to main, whose row 9 then shows the same two
		// comments.
		back(main, detail);
		assertEquals(Arrays.asList("还有货吗", "可以看货"), texts(row(list, 9).findViewById(R.id.lv_Comment), R.id.tv_CommentContent));

		// a post with one image shows it alone; a tap shows it full screen
		list.performItemClick(null, 4, 0);
		// Position 4 is data row 3, a post with only one image.
		SDDetailActivity single = opened(main, SDDetailActivity.class);
		assertEquals(View.GONE, single.findViewById(R.id.convenientBanner).getVisibility());
		single.findViewById(R.id.sddetailAc_single_iv).performClick();
		assertEquals(Collections.singletonList(backend.server.url("upload/post/s0.png")),
				shadowOf(single).getNextStartedActivity().getStringArrayListExtra("imageUrl"));

		// Opened from a push whose post its poster has since deleted, the screen can still be left.
		backend.server.remove("posts", "msgId", "12");
		// The push intent carries only the post id, under the extra key.
		Intent push = new Intent().putExtra("isJpush", true).putExtra("extra", "12");
		SDDetailActivity pushed = Robolectric.buildActivity(SDDetailActivity.class, push).setup().get();
		Backend.settle();
		// Collect is tapped on the deleted post before back, and the screen must still finish.
		pushed.findViewById(R.id.tv_collect).performClick();
		pushed.findViewById(R.id.topbar_tv_back).performClick();
		assertTrue(pushed.isFinishing());
	}

	/**
	 * On a row: two comments show newest first at its top (全文 then shows all three, in that order)
	 * and reach the server and the post's owner; collect; share the row's own text and link.
	 */
	@Test
	public void commentCollectAndShareARow() throws Exception {
		// User 1002 is logged in; the post on row 9 belongs to user 1003, whose message count is
		// tracked.
		Backend.logIn("13800000002");
		MainActivity main = Sad.tab();
		ListView list = posts(main, 1);
		int messages = backend.server.all("messages", "userId", "1003").size();
		// The row is drawn again each time, so its view reflects the adapter's current data.
		row(list, 9).findViewById(R.id.tv_comment).performClick();
		assertEquals("评论成功", comment("第一条"));
		row(list, 9).findViewById(R.id.tv_comment).performClick();
		assertEquals("评论成功", comment("第二条"));
		View post = row(list, 9);
		assertEquals(Arrays.asList("第二条", "第一条"), texts(post.findViewById(R.id.lv_Comment), R.id.tv_CommentContent));
		// Three comments: the existing one plus the two new ones.
		assertEquals(3, backend.server.all("comments", "msgId", "2").size());
		// Each comment sends the post's owner one message.
		assertEquals(messages + 2, backend.server.all("messages", "userId", "1003").size());
		String time = backend.server.find("comments", "content", "第二条").getString("time");
		Sad.pullDown(list);
		// Waits until the reloaded row's first comment time equals the server's, showing that the
		// list now holds server data.
		Backend.waitFor(() -> texts(row(list, 9).findViewById(R.id.lv_Comment), R.id.tv_CommentTime).get(0).equals(time));
		post = row(list, 9);
		assertEquals(Arrays.asList("第二条", "第一条"), texts(post.findViewById(R.id.lv_Comment), R.id.tv_CommentContent));
		// The show-all link opens the detail screen with every comment.
		post.findViewById(R.id.tv_ShowAll).performClick();
		SDDetailActivity detail = opened(main, SDDetailActivity.class);
		assertEquals(Arrays.asList("第二条", "第一条", "可以看货"), texts(detail.findViewById(R.id.mlv_Comment), R.id.tv_CommentContent));

		assertEquals("收藏成功", toastOf(row(list, 0).findViewById(R.id.tv_collect)));
		boolean kept = false;
		for (JSONObject collection : backend.server.all("collections", "userId", "1002")) {
			// Any collection by user 1002 of type 2 with id 12 counts; row 0 is post 12, as the
			// share link below shows.
			kept |= collection.getString("type").equals("2") && collection.getString("id").equals("12");
		}
		assertTrue(kept);

		View first = row(list, 0);
		// Another row is drawn after the first, so sharing must use the first row's own data
		// rather than whatever was drawn last.
		row(list, 1);
		first.findViewById(R.id.tv_share).performClick();
		assertEquals("分享成功", toastOf(popup().getContentView().findViewById(R.id.tv_ShareToWX)));
		// The shared values are the content, an empty second entry, and the post's detail link.
		assertArrayEquals(new String[] {"求购青石板，有意者请联系。", "", backend.server.url() + "sht/api/marketInfoDetail.jspx?msgId=12"},
				UMShareUtil.mController.getShared());
		// The link must serve a page that contains the post's text.
		assertTrue(Sad.fetch(UMShareUtil.mController.getShared()[2]).contains("求购青石板"));
	}

	/**
	 * A row's avatar opens the member: name, points, intro, area, mobile, type; 加好友 (opened from a
	 * market row) or 私信; their posts, where a row opened and commented on gets the comment back.
	 */
	@Test
	public void memberAndTheirPosts() throws Exception {
		// Logged in as user 1001, so the friend list checked below belongs to that user.
		Backend.logIn("13800000001");
		MainActivity main = Sad.tab();
		// The avatar on data row 9 opens the poster's member page.
		row(posts(main, 1), 9).findViewById(R.id.iv_userhead).performClick();
		final ViewUserInfoActivity member = next(main, ViewUserInfoActivity.class);
		Backend.waitFor(() -> "王五".equals(text(member, R.id.tv_View_UserName)));
		assertEquals("积分:1200", text(member, R.id.tv_View_UserPoint));
		assertEquals("石材加工", text(member, R.id.tv_View_person_introduce));
		assertEquals("福建", text(member, R.id.tv_View_From_Area));
		assertEquals("13800000003", text(member, R.id.tv_View_Mobile));
		assertEquals("供应商", text(member, R.id.tv_View_usertype));
		// When the page is opened from a market row, this button adds a friend.
		assertEquals("添加好友成功[0]", toastOf(member.findViewById(R.id.btn_doSMS_Private)));
		boolean added = false;
		for (JSONObject pair : backend.server.all("friends", "userId", "1001")) {
			added |= pair.getString("friendId").equals("1003");
		}
		assertTrue(added);

		// When the page is opened with only an id, the same button starts a private chat instead.
		final ViewUserInfoActivity other = Robolectric.buildActivity(ViewUserInfoActivity.class,
				new Intent().putExtra("id", "1004")).setup().get();
		other.findViewById(R.id.btn_doSMS_Private).performClick();
		Backend.waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
		assertTrue(shadowOf(other).getNextStartedActivity().getDataString().contains("/conversation/private?targetId=1004"));

		member.findViewById(R.id.rl_hsp).performClick();
		final OtherPublishActivity theirs = next(member, OtherPublishActivity.class);
		ListView list = inner(theirs, R.id.lv_otherPublish);
		// The member has four posts, in the order asserted below.
		Backend.waitFor(() -> rows(list) == 4);
		assertEquals(Arrays.asList("低价处理山西黑边角料，有意者请联系。", "求购金线米黄，有意者请联系。", "求购汉白玉栏杆，有意者请联系。",
				"求购黑金花台面，有意者请联系。"), texts(list, R.id.tv_content));
		// Position 2 is data row 1.
		list.performItemClick(null, 2, 0);
		final SDDetailActivity detail = opened(theirs, SDDetailActivity.class);
		assertEquals("求购金线米黄，有意者请联系。,电话:13800000003", text(detail, R.id.tv_sdContent));
		detail.findViewById(R.id.sdin_Message).performClick();
		Backend.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertTrue(shadowOf(detail).getNextStartedActivity().getDataString().contains("/conversation/private?targetId=1003"));
		detail.findViewById(R.id.tv_comment).performClick();
		assertEquals("评论成功", comment("多少钱"));
		detail.findViewById(R.id.topbar_tv_back).performClick();
		// The result goes back to the member's posts list, not to main.
		back(theirs, detail);
		assertEquals(Arrays.asList("多少钱"), texts(row(list, 1).findViewById(R.id.lv_Comment), R.id.tv_CommentContent));
		// Row 0 stays empty, so the comment reached only the post it was made on.
		assertEquals(Collections.emptyList(), texts(row(list, 0).findViewById(R.id.lv_Comment), R.id.tv_CommentContent));

		row(list, 0).findViewById(R.id.tv_comment).performClick();
		assertEquals("评论成功", comment("还在吗"));
		// A comment made on the row itself shows there at once.
		assertEquals(Arrays.asList("还在吗"), texts(row(list, 0).findViewById(R.id.lv_Comment), R.id.tv_CommentContent));
	}
}
