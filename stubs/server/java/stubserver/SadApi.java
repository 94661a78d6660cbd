package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's supply-and-demand calls: posts per area and type (newest first), publishing
 * with uploaded images, a post's details, comments (each also a message to the post's owner),
 * browse counts, the posts that name a product, the industry news with their pages, and each post's
 * page (the "url" a post is shared with).
 */
final class SadApi {

	private SadApi() {
	}

	static void register(final StubServer server) {
		server.register("supplyAndDemand", call -> {
			List<JSONObject> posts = new ArrayList<JSONObject>();
			for (JSONObject post : Json.newestFirst(server.all("posts", "type", call.get("type")), "time")) {
				if (call.get("areaId").isEmpty() || post.getString("area_id").equals(call.get("areaId"))) {
					posts.add(post);
				}
			}
			return server.page(call, posts, p -> item(server, p));
		});
		server.register("sendMsg", call -> {
			JSONObject user = server.me(call, "userId");
			if (call.get("content").trim().isEmpty()) {
				throw new StubServer.Fail("内容不能为空");
			}
			if (!call.get("type").matches("[1-4]")) {
				throw new StubServer.Fail("请选择信息类型");
			}
			JSONObject area = server.find("areas", "area_name", call.get("address"));
			JSONArray images = new JSONArray();
			for (int i = 0; call.files.containsKey("imagefile" + i); i++) {
				images.put(server.keepUpload(call.fileNames.get("imagefile" + i), call.files.get("imagefile" + i)));
			}
			server.list("posts").put(new JSONObject().put("msgId", String.valueOf(server.nextId("posts", "msgId")))
					.put("userId", user.getInt("userId")).put("type", call.get("type"))
					.put("area_id", area == null ? "" : area.getString("area_id")).put("address", call.get("address"))
					.put("phone", call.get("phone")).put("sender", call.get("sender")).put("content", call.get("content"))
					.put("time", StubServer.now("yyyy-MM-dd HH:mm:ss.0")).put("scanNum", 0).put("shareNum", 0).put("isShow", "1").put("images", images));
			PointsApi.award(server, user, "publish");
			call.detail = "发布成功";
			return null;
		});
		server.register("commentAction", call -> {
			JSONObject user = server.me(call, "userId");
			JSONObject post = post(server, call.get("msgId"));
			if (call.get("comments").trim().isEmpty()) {
				throw new StubServer.Fail("评论内容不能为空");
			}
			String time = StubServer.now("yyyy-MM-dd HH:mm:ss");
			server.list("comments").put(new JSONObject().put("commentId", String.valueOf(server.nextId("comments", "commentId")))
					.put("msgId", post.getString("msgId")).put("userId", user.getInt("userId"))
					.put("content", call.get("comments")).put("time", time));
			if (post.getInt("userId") != user.getInt("userId")) {
				server.list("messages").put(new JSONObject().put("msgId", String.valueOf(server.nextId("messages", "msgId")))
						.put("userId", post.getInt("userId")).put("fromUserId", user.getInt("userId"))
						.put("content", call.get("comments")).put("time", time).put("isRead", "0").put("replies", new JSONArray()));
			}
			PointsApi.award(server, user, "comment");
			call.detail = "评论成功";
			return null;
		});
		server.register("supplyAndDemandInfo", call -> {
			JSONObject post = item(server, post(server, call.get("msg_id")));
			return post.put("msg_id", post.getString("msgId")).put("username", post.getString("name"));
		});
		server.register("marketInfoBrowseCount", call -> {
			JSONObject post = post(server, call.get("msgId"));
			post.put("scanNum", post.getInt("scanNum") + 1);
			call.detail = "浏览量加1";
			return null;
		});
		server.register("marketInfoDetail", call -> {
			JSONObject post = item(server, post(server, call.get("msgId")));
			return new StubServer.Html("<html><head><meta charset=\"utf-8\"><title>" + post.getString("name")
					+ "</title></head><body><p>" + post.getString("content") + "</p></body></html>");
		});
		server.register("getSupplyforProduct", call -> {
			List<JSONObject> posts = new ArrayList<JSONObject>();
			for (JSONObject post : Json.newestFirst(Json.items(server.list("posts")), "time")) {
				if (!call.get("product_name").isEmpty() && post.getString("content").contains(call.get("product_name"))) {
					posts.add(post);
				}
			}
			return server.page(call, posts, p -> item(server, p));
		});
		server.register("getNewsContentList", call -> server.page(call, Json.items(server.list("news")), n -> {
			JSONObject news = new JSONObject(n.toString());
			news.remove("content");
			return news;
		}));
		server.register("newsContent", call -> {
			JSONObject news = server.find("news", "contentId", call.get("contentId"));
			if (news == null) {
				throw new StubServer.Fail("资讯不存在");
			}
			return new StubServer.Html("<html><head><meta charset=\"utf-8\"><title>" + news.getString("title")
					+ "</title></head><body>" + news.getString("content") + "</body></html>");
		});
	}

	/** A post of a list reply, with its poster, images, counts and comments (oldest first). */
	static JSONObject item(StubServer server, JSONObject post) throws Exception {
		JSONObject user = server.find("users", "userId", post.getString("userId"));
		JSONArray images = new JSONArray();
		for (int i = 0; i < post.getJSONArray("images").length(); i++) {
			images.put(new JSONObject().put("image", post.getJSONArray("images").getString(i)));
		}
		JSONArray comments = new JSONArray();
		for (JSONObject comment : server.all("comments", "msgId", post.getString("msgId"))) {
			JSONObject commenter = server.find("users", "userId", comment.getString("userId"));
			comments.put(new JSONObject().put("commentIcon", commenter == null ? "" : commenter.getString("avar"))
					.put("commentName", commenter == null ? "" : commenter.getString("userName"))
					.put("commentTime", comment.getString("time")).put("commentContent", comment.getString("content")));
		}
		int collected = 0;
		for (JSONObject collection : server.all("collections", "type", "2")) {
			collected += collection.getString("id").equals(post.getString("msgId")) ? 1 : 0;
		}
		return new JSONObject().put("msgId", post.getString("msgId")).put("member_id", post.getString("userId"))
				.put("userId", post.getString("userId")).put("phone", post.getString("phone"))
				.put("iconImg", user == null ? "" : user.getString("avar")).put("name", user == null ? post.getString("sender") : user.getString("userName"))
				.put("time", post.getString("time")).put("content", post.getString("content")).put("scanNum", post.getInt("scanNum"))
				.put("collectNum", collected).put("CommentNum", comments.length()).put("shareNum", post.getInt("shareNum"))
				.put("isShow", post.getString("isShow")).put("imageurl", images).put("commentArr", comments)
				.put("url", server.url() + "sht/api/marketInfoDetail.jspx?msgId=" + post.getString("msgId"));
	}

	static JSONObject post(StubServer server, String msgId) {
		JSONObject post = server.find("posts", "msgId", msgId);
		if (post == null) {
			throw new StubServer.Fail("信息不存在");
		}
		return post;
	}
}
