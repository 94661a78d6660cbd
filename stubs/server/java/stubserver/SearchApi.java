package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's search calls: a keyword over products, companies and posts, the hot tags
 * page by page, and the gifts by name.
 */
final class SearchApi {

	private SearchApi() {
	}

	static void register(final StubServer server) {
		server.register("getQueryList", call -> {
			String query = call.get("queryName");
			JSONArray products = new JSONArray();
			for (JSONObject product : Json.items(server.list("products"))) {
				if (product.getString("product_name").contains(query)) {
					products.put(ProductApi.item(server, product).put("originalImg", ProductApi.original(product))
							.put("product_imgurl", ProductApi.images(product)));
				}
			}
			JSONArray companies = new JSONArray();
			for (JSONObject company : Json.items(server.list("companies"))) {
				if (EnterpriseApi.matches(company, query)) {
					companies.put(EnterpriseApi.searchItem(company));
				}
			}
			JSONArray posts = new JSONArray();
			for (JSONObject post : Json.newestFirst(Json.items(server.list("posts")), "time")) {
				if (post.getString("content").contains(query)) {
					posts.put(SadApi.item(server, post));
				}
			}
			return new JSONObject().put("productList", products).put("companyList", companies).put("marketList", posts);
		});
		server.register("getTagList", call -> server.page(call, Json.items(server.list("tags")), t -> t));
		server.register("getQueryProduct", call -> {
			List<JSONObject> gifts = new ArrayList<JSONObject>();
			for (JSONObject gift : Json.items(server.list("gifts"))) {
				if (gift.getString("name").contains(call.get("queryProducName"))) {
					gifts.add(gift);
				}
			}
			return server.page(call, gifts, g -> PointsApi.item(g));
		});
	}
}
