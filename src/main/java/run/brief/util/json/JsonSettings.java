/*
 * Extends JSONObject with a put that throws JsonParseException instead of JSONException. A string
 * constructor parses the text and copies every key, and getList wraps an array value as a
 * JsonList.
 */
package run.brief.util.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A JSON object whose put does not throw checked exceptions.
 */
public class JsonSettings extends JSONObject {

	public JsonSettings() {
		super();
	}

	/**
	 * Throws JsonParseException when the text is null or not a JSON object.
	 */
	public JsonSettings(String json) {
		// Parsed in a helper that wraps the exception; each key is then copied through this
		// class's put.
		JSONObject parsed = parse(json);
		for (Iterator<String> keys = parsed.keys(); keys.hasNext();) {
			String key = keys.next();
			put(key, parsed.opt(key));
		}
	}

	private static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			throw new JsonParseException(e);
		}
	}

	@Override
	public JsonSettings put(String name, Object value) {
		try {
			super.put(name, value);
		} catch (JSONException e) {
			throw new JsonParseException(e);
		}
		return this;
	}

	public JsonSettings putNumber(String name, long value) {
		// The cast picks put(String, Object), which stores a boxed Long.
		return put(name, (Object) value);
	}

	/**
	 * An empty list when the key holds no array.
	 */
	public JsonList getList(String name) {
		JSONArray array = optJSONArray(name);
		// Elements are copied into a new list, so adding to the result leaves the stored array
		// unchanged.
		return array == null ? new JsonList() : new JsonList(array);
	}
}
