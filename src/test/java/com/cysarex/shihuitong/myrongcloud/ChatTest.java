/*
 * Runs the chat screens end to end with Robolectric. openHub logs a user in and opens the chat hub
 * from the mine tab. It keeps main and the hub's controller in fields, so a test can read the mine
 * tab's counts or bring the hub back with back(hubScreen) after a later screen closes. Screens are
 * followed with start and starts, which take the intent the current screen started and build its
 * target. They are read with texts, rows and findAll, which walk the view tree or build list rows
 * from adapters. Backend.settle runs after each step that reaches the server or the IM client, so
 * assertions see the replies.
 */
package com.cysarex.shihuitong.myrongcloud;

import static com.cysarex.shihuitong.Views.drag;
import static com.cysarex.shihuitong.Views.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.MainActivity;
import com.cysarex.shihuitong.companyinfo.CompanyInfoActivity;
import com.cysarex.shihuitong.myrongcloud.action.CustomAction;
import com.cysarex.shihuitong.supplyanddemand.ViewUserInfoActivity;
import com.cysarex.shihuitong.wxapi.WXEntryActivity;
import com.imixun.shihuitong.R;

import com.tencent.mm.sdk.modelbase.BaseResp;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * The chat as a user runs it: the hub from the mine tab, conversations, groups and
 * friends, against the stand-in server and the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * Set by openHub. It stays null in the tests that do not call openHub, so those tests must not
	 * use it.
	 */
	private MainActivity main;
	/**
	 * Kept as a controller rather than an activity, so back can run the hub's lifecycle again when
	 * a test returns to it.
	 */
	private ActivityController<MainChatActivity> hubScreen;

	/** Logs in, opens the mine tab's 聊天 and gives the hub once its four lists are in. */
	private MainChatActivity openHub() throws Exception {
		Backend.logIn("13800000001");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_mine).performClick();
		// Lets the mine tab's requests finish before its top-bar left view is tapped to open the
		// chat hub.
		Backend.settle();
		main.findViewById(R.id.topbar_tv_left).performClick();
		hubScreen = starts(main, MainChatActivity.class);
		return hubScreen.get();
	}

	/** Waits for the activity `from` starts, checks where the system would send it and builds it. */
	private static <T extends Activity> T start(Activity from, Class<T> expected) throws Exception {
		return starts(from, expected).get();
	}

	private static <T extends Activity> ActivityController<T> starts(Activity from, Class<T> expected) throws Exception {
		// A screen may be started only after a server reply, so this waits until a started intent
		// is queued.
		Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent from the queue, so the next call sees the
		// following start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Resolving through the package manager checks that the manifest routes this intent to the
		// expected class. A direct buildActivity would not check this.
		assertEquals(expected.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		// setup runs the activity up to resumed and visible; the settle after it lets requests
		// made while starting finish.
		ActivityController<T> next = Robolectric.buildActivity(expected, intent).setup();
		Backend.settle();
		return next;
	}

	/** The user comes back to the screen from the one it started. */
	private static <T extends Activity> T back(ActivityController<T> screen) throws Exception {
		// Pause, stop, restart, resume is the order Android uses when a screen comes back to the
		// front, so data reloaded in onRestart or onResume is loaded again here.
		screen.pause().stop().restart().resume();
		Backend.settle();
		return screen.get();
	}

	/** Taps the row (or other clickable view) that shows the text. */
	private static void tap(View root, String text) {
		// The text must match in full. The first match in tree order wins, and hidden views count
		// too, because findAll does not check visibility.
		for (TextView view : findAll(root, TextView.class)) {
			if (text.equals(view.getText().toString())) {
				View target = view;
				// Climbs to the nearest ancestor with a click listener, so a label inside a
				// clickable row taps the row.
				while (!target.hasOnClickListeners()) {
					target = (View) target.getParent();
				}
				target.performClick();
				return;
			}
		}
		// The error lists the visible texts, so a failure shows what was on screen.
		throw new AssertionError("no " + text + " in " + texts(root));
	}


	private static void assertToast(String text) throws Exception {
		// Settles first, so a toast that follows a server reply is the latest one. Toasts are not
		// reset here, so if no new toast came the previous one is compared.
		Backend.settle();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** The hub's page (0 conversations, 1 my groups, 2 friends) after the user taps its tab. */
	private static View page(MainChatActivity hub, int page) throws Exception {
		// The page index picks both the tab to tap (for example 1 picks chatAppBar_tv_Group) and
		// the fragment tag below.
		hub.findViewById(new int[] { R.id.chatAppBar_tv_Chat, R.id.chatAppBar_tv_Group, R.id.chatappBar_tv_Contacts }[page]).performClick();
		Backend.settle();
		// FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>".
		// This finds the page's fragment without a reference to the adapter.
		return hub.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView();
	}

	/** The texts the user sees in a view. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A view that is GONE or INVISIBLE is cut off with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// Text views with empty text are skipped, so lists compare only texts that show something.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		// Children are walked in order, so texts come in depth-first layout order; the list
		// equality checks depend on that order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The names shown in a list's rows. */
	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		// Builds a row for every adapter item, not only the rows the ListView has laid out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every row must contain tv_group_name, or this throws a NullPointerException.
			names.add(((TextView) row(list, i).findViewById(R.id.tv_group_name)).getText().toString());
		}
		return names;
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row on each call. The row is not the
		// view the list shows, but its texts and clicks match the item.
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(ListView list, int position) {
		// The position is passed as the row id as well.
		list.performItemClick(row(list, position), position, position);
	}

	private static void type(Activity activity, int id, String text) throws Exception {
		((EditText) activity.findViewById(id)).getText().append(text);
		Backend.settle();
	}

	/** Types a text into the conversation screen and sends it. */
	private static void send(ConversationActivity conversation, String text) {
		// The input and the send button live inside the fragment in R.id.conversation and are
		// found by type and label, not by id.
		View view = conversation.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
		// Takes the first EditText in tree order.
		EditText input = findAll(view, EditText.class).get(0);
		input.setText(text);
		// Every TextView labelled 发送 is clicked, not only the first. send does not settle, so
		// callers settle before reading the result.
		for (TextView button : findAll(view, TextView.class)) {
			if ("发送".equals(button.getText().toString())) {
				button.performClick();
			}
		}
	}

	private static <V extends View> List<V> findAll(View view, Class<V> type) {
		List<V> found = new ArrayList<V>();
		// The root itself counts if it matches. Matches come in depth-first order, with no check
		// on visibility.
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	@Test
	public void hubConnectsAndLoadsUsersGroupsAndFriends() throws Exception {
		MainChatActivity hub = openHub();
		assertEquals("聊天", text(hub, R.id.topbar_tv_title));
		assertEquals("个人中心", text(hub, R.id.topbar_tv_back));
		assertTrue(texts(hub.findViewById(R.id.ChatAppBar)).containsAll(Arrays.asList("聊天", "我的群", "好友")));
		// The IM client reports the logged-in user's id once the hub has connected.
		assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
		assertEquals("1001", RongIMClient.getInstance().getCurrentUserId());
		// ShtContext holds four users and three groups, the same counts the all-users and
		// all-groups lists show later. getmFriend and getmGroups hold only the user's own friend
		// and group.
		assertEquals(4, ShtContext.getInstance().getUserInfos().size());
		assertEquals(3, ShtContext.getInstance().getGroups().size());
		assertEquals("李四", ShtContext.getInstance().getmFriend().get(0).getName());
		assertEquals("石材交流群", ShtContext.getInstance().getmGroups().get(0).getName());
		// The hub's connecting dialog came and went.
		List<Dialog> connecting = new ArrayList<Dialog>();
		// getShownDialogs keeps every dialog shown during the test. The hub's dialog is picked out
		// by the base context behind its themed context.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (((ContextThemeWrapper) dialog.getContext()).getBaseContext() == hub) {
				connecting.add(dialog);
			}
		}
		// Exactly one dialog belonged to the hub, and it is dismissed by the time the lists are
		// in.
		assertEquals(1, connecting.size());
		assertFalse(connecting.get(0).isShowing());
		assertEquals(Arrays.asList("石材交流群"), rows((ListView) page(hub, 1).findViewById(R.id.lv_GroupList)));
		// Switching pages also sets the top bar title to the tab's label.
		assertEquals("我的群", text(hub, R.id.topbar_tv_title));
		assertEquals(Arrays.asList("李四"), rows((ListView) page(hub, 2).findViewById(R.id.lv_GroupList)));
		assertEquals("好友", text(hub, R.id.topbar_tv_title));
	}

	@Test
	public void privateChatFromAFriendShowsTheTextInItAndInTheList() throws Exception {
		MainChatActivity hub = openHub();
		// Row 0 of the friends page is the one friend. Tapping it opens a private conversation
		// with that friend.
		click((ListView) page(hub, 2).findViewById(R.id.lv_GroupList), 0);
		ConversationActivity conversation = start(hub, ConversationActivity.class);
		assertEquals("李四", text(conversation, R.id.topbar_tv_title));
		assertEquals("返回", text(conversation, R.id.topbar_tv_back));
		send(conversation, "你好");
		Backend.settle();
		List<String> shown = texts(conversation.findViewById(R.id.conversation));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("张三", "你好")));
		conversation.findViewById(R.id.topbar_tv_back).performClick();
		assertTrue(conversation.isFinishing());
		// Back on the hub, the conversations page lists the friend with the last text sent.
		List<String> list = texts(page(hub, 0));
		assertTrue(list.toString(), list.containsAll(Arrays.asList("李四", "你好")));
	}

	@Test
	public void groupChatFromMyGroupsIsGatheredUnderOneGroupsRow() throws Exception {
		MainChatActivity hub = openHub();
		click((ListView) page(hub, 1).findViewById(R.id.lv_GroupList), 0);
		ConversationActivity conversation = start(hub, ConversationActivity.class);
		assertEquals("石材交流群", text(conversation, R.id.topbar_tv_title));
		send(conversation, "大家好");
		Backend.settle();
		assertTrue(texts(conversation.findViewById(R.id.conversation)).containsAll(Arrays.asList("张三", "大家好")));
		// The hub's list is read again by switching to page 0, so finishing the conversation is
		// enough.
		conversation.finish();
		View list = page(hub, 0);
		// Group conversations get no row of their own: the list shows one 群组 row followed by the
		// last text.
		assertEquals(Arrays.asList("群组", "大家好"), texts(list));
		tap(list, "群组");
		// The 群组 row opens a sub-list of group conversations. It shows the group with its last
		// text and leads to that group's conversation.
		SubConversationListActivity groups = start(hub, SubConversationListActivity.class);
		assertEquals("选择群组", text(groups, R.id.topbar_tv_title));
		View sub = groups.findViewById(R.id.subconversationlist);
		assertEquals(Arrays.asList("石材交流群", "大家好"), texts(sub));
		tap(sub, "石材交流群");
		assertEquals("石材交流群", text(start(groups, ConversationActivity.class), R.id.topbar_tv_title));
	}

	@Test
	public void anIncomingMessageShowsTheUnreadCountUntilItIsRead() throws Exception {
		MainChatActivity hub = openHub();
		// The mine tab's count also holds the unread messages of the message centre.
		TextView mineTab = (TextView) main.findViewById(R.id.tv_rg_mine_unreadmsg_count);
		String messages = mineTab.getText().toString();
		// Another app's broadcast of an unread count changes no count.
		main.sendBroadcast(new Intent(CustomAction.ACTION_UNREADMSG).putExtra("count", 5));
		Backend.settle();
		assertEquals(messages, mineTab.getText().toString());
		// A private message from user 1003 arrives on the IM client and counts as unread.
		RongIM.receive(Conversation.ConversationType.PRIVATE, "1003", "1003", "在吗");
		Backend.settle();
		// The main screen's chat badge shows 1, and the mine-tab count adds that message: "2"
		// would become "3".
		assertEquals("1", text(main, R.id.tv_unReadMsg));
		assertEquals(String.valueOf(Integer.parseInt(messages) + 1), mineTab.getText().toString());
		View list = page(hub, 0);
		// The row reads sender name, text, then the unread count, in layout order.
		assertEquals(Arrays.asList("王五", "在吗", "1"), texts(list));
		tap(list, "王五");
		ConversationActivity conversation = start(hub, ConversationActivity.class);
		assertEquals("王五", text(conversation, R.id.topbar_tv_title));
		assertTrue(texts(conversation.findViewById(R.id.conversation)).containsAll(Arrays.asList("王五", "在吗")));
		// Opening the conversation marks it read. The badge is hidden, and the mine-tab count
		// drops back to the message-centre value alone.
		assertEquals(View.GONE, main.findViewById(R.id.tv_unReadMsg).getVisibility());
		assertEquals(messages, mineTab.getText().toString());
	}

	@Test
	public void aSendersPortraitOpensTheProfileWhosePrivateMessageOpensTheChat() throws Exception {
		MainChatActivity hub = openHub();
		RongIM.receive(Conversation.ConversationType.PRIVATE, "1003", "1003", "在吗");
		tap(page(hub, 0), "王五");
		ConversationActivity conversation = start(hub, ConversationActivity.class);
		// The first TextView in the message list is the sender's name on the incoming message.
		View message = findAll(conversation.findViewById(R.id.conversation), TextView.class).get(0);
		assertEquals("王五", ((TextView) message).getText().toString());
		((ViewGroup) message.getParent().getParent()).getChildAt(0).performClick();
		ViewUserInfoActivity profile = start(conversation,
				ViewUserInfoActivity.class);
		assertEquals("1003", profile.getIntent().getStringExtra("id"));
		assertEquals("王五", text(profile, R.id.tv_View_UserName));
		profile.findViewById(R.id.btn_doSMS_Private).performClick();
		// The profile's private-message button opens the chat with that user, which still holds
		// the received message.
		ConversationActivity again = start(profile, ConversationActivity.class);
		assertEquals("王五", text(again, R.id.topbar_tv_title));
		assertTrue(texts(again.findViewById(R.id.conversation)).contains("在吗"));
	}

	@Test
	public void findAGroupJoinItAndSeeTheCountGrow() throws Exception {
		MainChatActivity hub = openHub();
		// With page 1 showing, the search icon opens the group list. With page 2 showing, it opens
		// the all-users list.
		page(hub, 1);
		hub.findViewById(R.id.topbar_iv_search).performClick();
		// Kept as a controller so back can bring the list to the front again after the group's
		// info screen closes.
		ActivityController<GroupListActivity> screen = starts(hub, GroupListActivity.class);
		GroupListActivity groups = screen.get();
		assertEquals("群组", text(groups, R.id.topbar_tv_title));
		assertEquals("创建", text(groups, R.id.topbar_tv_right));
		ListView list = (ListView) groups.findViewById(R.id.lv_GroupList);
		assertEquals(Arrays.asList("石材交流群", "南安采购群", "广东建材群"), rows(list));
		type(groups, R.id.edt_searchUser, "南安");
		// Typing into edt_searchUser narrows the rows to the matching group; cancelling brings
		// back all three.
		assertEquals(Arrays.asList("南安采购群"), rows(list));
		groups.findViewById(R.id.tv_CancelSearch).performClick();
		Backend.settle();
		assertEquals(Arrays.asList("石材交流群", "南安采购群", "广东建材群"), rows(list));
		// group_current_num is the member count; row 1 starts at 1.
		assertEquals("1", ((TextView) row(list, 1).findViewById(R.id.group_current_num)).getText().toString());

		click(list, 1);
		UserOrGroupInfoActivity info = start(groups, UserOrGroupInfoActivity.class);
		assertEquals("南安采购群", text(info, R.id.topbar_tv_title));
		assertEquals("李四", text(info, R.id.tv_creater));
		assertEquals("1", text(info, R.id.tv_currentNum));
		assertEquals("采购信息", text(info, R.id.tv_intorduct));
		assertEquals("加入群组", text(info, R.id.btn_action));
		info.findViewById(R.id.btn_action).performClick();
		// Joining finishes the info screen at once. The toast follows the server's reply, so it is
		// checked after settling.
		assertTrue(info.isFinishing());
		assertToast("加入成功[0]");
		// Returning reloads the list from the server, so row 1 now counts 2 members.
		ListView again = (ListView) back(screen).findViewById(R.id.lv_GroupList);
		assertEquals("2", ((TextView) row(again, 1).findViewById(R.id.group_current_num)).getText().toString());
		screen.get().finish();
		// Resuming the hub after the group list closes puts the joined group on the my-groups
		// page, after the group already there.
		back(hubScreen);
		ListView mine = (ListView) page(hub, 1).findViewById(R.id.lv_GroupList);
		assertEquals(Arrays.asList("石材交流群", "南安采购群"), rows(mine));
	}

	@Test
	public void createAGroupWithANameOnly() throws Exception {
		MainChatActivity hub = openHub();
		page(hub, 1);
		hub.findViewById(R.id.topbar_iv_search).performClick();
		ActivityController<GroupListActivity> screen = starts(hub, GroupListActivity.class);
		screen.get().findViewById(R.id.topbar_tv_right).performClick();
		CreateGroupActivity create = start(screen.get(), CreateGroupActivity.class);
		assertEquals("创建群组", text(create, R.id.topbar_tv_title));
		// An empty name is refused on the spot. The toast is there before any settling, the screen
		// stays open, and the server still holds three groups.
		create.findViewById(R.id.btn_DoCreate).performClick();
		assertEquals("群名称不能为空", ShadowToast.getTextOfLatestToast());
		Backend.settle();
		assertFalse(create.isFinishing());
		assertEquals(3, backend.server.list("groups").length());

		type(create, R.id.edt_GroupName, "测试群");
		type(create, R.id.edt_GroupIntrod, "测试用");
		create.findViewById(R.id.btn_DoCreate).performClick();
		Backend.settle();
		assertTrue(create.isFinishing());
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
		JSONObject group = backend.server.find("groups", "groupName", "测试群");
		// The new group records the creator's id and starts with exactly one member.
		assertEquals("1001", group.getString("createUserId"));
		assertEquals("测试用", group.getString("intro"));
		assertEquals(1, group.getJSONArray("members").length());
		// The full group list shows the new group once it is resumed. The my-groups page lists it
		// after the existing group.
		ListView all = (ListView) back(screen).findViewById(R.id.lv_GroupList);
		assertTrue(rows(all).contains("测试群"));
		screen.get().finish();
		back(hubScreen);
		ListView mine = (ListView) page(hub, 1).findViewById(R.id.lv_GroupList);
		assertEquals(Arrays.asList("石材交流群", "测试群"), rows(mine));
	}

	@Test
	public void leaveAGroupAfterConfirming() throws Exception {
		MainChatActivity hub = openHub();
		ListView mine = (ListView) page(hub, 1).findViewById(R.id.lv_GroupList);
		// Calls the list's long-click listener directly, with a built row for position 0.
		mine.getOnItemLongClickListener().onItemLongClick(mine, row(mine, 0), 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirm dialog shows the group name, the question and both buttons, in layout order.
		assertEquals(Arrays.asList("石材交流群", "确定退出该群？", "确定", "取消"), texts(dialog.getWindow().getDecorView()));
		dialog.findViewById(R.id.btn_sure).performClick();
		// Confirming closes the dialog and empties the my-groups list at once. The toast and the
		// server change follow the reply.
		assertFalse(dialog.isShowing());
		assertEquals(0, mine.getAdapter().getCount());
		assertToast("退出成功[0]");
		// Group 1 drops to two members on the server, and the full group list shows the same
		// count.
		assertEquals(2, backend.server.find("groups", "groupID", "1").getJSONArray("members").length());
		hub.findViewById(R.id.topbar_iv_search).performClick();
		ListView all = (ListView) start(hub, GroupListActivity.class).findViewById(R.id.lv_GroupList);
		assertEquals("2", ((TextView) row(all, 0).findViewById(R.id.group_current_num)).getText().toString());
	}

	@Test
	public void aGroupsMembersAndAFriendRequestToOne() throws Exception {
		MainChatActivity hub = openHub();
		ListView mine = (ListView) page(hub, 1).findViewById(R.id.lv_GroupList);
		// The row's group_adapter_img opens the group's members rather than its conversation.
		row(mine, 0).findViewById(R.id.group_adapter_img).performClick();
		SeeGroupActivity members = start(hub, SeeGroupActivity.class);
		assertEquals("群成员", text(members, R.id.topbar_tv_title));
		ListView list = (ListView) members.findViewById(android.R.id.list);
		List<String> names = new ArrayList<String>();
		// Rows 1 to 3 hold the three members; row 0 is not read here.
		for (int i = 1; i < 4; i++) {
			names.add(((TextView) row(list, i).findViewById(R.id.tv_group_name)).getText().toString());
		}
		assertEquals(Arrays.asList("张三", "李四", "王五"), names);
		// Pulled up: the next page of 20 is asked for, and there is none; pulled down: page 1 again.
		View pull = members.findViewById(R.id.lv_ac_seegroup);
		drag(pull, 300, 40);
		assertToast("没有更多数据");
		// The adapter keeps its four items after the pull-up asks for more.
		assertEquals(4, list.getAdapter().getCount());
		drag(pull, 40, 300);
		// The pull-down clears the rows at once, leaving one item. The reload after settling
		// brings back all four.
		assertEquals(1, list.getAdapter().getCount());
		// The list was told the old rows are gone: none of them is left to tap.
		assertEquals(1, list.getCount());
		Backend.settle();
		assertEquals(4, list.getAdapter().getCount());
		// Row 3 is the third member, user 1003.
		click(list, 3);
		ViewUserInfoActivity profile = start(members,
				ViewUserInfoActivity.class);
		assertEquals("1003", profile.getIntent().getStringExtra("id"));
		// On a profile opened from the member list, this button reads 加好友 and sends a friend
		// request.
		assertEquals("加好友", text(profile, R.id.btn_doSMS_Private));
		assertEquals("王五", text(profile, R.id.tv_View_UserName));
		profile.findViewById(R.id.btn_doSMS_Private).performClick();
		assertToast("添加好友成功[0]");
		// The new friend is the second entry in the server's friends list, after the existing one.
		assertEquals("1003", backend.server.list("friends").getJSONObject(1).getString("friendId"));
	}

	@Test
	public void addAFriendFoundAmongAllUsersThenDeleteIt() throws Exception {
		MainChatActivity hub = openHub();
		ListView friends = (ListView) page(hub, 2).findViewById(R.id.lv_GroupList);
		// Only the app's own friend changes reach the list, not a broadcast from outside it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(CustomAction.ACTION_DELFRIEND));
		Backend.settle();
		assertEquals(Arrays.asList("李四"), rows(friends));
		hub.findViewById(R.id.topbar_iv_search).performClick();
		AllUserListActivity users = start(hub, AllUserListActivity.class);
		assertEquals("添加好友", text(users, R.id.topbar_tv_title));
		ListView list = (ListView) users.findViewById(R.id.lv_GroupList);
		// All four users are listed, the logged-in user included.
		assertEquals(Arrays.asList("张三", "李四", "王五", "赵六"), rows(list));
		click(list, 1);
		UserOrGroupInfoActivity known = start(users, UserOrGroupInfoActivity.class);
		// For a user who is already a friend, the action button only closes the info screen.
		assertEquals("已经是好友", text(known, R.id.btn_action));
		known.findViewById(R.id.btn_action).performClick();
		assertTrue(known.isFinishing());

		type(users, R.id.edt_searchUser, "王");
		// Typing 王 leaves one user in the list, at row 0.
		assertEquals(Arrays.asList("王五"), rows(list));
		click(list, 0);
		UserOrGroupInfoActivity info = start(users, UserOrGroupInfoActivity.class);
		assertEquals(Arrays.asList("王五", "wangwu@example.com", "13800000003"),
				Arrays.asList(text(info, R.id.tv_uname), text(info, R.id.tv_uemail), text(info, R.id.tv_uphone)));
		assertEquals("加好友", text(info, R.id.btn_action));
		info.findViewById(R.id.btn_action).performClick();
		assertToast("添加好友成功[0]");
		// The friends page shows the new friend as soon as the request settles.
		assertEquals(Arrays.asList("李四", "王五"), rows(friends));
		// The chat screens still name every user after the search.
		assertEquals("张三", ShtContext.getInstance().getUserNameById("1001"));

		// group_adapter_img on a friend's row opens that friend's info, where the action button
		// deletes the friend.
		row(friends, 1).findViewById(R.id.group_adapter_img).performClick();
		UserOrGroupInfoActivity friend = start(hub, UserOrGroupInfoActivity.class);
		assertEquals("删除好友", text(friend, R.id.btn_action));
		friend.findViewById(R.id.btn_action).performClick();
		assertToast("删除好友成功[0]");
		assertEquals(Arrays.asList("李四"), rows(friends));
		// The server's friends list is back to its single original entry.
		assertEquals(1, backend.server.list("friends").length());
	}

	@Test
	public void weChatEntryHandsTheResponseOn() throws Exception {
		// The error code and string are passed as the extras that BaseResp reads.
		Intent intent = new Intent().putExtra(BaseResp.EXTRA_ERR_CODE, -2)
				.putExtra(BaseResp.EXTRA_ERR_STR, "用户取消");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// System.out is swapped for a UTF-8 stream to capture what the entry screen prints. The
		// finally block puts it back even if setup throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		WXEntryActivity entry;
		try {
			entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
		} finally {
			System.setOut(stdout);
		}
		// The printed line carries the error code taken from the extras.
		assertTrue(out.toString("UTF-8").contains("----onResp-->errCode:-2"));
		// The screen closes, back to the app.
		assertTrue(entry.isFinishing());
	}

	@Test
	public void aCompanysMessageButtonOpensAPrivateChatWithItsUser() throws Exception {
		Backend.logIn("13800000001");
		// The conversation title comes from companyName. The chat's target is the user behind
		// company 12, read from the conversation URI's targetId.
		Intent intent = new Intent().putExtra("companyId", "12").putExtra("companyName", "厦门鹭岛石材厂");
		CompanyInfoActivity company = Robolectric.buildActivity(
				CompanyInfoActivity.class, intent).setup().get();
		// Lets the company screen's own requests finish before its message button is tapped.
		Backend.settle();
		company.findViewById(R.id.company_rela_Message).performClick();
		ConversationActivity conversation = start(company, ConversationActivity.class);
		assertEquals("厦门鹭岛石材厂", text(conversation, R.id.topbar_tv_title));
		assertEquals("1003", conversation.getIntent().getData().getQueryParameter("targetId"));
		send(conversation, "你好");
		Backend.settle();
		assertTrue(texts(conversation.findViewById(R.id.conversation)).contains("你好"));
	}

	@Test
	public void aMessageWhileNotConnectedIsNotifiedAndOpensTheApp() throws Exception {
		Backend.logIn("13800000001");
		// Only MainActivity is built and the hub is never opened, so the message arrives with no
		// chat screen showing.
		Robolectric.buildActivity(MainActivity.class).setup();
		Backend.settle();
		RongIM.receive(Conversation.ConversationType.PRIVATE, "1003", "1003", "在吗");
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The message is posted as notification 0, with the sender's name as title and the text as
		// content; its content intent opens MainActivity.
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("王五", shadowOf(notification).getContentTitle().toString());
		assertEquals("在吗", shadowOf(notification).getContentText().toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
