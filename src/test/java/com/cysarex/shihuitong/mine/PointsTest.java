/*
 * Robolectric tests of the points area, each run against the fake server held by the Backend rule.
 * Most tests log in a seeded user, open a screen, wait with Backend.waitFor for the server's reply
 * and compare the texts shown with the expected ones. Then they check the effects on the server
 * records and in SharedPreferencesUtil. The shop, the exchange form and the gift detail pass
 * results to each other, so several tests feed the result code 6 back to the shop with
 * receiveResult and then wait for the reloaded counts. The private helpers at the end fill and
 * commit the exchange form, find gift rows by name and collect the visible texts of a view.
 */
package com.cysarex.shihuitong.mine;

import static com.cysarex.shihuitong.Views.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.MainActivity;
import com.cysarex.shihuitong.product.Screens;
import com.cysarex.shihuitong.pulltoresh.PullToRefreshBase;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.imixun.shihuitong.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The points area: my points and the daily sign-in, today's tasks, the points ledger, the gift shop and the exchange. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	/**
	 * JUnit only applies a rule held in a public field.
	 */
	@Rule
	public Backend backend = new Backend();

	@Test
	public void myPointsShowsTheUserAndSignsInOncePerDay() throws Exception {
		Backend.logIn("13800000001");
		// The area id is stored before MainActivity is built, so the screens read it from the
		// start.
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setArea_id("1");
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_rb_mine).performClick();
		// The condition holds at once; the call is only there for whatever work waitFor lets run
		// before it checks.
		Backend.waitFor(() -> true);
		main.findViewById(R.id.rela_MineSignin).performClick();
		// The controller is kept so the test can later stop and restart the screen and make it
		// reload.
		ActivityController<MyPointActivity> controller = Robolectric.buildActivity(MyPointActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		MyPointActivity point = controller.get();
		Backend.waitFor(() -> text(point, R.id.tv_UserPoint).length() > 0);
		// Before sign-in the user has 500 points and 0 days in a row.
		assertEquals(Arrays.asList("张三", "500积分", "您已经连续签到0天", "签到"), Arrays.asList(text(point, R.id.tv_UserName),
				text(point, R.id.tv_UserPoint), text(point, R.id.tv_ContinuouslySign), text(point, R.id.btn_todaysign)));
		assertEquals(3, ((ListView) point.findViewById(R.id.mlv_mypoint_adlist)).getCount());
		assertEquals(12, ((ViewGroup) point.findViewById(R.id.gv_PointGift)).getChildCount());
		assertEquals(Arrays.asList("保温杯", "50积分"), texts(((ViewGroup) point.findViewById(R.id.gv_PointGift)).getChildAt(0)));

		point.findViewById(R.id.btn_todaysign).performClick();
		Backend.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// Signing in adds 5 points: 500 plus 5 gives 505, shown on screen and also stored in the
		// preferences.
		assertEquals("505积分", text(point, R.id.tv_UserPoint));
		assertEquals("505", SharedPreferencesUtil.getInstance(point).getPoint());
		// A full stop and restart reloads the screen; the counter now reads 1 day and the sign-in
		// button is hidden, so a second sign-in on the same day is not offered.
		controller.pause().stop().restart().start().resume();
		Backend.waitFor(() -> text(point, R.id.tv_ContinuouslySign).equals("您已经连续签到1天"));
		assertEquals(View.GONE, point.findViewById(R.id.btn_todaysign).getVisibility());

		GridView grid = (GridView) point.findViewById(R.id.gv_PointGift);
		// Cell 3 is the power bank; with 505 points the user can afford it, so HaveEnoughPoints is
		// true.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Intent gift = shadowOf(point).getNextStartedActivity();
		assertEquals(GiftDetailActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals("充电宝", gift.getStringExtra("giftName"));
		assertTrue(gift.getBooleanExtra("HaveEnoughPoints", false));
		int[] links = { R.id.rela_TodayMission, R.id.rela_PointRule, R.id.tv_MoreGift };
		List<String> opened = new ArrayList<String>();
		for (int link : links) {
			point.findViewById(link).performClick();
			// Each tap starts one screen, and taking it from the list leaves the list empty for
			// the next link.
			opened.add(shadowOf(point).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals(Arrays.asList(TodayMissionActivity.class.getName(), CreditRuleActivity.class.getName(),
				PointShopActivity.class.getName()), opened);
	}

	@Test
	public void todaysTasksAreMarkedDoneFromWhatTheUserDidToday() throws Exception {
		Backend.logIn("13800000001");
		Activity tasks = Robolectric.buildActivity(TodayMissionActivity.class).setup().get();
		Backend.waitFor(() -> ((ListView) tasks.findViewById(R.id.lv_MyMission)).getCount() == 4);
		// Each row is its visible texts joined by spaces; all four tasks start out not done.
		assertEquals(Arrays.asList("每日签到 5 积分 未完成", "发布信息 10 积分 未完成", "发表评论 2 积分 未完成", "拨打反馈 5 积分 未完成"), taskRows(tasks));

		// Signing in on another my-points screen is enough: a freshly built task screen marks the
		// sign-in task done.
		signIn();
		Activity later = Robolectric.buildActivity(TodayMissionActivity.class).setup().get();
		Backend.waitFor(() -> ((ListView) later.findViewById(R.id.lv_MyMission)).getCount() == 4);
		assertEquals(Arrays.asList("每日签到 5 积分 已完成", "发布信息 10 积分 未完成", "发表评论 2 积分 未完成", "拨打反馈 5 积分 未完成"), taskRows(later));
		later.findViewById(R.id.topbar_tv_right).performClick();
		assertEquals(PointDetialActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ledgerTabsShowIncomeAndPaymentsAfterASignInAndAnExchange() throws Exception {
		Backend.logIn("13800000001");
		signIn();
		PointShopActivity shop = shop();
		exchange(openExchange(shop, "保温杯"));
		Backend.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

		PointDetialActivity detail = Robolectric.buildActivity(PointDetialActivity.class).setup().get();
		List<Fragment> tabs = new ArrayList<Fragment>();
		// The fragments are collected in the fixed order all, income, payment, whatever order the
		// fragment manager returns them in.
		for (Class<?> type : Arrays.asList(PointDetailAllRecordFragment.class, PointDetailIncomeRecordFragment.class,
				PointDetailPaymentRecordFragment.class)) {
			for (Fragment tab : detail.getSupportFragmentManager().getFragments()) {
				if (tab.getClass() == type) {
					tabs.add(tab);
				}
			}
		}
		// Each tab loads its own list, so the test waits until all three adapters are set.
		Backend.waitFor(() -> adapter(tabs.get(0)) != null && adapter(tabs.get(1)) != null && adapter(tabs.get(2)) != null);
		// Both expected lists hold each entry twice, in the way the tabs show them.
		List<String> income = Arrays.asList("每日签到 +5", "每日签到 +5");
		List<String> payment = Arrays.asList("兑换：保温杯 -50", "兑换：保温杯 -50");
		assertEquals(income, records(tabs.get(1)));
		assertEquals(payment, records(tabs.get(2)));
		List<String> all = records(tabs.get(0));
		// The all tab is compared as a sorted list, so the order in which it mixes income and
		// payments is not checked.
		Collections.sort(all);
		List<String> both = new ArrayList<String>(income);
		both.addAll(payment);
		Collections.sort(both);
		assertEquals(both, all);
	}

	@Test
	public void shopListsGiftsHotGiftsAndTheUsersExchanges() throws Exception {
		Backend.logIn("13800000001");
		PointShopActivity shop = shop();
		View cup = row(list(shop, R.id.lv_AllGift), "保温杯");
		// The cup row lists its texts in view order: the button, then the name, the price, the
		// stock and the count exchanged.
		assertEquals(Arrays.asList("兑换", "保温杯", "50积分", "数量:100", "已兑:12"), texts(cup));
		// The logged-in user can afford the cup, so its button has the selector background.
		assertEquals(R.drawable.loginbtn_selector, background(cup.findViewById(R.id.tv_Exchange)));
		// The USB stick has 30 of 30 exchanged, so its button reads as sold out.
		assertEquals(Arrays.asList("已兑完", "U盘", "150积分", "数量:30", "已兑:30"), texts(row(list(shop, R.id.lv_AllGift), "U盘")));
		// The list holds 12 gifts plus the pull-to-refresh header row.
		assertEquals(12 + 1, list(shop, R.id.lv_AllGift).getCount());

		shop.findViewById(R.id.tv_HotGift).performClick();
		Backend.waitFor(() -> list(shop, R.id.lv_HotGift).getCount() > 2);
		// Child 0 is the header, so child 1 is the first hot gift.
		assertEquals("毛巾", ((TextView) list(shop, R.id.lv_HotGift).getChildAt(1).findViewById(R.id.tv_GiftName)).getText().toString());
		assertEquals(10 + 1, list(shop, R.id.lv_HotGift).getCount());

		shop.findViewById(R.id.tv_ExchangeRecord).performClick();
		ListView records = list(shop, R.id.lv_ExchangeRecord);
		Backend.waitFor(() -> records.getCount() > 1);
		assertEquals(Arrays.asList("已兑换", "保温杯", "50积分", "2016-05-02 09:00:00"), texts(records.getChildAt(1)));
		// Dragging down from y 40 to y 400 pulls the list to refresh, and the header shows the
		// refreshing text until the reload comes back.
		drag(shop.findViewById(R.id.lv_ExchangeRecord), 40, 400);
		assertTrue(texts(records).contains("正在刷新…"));
		Backend.waitFor(() -> !texts(records).contains("正在刷新…"));
		records.performItemClick(records.getChildAt(1), 1, 1);
		Intent gift = shadowOf(shop).getNextStartedActivity();
		// The tap on a record opens the gift with id 1 and marks it as one the user has already
		// exchanged.
		assertEquals(1, gift.getIntExtra("giftId", 0));
		assertTrue(gift.getBooleanExtra("isChanged", false));
	}

	@Test
	public void shopOpensForAUserNotLoggedIn() throws Exception {
		PointShopActivity shop = shop();
		View cup = row(list(shop, R.id.lv_AllGift), "保温杯");
		// With no user there are no points, so the button has the exchanged background and a tap
		// only shows the not-enough-points toast.
		assertEquals(R.drawable.btnbg_exchanged, background(cup.findViewById(R.id.tv_Exchange)));
		cup.findViewById(R.id.tv_Exchange).performClick();
		assertEquals("积分不够", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void giftDetailShowsTheGiftAndLeadsToTheExchange() throws Exception {
		Backend.logIn("13800000001");
		PointShopActivity shop = shop();
		ListView gifts = list(shop, R.id.lv_AllGift);
		// Position 2 is given along with the umbrella's row view.
		gifts.performItemClick(row(gifts, "雨伞"), 2, 2);
		Intent open = shadowOf(shop).getNextStartedActivity();
		GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, open).setup().get();
		Backend.waitFor(() -> text(detail, R.id.tv_GiftDetail).length() > 0);
		assertEquals(Arrays.asList("80积分", "雨伞，品质保证，包邮到家。", "每人每次限兑1件，兑换后7个工作日内发货。", "立即兑换"),
				Arrays.asList(text(detail, R.id.tv_NeedPoint), text(detail, R.id.tv_GiftDetail), text(detail, R.id.tv_ActiveRule),
						text(detail, R.id.btn_ExchangeNow)));

		detail.findViewById(R.id.btn_ExchangeNow).performClick();
		Intent form = shadowOf(detail).getNextStartedActivity();
		// The detail screen closes as it starts the form, and FORWARD_RESULT sends the form's
		// result past it.
		assertTrue(detail.isFinishing());
		assertTrue((form.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		ExchangeGiftActivity exchange = Robolectric.buildActivity(ExchangeGiftActivity.class, form).setup().get();
		exchange(exchange);
		Backend.waitFor(() -> exchange.isFinishing());
		// The form's result goes on to the shop, which opened the detail screen.
		shadowOf(shop).receiveResult(open, shadowOf(exchange).getResultCode(), null);
		// The shop reloads on the result, and the umbrella's exchanged count reads 6.
		Backend.waitFor(() -> texts(row(list(shop, R.id.lv_AllGift), "雨伞")).contains("已兑:6"));
	}

	@Test
	public void exchangeTakesThePointsLowersTheStockAndReloadsTheShop() throws Exception {
		Backend.logIn("13800000001");
		PointShopActivity shop = shop();
		ExchangeGiftActivity exchange = openExchange(shop, "保温杯");
		// The form shows the gift it was opened for, in the same values as the cup row in the
		// shop.
		assertEquals(Arrays.asList("保温杯", "50积分", "已兑:12", "数量100"), Arrays.asList(text(exchange, R.id.tv_GiftName),
				text(exchange, R.id.tv_NeedPoint), text(exchange, R.id.tv_ExchangedNum), text(exchange, R.id.tv_GiftInventory)));
		exchange(exchange);
		Backend.waitFor(() -> exchange.isFinishing());
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertEquals(6, shadowOf(exchange).getResultCode());
		// The cup costs 50, so 500 minus 50 leaves 450 in the preferences and on the server.
		assertEquals("450", SharedPreferencesUtil.getInstance(shop).getPoint());
		// pickRegion dimmed the window to 0.5; the alpha is back to 1.0 once the form is done.
		assertEquals(1.0f, exchange.getWindow().getAttributes().alpha, 0);
		JSONObject user = backend.server.find("users", "userId", "1001");
		assertEquals(450, user.getInt("point"));
		// The seed already holds exchange 1, so the new exchange is given id 2; it keeps the
		// form's fields and the cup's pointId 1.
		JSONObject made = backend.server.find("exchanges", "exchangeId", "2");
		assertEquals(Arrays.asList("张三", "13800000001", "福建", "水头镇", "362342", "1"), Arrays.asList(made.getString("shippingName"),
				made.getString("phone"), made.getString("region"), made.getString("detailAddress"), made.getString("postCode"),
				made.getString("pointId")));

		// The intent that openExchange only peeked at is taken here and answered with result code
		// 6, as the form returned; the shop then reloads the cup at 13 exchanged.
		shadowOf(shop).receiveResult(shadowOf(shop).getNextStartedActivity(), 6, null);
		Backend.waitFor(() -> texts(row(list(shop, R.id.lv_AllGift), "保温杯")).contains("已兑:13"));
	}

	/** The gifts reloaded after an exchange, and the records reloaded on coming back to their tab, page on from page 2. */
	@Test
	public void reloadedShopListsPageOnFromPageTwo() throws Exception {
		Backend.logIn("13800000001");
		// 32 gifts and 21 exchange records: two pages each.
		for (int i = 0; i < 20; i++) {
			backend.server.list("gifts").put(new JSONObject(backend.server.find("gifts", "pointId", "2").toString()));
			backend.server.list("exchanges").put(new JSONObject(backend.server.find("exchanges", "exchangeId", "1").toString()));
		}
		PointShopActivity shop = shop();
		// Each list has the pull-to-refresh header as its first row.
		Screens.pull((PullToRefreshBase<?>) shop.findViewById(R.id.lv_AllGift), false);
		Backend.waitFor(() -> list(shop, R.id.lv_AllGift).getCount() == 32 + 1);
		ExchangeGiftActivity exchange = openExchange(shop, "雨伞");
		exchange(exchange);
		Backend.waitFor(() -> exchange.isFinishing());
		shadowOf(shop).receiveResult(shadowOf(shop).getNextStartedActivity(), 6, null);
		// The reload after the exchange shows only the first page again, 20 gifts plus the header.
		Backend.waitFor(() -> list(shop, R.id.lv_AllGift).getCount() == 20 + 1);
		Screens.pull((PullToRefreshBase<?>) shop.findViewById(R.id.lv_AllGift), false);
		// The next pull loads page 2 again, not page 3, so all 32 gifts are back.
		Backend.waitFor(() -> list(shop, R.id.lv_AllGift).getCount() == 32 + 1);

		shop.findViewById(R.id.tv_ExchangeRecord).performClick();
		Backend.waitFor(() -> list(shop, R.id.lv_ExchangeRecord).getCount() == 20 + 1);
		Screens.pull((PullToRefreshBase<?>) shop.findViewById(R.id.lv_ExchangeRecord), false);
		// The exchange just made adds a record, so 21 plus 1 gives 22 records once page 2 is in.
		Backend.waitFor(() -> list(shop, R.id.lv_ExchangeRecord).getCount() == 22 + 1);
		shop.findViewById(R.id.tv_AllGift).performClick();
		Backend.settle();
		// Coming back to the records tab reloads its first page, and the pull after that again
		// gives page 2.
		shop.findViewById(R.id.tv_ExchangeRecord).performClick();
		Backend.waitFor(() -> list(shop, R.id.lv_ExchangeRecord).getCount() == 20 + 1);
		Screens.pull((PullToRefreshBase<?>) shop.findViewById(R.id.lv_ExchangeRecord), false);
		Backend.waitFor(() -> list(shop, R.id.lv_ExchangeRecord).getCount() == 22 + 1);
	}

	@Test
	public void exchangeFormRefusesIncompleteOrBadInput() throws Exception {
		Backend.logIn("13800000001");
		ExchangeGiftActivity exchange = openExchange(shop(), "保温杯");
		// The checks run in this order: name, contact, region and address, postcode, postcode
		// format, and only then phone format, which rejects the 11-digit number given earlier.
		refused(exchange, "请填写收货人");
		((EditText) exchange.findViewById(R.id.edt_Name)).setText("张三");
		refused(exchange, "请填写联系方式");
		((EditText) exchange.findViewById(R.id.edt_Mobile)).setText("12345678901");
		refused(exchange, "请填写地址信息,为了您收货方便,请填写详细地址");
		pickRegion(exchange);
		refused(exchange, "请填写邮政编码");
		((EditText) exchange.findViewById(R.id.edt_Postal)).setText("36234");
		// A 5-digit postcode is refused; the 6-digit one passes.
		refused(exchange, "请填写正确的邮政编码格式");
		((EditText) exchange.findViewById(R.id.edt_Postal)).setText("362342");
		refused(exchange, "请填写正确的手机号码格式");
		// Only the seeded exchange exists, so none of the refused commits reached the server.
		assertEquals(1, backend.server.list("exchanges").length());
	}

	@Test
	public void exchangeWithTooFewPointsIsRefused() throws Exception {
		Backend.logIn("13800000002");
		PointShopActivity shop = shop();
		ListView gifts = list(shop, R.id.lv_AllGift);
		View umbrella = row(gifts, "雨伞");
		// This user cannot afford the umbrella: the button has the exchanged background and a tap
		// only gives a toast.
		assertEquals(R.drawable.btnbg_exchanged, background(umbrella.findViewById(R.id.tv_Exchange)));
		umbrella.findViewById(R.id.tv_Exchange).performClick();
		assertEquals("积分不够", ShadowToast.getTextOfLatestToast());
		gifts.performItemClick(umbrella, 2, 2);
		Intent open = shadowOf(shop).getNextStartedActivity();
		assertFalse(open.getBooleanExtra("HaveEnoughPoints", true));
		GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, open).setup().get();
		detail.findViewById(R.id.btn_ExchangeNow).performClick();
		// The detail was opened with HaveEnoughPoints false, so its exchange button starts
		// nothing.
		assertNull(shadowOf(detail).getNextStartedActivity());

		// Points spent elsewhere after the shop was opened: the server refuses.
		Backend.logIn("13800000001");
		ExchangeGiftActivity exchange = openExchange(shop(), "保温杯");
		// The points drop to 10 only after the form is open, so the form itself does not refuse
		// and the server gives the answer.
		backend.server.find("users", "userId", "1001").put("point", 10);
		exchange(exchange);
		Backend.waitFor(() -> "积分不够".equals(ShadowToast.getTextOfLatestToast()));
		// The form stays open, and the server keeps the 10 points with nothing taken.
		assertFalse(exchange.isFinishing());
		assertEquals(10, backend.server.find("users", "userId", "1001").getInt("point"));
	}

	@Test
	public void soldOutGiftsCannotBeExchanged() throws Exception {
		Backend.logIn("13800000003");
		PointShopActivity shop = shop();
		ListView gifts = list(shop, R.id.lv_AllGift);
		View usb = row(gifts, "U盘");
		// The sold-out USB stick has no exchange button at all.
		assertEquals(View.GONE, usb.findViewById(R.id.tv_Exchange).getVisibility());
		gifts.performItemClick(usb, 3, 3);
		GiftDetailActivity detail = Robolectric.buildActivity(GiftDetailActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
		assertEquals("已兑完", text(detail, R.id.btn_ExchangeNow));
		detail.findViewById(R.id.btn_ExchangeNow).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());

		// The last one goes while the form is open: the server refuses.
		ExchangeGiftActivity exchange = openExchange(shop, "保温杯");
		// Setting outNum to 100 uses up the cup's stock of 100 while the form is open.
		backend.server.find("gifts", "pointId", "1").put("outNum", 100);
		exchange(exchange);
		Backend.waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
		// The refused exchange leaves this user's 1200 points untouched.
		assertEquals(1200, backend.server.find("users", "userId", "1003").getInt("point"));
	}

	/** Commits the form: refused with the toast, nothing sent. */
	private static void refused(ExchangeGiftActivity exchange, String toast) throws Exception {
		exchange.findViewById(R.id.btn_Commit).performClick();
		// The condition holds at once; the call only gives the click's work its chance to run
		// before the toast is read.
		Backend.waitFor(() -> true);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(exchange.isFinishing());
	}

	/** Signs in on the my-points screen. */
	private static void signIn() throws Exception {
		MyPointActivity point = Robolectric.buildActivity(MyPointActivity.class).setup().get();
		// The button has no click listener until the screen is ready, so a click before that would
		// do nothing.
		Backend.waitFor(() -> point.findViewById(R.id.btn_todaysign).hasOnClickListeners());
		point.findViewById(R.id.btn_todaysign).performClick();
		Backend.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The shop with its first page of gifts. */
	private static PointShopActivity shop() throws Exception {
		PointShopActivity shop = Robolectric.buildActivity(PointShopActivity.class).setup().get();
		// More than two rows means gifts have arrived, beyond the header.
		Backend.waitFor(() -> list(shop, R.id.lv_AllGift).getCount() > 2);
		return shop;
	}

	/** Taps the gift's exchange button in the shop and opens the form it starts. */
	private static ExchangeGiftActivity openExchange(PointShopActivity shop, String gift) {
		row(list(shop, R.id.lv_AllGift), gift).findViewById(R.id.tv_Exchange).performClick();
		// The intent is peeked, not taken, so a test can later take the same intent from the shop
		// and pass it back to receiveResult.
		Intent form = shadowOf(shop).peekNextStartedActivity();
		return Robolectric.buildActivity(ExchangeGiftActivity.class, form).setup().get();
	}

	/** Fills the exchange form (region from the popup) and commits it. */
	private static void exchange(ExchangeGiftActivity exchange) throws Exception {
		((EditText) exchange.findViewById(R.id.edt_Name)).setText("张三");
		((EditText) exchange.findViewById(R.id.edt_Mobile)).setText("13800000001");
		// The mobile number is a valid one, unlike the one in
		// exchangeFormRefusesIncompleteOrBadInput.
		pickRegion(exchange);
		((EditText) exchange.findViewById(R.id.edt_Address)).setText("水头镇");
		((EditText) exchange.findViewById(R.id.edt_Postal)).setText("362342");
		exchange.findViewById(R.id.btn_Commit).performClick();
	}

	/** Opens the region popup, waits for its areas and confirms the first. */
	private static void pickRegion(ExchangeGiftActivity exchange) throws Exception {
		exchange.findViewById(R.id.tv_Area).performClick();
		// The window dims to 0.5 while the popup is open.
		assertEquals(0.5f, exchange.getWindow().getAttributes().alpha, 0);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The areas come from the server, so the test waits until the first area's text is filled
		// in.
		Backend.waitFor(() -> ((TextView) popup.getContentView().findViewById(R.id.select_address_tv)).getText().length() > 0);
		popup.getContentView().findViewById(R.id.select_address_rel).performClick();
		assertEquals("福建", text(exchange, R.id.tv_Area));
		assertFalse(popup.isShowing());
	}

	private static List<String> taskRows(Activity tasks) {
		List<String> rows = new ArrayList<String>();
		ListView list = (ListView) tasks.findViewById(R.id.lv_MyMission);
		for (int i = 0; i < list.getCount(); i++) {
			// getView with no recycled view inflates every row, including those off screen.
			rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		return rows;
	}

	private static ListAdapter adapter(Fragment tab) {
		// All three tabs use the same list id, and the adapter stays null until that tab's list
		// has loaded.
		return ((ListView) tab.getView().findViewById(R.id.lv_PointDetail_Payment)).getAdapter();
	}

	private static List<String> records(Fragment tab) {
		List<String> rows = new ArrayList<String>();
		ListView list = (ListView) tab.getView().findViewById(R.id.lv_PointDetail_Payment);
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each record becomes its name and its points, joined by a space, such as 每日签到 +5.
			rows.add(((TextView) row.findViewById(R.id.tv_PointDetailName)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_PointDetailPoint)).getText());
		}
		return rows;
	}

	static ListView list(Activity activity, int id) {
		// The id names the pull-to-refresh container, and the ListView it wraps is found under
		// android.R.id.list.
		return (ListView) activity.findViewById(id).findViewById(android.R.id.list);
	}

	/** The shown row of the gift of this name. */
	static View row(ListView list, String gift) {
		// Only the children that are laid out are searched, so the gift must be on screen; header
		// rows have no name view and are skipped by the null check.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_GiftName);
			if (name != null && name.getText().toString().equals(gift)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + gift);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int background(View view) {
		// The resource id the background drawable was created from, which lets a test tell the
		// selector background from the exchanged one.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** The visible texts in the view, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A view that is hidden drops its whole subtree, and empty texts are left out; children
		// are visited depth first, in the order they were added.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}
}
