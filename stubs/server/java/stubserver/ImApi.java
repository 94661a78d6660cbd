package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's chat calls: all users and groups, a user's friends and groups, friends
 * added and deleted, groups created, joined and left (members and their counts), a group's
 * members, the searches, and the chat token issued at login.
 */
final class ImApi {

	private ImApi() {
	}

	static void register(final StubServer server) {
		server.register("getToken", call -> {
			JSONObject user = server.user(call.get("userId"));
			if (user.getString("chatToken").isEmpty()) {
				user.put("chatToken", "chat-" + user.getInt("userId"));
			}
			return new JSONObject().put("token", user.getString("chatToken"));
		});
		server.register("getAllUser", call -> StubServer.shapeAll(Json.items(server.list("users")), u -> user(u)));
		server.register("searchUser", call -> {
			List<JSONObject> users = new ArrayList<JSONObject>();
			for (JSONObject user : Json.items(server.list("users"))) {
				if (user.getString("userName").contains(call.get("userName")) || user.getString("mobile").contains(call.get("userName"))) {
					users.add(user);
				}
			}
			return StubServer.shapeAll(users, u -> user(u));
		});
		server.register("getAllGroup", call -> {
			final String userId = server.user(call.get("userId")).getString("userId");
			return new JSONObject().put("groupList", StubServer.shapeAll(Json.items(server.list("groups")), g -> group(g, userId)));
		});
		server.register("searchGroup", call -> {
			List<JSONObject> groups = new ArrayList<JSONObject>();
			for (JSONObject group : Json.items(server.list("groups"))) {
				if (group.getString("groupName").contains(call.get("groupName"))) {
					groups.add(group);
				}
			}
			return StubServer.shapeAll(groups, g -> {
				JSONObject item = group(g, "");
				item.remove("isInGroup");
				return item;
			});
		});
		server.register("getFriendAndGroup", call -> {
			final String userId = server.user(call.get("userId")).getString("userId");
			List<JSONObject> groups = new ArrayList<JSONObject>();
			for (JSONObject group : Json.items(server.list("groups"))) {
				if (member(group, userId) >= 0) {
					groups.add(group);
				}
			}
			List<JSONObject> friends = new ArrayList<JSONObject>();
			for (JSONObject pair : Json.items(server.list("friends"))) {
				String other = pair.getString("userId").equals(userId) ? pair.getString("friendId")
						: pair.getString("friendId").equals(userId) ? pair.getString("userId") : null;
				if (other != null && server.find("users", "userId", other) != null) {
					friends.add(server.find("users", "userId", other));
				}
			}
			return new JSONObject().put("groupList", StubServer.shapeAll(groups, g -> group(g, userId)))
					.put("userList", StubServer.shapeAll(friends, u -> user(u)));
		});
		registerChanges(server);
	}

	private static void registerChanges(final StubServer server) {
		server.register("addFriend", call -> {
			JSONObject user = server.user(call.get("userId"));
			JSONObject friend = server.user(call.get("friendId"));
			if (user == friend) {
				throw new StubServer.Fail("不能添加自己为好友");
			}
			if (friendship(server, user, friend) != null) {
				throw new StubServer.Fail("已经是好友");
			}
			server.list("friends").put(new JSONObject().put("userId", user.getInt("userId")).put("friendId", friend.getInt("userId")));
			call.detail = "添加好友成功";
			return null;
		});
		server.register("deleteFriend", call -> {
			JSONObject pair = friendship(server, server.user(call.get("userId")), server.user(call.get("friendId")));
			if (pair == null) {
				throw new StubServer.Fail("不是好友");
			}
			server.removeItem("friends", pair);
			call.detail = "删除好友成功";
			return null;
		});
		server.register("createGroup", call -> {
			JSONObject user = server.user(call.get("userId"));
			if (call.get("groupName").trim().isEmpty()) {
				throw new StubServer.Fail("群名称不能为空");
			}
			JSONObject group = new JSONObject().put("groupID", String.valueOf(server.nextId("groups", "groupID")))
					.put("groupName", call.get("groupName")).put("imgUrl", "upload/group/group.png")
					.put("createTime", StubServer.now("yyyy-MM-dd HH:mm:ss")).put("createUserId", user.getString("userId"))
					.put("maxNumber", "200").put("intro", call.get("intro")).put("members", new JSONArray().put(user.getInt("userId")));
			server.list("groups").put(group);
			call.detail = "创建成功";
			return group(group, user.getString("userId"));
		});
		server.register("joinGroup", call -> {
			JSONObject user = server.user(call.get("userId"));
			JSONObject group = group(server, call.get("groupId"));
			if (member(group, user.getString("userId")) >= 0) {
				throw new StubServer.Fail("已在该群中");
			}
			if (group.getJSONArray("members").length() >= group.getInt("maxNumber")) {
				throw new StubServer.Fail("该群已满");
			}
			group.getJSONArray("members").put(user.getInt("userId"));
			call.detail = "加入成功";
			return null;
		});
		server.register("deleteGroupUser", call -> {
			JSONObject user = server.user(call.get("userId"));
			JSONObject group = group(server, call.get("groupId"));
			int at = member(group, user.getString("userId"));
			if (at < 0) {
				throw new StubServer.Fail("不在该群中");
			}
			group.getJSONArray("members").remove(at);
			call.detail = "退出成功";
			return null;
		});
		server.register("findGroupUser", call -> {
			JSONObject group = group(server, call.get("groupId"));
			List<JSONObject> members = new ArrayList<JSONObject>();
			for (int i = 0; i < group.getJSONArray("members").length(); i++) {
				members.add(server.user(group.getJSONArray("members").getString(i)));
			}
			return server.page(call, members, u -> user(u).put("userImg", server.url(u.getString("avar"))).put("userCredit", u.getInt("point")));
		});
	}

	/** A user of the chat lists. */
	private static JSONObject user(JSONObject user) throws Exception {
		return new JSONObject().put("userId", user.getInt("userId")).put("userName", user.getString("userName"))
				.put("userImg", user.getString("avar")).put("email", user.getString("email")).put("mobile", user.getString("mobile"));
	}

	/** A group of the chat lists; isInGroup 1 when the user is a member. */
	private static JSONObject group(JSONObject group, String userId) throws Exception {
		return new JSONObject().put("groupID", group.getString("groupID")).put("groupName", group.getString("groupName"))
				.put("imgUrl", group.getString("imgUrl")).put("createTime", group.getString("createTime"))
				.put("createUserId", group.getString("createUserId")).put("curNumber", group.getJSONArray("members").length())
				.put("maxNumber", group.getString("maxNumber")).put("intro", group.getString("intro"))
				.put("isInGroup", member(group, userId) >= 0 ? 1 : 0);
	}

	private static JSONObject group(StubServer server, String groupId) {
		JSONObject group = server.find("groups", "groupID", groupId);
		if (group == null) {
			throw new StubServer.Fail("群不存在");
		}
		return group;
	}

	/** Where the user is in the group's members, or -1. */
	private static int member(JSONObject group, String userId) {
		JSONArray members = group.optJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (members.optString(i).equals(userId)) {
				return i;
			}
		}
		return -1;
	}

	private static JSONObject friendship(StubServer server, JSONObject user, JSONObject friend) {
		String a = user.optString("userId");
		String b = friend.optString("userId");
		for (JSONObject pair : Json.items(server.list("friends"))) {
			if (pair.optString("userId").equals(a) && pair.optString("friendId").equals(b)
					|| pair.optString("userId").equals(b) && pair.optString("friendId").equals(a)) {
				return pair;
			}
		}
		return null;
	}
}
