/*
 * Makes put on a JSONArray throw the unchecked JsonParseException instead of JSONException, and
 * store a BaseModel as its toJson result.
 */
package run.brief.util.json;

import org.json.JSONArray;
import org.json.JSONException;

import run.brief.model.BaseModel;

/**
 * A JSON array; a BaseModel put in it is stored as its JSON.
 */
public class JsonList extends JSONArray {

	public JsonList() {
		super();
	}

	public JsonList(JSONArray array) {
		// Each element goes through this class's put at its own index, keeping length and order.
		for (int i = 0; i < array.length(); i++) put(i, array.opt(i));
	}

	public int size() {
		return length();
	}

	@Override
	public JsonList put(int index, Object value) {
		try {
			super.put(index, value instanceof BaseModel ? ((BaseModel) value).toJson() : value);
		} catch (JSONException e) {
			throw new JsonParseException(e);
		}
		return this;
	}
}
