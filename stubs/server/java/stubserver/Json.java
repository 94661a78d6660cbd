package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Small helpers over org.json for the stand-in server's handlers. */
final class Json {

	private Json() {
	}

	/** The objects of an array, for a for-each loop. */
	static List<JSONObject> items(JSONArray array) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	/** One page (numbered from 1) of the items. */
	static JSONArray page(List<JSONObject> items, int page, int pageSize) {
		JSONArray result = new JSONArray();
		int from = Math.max(page - 1, 0) * pageSize;
		for (int i = from; i < items.size() && i < from + pageSize; i++) {
			result.put(items.get(i));
		}
		return result;
	}
}
