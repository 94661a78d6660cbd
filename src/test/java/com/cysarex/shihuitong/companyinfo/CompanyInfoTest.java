/*
 * Exercises the company page, CompanyInfoActivity, against the seeded server: its details,
 * products, cases and map tabs, the top-right menu, the call, message and booking actions, and the
 * booking form's checks. Most tests open a page through open(). It builds the activity from the
 * same extras the lists pass and waits until the details fragment shows the introduction text, so
 * each test starts from a loaded page. Tabs are reached by clicking their labels, and each tab's
 * fragment is then found by type in the support fragment manager. Dialogs, popups, toasts and
 * started Intents are read back through Robolectric's shadows, and login goes through
 * Backend.logIn where an action needs it.
 */
package com.cysarex.shihuitong.companyinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.dba.MessageDatabaseUtil;
import com.cysarex.shihuitong.dba.HisCompanyBean;
import com.cysarex.shihuitong.mine.LoginPageActivity;
import com.cysarex.shihuitong.product.ProductInfoActivity;
import com.cysarex.shihuitong.search.SearchActivity;
import com.cysarex.shihuitong.supplyanddemand.SeePicActivity;
import com.cysarex.shihuitong.umengutil.UMShareUtil;
import com.imixun.shihuitong.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompanyInfoTest {

	/**
	 * Resets the server data and clears singletons before each test; the later finds on
	 * collections and bookings depend on that.
	 */
	@Rule
	public Backend backend = new Backend();

	/** The details tab: the company's texts and turning banner (one image: a plain image), kept in the browse history. */
	@Test
	public void details() throws Exception {
		CompanyInfoActivity page = open("11", "海峡建材");
		View detail = fragment(page, CompanyDetailFragment.class).getView();
		// The title sits in the activity's top bar, not in the fragment, so it is read from the
		// content root.
		assertEquals("海峡建材", text(page.findViewById(android.R.id.content), R.id.topbar_tv_title));
		assertEquals("福州海峡建材有限公司，主营石材与建材，诚信经营。", text(detail, R.id.company_tv_IntroduceContent));
		assertEquals("联系人: 陈经理", text(detail, R.id.company_tv_ContactName));
		assertEquals("传真: 0595-8700011", text(detail, R.id.company_tv_FaxNumber));
		assertEquals("网址: http://www.example.com/c11", text(detail, R.id.company_tv_Url));
		// The details tab joins the company's addresses with line breaks and ends with one too.
		assertEquals("地址: 福建省南安市水头镇石材大道11号\n福州市仓山区建材路8号\n", text(detail, R.id.company_tv_Address));
		assertEquals("电话: 0595-86001111", text(detail, R.id.company_tv_MobileNumber));
		assertEquals("手机: 13905950011", text(detail, R.id.company_tv_PhoneNum));
		assertEquals(page.getString(R.string.APPBar_Chat), text(detail, R.id.company_tv_Chat));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.convenientBanner_CompanyDetail).getVisibility());
		// Opening the page writes the company into the local browse history, with its three
		// images.
		List<HisCompanyBean> history = MessageDatabaseUtil.getCompanyList(page);
		assertEquals(1, history.size());
		assertEquals("11", history.get(0).getCompanyId());
		assertEquals("海峡建材", history.get(0).getCompanyName());
		assertEquals(3, history.get(0).getImageList().size());

		// Company 12 has one image, so the turning banner is hidden and the plain image view is
		// shown instead.
		View other = fragment(open("12", "鹭岛石材"), CompanyDetailFragment.class).getView();
		assertEquals(View.GONE, other.findViewById(R.id.convenientBanner_CompanyDetail).getVisibility());
		assertEquals(View.VISIBLE, other.findViewById(R.id.company_Image).getVisibility());
	}

	/** The products tab opens a product; the cases tab opens a case's pictures. */
	@Test
	public void productsAndCases() throws Exception {
		CompanyInfoActivity page = open("11", "海峡建材");
		page.findViewById(R.id.tv_companyproduct).performClick();
		// The products grid fills when the reply arrives; the wait holds until all five seeded
		// products are in the adapter.
		final AbsListView products = (AbsListView) fragment(page, CompanyProductFragment.class).getView().findViewById(R.id.gv_CompanyInfo);
		Backend.waitFor(() -> products.getAdapter().getCount() == 5);
		assertEquals(View.VISIBLE, products.getAdapter().getView(0, null, products).findViewById(R.id.new_product_image).getVisibility());
		shadowOf(products).performItemClick(0);
		Intent product = shadowOf(page).getNextStartedActivity();
		assertEquals(ProductInfoActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("雅士白", product.getStringExtra("productName"));

		page.findViewById(R.id.tv_companycase).performClick();
		// The cases fragment may only be created by the click, so the wait covers both the
		// fragment and its view.
		Backend.waitFor(() -> fragment(page, CompanyCaseFragment.class) != null && fragment(page, CompanyCaseFragment.class).getView() != null);
		final AbsListView cases = (AbsListView) fragment(page, CompanyCaseFragment.class).getView().findViewById(R.id.home_gv_CompanyInfo);
		Backend.waitFor(() -> cases.getAdapter().getCount() == 2);
		shadowOf(cases).performItemClick(0);
		Intent pictures = shadowOf(page).getNextStartedActivity();
		assertEquals(SeePicActivity.class.getName(), pictures.getComponent().getClassName());
		// The pictures screen gets the case's image paths as full server URLs, in order.
		assertEquals(Arrays.asList(backend.server.url("upload/case/k1_1.png"), backend.server.url("upload/case/k1_2.png")),
				pictures.getStringArrayListExtra("imageUrl"));
	}

	/** A company the server no longer has: each tab that asks for it shows the server's reason. */
	@Test
	public void unknownCompany() throws Exception {
		// Built without open(), whose wait for the introduction text would never end for a company
		// the server does not know.
		CompanyInfoActivity page = Robolectric.buildActivity(CompanyInfoActivity.class,
				new Intent().putExtra("companyId", "999").putExtra("companyName", "旧企业")).setup().get();
		page.findViewById(R.id.tv_companycase).performClick();
		// Waits for three toasts; the last carries the server's reason, and the check below makes
		// sure none of them was empty.
		Backend.waitFor(() -> ShadowToast.shownToastCount() == 3);
		assertEquals("企业不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowToast.showedToast(""));
	}

	/** The map tab, after the device's fix: the company's marker, its info window, centred and zoomed in. */
	@Test
	public void map() throws Exception {
		// Supplies the location fix read during the test; the finally block removes it so no other
		// test sees one.
		System.setProperty("sht.location", "24.6,118.3");
		try {
			CompanyInfoActivity page = open("11", "海峡建材");
			page.findViewById(R.id.tv_companymap).performClick();
			Backend.waitFor(() -> fragment(page, CompanyMapFragment.class) != null && fragment(page, CompanyMapFragment.class).getView() != null);
			final BaiduMap map = ((MapView) fragment(page, CompanyMapFragment.class).getView().findViewById(R.id.bmapView)).getMap();
			// Waits until the info window is up before reading the overlays, the target and the
			// zoom.
			Backend.waitFor(() -> map.getInfoWindow() != null);
			assertEquals(1, map.getOverlays().size());
			// A delta of 1e-9 allows only floating-point rounding; the zoom must be exactly 17.
			assertEquals(24.7, ((MarkerOptions) map.getOverlays().get(0)).getPosition().latitude, 1e-9);
			assertEquals(118.43, map.getTarget().longitude, 1e-9);
			assertEquals(17f, map.getZoom(), 0);
			View window = map.getInfoWindow().getView();
			assertEquals("海峡建材", text(window, R.id.fragment_map_pop_one_textview));
			// Here the addresses are joined by commas, not line breaks as on the details tab, and
			// the phones by a full-width comma.
			assertEquals("公司地址:福建省南安市水头镇石材大道11号,福州市仓山区建材路8号", text(window, R.id.fragment_map_pop_two_textview));
			assertEquals("公司电话:13905950011，13905950012", text(window, R.id.fragment_map_pop_three_textview));
		} finally {
			System.clearProperty("sht.location");
		}
	}

	/** The top-right menu: share (the link the server gives), collect (kept for the user), search. */
	@Test
	public void shareCollectSearch() throws Exception {
		// Logged in first, so the collect entry has a user id to be stored with.
		Backend.logIn("13800000002");
		CompanyInfoActivity page = open("11", "海峡建材");
		// Menu entry 0 is share; the share bar then shows as the latest popup window.
		menu(page, 0);
		PopupWindow bar = shadowOf(page.getApplication()).getLatestPopupWindow();
		bar.getContentView().findViewById(R.id.tv_ShareToQQ).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(SHARE_MEDIA.QQ, UMShareUtil.mController.getSharedTo());
		assertEquals("海峡建材", UMShareUtil.mController.getShared()[0]);
		assertEquals("http://www.example.com/c11", UMShareUtil.mController.getShared()[2]);
		// Opened from a list, which hands on no image: none is shared.
		assertNull(UMShareUtil.mController.getShared()[1]);

		// The toast count is taken before collect, so the wait ends on the one new toast the reply
		// raises, not on the share's toast.
		int toasts = ShadowToast.shownToastCount();
		menu(page, 1);
		Backend.waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
		// The server keeps the collection under the company id, with the logged-in user's id and
		// type 1.
		JSONObject kept = backend.server.find("collections", "id", "11");
		assertEquals(1002, kept.getInt("userId"));
		assertEquals("1", kept.getString("type"));

		menu(page, 2);
		assertEquals(SearchActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	/** 电话 lists the numbers and dials the picked one; 留言 opens a chat with the company's user, after the login check. */
	@Test
	public void callAndChat() throws Exception {
		CompanyInfoActivity page = open("11", "海峡建材");
		View detail = fragment(page, CompanyDetailFragment.class).getView();
		detail.findViewById(R.id.company_rela_Call).performClick();
		// The call dialog lists both landlines before both mobiles; position 2 is the first
		// mobile, and it goes to the dialler (ACTION_DIAL) rather than being called directly.
		assertEquals(Arrays.asList("0595-86001111", "0595-86001112", "13905950011", "13905950012"), pick(2));
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13905950011", dial.getDataString());

		detail.findViewById(R.id.company_rela_Message).performClick();
		// Without a login, message shows a toast and opens the login screen instead of a chat.
		Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginPageActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		Backend.logIn("13800000002");
		// Drops the queued login Intent, so the next started activity read is the chat.
		shadowOf(page).clearNextStartedActivities();
		detail.findViewById(R.id.company_rela_Message).performClick();
		// peek does not remove the Intent, so the get that follows still returns the chat.
		Backend.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent chat = shadowOf(page).getNextStartedActivity();
		// The chat opens through a rong: URI whose query names the company's user and the page
		// title.
		assertEquals("rong", chat.getData().getScheme());
		assertEquals("1001", chat.getData().getQueryParameter("targetId"));
		assertEquals("海峡建材", chat.getData().getQueryParameter("title"));
	}

	/** 留言 to a company without a user: an SMS to the picked number. */
	@Test
	public void messageBySms() throws Exception {
		// Company 13 has no user to chat with, so message offers its one number and sends an SMS
		// to the number picked.
		CompanyInfoActivity page = open("13", "南安水暖");
		fragment(page, CompanyDetailFragment.class).getView().findViewById(R.id.company_rela_Message).performClick();
		assertEquals(Arrays.asList("13905950013"), pick(0));
		Intent sms = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13905950013", sms.getDataString());
	}

	/** 预约: a number of the company is picked, the form is filled (time from the picker) and the server keeps the booking. */
	@Test
	public void booking() throws Exception {
		CompanyInfoActivity page = open("11", "海峡建材");
		fragment(page, CompanyDetailFragment.class).getView().findViewById(R.id.company_rela_Subscribe).performClick();
		// Booking offers only the mobiles; picking position 1 makes the second mobile the
		// company_phone sent to the server.
		assertEquals(Arrays.asList("13905950011", "13905950012"), pick(1));
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		order.findViewById(R.id.tv_OrderTime).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the picker's positive click put its result into the time text before the text is
		// read.
		ShadowLooper.idleMainLooper();
		String time = text(order.findViewById(android.R.id.content), R.id.tv_OrderTime);
		((EditText) order.findViewById(R.id.edt_Contacts)).setText("王先生");
		((EditText) order.findViewById(R.id.edt_Phone)).setText("13800000002");
		((EditText) order.findViewById(R.id.edt_remark)).setText("周末看样");
		order.findViewById(R.id.btn_Order).performClick();
		Backend.waitFor(() -> order.isFinishing());
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		JSONObject booking = backend.server.find("bookings", "name", "王先生");
		// The stored booking holds the picked time, the user's own mobile, the picked company
		// number and the company id under company_name.
		assertEquals(time, booking.getString("appTime"));
		assertEquals("13800000002", booking.getString("mobile"));
		assertEquals("13905950012", booking.getString("company_phone"));
		assertEquals("11", booking.getString("company_name"));
		assertEquals("周末看样", booking.getString("content"));
	}

	/** The booking form refuses missing fields, a bad own mobile and a company number that is no mobile. */
	@Test
	public void bookingRefusesBadInput() throws Exception {
		// Built directly, with a landline as the company number, so the last attempt fails on that
		// number.
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
				new Intent().putExtra("companyID", "12").putExtra("phone", "0595-8600012")).setup().get();
		EditText phone = (EditText) order.findViewById(R.id.edt_Phone);
		View send = order.findViewById(R.id.btn_Order);
		List<String> said = new ArrayList<String>();
		// Each click comes with one more field filled, so each toast names the first check still
		// failing: phone, contact, time, phone format, then the company number.
		send.performClick();
		said.add(ShadowToast.getTextOfLatestToast());
		phone.setText("13800000002");
		send.performClick();
		said.add(ShadowToast.getTextOfLatestToast());
		((EditText) order.findViewById(R.id.edt_Contacts)).setText("王先生");
		send.performClick();
		said.add(ShadowToast.getTextOfLatestToast());
		((TextView) order.findViewById(R.id.tv_OrderTime)).setText("2030年01月02日    10:00");
		phone.setText("1380000");
		send.performClick();
		said.add(ShadowToast.getTextOfLatestToast());
		phone.setText("13800000002");
		send.performClick();
		said.add(ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("电话号码不能为空", "联系人不能为空", "预约时间不能为空", "电话号码格式错误", "对方号码格式错误"), said);
		// None of the refused attempts reached the server.
		assertNull(backend.server.find("bookings", "name", "王先生"));
	}

	/**
	 * Before the server has answered, the bottom buttons do nothing yet; leaving the page then
	 * (the map's fix had asked for the company's place) does not crash when the replies come.
	 */
	@Test
	public void tapsAndLeavingBeforeTheReplies() throws Exception {
		System.setProperty("sht.location", "24.6,118.3");
		try {
			// The stand-in server answers nothing while the test holds it.
			synchronized (backend.server) {
				// All of this runs while the server is held, so every request sent during setup
				// and the clicks stays unanswered.
				ActivityController<CompanyInfoActivity> controller = Robolectric.buildActivity(CompanyInfoActivity.class,
						new Intent().putExtra("companyId", "11").putExtra("companyName", "海峡建材")).setup();
				View detail = fragment(controller.get(), CompanyDetailFragment.class).getView();
				// The three actions are tapped before any details have arrived; the test needs
				// only that nothing crashes.
				for (int button : new int[] {R.id.company_rela_Subscribe, R.id.company_rela_Call, R.id.company_rela_Message}) {
					detail.findViewById(button).performClick();
				}
				controller.get().findViewById(R.id.tv_companymap).performClick();
				// One second of looper time lets the map tab get its fix and ask for the company's
				// place while the server still holds back.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				// The page is destroyed while its requests are still open; their replies arrive
				// only after the lock is released.
				controller.pause().stop().destroy();
			}
			// Lets the held replies arrive and be handled for the destroyed page; a crash there
			// fails the test.
			Backend.settle();
		} finally {
			System.clearProperty("sht.location");
		}
	}

	/** A company page as the lists open it, with its details loaded. */
	private static CompanyInfoActivity open(String id, String name) throws Exception {
		final CompanyInfoActivity page = Robolectric.buildActivity(CompanyInfoActivity.class,
				new Intent().putExtra("companyId", id).putExtra("companyName", name)).setup().get();
		// The introduction text stays empty until the details reply has been applied, so a
		// non-empty text means the page is loaded.
		Backend.waitFor(() -> !text(fragment(page, CompanyDetailFragment.class).getView(), R.id.company_tv_IntroduceContent).isEmpty());
		return page;
	}

	/** Taps the menu entry (分享, 收藏, 搜索). */
	private static void menu(CompanyInfoActivity page, int entry) {
		// The share icon opens the menu popup; its entries are tapped by list position.
		page.findViewById(R.id.topbar_iv_share).performClick();
		ListView entries = (ListView) shadowOf(page.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_product_filter);
		shadowOf(entries).performItemClick(entry);
	}

	/** The numbers the shown number dialog lists; taps the one at the position. */
	private static List<String> pick(int position) {
		// Reads the latest dialog's phone list before tapping, so the caller gets both what was
		// offered and what the tap acted on.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_phoneList);
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			numbers.add((String) list.getAdapter().getItem(i));
		}
		shadowOf(list).performItemClick(position);
		return numbers;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
		// Returns the first fragment of the type, or null when none is added yet; the wait
		// conditions rely on that null.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		return null;
	}
}
