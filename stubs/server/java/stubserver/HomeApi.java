package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's home calls: areas, the small ads, the market's launch logo of an area, the
 * five carousel pages of an area's ads with the default ads, and the ads' click counts.
 */
final class HomeApi {

	private HomeApi() {
	}

	static void register(final StubServer server) {
		server.register("getAreaList", call -> {
			JSONArray areas = new JSONArray();
			String parent = call.has("parent_id") ? call.get("parent_id") : "0";
			for (JSONObject area : Json.items(server.list("areas"))) {
				if (area.optString("parent_id", "0").equals(parent)) {
					areas.put(new JSONObject().put("area_id", area.getString("area_id")).put("area_name", area.getString("area_name")));
				}
			}
			return areas;
		});
		server.register("getSmallAD", call -> {
			JSONArray ads = new JSONArray();
			for (JSONObject ad : Json.items(server.list("smallAds"))) {
				if (ad.getString("area_id").equals(call.get("areaId"))) {
					ads.put(new JSONObject().put("company_id", ad.getString("company_id"))
							.put("company_name", companyName(server, ad.getString("company_id")))
							.put("imageurl", ad.getString("imageurl")));
				}
			}
			return ads;
		});
		server.register("getAppLogo", call -> {
			JSONObject logo = server.find("appLogos", "area_id", call.get("areaId"));
			if (logo == null) {
				throw new StubServer.Fail("该市场暂无专属广告");
			}
			return new JSONObject().put("imageurl", logo.getString("imageurl"))
					.put("company_id", logo.getString("company_id"))
					.put("company_name", companyName(server, logo.getString("company_id")));
		});
		registerAds(server);
	}

	private static void registerAds(final StubServer server) {
		server.register("getHomeADList", call -> {
			JSONArray pages = new JSONArray();
			for (JSONObject page : Json.items(server.list("adPages"))) {
				JSONArray ads = new JSONArray();
				for (JSONObject ad : server.all("ads", "area_id", call.get("area_id"))) {
					if (ad.getString("pageNo").equals(page.getString("pageNo"))) {
						ads.put(new JSONObject().put("company_id", ad.getString("company_id"))
								.put("imageurl", ad.getString("imageurl"))
								.put("advertising_name", ad.getString("advertising_name"))
								.put("sort", ad.getString("sort")).put("advertise_id", ad.getString("advertise_id")));
					}
				}
				pages.put(new JSONObject().put("type", page.getString("type")).put("pageNo", page.getString("pageNo")).put("adList", ads));
			}
			JSONArray defaults = new JSONArray();
			for (JSONObject ad : Json.items(server.list("defaultAds"))) {
				JSONObject item = new JSONObject(ad.toString());
				item.remove("clicks");
				defaults.put(item);
			}
			return new JSONObject().put("realAD", pages).put("defaultAD", defaults);
		});
		server.register("adClickNumber", call -> {
			JSONObject ad = server.find("ads", "advertise_id", call.get("advertiseId"));
			if (ad == null) {
				ad = server.find("defaultAds", "advertise_id", call.get("advertiseId"));
			}
			if (ad == null || call.get("advertiseId").isEmpty()) {
				throw new StubServer.Fail("广告不存在");
			}
			ad.put("clicks", ad.optInt("clicks") + 1);
			return null;
		});
	}

	static String companyName(StubServer server, String companyId) {
		JSONObject company = server.find("companies", "company_id", companyId);
		return company == null ? "" : company.optString("company_name");
	}
}
