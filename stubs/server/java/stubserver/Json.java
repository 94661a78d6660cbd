package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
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
	static List<JSONObject> page(List<JSONObject> items, int page, int pageSize) {
		int from = Math.min(Math.max(page - 1, 0) * pageSize, items.size());
		return items.subList(from, Math.min(from + pageSize, items.size()));
	}

	/** Rows by a time field ("yyyy-MM-dd HH:mm:ss..."), the newest first; of equal times the later row first. */
	static List<JSONObject> newestFirst(List<JSONObject> rows, final String field) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		Collections.reverse(sorted);
		Collections.sort(sorted, (a, b) -> b.optString(field).compareTo(a.optString(field)));
		return sorted;
	}
}
