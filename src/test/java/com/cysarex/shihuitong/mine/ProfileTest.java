/*
 * Drives the mine tab's profile and company screens through their views with Robolectric, then
 * checks what the screens show and what the server's records hold afterwards. Each test logs a
 * seeded user in through mineTab and follows the screens that tab starts. It edits text fields,
 * list popups, wheel pickers and the avatar as a user would. Screens started for result are kept
 * as IntentForResult so their result can be handed back with Ui.giveResult. JUnit makes a new
 * instance for each test, so each test gets a new Backend rule.
 */
package com.cysarex.shihuitong.mine;

import static com.cysarex.shihuitong.Views.popup;
import static com.cysarex.shihuitong.Views.text;
import static com.cysarex.shihuitong.mine.Ui.tapForToast;
import static com.cysarex.shihuitong.mine.Ui.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cysarex.shihuitong.Views;
import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.MainActivity;
import com.cysarex.shihuitong.utils.Variables;
import com.evlerex.select.address.WheelView;
import com.imixun.shihuitong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

/** The profile with its avatar, and the company info, from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * Logs in before MainActivity is built, so the activity can read the session when it is
	 * created.
	 */
	private MainActivity mineTab(String mobile) throws Exception {
		Backend.logIn(mobile);
		return Ui.mineTab().get();
	}

	/** Opens the city wheel the view opens (after the area list comes) and confirms its row. */
	private void pickCity(Activity form, int id, int row) throws Exception {
		// The wait needs both the popup and its id_city wheel, because the popup can be present
		// before its wheel is. The row is a wheel position: row 2 is stored as area_id "3" and row
		// 1 as "2".
		form.findViewById(id).performClick();
		Backend.waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.id_city) != null);
		PopupWindow popup = popup();
		((WheelView) popup.getContentView().findViewById(R.id.id_city)).setCurrentItem(row);
		popup.getContentView().findViewById(R.id.select_address_rel).performClick();
	}

	@Test
	public void editProfileWithNewAvatar() throws Exception {
		MainActivity main = mineTab("13800000001");
		main.findViewById(R.id.rela_LoggedOn).performClick();
		// The request is taken off the queue and kept, so its intent can be paired with the info
		// screen's result once the profile is saved.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, started.intent).setup().get();
		// The profile fields are filled from a server reply, so the test waits on the name before
		// checking the rest.
		Backend.waitFor(() -> text(info, R.id.edt_UserName).equals("张三"));
		assertEquals("13800000001", text(info, R.id.edt_UserMobile));
		assertEquals("供应商", text(info, R.id.tv_UserType));
		assertEquals("福建", text(info, R.id.tv_UserArea));
		assertEquals("经营石材十余年", text(info, R.id.edt_UserSign));

		// A touch outside the type list closes it and leaves the type as it was.
		info.findViewById(R.id.tv_UserType).performClick();
		PopupWindow outside = popup();
		Views.drag(outside.getContentView(), 5, 5);
		assertFalse(outside.isShowing());
		assertEquals("供应商", text(info, R.id.tv_UserType));
		info.findViewById(R.id.tv_UserType).performClick();
		ListView types = (ListView) popup().getContentView().findViewById(R.id.lv_product_filter);
		// getView with a null convertView builds a fresh row, so the click does not depend on the
		// list having laid out its children; position 1 is the second type in the list.
		types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
		assertEquals("采购商", text(info, R.id.tv_UserType));
		pickCity(info, R.id.tv_UserArea, 2);
		assertEquals("浙江", text(info, R.id.tv_UserArea));

		// The avatar: the picker opens the image selector, which returns the file chosen.
		File picture = File.createTempFile("head", ".png");
		// A real PNG from the server's files is copied so the upload can be compared byte for byte
		// with what the server later serves.
		Files.copy(new File(StubServer.HOME, "files/upload/user/avatar_1002.png").toPath(), picture.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		info.findViewById(R.id.frame_UserHead).performClick();
		ShadowActivity.IntentForResult pickStarted = shadowOf(info).getNextStartedActivityForResult();
		PickPhotoActivity pick = Robolectric.buildActivity(PickPhotoActivity.class, pickStarted.intent).setup().get();
		// PickPhotoActivity starts its own selector for result. Answering it with RESULT_OK and a
		// one-path select_result list plays the selector's part.
		Intent selector = shadowOf(pick).getNextStartedActivityForResult().intent;
		shadowOf(pick).receiveResult(selector, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("select_result", new ArrayList<String>(Arrays.asList(picture.getPath()))));
		// giveResult asserts that the picker has finished and passes its result to the info
		// screen, which leaves a bitmap in the static Variables.bitmap.
		Ui.giveResult(info, pickStarted, pick);
		assertTrue(Variables.bitmap != null);

		type(info, R.id.edt_UserName, "张三丰");
		info.findViewById(R.id.btn_Save).performClick();
		// Saving waits on the server's reply, so the screen finishes only after it.
		Backend.waitFor(() -> info.isFinishing());
		assertEquals(3, shadowOf(info).getResultCode());
		// The static list of picked paths is empty once the save is done.
		assertTrue(PickPhotoActivity.pickedPaths.isEmpty());
		// The name on the mine tab changes only after the info screen's result is handed back to
		// MainActivity.
		Ui.giveResult(main, started, info);
		assertEquals("张三丰", text(main, R.id.tv_UserName));
		// The record's avar field holds a path. server.url turns it into the full address, which
		// the screen's result intent must carry.
		String avatar = backend.server.find("users", "userId", "1001").getString("avar");
		assertEquals(backend.server.url(avatar), shadowOf(info).getResultIntent().getStringExtra("avar"));
		File served = File.createTempFile("served", ".png");
		// Fetching the stored avatar over HTTP and comparing it with the picked file shows the
		// upload reached the server unchanged.
		try (InputStream in = new URL(backend.server.url(avatar)).openStream()) {
			Files.copy(in, served.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(served.toPath()));
		// The type choice and the wheel row are stored by the same save as the avatar.
		assertEquals("采购商", backend.server.find("users", "userId", "1001").getString("userType"));
		assertEquals("3", backend.server.find("users", "userId", "1001").getString("area_id"));
	}

	@Test
	public void editCompanyInfo() throws Exception {
		MainActivity main = mineTab("13800000001");
		main.findViewById(R.id.tv_MineCompanyInfo).performClick();
		// The company screen is started only after a server reply, so the test waits for the start
		// before building it.
		Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		MyCompanyInfoActivity company = Views.next(main, MyCompanyInfoActivity.class);
		Backend.waitFor(() -> text(company, R.id.company_edt_MobileNum).equals("福州海峡建材有限公司"));
		assertEquals("陈经理", text(company, R.id.company_edt_constacs));
		assertEquals("c11@example.com", text(company, R.id.company_edt_email));
		assertEquals("福建", text(company, R.id.company_text_addressinfo));
		type(company, R.id.company_edt_phone, "0591-1234567");
		// Wheel row 1 is stored as area_id "2" on the company record, one above the row, as in the
		// profile.
		pickCity(company, R.id.company_text_addressinfo, 1);
		assertEquals("广东", text(company, R.id.company_text_addressinfo));
		// tapForToast waits for the toast that follows the server's reply, so the record checks
		// below see the saved values.
		assertEquals("保存成功", tapForToast(company, R.id.company_btn_Register));
		assertTrue(company.isFinishing());
		assertEquals("0591-1234567", backend.server.find("companies", "company_id", "11").getString("phone"));
		assertEquals("2", backend.server.find("companies", "company_id", "11").getString("area_id"));
	}

	@Test
	public void companyInfoRefusedWithoutCompanyOrSession() throws Exception {
		MainActivity main = mineTab("13800000002");
		// The second seeded user has no company, so the tap only shows a toast and starts no
		// screen.
		assertEquals("您还没有企业信息", tapForToast(main, R.id.tv_MineCompanyInfo));
		assertNull(shadowOf(main).getNextStartedActivity());
		// The session has ended on the server: the old token is refused and the login screen opens.
		backend.server.find("users", "userId", "1002").put("token", "tk-old");
		assertEquals("请先登录", tapForToast(main, R.id.tv_MineCompanyInfo));
		Views.next(main, LoginPageActivity.class);
	}
}
