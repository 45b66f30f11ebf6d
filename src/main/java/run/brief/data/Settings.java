/*
 * Holds the app's settings in BaseModel's JSON object. A new one starts with the light theme, one
 * built from JSON adopts that object, and save() registers this object with SettingsStore before
 * writing it.
 */
package run.brief.data;

import run.brief.model.BaseModel;
import run.brief.settings.SettingsStore;
import run.brief.util.json.JsonSettings;

/**
 * The app's settings. "style" is true for the dark theme.
 */
public class Settings extends BaseModel {

	public Settings() {
		put("style", false);
	}

	public Settings(JsonSettings json) {
		data = json;
	}

	/**
	 * The stored object itself, so a Boolean can be compared with Boolean.TRUE and Boolean.FALSE.
	 */
	public Object get(String key) {
		return data.opt(key);
	}

	public void put(String key, Object value) {
		data.put(key, value);
	}

	public boolean save() {
		SettingsStore.setSettings(this);
		return SettingsStore.save();
	}
}
