/*
 * Keeps a model's fields as entries of one JsonSettings object. The getters give defaults for
 * absent keys, and toJson hands out that same object, so changes through it reach the model.
 */
package run.brief.model;

import run.brief.util.json.JsonSettings;

/**
 * A model whose fields live in one JSON object.
 */
public class BaseModel {

	protected JsonSettings data = new JsonSettings();

	public void putInt(String key, int value) {
		data.put(key, (Object) value);
	}

	public void putString(String key, String value) {
		data.put(key, value);
	}

	/**
	 * "" when the key is absent.
	 */
	public String getString(String key) {
		return data.optString(key);
	}

	public int getInt(String key) {
		return data.optInt(key);
	}

	public long getLong(String key) {
		return data.optLong(key);
	}

	public JsonSettings toJson() {
		return data;
	}
}
