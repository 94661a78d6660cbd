package com.cysarex.shihuitong;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Test rule: the stand-in server with its seed data, and the app's static singletons cleared, before
 * each test; waitFor idles the main looper until the server's replies have been handled.
 */
public class Backend extends ExternalResource {

	/** Static fields that keep an earlier test's Context or state: "class#field". */
	private static final String[] SINGLETONS = {
			"com.api.net.service.BaseService#asyncHttpClient",
			"com.api.net.widget.CustomProgressDialog#instance",
			"com.umeng.socialize.controller.UMSocialService#account",
			"io.rong.imlib.RongIMClient#sInstance",
	};

	public StubServer server;

	@Override
	protected void before() throws Throwable {
		server = StubServer.start();
		server.reset();
		for (String singleton : SINGLETONS) {
			String[] parts = singleton.split("#");
			Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
			field.setAccessible(true);
			field.set(null, field.getType() == boolean.class ? (Object) false : null);
		}
	}

	/** Idles the main looper until the condition holds; fails after 20 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
	}
}
