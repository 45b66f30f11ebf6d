/*
 * Keeps process-wide state in static maps so screens can pass values without arguments. It holds
 * string-keyed Variant values grouped by integer slot, one handed-over object per class, list
 * positions by name and saved ListView states by slot. A screen puts values and opens the next
 * fragment, which reads them back. Nothing is persisted, and map access is synchronized on the
 * class while mode is a plain static field.
 */
package run.brief.host;

import android.os.Parcelable;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's shared state. Values are kept in slots numbered by screen: 17 archive view, 18 delete,
 * 19 explorer, 300 settings, 803 search shortcut, 1101 chosen archive, 1201 viewer. One object of
 * each class can be handed between screens, and list positions are kept by folder path or name.
 */
public final class AppState {

	/**
	 * Maps a slot number to that slot's values, keyed by Variant.getKey(); each slot is created on
	 * first use by openScope.
	 */
	private static final Map<Integer, Map<String, Variant>> slots = new HashMap<Integer, Map<String, Variant>>();
	private static final Map<Class<?>, Object> objects = new HashMap<Class<?>, Object>();
	private static final Map<String, Integer> positions = new HashMap<String, Integer>();
	private static final Map<Integer, Parcelable> listStates = new HashMap<Integer, Parcelable>();
	private static int mode = 0;

	/**
	 * Makes the slot ready to read and write.
	 */
	public static synchronized Map<String, Variant> openScope(int slot) {
		Map<String, Variant> values = slots.get(slot);
		if (values == null) {
			values = new HashMap<String, Variant>();
			slots.put(slot, values);
		}
		return values;
	}

	public static synchronized void put(int slot, Variant value) {
		// A second value with the same key replaces the first.
		openScope(slot).put(value.getKey(), value);
	}

	public static synchronized boolean has(int slot, String key) {
		return openScope(slot).containsKey(key);
	}

	/**
	 * null when absent.
	 */
	public static synchronized String getString(int slot, String key) {
		Variant value = openScope(slot).get(key);
		return value == null ? null : value.asString();
	}

	/**
	 * 0 when absent.
	 */
	public static synchronized int getInt(int slot, String key) {
		Variant value = openScope(slot).get(key);
		return value == null ? 0 : value.asInt();
	}

	public static synchronized void clear(int slot) {
		// Drops the slot's values and its saved list state together; positions and handed-over
		// objects stay.
		slots.remove(slot);
		listStates.remove(slot);
	}

	/**
	 * Hands one object of its class to the next screen.
	 */
	public static synchronized void put(Object object) {
		// Keyed by the exact runtime class, so get must be given that class, and a later object of
		// the same class replaces the earlier one.
		objects.put(object.getClass(), object);
	}

	public static synchronized Object get(Class<?> type) {
		return objects.get(type);
	}

	public static void setMode(int newMode) {
		mode = newMode;
	}

	public static int getMode() {
		return mode;
	}

	/**
	 * Back to mode 0, the explorer's browsing mode.
	 */
	public static void prepare() {
		mode = 0;
	}

	public static String getStateName() {
		switch (mode) {
			case 0: return "explore";
			case 15: return "search";
			case 17: return "archive";
			case 18: return "delete";
			// Any other mode is named by its number, so mode 42 gives "mode 42".
			default: return "mode " + mode;
		}
	}

	public static synchronized void savePosition(String name, int position) {
		positions.put(name, position);
	}

	/**
	 * 0 when none was saved.
	 */
	public static synchronized int getPosition(String name) {
		Integer position = positions.get(name);
		return position == null ? 0 : position;
	}

	public static synchronized void saveListState(int slot, ListView list) {
		listStates.put(slot, list.onSaveInstanceState());
	}

	public static synchronized void restoreListState(int slot, ListView list) {
		Parcelable state = listStates.get(slot);
		if (state != null) list.onRestoreInstanceState(state);
	}
}
