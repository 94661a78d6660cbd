package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server (not the real one): a JDK HttpServer on a loopback port
 * that answers the app's API calls under /sht/api/NAME.jspx with the envelope
 * {"Return":0,"Detail":"...","Data":...}, and serves files (seed images under stubs/server/files,
 * uploads kept in memory) under the relative paths its replies give.
 *
 * Its state is a JSON tree loaded from stubs/server/seed.json; the *Api classes read and change it,
 * and tests read it through list/find (the SMS code made for a mobile in "smsCodes", a user's session
 * "token" and "chatToken" in "users", counts such as an ad's "clicks" or a post's "scanNum").
 * One server runs per JVM: start() starts it and points the app at it (setting sht.server);
 * reset() brings the state back to the seed and empties the access log (requests()).
 */
public class StubServer {

	/** An endpoint: the reply's Data (a JSONObject, JSONArray, String or null) for a call. */
	public interface Endpoint {
		Object handle(Call call) throws Exception;
	}

	/** Shapes one item of the state into the item of a reply. */
	public interface Shape {
		JSONObject of(JSONObject item) throws Exception;
	}

	/** Thrown by an endpoint to refuse a call: a non-zero Return with its Detail. */
	public static class Fail extends RuntimeException {
		public final int code;

		public Fail(String detail) {
			this(1, detail);
		}

		public Fail(int code, String detail) {
			super(detail);
			this.code = code;
		}
	}

	public static final File HOME = new File("stubs/server");

	private static StubServer instance;

	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final List<String> requests = new ArrayList<String>();
	private JSONObject state;
	private int uploadCount;
	final Random random = new Random();

	private StubServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		reset();
		HomeApi.register(this);
		AccountApi.register(this);
		EnterpriseApi.register(this);
		ProductApi.register(this);
		SearchApi.register(this);
		SadApi.register(this);
		PointsApi.register(this);
		MineApi.register(this);
		ImApi.register(this);
		http.start();
	}

	/** Starts the server once per JVM and points the app at it. */
	public static synchronized StubServer start() {
		if (instance == null) {
			try {
				instance = new StubServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("sht.server", instance.url());
		}
		return instance;
	}

	/** http://127.0.0.1:PORT/ */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** The full address of a file the server serves under a relative path ("" stays ""). */
	public String url(String path) {
		return path.isEmpty() ? "" : url() + path;
	}

	/** Back to the seed data: every change and upload is forgotten. */
	public synchronized void reset() {
		try {
			state = new JSONObject(new String(Files.readAllBytes(new File(HOME, "seed.json").toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("seed.json: " + e, e);
		}
		uploads.clear();
		requests.clear();
	}

	/** The access log since the last reset: each request's method and URL as a server logs them. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	public void register(String name, Endpoint endpoint) {
		endpoints.put(name, endpoint);
	}

	/** The list of this name in the state (made empty when the seed has none). */
	public synchronized JSONArray list(String name) {
		JSONArray list = state.optJSONArray(name);
		if (list == null) {
			list = new JSONArray();
			try {
				state.put(name, list);
			} catch (org.json.JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}
		return list;
	}

	/** The first item of a list whose field equals the value, or null. */
	public synchronized JSONObject find(String listName, String field, String value) {
		JSONArray list = list(listName);
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item != null && item.optString(field).equals(value)) {
				return item;
			}
		}
		return null;
	}

	/** The items of a list in the state whose field equals the value. */
	public synchronized List<JSONObject> all(String listName, String field, String value) {
		List<JSONObject> items = Json.items(list(listName));
		for (int i = items.size() - 1; i >= 0; i--) {
			if (!items.get(i).optString(field).equals(value)) {
				items.remove(i);
			}
		}
		return items;
	}

	/** Takes the items of a list whose field equals the value out of it. */
	public synchronized void remove(String listName, String field, String value) {
		JSONArray list = list(listName);
		for (int i = list.length() - 1; i >= 0; i--) {
			if (list.optJSONObject(i) != null && list.optJSONObject(i).optString(field).equals(value)) {
				list.remove(i);
			}
		}
	}

	/** Takes this item out of the list. */
	public synchronized void removeItem(String listName, JSONObject item) {
		JSONArray list = list(listName);
		for (int i = list.length() - 1; i >= 0; i--) {
			if (list.opt(i) == item) {
				list.remove(i);
			}
		}
	}

	/** One more than the largest number a field of the list holds. */
	public synchronized int nextId(String listName, String field) {
		int max = 0;
		for (JSONObject item : Json.items(list(listName))) {
			max = Math.max(max, item.optInt(field));
		}
		return max + 1;
	}

	/** The user whose token the call sends (the session of userLogin), or a refusal. */
	public JSONObject me(Call call) {
		JSONObject user = call.get("token").isEmpty() ? null : find("users", "token", call.get("token"));
		if (user == null) {
			throw new Fail("请先登录");
		}
		return user;
	}

	/** As me(call), and the user id the call sends under the parameter must be that user's. */
	public JSONObject me(Call call, String idParam) {
		JSONObject user = me(call);
		if (call.has(idParam) && !call.get(idParam).equals(user.optString("userId"))) {
			throw new Fail("请先登录");
		}
		return user;
	}

	/** The user of this id, or a refusal. */
	public JSONObject user(String userId) {
		JSONObject user = userId.isEmpty() ? null : find("users", "userId", userId);
		if (user == null) {
			throw new Fail("用户不存在");
		}
		return user;
	}

	/**
	 * The page the call asks for (pageNo from 1, pageSize), each item shaped; asking past the last
	 * page is refused with Return 2, "没有更多数据".
	 */
	public JSONArray page(Call call, List<JSONObject> items, Shape shape) throws Exception {
		int page = call.getInt("pageNo", 1);
		JSONArray result = shapeAll(Json.page(items, page, call.getInt("pageSize", 20)), shape);
		if (result.length() == 0 && page > 1) {
			throw new Fail(2, "没有更多数据");
		}
		return result;
	}

	/** Every item shaped. */
	public static JSONArray shapeAll(List<JSONObject> items, Shape shape) throws Exception {
		JSONArray result = new JSONArray();
		for (JSONObject item : items) {
			result.put(shape.of(item));
		}
		return result;
	}

	/** The present time in the pattern, e.g. "yyyy-MM-dd HH:mm:ss". */
	public static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** A new token: letters and digits nobody can guess. */
	public String token(String prefix) {
		return prefix + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	/** Keeps an uploaded file and gives the relative path it is served under. */
	public synchronized String keepUpload(String fileName, byte[] content) {
		String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
		String path = "upload/user/" + (++uploadCount) + ext;
		uploads.put(path, content);
		return path;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			synchronized (this) {
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			}
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/sht/api/") && path.endsWith(".jspx")) {
				String name = path.substring("/sht/api/".length(), path.length() - ".jspx".length());
				answer(exchange, name, Call.parse(exchange));
			} else {
				sendFile(exchange, path.substring(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private void answer(HttpExchange exchange, String name, Call call) throws Exception {
		Endpoint endpoint = endpoints.get(name);
		if (endpoint == null) {
			send(exchange, 404, "text/plain", ("no endpoint " + name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		JSONObject reply = new JSONObject();
		synchronized (this) {
			try {
				Object data = endpoint.handle(call);
				if (data instanceof Html) {
					send(exchange, 200, "text/html; charset=utf-8", ((Html) data).text.getBytes(StandardCharsets.UTF_8));
					return;
				}
				reply.put("Return", 0);
				reply.put("Detail", call.detail);
				reply.put("Data", data == null ? "" : data);
			} catch (Fail fail) {
				reply.put("Return", fail.code);
				reply.put("Detail", fail.getMessage());
				reply.put("Data", "");
			}
		}
		send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A page served as HTML instead of the JSON envelope. */
	public static class Html {
		final String text;

		public Html(String text) {
			this.text = text;
		}
	}

	private void sendFile(HttpExchange exchange, String path) throws IOException {
		byte[] content;
		synchronized (this) {
			content = uploads.get(path);
		}
		File file = new File(new File(HOME, "files"), path);
		if (content == null && !path.contains("..") && file.isFile()) {
			content = Files.readAllBytes(file.toPath());
		}
		if (content == null) {
			send(exchange, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "image/png", content);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
