package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's calls of the mine tab: collections per user and type (0 product, 1 company,
 * 2 post), the user's posts and comments, call records, and the user's messages with replies.
 */
final class MineApi {

	private MineApi() {
	}

	static void register(final StubServer server) {
		server.register("collectAction", call -> {
			JSONObject user = server.me(call, "userId");
			String type = call.get("type");
			String list = type.equals("0") ? "products" : type.equals("1") ? "companies" : type.equals("2") ? "posts" : "";
			String field = type.equals("0") ? "product_id" : type.equals("1") ? "company_id" : "msgId";
			if (list.isEmpty() || server.find(list, field, call.get("msgId")) == null) {
				throw new StubServer.Fail("收藏的内容不存在");
			}
			if (collection(server, user, type, call.get("msgId")) != null) {
				throw new StubServer.Fail("已收藏");
			}
			server.list("collections").put(new JSONObject().put("userId", user.getInt("userId")).put("type", type)
					.put("id", call.get("msgId")).put("time", StubServer.now("yyyy-MM-dd HH:mm:ss")));
			call.detail = "收藏成功";
			return null;
		});
		server.register("cancelCollectAction", call -> {
			JSONObject user = server.me(call, "userId");
			JSONObject collection = collection(server, user, call.get("type"), call.get("msgId"));
			if (collection == null) {
				throw new StubServer.Fail("未收藏");
			}
			server.removeItem("collections", collection);
			call.detail = "删除成功";
			return null;
		});
		server.register("getMyCollectionProductList", call -> server.page(call, collected(server, call, "0", "products", "product_id"),
				p -> ProductApi.item(server, p).put("time", p.getString("collectTime"))));
		server.register("getMyCollectionCompanyList", call -> server.page(call, collected(server, call, "1", "companies", "company_id"), c -> {
			JSONArray images = new JSONArray();
			for (int i = 0; i < c.getJSONArray("images").length(); i++) {
				images.put(new JSONObject().put("imageurl", c.getJSONArray("images").getString(i)));
			}
			return EnterpriseApi.item(c).put("imagelist", images);
		}));
		server.register("getMyCollectionMsgList", call ->
				server.page(call, collected(server, call, "2", "posts", "msgId"), p -> SadApi.item(server, p)));
		registerPosts(server);
		registerMessages(server);
	}

	private static void registerPosts(final StubServer server) {
		server.register("getMySendingList", call ->
				server.page(call, Json.newestFirst(server.all("posts", "userId", call.get("user_id")), "time"), p -> SadApi.item(server, p)));
		server.register("deleteMarketInfo", call -> {
			JSONObject user = server.me(call);
			JSONObject post = SadApi.post(server, call.get("infoId"));
			if (post.getInt("userId") != user.getInt("userId")) {
				throw new StubServer.Fail("只能删除自己发布的信息");
			}
			server.remove("posts", "msgId", post.getString("msgId"));
			server.remove("comments", "msgId", post.getString("msgId"));
			call.detail = "删除成功";
			return null;
		});
		server.register("getMyCommentList", call -> {
			JSONObject user = server.me(call, "userId");
			List<JSONObject> comments = new ArrayList<JSONObject>();
			for (JSONObject comment : Json.newestFirst(server.all("comments", "userId", user.getString("userId")), "time")) {
				if (server.find("posts", "msgId", comment.getString("msgId")) != null) {
					comments.add(comment);
				}
			}
			return server.page(call, comments, c -> {
				JSONObject post = SadApi.item(server, server.find("posts", "msgId", c.getString("msgId")));
				JSONArray images = new JSONArray();
				for (JSONObject image : Json.items(post.getJSONArray("imageurl"))) {
					images.put(new JSONObject().put("url", image.getString("image")));
				}
				return post.put("imageurl", images).put("commentContent", c.getString("content")).put("commentTime", c.getString("time"));
			});
		});
		server.register("callAction", call -> {
			JSONObject user = server.me(call, "userId");
			if (call.get("tel").isEmpty()) {
				throw new StubServer.Fail("号码不能为空");
			}
			server.list("callRecords").put(new JSONObject().put("userId", user.getInt("userId")).put("name", call.get("name"))
					.put("tel", call.get("tel")).put("time", StubServer.now("yyyy-MM-dd HH:mm:ss.0")));
			PointsApi.award(server, user, "call");
			call.detail = "已记录";
			return null;
		});
		server.register("getMyCallRecord", call -> {
			JSONObject user = server.me(call, "userId");
			// In the order made: the app shows each page from its end, so the newest call comes first.
			return server.page(call, server.all("callRecords", "userId", user.getString("userId")),
					r -> new JSONObject().put("time", r.getString("time")).put("name", r.getString("name")).put("tel", r.getString("tel")));
		});
	}

	private static void registerMessages(final StubServer server) {
		server.register("getMyMessageList", call -> {
			JSONObject user = server.me(call, "userId");
			JSONArray messages = new JSONArray();
			for (JSONObject message : Json.newestFirst(server.all("messages", "userId", user.getString("userId")), "time")) {
				JSONObject from = server.find("users", "userId", message.getString("fromUserId"));
				messages.put(new JSONObject().put("iconImg", from == null ? "" : from.getString("avar"))
						.put("name", from == null ? "" : from.getString("userName")).put("time", message.getString("time"))
						.put("content", message.getString("content")).put("isRead", message.getString("isRead"))
						.put("msgId", message.getString("msgId")));
			}
			return messages;
		});
		server.register("getMyMessageDetail", call -> {
			JSONObject message = message(server, call);
			message.put("isRead", "1");
			JSONObject from = server.find("users", "userId", message.getString("fromUserId"));
			return new JSONObject().put("iconImg", from == null ? "" : from.getString("avar"))
					.put("msgArr", new JSONObject().put("content", message.getString("content")).put("time", message.getString("time"))
							.put("reply", message.getJSONArray("replies")));
		});
		server.register("deleteMyMessageDetail", call -> {
			server.remove("messages", "msgId", message(server, call).getString("msgId"));
			call.detail = "删除成功";
			return null;
		});
		server.register("replyAction", call -> {
			call.params.put("msgId", call.get("commentId"));
			JSONObject message = message(server, call);
			if (call.get("content").trim().isEmpty()) {
				throw new StubServer.Fail("回复内容不能为空");
			}
			message.getJSONArray("replies").put(new JSONObject().put("content", call.get("content"))
					.put("time", StubServer.now("yyyy-MM-dd HH:mm:ss")));
			call.detail = "回复成功";
			return null;
		});
	}

	/** The call's message (msgId) of the user of the token, or a refusal. */
	private static JSONObject message(StubServer server, Call call) {
		JSONObject user = server.me(call, "userId");
		JSONObject message = server.find("messages", "msgId", call.get("msgId"));
		if (message == null || !message.optString("userId").equals(user.optString("userId"))) {
			throw new StubServer.Fail("消息不存在");
		}
		return message;
	}

	private static JSONObject collection(StubServer server, JSONObject user, String type, String id) {
		for (JSONObject item : server.all("collections", "userId", user.optString("userId"))) {
			if (item.optString("type").equals(type) && item.optString("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	/** The items the call's user (user_id) collected of the type, newest first, with the time of collecting. */
	private static List<JSONObject> collected(StubServer server, Call call, String type, String list, String field) throws Exception {
		JSONObject user = server.me(call, "user_id");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject collection : Json.newestFirst(server.all("collections", "userId", user.getString("userId")), "time")) {
			JSONObject item = collection.getString("type").equals(type) ? server.find(list, field, collection.getString("id")) : null;
			if (item != null) {
				items.add(new JSONObject(item.toString()).put("collectTime", collection.getString("time")));
			}
		}
		return items;
	}
}
