package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in server's home calls: areas, the small ads and the market's launch logo of an area.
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
	}

	static String companyName(StubServer server, String companyId) {
		JSONObject company = server.find("companies", "company_id", companyId);
		return company == null ? "" : company.optString("company_name");
	}
}
