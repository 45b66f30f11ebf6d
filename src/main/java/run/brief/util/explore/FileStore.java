/*
 * Builds an in-memory index of external storage by a recursive walk, keeping flat lists of file
 * and folder FileRecords with ids in walk order. init builds a new store and swaps it into the
 * volatile instance only when it is complete, so readers see either the old index or the whole new
 * one. A folder record's category is the most common category among the files directly inside it.
 * window provides category filtering and paging over both lists.
 */
package run.brief.util.explore;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import run.brief.util.FileTypes;

/**
 * The index of the files and folders in external storage, in memory. Names starting with a dot are
 * skipped.
 */
public class FileStore {

	/**
	 * volatile, so a store published by init on one thread is seen whole by others.
	 */
	private static volatile FileStore instance = new FileStore();

	/** Files, newest first. */
	private final List<FileRecord> files = new ArrayList<FileRecord>();
	private final List<FileRecord> folders = new ArrayList<FileRecord>();
	/**
	 * Starts at 1 in each new store, so a rebuild numbers every record again.
	 */
	private long nextId = 1;

	private static final Comparator<FileRecord> NEWEST_FIRST = new Comparator<FileRecord>() {
		public int compare(FileRecord one, FileRecord two) {
			// Comparing two against one gives descending modification time.
			return Long.compare(two.getLong("modified"), one.getLong("modified"));
		}
	};

	/**
	 * Rebuilds the index by walking external storage.
	 */
	public static void init(Context context) {
		FileStore store = new FileStore();
		store.walk(Environment.getExternalStorageDirectory());
		Collections.sort(store.files, NEWEST_FIRST);
		// The swap is the last step, so search and listing never see a half-built index.
		instance = store;
	}

	public static FileStore getInstance() {
		return instance;
	}

	/**
	 * Indexes the folder's contents and gives the most common category of the files directly in it,
	 * 0 when it has none.
	 */
	private int walk(File dir) {
		File[] children = dir.listFiles();
		// One counter per category up to ARCHIVE, so getCategory must give a value from 0 to
		// FileTypes.ARCHIVE.
		int[] counts = new int[FileTypes.ARCHIVE + 1];
		int category = FileTypes.OTHER;
		// listFiles gives null for a folder it can't list, which then counts as category OTHER.
		if (children == null) return category;
		for (File child : children) {
			// A hidden name is skipped; for a folder, so is everything beneath it.
			if (child.getName().startsWith(".")) continue;
			if (child.isDirectory()) {
				// Arguments run left to right: the folder takes its id before walk(child) numbers
				// its contents, but is added only after them, so subfolder records come before
				// their parent's.
				folders.add(new FileRecord(nextId++, child.getName(), dir.getAbsolutePath(), walk(child), 0, 1,
						child.lastModified(), 1));
			} else {
				int type = FileTypes.getCategory(child.getName());
				// Only files directly in dir are counted; deeper files affect only their own
				// folder.
				counts[type]++;
				files.add(new FileRecord(nextId++, child.getName(), dir.getAbsolutePath(), type, child.length(), type,
						child.lastModified(), 0));
			}
		}
		// Strictly greater keeps the earlier pick on ties, with OTHER as the first pick. For
		// example, 4 files of one category and 1 of another give the first, and a folder with no
		// files stays OTHER.
		for (int type = 0; type < counts.length; type++) {
			if (counts[type] > counts[category]) category = type;
		}
		return category;
	}

	/**
	 * New records, of level 1, of the files whose lower-case name or path holds a keyword.
	 */
	public static List<FileRecord> search(List<String> keywords) {
		List<FileRecord> found = new ArrayList<FileRecord>();
		for (FileRecord file : instance.files) {
			// The lower-cased full path includes the name; keywords are used as given, so only
			// lower-case keywords can match.
			String path = file.getFullPath().toLowerCase();
			for (String keyword : keywords) {
				if (path.contains(keyword)) {
					// A new record copied from the stored fields is returned, not the indexed one.
					found.add(new FileRecord(file.getLong("id"), file.getString("fn"), file.getString("fp"),
							file.getInt("cat"), file.getLong("size"), file.getInt("type"), file.getLong("modified"), 0));
					// Stops at the first matching keyword, so a file is added at most once.
					break;
				}
			}
		}
		return found;
	}

	/**
	 * The files of a category, newest first.
	 */
	public static List<FileRecord> listFolder(int category) {
		// Integer.MAX_VALUE as count means no limit in practice.
		return instance.listRange(category, 0, Integer.MAX_VALUE);
	}

	/**
	 * A window of the files of a category, 0 for any, newest first.
	 */
	public List<FileRecord> listRange(int category, int start, int count) {
		return window(files, category, start, count);
	}

	/**
	 * Folders are filtered by their majority file category and stay in walk order, not sorted by
	 * date.
	 */
	public List<FileRecord> getFolders(int category, int start, int count) {
		return window(folders, category, start, count);
	}

	private static List<FileRecord> window(List<FileRecord> records, int category, int start, int count) {
		List<FileRecord> out = new ArrayList<FileRecord>();
		int seen = 0;
		for (FileRecord record : records) {
			// Checked before filtering, so a count of 0 gives an empty list at once.
			if (out.size() == count) break;
			// OTHER as the category disables the filter.
			if (category != FileTypes.OTHER && record.getInt("cat") != category) continue;
			// seen counts only records that pass the filter, so start skips matches: start 10 and
			// count 5 give matches 10 to 14.
			if (seen++ >= start) out.add(record);
		}
		return out;
	}

	/**
	 * The records directly in the folder, by name.
	 */
	public HashMap<String, FileRecord> getRecords(String path) {
		HashMap<String, FileRecord> records = new HashMap<String, FileRecord>();
		// Folders go in first, so a file with the same name in the same folder replaces the
		// folder's entry in the map.
		List<FileRecord> all = new ArrayList<FileRecord>(folders);
		all.addAll(files);
		for (FileRecord record : all) {
			// path must equal the stored parent path exactly, the absolute form that walk
			// recorded.
			if (record.getString("fp").equals(path)) records.put(record.getString("fn"), record);
		}
		return records;
	}
}
