/*
 * Robolectric tests for the mine tab of MainActivity and the screens it opens, run against the
 * fake server held by the Backend rule. Each test logs in through Backend.logIn when it needs a
 * user, taps views to move between screens and takes each started screen with Views.next or the
 * shadow's started-activity list. Server replies arrive asynchronously, so every check that
 * depends on one first polls with Backend.waitFor. The tests use backend.server both to set up a
 * case, such as raising the version number, and to confirm its effect, such as a deleted message
 * record.
 */
package com.cysarex.shihuitong.mine;

import static com.cysarex.shihuitong.Views.find;
import static com.cysarex.shihuitong.Views.text;
import static com.cysarex.shihuitong.mine.Ui.tapForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysarex.shihuitong.Views;
import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.MainActivity;
import com.imixun.shihuitong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/** My messages with the unread counts, the version check and the info pages of the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

	/**
	 * JUnit only applies a rule held in a public field, so this field must stay public.
	 */
	@Rule
	public Backend backend = new Backend();

	private static View row(ListView list, int position) {
		// Passing no recycled view makes the adapter inflate a fresh row, so the row does not have
		// to be on screen; the position counts any header row the adapter holds.
		return list.getAdapter().getView(position, null, list);
	}

	/** Opens the detail of the message in the row; gives its one row once the server's reply is in. */
	private static View detail(MyMessageActivity messages, ListView list, int position) throws Exception {
		// Position and id are both given as the row position, so a listener that reads either one
		// sees the same value.
		list.performItemClick(row(list, position), position, position);
		MyMsgDetailActivity detail = Views.next(messages, MyMsgDetailActivity.class);
		ListView rows = (ListView) detail.findViewById(android.R.id.list);
		// The pull-down header is the list's first row.
		Backend.waitFor(() -> rows.getAdapter().getCount() == 2);
		// Index 1 skips the pull-down header at index 0.
		return row(rows, 1);
	}

	@Test
	public void messagesWithUnreadCountsReplyAndDelete() throws Exception {
		Backend.logIn("13800000001");
		ActivityController<MainActivity> controller = Ui.mineTab();
		MainActivity main = controller.get();
		// The badges are filled from a server reply, so the test waits for the badge to become
		// visible before reading it.
		Backend.waitFor(() -> main.findViewById(R.id.tv_mymsg_mine_unreadmsg_count).getVisibility() == View.VISIBLE);
		assertEquals("1", text(main, R.id.tv_mymsg_mine_unreadmsg_count));
		assertEquals("1", text(main, R.id.tv_rg_mine_unreadmsg_count));

		main.findViewById(R.id.tv_MineMessage).performClick();
		MyMessageActivity messages = Views.next(main, MyMessageActivity.class);
		ListView list = (ListView) messages.findViewById(R.id.lv_MyMessage);
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);
		// The first row is the unread message: its hint shows and its content stays hidden, while
		// the read row in position 1 shows its content.
		View unread = row(list, 0);
		assertEquals("李四", ((TextView) unread.findViewById(R.id.tv_userName)).getText().toString());
		assertEquals(View.VISIBLE, unread.findViewById(R.id.tv_Hint).getVisibility());
		assertEquals(View.GONE, unread.findViewById(R.id.tv_MsgContent).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_MsgContent).getVisibility());

		// Reading the unread message clears the counts when the user comes back to the tab.
		View first = detail(messages, list, 0);
		assertEquals("李四对你说:雅士白大板还有货吗？", ((TextView) first.findViewById(R.id.tv_MsgContent)).getText().toString());
		// A pause followed by a resume makes the tab ask the server again, and the reply hides
		// both badges.
		controller.pause().resume();
		Backend.waitFor(() -> main.findViewById(R.id.tv_mymsg_mine_unreadmsg_count).getVisibility() == View.GONE);
		assertEquals(View.GONE, main.findViewById(R.id.tv_rg_mine_unreadmsg_count).getVisibility());

		View second = detail(messages, list, 1);
		// Assigning the reply text opens the dialog with the EditText and Button that find looks
		// up in its decor view.
		assertEquals("我回复:好的，欢迎--2016-05-05 15:00:00", ((TextView) second.findViewById(R.id.tv_ReturnContent)).getText().toString());
		second.findViewById(R.id.msg_textview_return).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		find(reply.getWindow().getDecorView(), EditText.class).setText("明天发货");
		assertEquals("回复成功", tapForToast(find(reply.getWindow().getDecorView(), Button.class)));
		assertFalse(reply.isShowing());
		// Opening the detail again reloads the reply from the server; only the prefix is compared
		// because the text ends in a time stamp.
		assertTrue(((TextView) detail(messages, list, 1).findViewById(R.id.tv_ReturnContent)).getText().toString().startsWith("我回复:明天发货--"));

		// The long-click listener is called directly with row 0 and position 0, which is the
		// unread message with msgId 1.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定删除该消息？", ((TextView) confirm.findViewById(R.id.tv_DialogMessage)).getText().toString());
		assertEquals("删除成功", tapForToast(confirm.findViewById(R.id.btn_sure)));
		// After the delete both the list and the server lose that message, so one row is left.
		assertEquals(1, list.getAdapter().getCount());
		assertNull(backend.server.find("messages", "msgId", "1"));
	}

	@Test
	public void messagesAskForLoginFirst() throws Exception {
		// No logIn here, so the message screen finds no user.
		MainActivity main = Ui.mineTab().get();
		main.findViewById(R.id.tv_MineMessage).performClick();
		MyMessageActivity messages = Views.next(main, MyMessageActivity.class);
		// The mine tab's own start of this screen is on the list too: wait for the login screen.
		Backend.waitFor(() -> shadowOf(messages).peekNextStartedActivityForResult() != null && LoginPageActivity.class.getName()
				.equals(shadowOf(messages).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Taking the next started activity removes it from the list; its intent builds the login
		// screen, and Ui.giveResult passes the result of that screen back to the messages screen.
		ShadowActivity.IntentForResult started = shadowOf(messages).getNextStartedActivityForResult();
		LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class, started.intent).setup().get();
		Ui.type(login, R.id.edt_LoginUser, "13800000001");
		Ui.type(login, R.id.edt_LoginPassword, "123456");
		login.findViewById(R.id.btn_Login).performClick();
		Backend.waitFor(() -> login.isFinishing());
		Ui.giveResult(messages, started, login);
		ListView list = (ListView) messages.findViewById(R.id.lv_MyMessage);
		// Once logged in, the screen loads the same two messages the logged-in test sees.
		Backend.waitFor(() -> list.getAdapter().getCount() == 2);
	}

	/** The user taps chat and the version check, then leaves the app before the slow server answers. */
	@Test
	public void repliesAfterTheUserLeftAreDropped() throws Exception {
		Backend.logIn("13800000001");
		// With the server version raised to 1.1 the version check would show an update dialog if
		// its reply were still handled.
		backend.server.find("versions", "type", "0").put("verion_no", "1.1");
		ActivityController<MainActivity> controller = Ui.mineTab();
		// The server answers nothing while its lock is held; the tab asks for the messages as it resumes.
		synchronized (backend.server) {
			controller.pause().resume();
			controller.get().findViewById(R.id.topbar_tv_left).performClick();
			controller.get().findViewById(R.id.tv_MineNewVersion).performClick();
			// The activity is destroyed while the server still holds its lock, so every reply is
			// sent only after the screen is gone.
			controller.pause().stop().destroy();
		}
		// Backend.settle lets the held replies reach the destroyed activity.
		Backend.settle();
		// No activity was started by the chat tap or by the late replies.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void versionCheck() throws Exception {
		MainActivity main = Ui.mineTab().get();
		// With the server version left as it is, the check only shows a toast.
		assertEquals("已是最新版本", tapForToast(main, R.id.tv_MineNewVersion));
		backend.server.find("versions", "type", "0").put("verion_no", "1.1");
		main.findViewById(R.id.tv_MineNewVersion).performClick();
		// The update dialog, not the loading one the request shows meanwhile.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_DialogMessage) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本: 1.1", ((TextView) dialog.findViewById(R.id.tv_DialogMessage)).getText().toString());
		assertEquals("更新", ((Button) dialog.findViewById(R.id.btn_sure)).getText().toString());
		// Cancel dismisses the dialog without starting a download.
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		main.findViewById(R.id.tv_MineNewVersion).performClick();
		// A second tap builds a new dialog, so the test waits for one that is not the cancelled
		// one.
		Backend.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		DownloadManager.Request request = null;
		// The test does not know which id the download manager gives the request, so it tries ids
		// from 0 upward and stops at the first request it finds.
		for (long id = 0; request == null && id < 1000; id++) {
			request = downloads.getRequest(id);
		}
		assertEquals(backend.server.url("upload/app/shihuitong.apk"), shadowOf(request).getUri().toString());
	}

	@Test
	public void infoPagesShowTheServersPages() throws Exception {
		MainActivity main = Ui.mineTab().get();
		main.findViewById(R.id.tv_MineCopyright).performClick();
		Ui.assertPage(Views.next(main, VersionInfoActivity.class), R.id.wv_versioninfo_content, "versionInfo", backend.server);
		main.findViewById(R.id.tv_MineSofter).performClick();
		Ui.assertPage(Views.next(main, SoftIntroduceActivity.class), R.id.wv_softintroduce_content, "softIntroduce", backend.server);
		// The credit rules page is built directly, without a tap on the tab.
		CreditRuleActivity rules = Robolectric.buildActivity(CreditRuleActivity.class).setup().get();
		Ui.assertPage(rules, R.id.wv_creditrule_content, "creditRule", backend.server);
	}
}
