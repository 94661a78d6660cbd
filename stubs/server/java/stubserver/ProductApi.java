package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's product calls: the catalogue filtered by category, colour and the new flag,
 * the colour and category lists, the featured products and the companies that sell a product.
 */
final class ProductApi {

	private ProductApi() {
	}

	static void register(final StubServer server) {
		server.register("getAllProduct", call -> {
			List<JSONObject> products = new ArrayList<JSONObject>();
			for (JSONObject product : Json.items(server.list("products"))) {
				if ((call.get("type").isEmpty() || product.getString("type").equals(call.get("type")))
						&& (call.get("color").isEmpty() || product.getString("color").equals(call.get("color")))
						&& (call.get("isNew").isEmpty() || product.getString("isNew").equals(call.get("isNew")))) {
					products.add(product);
				}
			}
			return server.page(call, products, p -> item(server, p));
		});
		server.register("getProductTypeList", call -> server.list(call.get("type").equals("0") ? "productColors" : "productTypes"));
		server.register("getProductByTitled", call -> {
			JSONArray products = new JSONArray();
			for (JSONObject product : server.all("products", "isTitled", "1")) {
				if (products.length() < 6) {
					products.put(titled(server, product));
				}
			}
			return products;
		});
		server.register("getAllProductByTitled", call -> {
			List<JSONObject> products = server.all("products", "isTitled", "1");
			products.remove(server.find("products", "product_id", call.get("product_id")));
			return server.page(call, products, p -> titled(server, p));
		});
		server.register("getCompanyByProID", call -> {
			JSONObject product = server.find("products", "product_id", call.get("product_id"));
			if (product == null) {
				throw new StubServer.Fail("产品不存在");
			}
			try {
				return server.page(call, EnterpriseApi.suppliers(server, product), c -> EnterpriseApi.item(c));
			} catch (StubServer.Fail fail) {
				// This call names a page past the last "无数据", as the suppliers tab reads it.
				throw new StubServer.Fail(fail.code, "无数据");
			}
		});
	}

	/** A product of a list reply: its big image as a full address, its images as relative paths. */
	static JSONObject item(StubServer server, JSONObject product) throws Exception {
		return new JSONObject().put("product_id", product.getString("product_id")).put("product_name", product.getString("product_name"))
				.put("originalImg", server.url(original(product))).put("isNew", product.getString("isNew"))
				.put("imageurl", images(product));
	}

	/** A product of the featured lists, with its title, category and colour. */
	private static JSONObject titled(StubServer server, JSONObject product) throws Exception {
		JSONObject type = server.find("productTypes", "productclass_id", product.getString("type"));
		JSONObject color = server.find("productColors", "productclass_id", product.getString("color"));
		return item(server, product).put("product_title", product.getString("product_title"))
				.put("product_type", type == null ? "" : type.getString("productclass_name"))
				.put("product_color", color == null ? "" : color.getString("productclass_name"));
	}

	/** The relative path of the product's first image, "" when it has none. */
	static String original(JSONObject product) {
		JSONArray images = product.optJSONArray("images");
		return images == null || images.length() == 0 ? "" : images.optString(0);
	}

	/** The product's images as [{image: path}]. */
	static JSONArray images(JSONObject product) throws Exception {
		JSONArray images = new JSONArray();
		for (int i = 0; i < product.getJSONArray("images").length(); i++) {
			images.put(new JSONObject().put("image", product.getJSONArray("images").getString(i)));
		}
		return images;
	}
}
