package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stand-in server's enterprise calls: categories and their markets, products and companies per
 * market, area or distance, the search in a market, a company's details, cases and location, the
 * share address and bookings.
 */
final class EnterpriseApi {

	private EnterpriseApi() {
	}

	static void register(final StubServer server) {
		server.register("getEnterpriseClassList", call -> {
			JSONArray classes = new JSONArray();
			String parent = call.has("parent_id") ? call.get("parent_id") : "0";
			for (JSONObject item : server.all("enterpriseClasses", "parent_id", parent)) {
				if (!call.get("areaId").isEmpty() && item.has("area_id") && !item.getString("area_id").equals(call.get("areaId"))) {
					continue;
				}
				JSONObject row = new JSONObject().put("class_id", item.getString("class_id")).put("class_name", item.getString("class_name"));
				if (!call.has("parent_id")) {
					row.put("sec_classNO", String.valueOf(server.all("enterpriseClasses", "parent_id", item.getString("class_id")).size()));
				}
				classes.put(row);
			}
			return classes;
		});
		server.register("getProductFromMarket", call ->
				server.page(call, inMarket(server, "products", call.get("market_id")), p -> ProductApi.item(server, p)));
		server.register("getCompanyFromMarket", call ->
				server.page(call, inMarket(server, "companies", call.get("market_id")), c -> item(c)));
		server.register("getProductFromArea", call -> {
			List<JSONObject> products = new ArrayList<JSONObject>();
			for (JSONObject product : Json.items(server.list("products"))) {
				for (JSONObject company : suppliers(server, product)) {
					if (company.getString("area_id").equals(call.get("area_id"))) {
						products.add(product);
						break;
					}
				}
			}
			return server.page(call, products, p -> ProductApi.item(server, p));
		});
		server.register("getCompanyFromArea", call ->
				server.page(call, server.all("companies", "area_id", call.get("area_id")), c -> item(c)));
		server.register("getProductFromNearBy", call -> {
			final double[] at = position(call);
			List<JSONObject> products = Json.items(server.list("products"));
			final List<Integer> distances = new ArrayList<Integer>();
			for (JSONObject product : products) {
				int nearest = Integer.MAX_VALUE;
				for (JSONObject company : suppliers(server, product)) {
					nearest = Math.min(nearest, distance(company, at));
				}
				distances.add(nearest);
			}
			List<JSONObject> sorted = new ArrayList<JSONObject>(products);
			Collections.sort(sorted, (a, b) -> Integer.compare(distances.get(products.indexOf(a)), distances.get(products.indexOf(b))));
			return server.page(call, sorted, p -> ProductApi.item(server, p));
		});
		server.register("getCompanyFromNearBy", call -> nearby(server, call, Json.items(server.list("companies"))));
		server.register("getAllCompany", call -> server.page(call,
				call.get("areaId").isEmpty() ? Json.items(server.list("companies")) : server.all("companies", "area_id", call.get("areaId")),
				c -> item(c)));
		server.register("getCmoByAreaProduct", call -> {
			List<JSONObject> companies = new ArrayList<JSONObject>();
			for (JSONObject company : suppliers(server, product(server, call.get("productId")))) {
				if (company.getString("area_id").equals(call.get("areaId"))) {
					companies.add(company);
				}
			}
			return server.page(call, companies, c -> item(c));
		});
		server.register("getComFromNearByProd", call -> nearby(server, call, suppliers(server, product(server, call.get("productId")))));
		server.register("getQueryByMarket", call -> {
			String keyWord = call.get("keyWord");
			JSONArray products = new JSONArray();
			for (JSONObject product : inMarket(server, "products", call.get("marketId"))) {
				if (product.getString("product_name").contains(keyWord)) {
					products.put(ProductApi.item(server, product).put("originalImg", ProductApi.original(product))
							.put("product_imgurl", ProductApi.images(product)));
				}
			}
			JSONArray companies = new JSONArray();
			for (JSONObject company : inMarket(server, "companies", call.get("marketId"))) {
				if (matches(company, keyWord)) {
					companies.put(searchItem(company));
				}
			}
			return new JSONObject().put("productList", products).put("companyList", companies);
		});
		registerCompany(server);
	}

	private static void registerCompany(final StubServer server) {
		server.register("getCompanyInfo", call -> {
			JSONObject company = company(server, call.get("company_id"));
			JSONArray images = new JSONArray();
			for (int i = 0; i < company.getJSONArray("images").length(); i++) {
				images.put(new JSONObject().put("imageurl", company.getJSONArray("images").getString(i)));
			}
			JSONArray products = new JSONArray();
			for (JSONObject product : Json.items(server.list("products"))) {
				if (product.getJSONArray("suppliers").toString().contains("\"" + company.getString("company_id") + "\"")) {
					products.put(ProductApi.item(server, product));
				}
			}
			return new JSONObject().put("phone", company.getString("phone")).put("mobile", company.getString("mobile"))
					.put("fax_NO", company.getString("fax_NO")).put("address", company.getString("address"))
					.put("introduce", company.getString("introduce")).put("contacts", company.getString("contacts"))
					.put("URL", company.getString("URL")).put("userId", company.getString("userId"))
					.put("imagelist", images).put("domain", company.getString("domain")).put("company_main", products);
		});
		server.register("getCompanyCase", call -> {
			company(server, call.get("company_id"));
			return server.page(call, server.all("cases", "company_id", call.get("company_id")), c -> {
				JSONArray images = new JSONArray();
				for (int i = 0; i < c.getJSONArray("images").length(); i++) {
					images.put(new JSONObject().put("url", c.getJSONArray("images").getString(i)));
				}
				return new JSONObject().put("case_id", c.getString("case_id")).put("case_name", c.getString("case_name"))
						.put("imageurl", images);
			});
		});
		server.register("getCompanyLocation", call -> {
			JSONObject company = company(server, call.get("company_id"));
			return new JSONObject().put("address", company.getString("address")).put("phone", company.getString("phone"))
					.put("latitude", company.getDouble("latitude")).put("longitude", company.getDouble("longitude"));
		});
		server.register("getShareCompanyUrl", call ->
				new JSONObject().put("url", company(server, call.get("companyId")).getString("URL")));
		server.register("msgBook", call -> {
			if (call.get("name").isEmpty() || !call.get("mobile").matches("1\\d{10}")) {
				throw new StubServer.Fail("请填写联系人和正确的手机号码");
			}
			JSONObject booking = new JSONObject().put("time", StubServer.now("yyyy-MM-dd HH:mm:ss"));
			for (String field : new String[] {"mobile", "name", "appTime", "company_name", "company_phone", "content"}) {
				booking.put(field, call.get(field));
			}
			server.list("bookings").put(booking);
			call.detail = "预约成功";
			return null;
		});
	}

	/** A company of a list reply: the fields the company rows read. */
	static JSONObject item(JSONObject company) throws Exception {
		return new JSONObject().put("company_id", company.getString("company_id")).put("company_name", company.getString("company_name"))
				.put("shortName", company.getString("shortName")).put("introduce", company.getString("introduce"))
				.put("imageurl", company.getString("imageurl")).put("isTitled", company.getInt("isTitled"))
				.put("isRecommend", company.getInt("isRecommend")).put("type", company.getString("type"));
	}

	/** A company of a search reply. */
	static JSONObject searchItem(JSONObject company) throws Exception {
		return new JSONObject().put("company_id", company.getString("company_id")).put("company_intro", company.getString("introduce"))
				.put("company_name", company.getString("company_name")).put("shortName", company.getString("shortName"))
				.put("company_img", company.getString("imageurl"));
	}

	static boolean matches(JSONObject company, String keyWord) {
		return company.optString("company_name").contains(keyWord) || company.optString("shortName").contains(keyWord)
				|| company.optString("introduce").contains(keyWord);
	}

	static JSONObject company(StubServer server, String companyId) {
		JSONObject company = server.find("companies", "company_id", companyId);
		if (company == null) {
			throw new StubServer.Fail("企业不存在");
		}
		return company;
	}

	private static JSONObject product(StubServer server, String productId) {
		JSONObject product = server.find("products", "product_id", productId);
		if (product == null) {
			throw new StubServer.Fail("产品不存在");
		}
		return product;
	}

	/** The products or companies of a market. */
	private static List<JSONObject> inMarket(StubServer server, String list, String marketId) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject item : Json.items(server.list(list))) {
			if (item.optJSONArray("markets").toString().contains("\"" + marketId + "\"")) {
				items.add(item);
			}
		}
		return items;
	}

	/** The companies that sell the product, in the product's order. */
	static List<JSONObject> suppliers(StubServer server, JSONObject product) throws Exception {
		List<JSONObject> companies = new ArrayList<JSONObject>();
		for (int i = 0; i < product.getJSONArray("suppliers").length(); i++) {
			JSONObject company = server.find("companies", "company_id", product.getJSONArray("suppliers").getString(i));
			if (company != null) {
				companies.add(company);
			}
		}
		return companies;
	}

	/** The companies nearest the call's position first, each with its distance in metres. */
	private static JSONArray nearby(StubServer server, Call call, List<JSONObject> companies) throws Exception {
		final double[] at = position(call);
		List<JSONObject> sorted = new ArrayList<JSONObject>(companies);
		Collections.sort(sorted, (a, b) -> Integer.compare(distance(a, at), distance(b, at)));
		return server.page(call, sorted, c -> item(c).put("distance", distance(c, at)));
	}

	/** latitude, longitude of the call ("0.0" or "null" before a fix count as 0). */
	private static double[] position(Call call) {
		return new double[] {number(call.get("latitude")), number(call.get("longitude"))};
	}

	private static double number(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Great-circle distance in metres from the position to the company. */
	static int distance(JSONObject company, double[] at) {
		double lat1 = Math.toRadians(at[0]);
		double lat2 = Math.toRadians(company.optDouble("latitude"));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(company.optDouble("longitude") - at[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(6371000 * 2 * Math.asin(Math.min(1, Math.sqrt(h))));
	}
}
