package com.cysarex.shihuitong;

import android.widget.EditText;

import com.api.net.service.BaseService;
import com.cysarex.shihuitong.mine.LoginPageActivity;
import com.cysarex.shihuitong.myrongcloud.RongCloudEvent;
import com.imixun.shihuitong.R;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import stubserver.StubServer;

/**
 * Test rule: the stand-in server with its seed data, and the app's static singletons cleared, before
 * each test; waitFor idles the main looper until the server's replies have been handled.
 */
public class Backend extends ExternalResource {

	/** Static fields that keep an earlier test's Context or state: "class#field". */
	private static final String[] SINGLETONS = {
			"com.api.net.service.BaseService#asyncHttpClient",
			"android.support.v4.content.LocalBroadcastManager#mInstance",
			"com.api.net.widget.CustomProgressDialog#instance",
			"com.umeng.socialize.controller.UMSocialService#account",
			"io.rong.imlib.RongIMClient#sInstance",
			"com.cysarex.shihuitong.utils.SharedPreferencesUtil#instance",
			"com.cysarex.shihuitong.service.ShtApi#shtApi",
			"com.cysarex.shihuitong.myrongcloud.ShtContext#shtContext",
			"com.cysarex.shihuitong.myrongcloud.service.ChatApi#chatApi",
			"com.cysarex.shihuitong.myrongcloud.service.ChatApi#userId",
			"com.cysarex.shihuitong.MainActivity#isForeground",
			"com.cysarex.shihuitong.myrongcloud.RongCloudEvent#mRongCloudInstance",
	};

	/**
	 * Public so that tests can read the seed data and build URLs from it.
	 */
	public StubServer server;

	@Override
	protected void before() throws Throwable {
		server = StubServer.start();
		// Puts back the seed data, so that writes made by an earlier test do not leak into this
		// one.
		server.reset();
		for (String singleton : SINGLETONS) {
			String[] parts = singleton.split("#");
			// A listed field that has been renamed or removed throws here and fails every test
			// that uses this rule.
			Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
			field.setAccessible(true);
			Class<?> type = field.getType();
			// booleans are set to false and Strings to "", everything else to null; a listed field
			// of a primitive type other than boolean would throw on null.
			field.set(null, type == boolean.class || type == Boolean.class ? false : type == String.class ? "" : null);
		}
		// The chat listeners are registered with this test's Application (its onCreate ran first).
		RongCloudEvent.init(RuntimeEnvironment.getApplication());
	}

	/** No request of this test may still be under way when the next test drops the client. */
	@Override
	protected void after() {
		try {
			settle();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Idles the main looper until no request to the server is under way and its reply is handled. */
	public static void settle() throws Exception {
		// The condition is always true, so this waits only until no request is under way.
		waitFor(() -> true);
	}

	/** True when no request of the app's client is under way. */
	@SuppressWarnings("unchecked")
	private static boolean quiet() throws Exception {
		Field client = BaseService.class.getDeclaredField("asyncHttpClient");
		// Reads the loopj client's private requestMap; this check depends on that field name.
		Field requests = com.loopj.android.http.AsyncHttpClient.class.getDeclaredField("requestMap");
		client.setAccessible(true);
		requests.setAccessible(true);
		// If no client has been created yet, nothing has been sent.
		if (client.get(null) != null) {
			for (List<WeakReference<Future<?>>> list : ((Map<?, List<WeakReference<Future<?>>>>) requests.get(client.get(null))).values()) {
				for (WeakReference<Future<?>> request : list) {
					// A reference cleared by the garbage collector counts as done.
					if (request.get() != null && !request.get().isDone()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Logs in through the app's login screen, as a user would, with the seed users' password;
	 * returns when the screen has stored the session and closed.
	 */
	public static void logIn(String mobile) throws Exception {
		final LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_LoginUser)).setText(mobile);
		((EditText) login.findViewById(R.id.edt_LoginPassword)).setText("123456");
		login.findViewById(R.id.btn_Login).performClick();
		// The wait also requires quiet, so the login reply has been handled before this returns.
		waitFor(() -> login.isFinishing());
	}

	/**
	 * Idles the main looper until no request is under way, the replies are handled and the
	 * condition holds; fails after 60 s.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 60 s of real time, not looper time.
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			// Runs what the network threads have posted, so a reply is handled before quiet is
			// checked.
			ShadowLooper.idleMainLooper();
			// A reply handled just now may have sent another request.
			if (quiet() && condition.call()) {
				// A second idle and check make sure the handled reply did not leave new work
				// behind.
				ShadowLooper.idleMainLooper();
				if (quiet()) {
					return;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Gives the network threads time to make progress between polls.
			Thread.sleep(10);
		}
	}
}
