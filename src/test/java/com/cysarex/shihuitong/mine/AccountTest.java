/*
 * Robolectric tests of the account screens against the Backend rule's fake server: registering
 * with an SMS code and a user type, logging in and out from the mine tab, QQ and WeChat login with
 * binding, forgotten and changed passwords. Forms are built directly or reached from MainActivity,
 * filled with Ui.type, and submitted with Ui.tapForToast, whose returned toast text is the main
 * result checked. The helper smsCode reads the code the server generated from its smsCodes list,
 * and the helpers assertNoPasswordInUrls and assertNotStored check the server's request log and
 * the "data" preferences file for passwords.
 */
package com.cysarex.shihuitong.mine;

import static com.cysarex.shihuitong.Views.text;
import static com.cysarex.shihuitong.mine.Ui.tapForToast;
import static com.cysarex.shihuitong.mine.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cysarex.shihuitong.Views;
import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.MainActivity;
import com.cysarex.shihuitong.utils.SharedPreferencesUtil;
import com.imixun.shihuitong.R;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/** Register, log in and out, third-party login, forgotten and changed passwords. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Rule
	public Backend backend = new Backend();

	/** Sends for the SMS code of the mobile typed in the form and types the code the server made. */
	private void smsCode(Activity form, int mobile, int send, int code, String number) throws Exception {
		type(form, mobile, number);
		form.findViewById(send).performClick();
		Backend.waitFor(() -> backend.server.find("smsCodes", "mobile", number) != null);
		type(form, code, backend.server.find("smsCodes", "mobile", number).getString("code"));
	}

	/** Picks a row of the user-type popup the view opens. */
	private void pickType(Activity form, int id, int row) {
		form.findViewById(id).performClick();
		// The latest popup is taken from the application's shadow, since the type list opens as a
		// PopupWindow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.lv_product_filter);
		// getView(row, null, list) binds a fresh row view, so the click works even when the
		// popup's list has no laid-out children.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertFalse(popup.isShowing());
	}

	/** No password went into a URL: the server's access log holds none. */
	private void assertNoPasswordInUrls() {
		for (String request : backend.server.requests()) {
			// Lower-cased, any query parameter whose name contains "pass" fails: "?userPassword=1"
			// becomes "userpassword=" and matches, as does "&pass=x".
			assertFalse(request, request.toLowerCase().matches(".*[?&]\\w*pass\\w*=.*"));
		}
	}

	/** The app's preferences hold no password as typed. */
	private static void assertNotStored(String password) {
		// Mode 0 is MODE_PRIVATE; containsValue fails if any stored value equals the typed
		// password exactly.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).getAll().containsValue(password));
	}

	private String logIn(String user, String password) throws Exception {
		// A new login screen per call, so earlier fields and toasts do not carry over.
		LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
		type(login, R.id.edt_LoginUser, user);
		type(login, R.id.edt_LoginPassword, password);
		return tapForToast(login, R.id.btn_Login);
	}

	@Test
	public void registerWithSmsCodeAndType() throws Exception {
		MainActivity main = Ui.mineTab().get();
		main.findViewById(R.id.tv_Register).performClick();
		RegisterActivity register = Views.next(main, RegisterActivity.class);
		// With the mobile field empty, send is refused before any request.
		assertEquals("手机号码不能为空", tapForToast(register, R.id.tv_SendCode));
		type(register, R.id.edt_MobileNum, "13800000001");
		// 13800000001 is a seeded user, so asking a code for it is refused.
		assertEquals("该手机号已注册", tapForToast(register, R.id.tv_SendCode));
		smsCode(register, R.id.edt_MobileNum, R.id.tv_SendCode, R.id.edt_Code, "13800000009");
		// The countdown runs on a real timer: its first tick comes in on the main looper.
		Backend.waitFor(() -> text(register, R.id.tv_SendCode).matches("(60|59)s重发"));
		// The send button stays disabled while the countdown runs.
		assertFalse(register.findViewById(R.id.tv_SendCode).isEnabled());
		// Row 1 of the type list is the purchaser type, which is checked by its text below.
		pickType(register, R.id.edt_UserType, 1);
		assertEquals("采购商", text(register, R.id.edt_UserType));

		register.findViewById(R.id.tv_Agreement).performClick();
		// Both terms pages must show the server's page in their web views.
		Ui.assertPage(Views.next(register, AgreeMentActivity.class), R.id.wv_agreement_content, "agreement", backend.server);
		register.findViewById(R.id.tv_Private).performClick();
		Ui.assertPage(Views.next(register, PrivateClauseActivity.class), R.id.wv_privateClause_content, "privateClause", backend.server);

		type(register, R.id.edt_UserName, "新用户");
		type(register, R.id.edt_Email, "new@example.com");
		type(register, R.id.edt_Password, "123456");
		type(register, R.id.edt_ConfirmPassword, "1234567");
		// Mismatched passwords are caught before the code is checked.
		assertEquals("两次密码不一致", tapForToast(register, R.id.btn_Register));
		type(register, R.id.edt_ConfirmPassword, "123456");
		String code = text(register, R.id.edt_Code);
		// Any six digits other than the real code will do; 111111 is used unless that is the real
		// one, then 222222.
		type(register, R.id.edt_Code, code.equals("111111") ? "222222" : "111111");
		assertEquals("验证码错误", tapForToast(register, R.id.btn_Register));
		// A failed registration keeps the form open so the user can retry.
		assertFalse(register.isFinishing());
		type(register, R.id.edt_Code, code);
		assertEquals("注册成功", tapForToast(register, R.id.btn_Register));
		assertTrue(register.isFinishing());
		// The server stores the user type picked in the popup.
		assertEquals("采购商", backend.server.find("users", "mobile", "13800000009").getString("userType"));
		assertEquals("登录成功", logIn("13800000009", "123456"));
		assertNoPasswordInUrls();
	}

	@Test
	public void aMobileOfANewerRangeGetsItsCode() throws Exception {
		// 177 numbers must be accepted by the app's mobile check as well as 138 ones.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.edt_MobileNum, "17700000009");
		register.findViewById(R.id.tv_SendCode).performClick();
		Backend.settle();
		assertNotNull(backend.server.find("smsCodes", "mobile", "17700000009"));
	}

	/** Two taps on send before the first answer run one countdown, which stops when the user leaves the screen. */
	@Test
	public void codeAskedTwiceRunsOneCountdown() throws Exception {
		// Pairs of mobile field and send button for the register form and the bind form, which
		// share the countdown behaviour.
		int[][] ids = { { R.id.edt_MobileNum, R.id.tv_SendCode }, { R.id.bind_edt_MobileNum, R.id.bind_tv_SendCode } };
		List<ActivityController<? extends Activity>> forms = Arrays.asList(Robolectric.buildActivity(RegisterActivity.class).setup(),
				Robolectric.buildActivity(BindUserActivity.class).setup());
		for (int i = 0; i < 2; i++) {
			Activity form = forms.get(i).get();
			int send = ids[i][1];
			type(form, ids[i][0], "13800000009");
			form.findViewById(send).performClick();
			// The second tap comes before the first answer arrives.
			form.findViewById(send).performClick();
			// Waiting for the "s重发" suffix means the countdown has started.
			Backend.waitFor(() -> text(form, send).endsWith("s重发"));
			// Leaving the screen (pause, stop, destroy) must stop its timer.
			forms.get(i).pause().stop().destroy();
			// Ticks already posted are run first, so the text read next is final unless a timer is
			// still running.
			shadowOf(Looper.getMainLooper()).idle();
			String shown = text(form, send);
			// A countdown ticks each second.
			Thread.sleep(1500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(shown, text(form, send));
		}
	}

	@Test
	public void logInAndOutFromTheMineTab() throws Exception {
		ActivityController<MainActivity> controller = Ui.mineTab();
		MainActivity main = controller.get();
		// Logged out: the logged-on panel is hidden and the points show 0.
		assertEquals(View.GONE, main.findViewById(R.id.rela_LoggedOn).getVisibility());
		assertEquals("0", text(main, R.id.tv_MinePoint));
		main.findViewById(R.id.tv_Login).performClick();
		// The login screen is opened for a result; the test builds it from the same intent so the
		// result can be passed back.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class, started.intent).setup().get();
		assertEquals("用户名不能为空", tapForToast(login, R.id.btn_Login));
		type(login, R.id.edt_LoginUser, "13800000001");
		type(login, R.id.edt_LoginPassword, "654321");
		// A wrong password for a known user gives the same message as an unknown user.
		assertEquals("用户名或密码错误", tapForToast(login, R.id.btn_Login));
		type(login, R.id.edt_LoginPassword, "123456");
		assertEquals("登录成功", tapForToast(login, R.id.btn_Login));
		// The broadcast has flipped the tab already; then the result comes back to it.
		assertEquals(View.VISIBLE, main.findViewById(R.id.rela_LoggedOn).getVisibility());
		// Passing the login result to main has to leave it in the logged-in state the broadcast
		// already set.
		Ui.giveResult(main, started, login);
		assertEquals(View.GONE, main.findViewById(R.id.rela_NotLogin).getVisibility());
		assertEquals("张三", text(main, R.id.tv_UserName));
		assertEquals("13800000001", text(main, R.id.tv_UserAccount));
		assertEquals("500", text(main, R.id.tv_MinePoint));
		assertEquals("个人中心", text(main, R.id.topbar_tv_title));
		// The avatar's full server URL is stored under the key "avar".
		assertEquals(backend.server.url("upload/user/avatar_1001.png"), SharedPreferencesUtil.getInstance(main).getParams("avar"));
		String token = backend.server.find("users", "userId", "1001").getString("token");
		// The stored token must be the one the server issued at login.
		assertEquals(token, SharedPreferencesUtil.getInstance(main).getToken());
		// Back on the tab, the points come from the server's user info.
		backend.server.find("users", "userId", "1001").put("point", 520);
		controller.pause().resume();
		Backend.waitFor(() -> text(main, R.id.tv_MinePoint).equals("520"));

		// On the mine tab the top bar's right view logs out.
		main.findViewById(R.id.topbar_tv_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.rela_LoggedOn).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.rela_NotLogin).getVisibility());
		assertEquals("0", text(main, R.id.tv_MinePoint));
		// Logout reaches the server, which drops the token; this happens after the UI has already
		// switched.
		Backend.waitFor(() -> backend.server.find("users", "token", token) == null);
		assertFalse(SharedPreferencesUtil.getInstance(main).getHasLongOn());
	}

	@Test
	public void thirdPartyLoginBoundAndUnbound() throws Exception {
		LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
		// With no third-party account set, authorization fails, the toast says so and the screen
		// stays open.
		assertEquals("授权取消", tapForToast(login, R.id.rela_QQ));
		assertFalse(login.isFinishing());
		// qq-1002 is already bound on the server, so login succeeds at once with result code 1 and
		// stores that user's name.
		UMSocialService.setAccount("qq-1002");
		assertEquals("登录成功", tapForToast(login, R.id.rela_QQ));
		assertEquals(1, shadowOf(login).getResultCode());
		assertEquals("李四", SharedPreferencesUtil.getInstance(login).getUserName());

		MainActivity main = Ui.mineTab().get();
		ActivityController<LoginPageActivity> controller = Robolectric.buildActivity(LoginPageActivity.class).setup();
		LoginPageActivity login2 = controller.get();
		// wx-77 has no bound user, so the login screen opens the bind form for a result. The
		// form's extras are type "1" and the account as remark.
		UMSocialService.setAccount("wx-77");
		login2.findViewById(R.id.rela_weixin).performClick();
		Backend.waitFor(() -> shadowOf(login2).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(login2).getNextStartedActivityForResult();
		assertEquals("1", started.intent.getStringExtra("type"));
		assertEquals("wx-77", started.intent.getStringExtra("remark"));
		BindUserActivity bind = Robolectric.buildActivity(BindUserActivity.class, started.intent).setup().get();
		smsCode(bind, R.id.bind_edt_MobileNum, R.id.bind_tv_SendCode, R.id.bind_edt_Code, "13800000008");
		type(bind, R.id.bind_edt_UserName, "微信用户");
		type(bind, R.id.bind_edt_Password, "123456");
		type(bind, R.id.bind_edt_ConfirmPassword, "12345");
		assertEquals("两次密码不一致", tapForToast(bind, R.id.bind_btn_Register));
		type(bind, R.id.bind_edt_ConfirmPassword, "123456");
		// The user type is required and is checked after the password match.
		assertEquals("用户类型不能为空", tapForToast(bind, R.id.bind_btn_Register));
		pickType(bind, R.id.bind_edt_UserType, 0);
		assertEquals("绑定成功", tapForToast(bind, R.id.bind_btn_Register));
		// Binding returns result code 2 to the login screen.
		assertEquals(2, shadowOf(bind).getResultCode());
		// The phone was turned while binding: the login screen under it is made anew.
		LoginPageActivity login3 = controller.recreate().get();
		shadowOf(login3).callOnActivityResult(started.requestCode, 2, shadowOf(bind).getResultIntent());
		Backend.waitFor(() -> true);
		assertTrue(login3.isFinishing());
		assertEquals(1, shadowOf(login3).getResultCode());
		assertEquals("微信用户", text(main, R.id.tv_UserName));
		// The server links the WeChat remark to a user whose name is the one typed in the bind
		// form.
		assertEquals("微信用户", backend.server.find("users", "userId",
				backend.server.find("thirdAccounts", "remark", "wx-77").getString("userId")).getString("userName"));
		assertNoPasswordInUrls();
	}

	@Test
	public void forgottenPasswordBySmsCode() throws Exception {
		LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
		login.findViewById(R.id.tv_ForgetPassword).performClick();
		ChangePassWordActivity change = Views.next(login, ChangePassWordActivity.class);
		// Ten digits are rejected as an invalid mobile before any request.
		type(change, R.id.fd_edt_MobileNum, "1380000000");
		assertEquals("请输入正确的手机号码", tapForToast(change, R.id.fd_tv_SendCode));
		smsCode(change, R.id.fd_edt_MobileNum, R.id.fd_tv_SendCode, R.id.fd_edt_Code, "13800000002");
		type(change, R.id.fd_edt_Pass, "654321");
		type(change, R.id.fd_edt_AgPass, "654320");
		assertEquals("两次密码不一致", tapForToast(change, R.id.fd_btn_Register));
		type(change, R.id.fd_edt_AgPass, "654321");
		assertEquals("密码修改成功", tapForToast(change, R.id.fd_btn_Register));
		assertTrue(change.isFinishing());
		// After the change, the old password fails and the new one logs in.
		assertEquals("用户名或密码错误", logIn("13800000002", "123456"));
		assertEquals("登录成功", logIn("13800000002", "654321"));
		assertNoPasswordInUrls();
	}

	@Test
	public void changePasswordWhileLoggedIn() throws Exception {
		Backend.logIn("13800000003");
		// Backend.logIn must not leave the password as typed in the preferences.
		assertNotStored("123456");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		info.findViewById(R.id.topbar_tv_right).performClick();
		// On the user info screen the top bar's right view opens the reset form and finishes the
		// info screen.
		assertTrue(info.isFinishing());
		ResetPasswordActivity reset = Views.next(info, ResetPasswordActivity.class);
		type(reset, R.id.reset_my_oldpassword, "000000");
		type(reset, R.id.reset_my_newpassword, "abcdef");
		type(reset, R.id.reset_my_okpassword, "abcdef");
		assertEquals("旧密码不正确", tapForToast(reset, R.id.reset_btn_save));
		type(reset, R.id.reset_my_oldpassword, "123456");
		assertEquals("密码修改成功", tapForToast(reset, R.id.reset_btn_save));
		// A successful change sends the user to the login screen.
		Views.next(reset, LoginPageActivity.class);
		assertEquals("用户名或密码错误", logIn("13800000003", "123456"));
		assertEquals("登录成功", logIn("13800000003", "abcdef"));
		assertNotStored("abcdef");
		assertNoPasswordInUrls();
	}

	@Test
	public void changePasswordKeptInPlainTextByAnEarlierVersion() throws Exception {
		// Logged in under an earlier version, which kept the password as typed.
		backend.server.find("users", "mobile", "13800000003").put("token", "t-3");
		// The preferences are seeded as a logged-in user with token t-3 (the same token is set on
		// the server) and the password stored as typed under "userpassword".
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit()
				.putBoolean("hasLongOn", true).putString("token", "t-3").putString("userpassword", "123456").commit();
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(reset, R.id.reset_my_oldpassword, "123456");
		type(reset, R.id.reset_my_newpassword, "abcdef");
		type(reset, R.id.reset_my_okpassword, "abcdef");
		// The app reads its preferences (as its start does): the password is kept as its digest.
		SharedPreferencesUtil.getInstance(reset);
		assertNotStored("123456");
		assertEquals("密码修改成功", tapForToast(reset, R.id.reset_btn_save));
		assertNotStored("abcdef");
	}
}
