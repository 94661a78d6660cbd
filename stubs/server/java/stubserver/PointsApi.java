package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * The stand-in server's points calls: the daily sign-in, the points ledger per user ("credits":
 * income from sign-in and today's tasks, payment for exchanges), today's tasks, the gift shop with
 * stock and exchanged counts, the exchange and the user's exchange records.
 */
final class PointsApi {

	private PointsApi() {
	}

	static void register(final StubServer server) {
		server.register("todaySignAction", call -> {
			JSONObject user = server.me(call, "userId");
			String today = StubServer.now("yyyy-MM-dd");
			if (user.optString("lastSign").equals(today)) {
				throw new StubServer.Fail("今日已签到");
			}
			user.put("keepdays", user.optString("lastSign").equals(yesterday()) ? user.optInt("keepdays") + 1 : 1);
			user.put("lastSign", today);
			award(server, user, "sign");
			call.detail = "签到成功";
			return new JSONObject().put("allPoints", user.getInt("point"));
		});
		server.register("getMyPointDetail", call -> {
			JSONObject user = server.me(call, "user_id");
			String lastSign = user.optString("lastSign");
			boolean signedToday = lastSign.equals(StubServer.now("yyyy-MM-dd"));
			JSONArray gifts = new JSONArray();
			for (JSONObject gift : Json.items(server.list("gifts"))) {
				gifts.put(new JSONObject().put("pointId", gift.getInt("pointId")).put("name", gift.getString("name"))
						.put("reserve", gift.getInt("allNum") - gift.getInt("outNum")).put("needPoints", gift.getInt("needPoint"))
						.put("sale", gift.getInt("outNum")).put("imageUrl", gift.getString("photoUrl")));
			}
			JSONArray ads = new JSONArray();
			for (JSONObject ad : server.all("smallAds", "area_id", call.get("areaId"))) {
				ads.put(new JSONObject().put("companyId", ad.getString("company_id"))
						.put("companyName", HomeApi.companyName(server, ad.getString("company_id"))).put("imageUrl", ad.getString("imageurl")));
			}
			return new JSONObject().put("signable", signedToday ? "0" : "1")
					.put("keepdays", signedToday || lastSign.equals(yesterday()) ? user.optInt("keepdays") : 0)
					.put("userCredit", user.getInt("point")).put("ponintProduct", gifts).put("adPics", ads);
		});
		server.register("getTodayTask", call -> {
			JSONObject user = server.me(call, "userId");
			JSONArray tasks = new JSONArray();
			for (JSONObject task : Json.items(server.list("tasks"))) {
				JSONObject done = doneToday(server, user, task.getString("task"));
				tasks.put(new JSONObject().put("taskImage", task.getString("taskImage")).put("taskName", task.getString("taskName"))
						.put("points", task.getInt("points")).put("creditId", done == null ? "未完成" : done.getString("creditId")));
			}
			return tasks;
		});
		server.register("getCreditInfo", call -> {
			JSONObject user = server.me(call, "userId");
			JSONArray records = new JSONArray();
			for (JSONObject credit : Json.newestFirst(server.all("credits", "userId", user.getString("userId")), "changeTime")) {
				if (!call.get("type").matches("[01]") || credit.getString("useType").equals(call.get("type"))) {
					records.put(new JSONObject().put("creditName", credit.getString("creditName"))
							.put("creditAmount", credit.getInt("creditAmount")).put("changeTime", credit.getString("changeTime"))
							.put("useType", credit.getString("useType")));
				}
			}
			return records;
		});
		registerGifts(server);
	}

	private static void registerGifts(final StubServer server) {
		server.register("getPoinMall", call -> {
			List<JSONObject> gifts = Json.items(server.list("gifts"));
			if (call.get("mallType").equals("2")) {
				for (int i = gifts.size() - 1; i >= 0; i--) {
					if (gifts.get(i).getInt("outNum") == 0) {
						gifts.remove(i);
					}
				}
				Collections.sort(gifts, (a, b) -> b.optInt("outNum") - a.optInt("outNum"));
			}
			return server.page(call, gifts, g -> item(g));
		});
		server.register("getPoinDetail", call -> {
			JSONObject gift = gift(server, call.get("pointId"));
			return new JSONObject().put("needPoint", gift.getInt("needPoint")).put("ProductDetail", gift.getString("detail"))
					.put("activity", gift.getString("activity"));
		});
		server.register("exchangePoint", call -> {
			JSONObject user = server.me(call);
			JSONObject gift = gift(server, call.get("pointId"));
			if (call.get("shippingName").isEmpty() || !call.get("phone").matches("1\\d{10}") || call.get("region").isEmpty()
					|| call.get("postCode").length() != 6) {
				throw new StubServer.Fail("请填写完整的收货信息");
			}
			int amount = Math.max(call.getInt("amount", 1), 1);
			int cost = gift.getInt("needPoint") * amount;
			if (gift.getInt("allNum") - gift.getInt("outNum") < amount) {
				throw new StubServer.Fail("库存不足");
			}
			if (user.getInt("point") < cost) {
				throw new StubServer.Fail("积分不够");
			}
			String time = StubServer.now("yyyy-MM-dd HH:mm:ss");
			gift.put("outNum", gift.getInt("outNum") + amount);
			JSONObject exchange = new JSONObject().put("exchangeId", String.valueOf(server.nextId("exchanges", "exchangeId")))
					.put("userId", user.getInt("userId")).put("pointId", gift.getInt("pointId")).put("productName", gift.getString("name"))
					.put("productPic", gift.getString("photoUrl")).put("eachCredit", gift.getInt("needPoint")).put("amount", amount)
					.put("orderTime", time);
			for (String field : new String[] {"shippingName", "phone", "region", "detailAddress", "postCode"}) {
				exchange.put(field, call.get(field));
			}
			server.list("exchanges").put(exchange);
			ledger(server, user, "兑换：" + gift.getString("name"), -cost, "");
			call.detail = "兑换成功";
			return null;
		});
		server.register("getExchangeHistory", call -> {
			JSONObject user = server.me(call, "userId");
			return server.page(call, Json.newestFirst(server.all("exchanges", "userId", user.getString("userId")), "orderTime"),
					e -> new JSONObject().put("productId", e.getInt("pointId")).put("productName", e.getString("productName"))
							.put("productPic", e.getString("productPic")).put("eachCredit", e.getInt("eachCredit"))
							.put("orderTime", e.getString("orderTime")));
		});
	}

	/** A gift of the shop's lists. */
	static JSONObject item(JSONObject gift) throws Exception {
		return new JSONObject().put("pointId", gift.getInt("pointId")).put("name", gift.getString("name"))
				.put("needPoint", gift.getInt("needPoint")).put("allNum", gift.getInt("allNum")).put("outNum", gift.getInt("outNum"))
				.put("photoUrl", gift.getString("photoUrl"));
	}

	private static JSONObject gift(StubServer server, String pointId) {
		JSONObject gift = server.find("gifts", "pointId", pointId);
		if (gift == null) {
			throw new StubServer.Fail("礼品不存在");
		}
		return gift;
	}

	/**
	 * The user did the task's action (sign, publish, comment, call): the first time today it earns
	 * the task's points, written to the ledger.
	 */
	static void award(StubServer server, JSONObject user, String taskName) throws Exception {
		JSONObject task = server.find("tasks", "task", taskName);
		if (task != null && doneToday(server, user, taskName) == null) {
			ledger(server, user, task.getString("taskName"), task.getInt("points"), taskName);
		}
	}

	/** Adds a ledger row (income for a positive amount, payment for a negative one) and the points. */
	private static void ledger(StubServer server, JSONObject user, String name, int amount, String task) throws Exception {
		user.put("point", user.getInt("point") + amount);
		server.list("credits").put(new JSONObject().put("creditId", String.valueOf(server.nextId("credits", "creditId")))
				.put("userId", user.getInt("userId")).put("creditName", name).put("creditAmount", Math.abs(amount))
				.put("useType", amount < 0 ? "0" : "1").put("changeTime", StubServer.now("yyyy-MM-dd HH:mm:ss")).put("task", task));
	}

	/** The user's ledger row for the task today, or null. */
	private static JSONObject doneToday(StubServer server, JSONObject user, String task) {
		String today = StubServer.now("yyyy-MM-dd");
		for (JSONObject credit : server.all("credits", "userId", user.optString("userId"))) {
			if (credit.optString("task").equals(task) && credit.optString("changeTime").startsWith(today)) {
				return credit;
			}
		}
		return null;
	}

	private static String yesterday() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
	}
}
