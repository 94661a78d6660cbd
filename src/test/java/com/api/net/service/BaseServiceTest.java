/*
 * Drives the networking layer's request methods against the stub server and checks which
 * ResponseHandler callback fires and with what. Each test builds a Recorder and fires one request
 * through HomeService or BaseService. It then blocks in Backend.waitFor until onFinish has set the
 * recorder's flag, so the asserts read the recorder only after the reply has been handled on the
 * main looper. The last test checks ReflectClass.initParas on a plain object, with no network at
 * all.
 */
package com.api.net.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.api.net.asy.RequestParams;
import com.api.net.interfaces.ResponseHandler;
import com.api.net.model.Request;
import com.api.net.model.Response;
import com.api.net.reflect.ReflectClass;
import com.api.net.widget.CustomProgressDialog;
import com.cysarex.shihuitong.Backend;
import com.cysarex.shihuitong.service.HomeService;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {

	/**
	 * Before every test this starts the server, resets its data and clears the app's static
	 * singletons, so no client or dialog from an earlier test is reused.
	 */
	@Rule
	public Backend backend = new Backend();

	/**
	 * JUnit builds a new test instance per test, so each test gets its own set-up activity to pass
	 * as the requests' Context.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Keeps the last reply and which callback got it. */
	private static class Recorder extends ResponseHandler {
		Response success;
		Response fail;
		/**
		 * Set by onFinish; tests wait on this flag rather than on success or fail, so the wait
		 * also ends when the reply goes to the other callback.
		 */
		boolean finished;

		@Override
		public void onSuccess(Response mResponse) {
			success = mResponse;
		}

		@Override
		public void onFail(Response mResponse) {
			fail = mResponse;
		}

		@Override
		public void onFinish() {
			finished = true;
		}
	}

	@Test
	public void areaListComesBackFromTheServer() throws Exception {
		final Recorder recorder = new Recorder();
		RequestParams params = new RequestParams();
		params.put("parent_id", "0");
		HomeService.getInstance().getAreaList(activity, params, recorder);
		// waitFor also waits until no client request is still open, so the callbacks have run
		// before the asserts read them.
		Backend.waitFor(() -> recorder.finished);

		assertNotNull(recorder.success);
		JSONArray areas = new JSONArray(recorder.success.getData());
		// The expected count comes from the server's own seeded rows, so the reply must carry
		// every area the server holds.
		assertEquals(backend.server.list("areas").length(), areas.length());
		assertEquals("福建", areas.getJSONObject(0).getString("area_name"));
		assertEquals("1", areas.getJSONObject(0).getString("area_id"));
	}

	@Test
	public void refusalGoesToOnFailWithItsDetail() throws Exception {
		final Recorder recorder = new Recorder();
		RequestParams params = new RequestParams();
		params.put("areaId", "4");
		HomeService.getInstance().getAppLogo(activity, params, recorder);
		Backend.waitFor(() -> recorder.finished);

		// The server refuses area 4; its return value 1 and detail text must reach onFail
		// unchanged.
		assertEquals(1, recorder.fail.getReturn());
		assertEquals("该市场暂无专属广告", recorder.fail.getDetail());
	}

	@Test
	public void unreachableServerGivesReturnMinus4() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port; closing the socket at once leaves
		// nothing listening there, so the request cannot connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		final Recorder recorder = new Recorder();
		new BaseService().get(new Request(activity, "http://127.0.0.1:" + port + "/sht/api/getAreaList.jspx", recorder));
		Backend.waitFor(() -> recorder.finished);

		assertEquals(-4, recorder.fail.getReturn());
	}

	@Test
	public void syncRequestsReplyAndCloseTheirDialog() throws Exception {
		// The same check runs for GET and for POST; a fresh recorder on each pass keeps one pass's
		// finished flag from ending the next pass's wait.
		for (boolean post : new boolean[] { false, true }) {
			final Recorder recorder = new Recorder();
			Request request = new Request(activity, backend.server.url() + "sht/api/getUserType.jspx", recorder);
			// With a message set, the request has a dialog to show; the assert after the wait
			// checks that the shared dialog is no longer showing.
			request.setMsg("加载中…");
			if (post) {
				new BaseService().httpPostMethod(request);
			} else {
				new BaseService().httpGetMethod(request);
			}
			Backend.waitFor(() -> recorder.finished);

			assertNotNull(recorder.success);
			assertFalse(CustomProgressDialog.getInstance().isShowing());
		}
	}

	/** An entity whose String fields become request parameters. */
	static class Entity {
		String userName = "张三";
		int pageNo = 2;
		String mobile;
	}

	@Test
	public void entityStringFieldsBecomeParameters() {
		HashMap<Object, Object> expected = new HashMap<Object, Object>();
		expected.put("userName", "张三");
		expected.put("mobile", "");
		// Only String fields are taken: the int pageNo is left out and the null mobile becomes an
		// empty string, as the expected map shows.
		assertEquals(expected, ReflectClass.initParas(new Entity()));
	}
}
