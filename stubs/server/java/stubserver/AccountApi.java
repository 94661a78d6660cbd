/*
 * Registers the account handlers on StubServer, each a lambda that reads the Call's parameters and
 * reads or edits JSON records in the server's named lists (users, smsCodes, thirdAccounts,
 * companies, areas, versions, texts). A handler either returns a reply, or null, with call.detail
 * as its message, or throws StubServer.Fail, sometimes with a code. A user record carries its
 * session token and chat token, which login rewrites and userLogout blanks. The SMS code a mobile
 * gets replaces any earlier one and is removed once used, so getMsgValidatedCode must come before
 * register, password reset and binding.
 */
package stubserver;

import org.json.JSONObject;

/**
 * The stand-in server's account calls: SMS codes (kept in the state's "smsCodes", no gateway),
 * register, log in and out (a token per session and a chat token), third-party binding,
 * passwords, the profile with its avatar upload, the user's company, the version check and the
 * HTML pages the info screens load.
 */
final class AccountApi {

	private AccountApi() {
	}

	static void register(final StubServer server) {
		server.register("getMsgValidatedCode", call -> {
			String mobile = call.get("mobile");
			if (!mobile.matches("1\\d{10}")) {
				throw new StubServer.Fail("手机号码格式不正确");
			}
			if (call.get("type").equals("1") && server.find("users", "mobile", mobile) != null) {
				throw new StubServer.Fail("该手机号已注册");
			}
			server.remove("smsCodes", "mobile", mobile);
			server.list("smsCodes").put(new JSONObject().put("mobile", mobile).put("type", call.get("type"))
					.put("code", String.valueOf(100000 + server.random.nextInt(900000))));
			call.detail = "验证码已发送";
			return null;
		});
		server.register("userRegister", call -> {
			newUser(server, call);
			call.detail = "注册成功";
			return null;
		});
		server.register("userLogin", call -> {
			JSONObject user = server.find("users", "userName", call.get("userName"));
			if (user == null) {
				user = server.find("users", "mobile", call.get("userName"));
			}
			if (user == null || !user.getString("password").equals(call.get("password"))) {
				throw new StubServer.Fail("用户名或密码错误");
			}
			call.detail = "登录成功";
			return login(server, user);
		});
		server.register("userLogout", call -> {
			JSONObject user = call.get("token").isEmpty() ? null : server.find("users", "token", call.get("token"));
			if (user != null) {
				user.put("token", "");
			}
			call.detail = "注销成功";
			return null;
		});
		server.register("getUserType", call -> server.list("userTypes"));
		server.register("getUserInfo", call -> {
			server.me(call);
			JSONObject user = server.user(call.get("userId"));
			JSONObject type = server.find("userTypes", "group_name", user.getString("userType"));
			return new JSONObject().put("userId", user.getInt("userId")).put("avar", user.getString("avar"))
					.put("userName", user.getString("userName")).put("mobile", user.getString("mobile"))
					.put("email", user.getString("email")).put("userType", user.getString("userType"))
					.put("area", areaName(server, user.getString("area_id"))).put("areaId", user.getString("area_id"))
					.put("intro", user.getString("intro")).put("groupId", type == null ? "" : type.getString("group_id"))
					.put("userCredit", user.getInt("point"));
		});
		server.register("userInfoModify", call -> {
			JSONObject user = server.me(call);
			for (String field : new String[] {"userName", "mobile", "email", "userType", "intro"}) {
				if (call.has(field)) {
					user.put(field, call.get(field));
				}
			}
			if (call.has("area")) {
				user.put("area_id", call.get("area"));
			}
			if (call.files.containsKey("imagefile")) {
				user.put("avar", server.keepUpload(call.fileNames.get("imagefile"), call.files.get("imagefile")));
			}
			call.detail = "修改成功";
			return new JSONObject().put("userName", user.getString("userName")).put("group", user.getString("userType"))
					.put("userId", user.getInt("userId")).put("mobile", user.getString("mobile"))
					.put("avar", user.getString("avar"));
		});
		server.register("userPasswordModify", call -> {
			JSONObject user = server.find("users", "mobile", call.get("mobile"));
			if (user == null) {
				throw new StubServer.Fail("该手机号未注册");
			}
			String password = newPassword(call, "comfiPassord");
			useCode(server, call);
			user.put("password", password);
			call.detail = "密码修改成功";
			return null;
		});
		server.register("passWordModify", call -> {
			JSONObject user = server.me(call);
			if (!user.getString("password").equals(call.get("oldPassword"))) {
				throw new StubServer.Fail("原密码错误");
			}
			user.put("password", newPassword(call, "comfirmPassword"));
			call.detail = "密码修改成功";
			return null;
		});
		registerThird(server);
		registerCompany(server);
		registerInfo(server);
	}

	private static void registerThird(final StubServer server) {
		server.register("isBindTheThird", call -> {
			for (JSONObject account : server.all("thirdAccounts", "type", call.get("type"))) {
				if (!call.get("remark").isEmpty() && account.getString("remark").equals(call.get("remark"))) {
					call.detail = "登录成功";
					return login(server, server.user(account.getString("userId")));
				}
			}
			throw new StubServer.Fail(2, "该账号未绑定");
		});
		server.register("bindTheThird", call -> {
			if (call.get("type").isEmpty() || call.get("remark").isEmpty()) {
				throw new StubServer.Fail("第三方账号信息不全");
			}
			JSONObject user = server.find("users", "mobile", call.get("mobile"));
			if (user == null) {
				user = newUser(server, call);
			} else if (user.getString("password").equals(call.get("password"))) {
				useCode(server, call);
			} else {
				throw new StubServer.Fail("该手机号已注册，请输入该账号的密码");
			}
			server.list("thirdAccounts").put(new JSONObject().put("type", call.get("type")).put("remark", call.get("remark"))
					.put("userId", user.getInt("userId")));
			call.detail = "绑定成功";
			return login(server, user);
		});
	}

	private static void registerCompany(final StubServer server) {
		server.register("getCompanyMsg", call -> {
			JSONObject company = myCompany(server, server.me(call, "userId"));
			return new JSONObject().put("comName", company.getString("company_name")).put("comPhone", company.getString("phone"))
					.put("Email", company.getString("email")).put("website", company.getString("URL"))
					.put("contract", company.getString("contacts")).put("comDetail", company.getString("introduce"))
					.put("comMain", company.getString("main")).put("city", areaName(server, company.getString("area_id")))
					.put("detailAddress", company.getString("address"));
		});
		server.register("modifyCompanyMsg", call -> {
			JSONObject company = myCompany(server, server.me(call, "userId"));
			String[][] fields = {{"comName", "company_name"}, {"comPhone", "phone"}, {"Email", "email"}, {"website", "URL"},
					{"contract", "contacts"}, {"comDetail", "introduce"}, {"comMain", "main"}, {"detailAddress", "address"}};
			for (String[] field : fields) {
				if (call.has(field[0])) {
					company.put(field[1], call.get(field[0]));
				}
			}
			if (!call.get("cityId").isEmpty()) {
				company.put("area_id", call.get("cityId"));
			}
			call.detail = "保存成功";
			return null;
		});
	}

	private static void registerInfo(final StubServer server) {
		server.register("versionDetect", call -> {
			JSONObject version = server.find("versions", "type", call.get("type"));
			if (version == null || compareVersions(version.getString("verion_no"), call.get("versionCode")) <= 0) {
				throw new StubServer.Fail(3, "已是最新版本");
			}
			call.detail = "发现新版本";
			return new JSONObject().put("verion_no", version.getString("verion_no")).put("version_url", version.getString("version_url"));
		});
		for (final String page : new String[] {"agreement", "privateClause", "versionInfo", "softIntroduce", "creditRule"}) {
			server.register(page, call -> new StubServer.Html(server.find("texts", "name", page).getString("html")));
		}
	}

	/** A new user from the register form, its SMS code used up. */
	private static JSONObject newUser(StubServer server, Call call) throws Exception {
		String mobile = call.get("mobile");
		if (server.find("users", "mobile", mobile) != null) {
			throw new StubServer.Fail("该手机号已注册");
		}
		if (call.get("userName").isEmpty() || server.find("users", "userName", call.get("userName")) != null) {
			throw new StubServer.Fail(call.get("userName").isEmpty() ? "用户名不能为空" : "用户名已存在");
		}
		String password = newPassword(call, "comfiPassord");
		useCode(server, call);
		JSONObject user = new JSONObject().put("userId", server.nextId("users", "userId")).put("userName", call.get("userName"))
				.put("mobile", mobile).put("password", password).put("email", call.get("email"))
				.put("userType", call.get("userType")).put("area_id", "").put("intro", "").put("avar", "upload/user/default.png")
				.put("point", 0).put("keepdays", 0).put("lastSign", "").put("token", "").put("chatToken", "");
		server.list("users").put(user);
		return user;
	}

	/** The new password when both entries are given and the same, else a refusal. */
	private static String newPassword(Call call, String confirm) {
		String password = call.has("newPassword") ? call.get("newPassword") : call.get("password");
		if (password.length() < 6) {
			throw new StubServer.Fail("密码不能少于6位");
		}
		if (!password.equals(call.get(confirm))) {
			throw new StubServer.Fail("两次密码不一致");
		}
		return password;
	}

	/** Checks the SMS code the server made for the mobile and uses it up. */
	private static void useCode(StubServer server, Call call) {
		JSONObject code = server.find("smsCodes", "mobile", call.get("mobile"));
		if (code == null || !code.optString("code").equals(call.get("validatedCode"))) {
			throw new StubServer.Fail("验证码错误");
		}
		server.remove("smsCodes", "mobile", call.get("mobile"));
	}

	/** Opens a session: a new token, the chat token "chat-" + userId (the IM stand-in reads the user from it), and the reply of userLogin / bindTheThird. */
	private static JSONObject login(StubServer server, JSONObject user) throws Exception {
		user.put("token", server.token("tk"));
		user.put("chatToken", "chat-" + user.getInt("userId"));
		return new JSONObject().put("token", user.getString("token")).put("userId", user.getInt("userId"))
				.put("userName", user.getString("userName")).put("mobile", user.getString("mobile"))
				.put("chatToken", user.getString("chatToken")).put("avar", user.getString("avar"))
				.put("point", user.getInt("point"));
	}

	/** The company whose user the given user is, or a refusal (Return 3). */
	private static JSONObject myCompany(StubServer server, JSONObject user) {
		JSONObject company = server.find("companies", "userId", user.optString("userId"));
		if (company == null) {
			throw new StubServer.Fail(3, "您还没有企业信息");
		}
		return company;
	}

	static String areaName(StubServer server, String areaId) {
		JSONObject area = server.find("areas", "area_id", areaId);
		return area == null ? "" : area.optString("area_name");
	}

	/** Compares dotted version names part by part as numbers ("1.10" is after "1.9"). */
	static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = part(x, i) - part(y, i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
