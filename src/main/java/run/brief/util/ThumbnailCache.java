/*
 * Keeps one process-wide map from a file path to a CacheEntry that holds a bitmap and its loading
 * state. get, put and clear are synchronized on the class, so calls from several threads don't
 * interleave on the map.
 */
package run.brief.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Thumbnails shared by every view, keyed by file path.
 */
public final class ThumbnailCache {

	public static class CacheEntry {
		public Bitmap bitmap;
		/** 0 while loading, 1 when ready. */
		public int state;
	}

	/**
	 * Entries stay until clear, which drops every one at once.
	 */
	private static final Map<String, CacheEntry> entries = new HashMap<String, CacheEntry>();

	public static synchronized CacheEntry get(String path) {
		return entries.get(path);
	}

	/**
	 * Makes an entry without touching the map; the caller fills it and stores it with put.
	 */
	public static CacheEntry create() {
		return new CacheEntry();
	}

	public static synchronized void put(String path, CacheEntry entry) {
		entries.put(path, entry);
	}

	public static synchronized void clear() {
		entries.clear();
	}
}
