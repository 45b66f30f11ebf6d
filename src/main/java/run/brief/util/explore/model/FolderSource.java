package run.brief.util.explore.model;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import run.brief.browse.R;
import run.brief.host.AppState;
import run.brief.util.FileTypes;
import run.brief.util.data.StringList;
import run.brief.util.explore.ExploreFile;
import run.brief.util.explore.FileRecord;
import run.brief.util.explore.FileStore;

/**
 * The Class FolderSource.
 */
public class FolderSource extends BaseSource {
	/**
	 * Resolved once when the source is created.
	 */
	private final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	private String currentPath = storageRoot;
	private boolean showHidden = false;
	private List<String> names;
	public boolean forceRefresh = false;
	/** Set when the collected files are to be moved rather than copied on paste. */
	public boolean move = false;
	private List<HashMap<String, List<ExploreFile>>> cache = new ArrayList<HashMap<String, List<ExploreFile>>>();
	private HashMap<String, FileRecord> typeInfo;
	
	/** Whether the directory is currently being listed. Determines which type of list will be pulled from on calls to {@link #itemAt(int)} */
	boolean listing = false;

	@Override
	public ExploreFile itemAt(int position) {
		// While loadDirectory runs, positions index the raw scanned names, reversed and including
		// hidden ones, instead of the sorted items.
		if (listing) {
			if (names!=null && names.size() > position)
				return new ExploreFile(currentPath + File.separator + names.get(position));
		} else {
			if (items!=null && position < items.size())
				return items.get(position);
		}
		return null;
	}
	
	/**
	 * Instantiates a new FolderSource.
	 */
	public FolderSource() {
		// Falls back to the storage root when no path is stored.
		currentPath = AppState.getString(19, "file_path");	
		if (currentPath == null) currentPath = storageRoot;
	}
	
	/**
	 * Instantiates a new FolderSource.
	 * 
	 * @param startPath the start path
	 */
	public FolderSource(String startPath) {
		currentPath = startPath;
		if (currentPath == null) currentPath = storageRoot;
	}

	/**
	 * Go to directory by path
	 *
	 * @param context the context
	 * @param path the path
	 * @return true if directory exists and is readable
	 */
	public boolean changeDirectory(Context context, String path) {
		File dir = new File(path);
		// Only stores the path; the caller must reload to list it.
		if (dir.isDirectory() && dir.canRead()) {
			currentPath = path;
			return true;
		} else
			return false;
	}
	
	/** 
	 * Reload the current directory.
	 * 
	 * @param ctx the Context of the calling activity
	 */
	public void reload(Context ctx) {	
		loadDirectory(ctx);
	}
	
	public File fileAt(int position){
		if (items!=null && position < items.size())
			return new File(currentPath, items.get(position).name);
		return null;
	}
	
	/**
	 * Go up to the parent directory and load it.
	 */
	public void goUp(Context ctx) {
		// Nothing happens at the filesystem root. "/storage/emulated/0" becomes
		// "/storage/emulated", and "/sdcard" becomes "" and then "/".
		if (!currentPath.equals(File.separator)) {
			currentPath = currentPath.substring(0, currentPath.lastIndexOf(File.separator));
			if (currentPath.length() == 0) currentPath = File.separator;
			loadDirectory(ctx);
		}
	}
	
	/**
	 * Gets the items.
	 *
	 * @param context the context
	 * @return the items
	 */
	public List<ExploreFile> getItems(Context context) {
		// Loads only when items is null; an empty list is returned as is.
		if (items == null) loadDirectory(context);
		return items;
	}

	/**
	 * Load the items.
	 * 
	 * @param ctx the context
	 * @return true, if successful
	 */
	public boolean loadDirectory(Context ctx) {
		// Names scanned earlier through getNames are reused; they are dropped at the end so the
		// next load scans again.
		if (names == null) scanNames();
		
		listing = true;
		typeInfo = FileStore.getInstance().getRecords(getPath());
		if (names != null) {
		items = new ArrayList<ExploreFile>();
		for (int i=0; i < names.size(); i++) {
			// Dot-prefixed names count as hidden and are skipped unless showHidden is set.
			if (showHidden || !showHidden && !names.get(i).startsWith(".")) {
				File f = new File(currentPath,names.get(i));
				ExploreFile file = new ExploreFile(names.get(i), FileTypes.getIconRes(names.get(i)), currentPath);
				
				if (f.isDirectory()) {
					// Directory records are looked up by bare name in the records for the current
					// path.
					FileRecord rec = typeInfo.get(file.getName()); 
					if (rec != null) {
						file.iconResId = FileTypes.getIconRes(rec.getInt("cat"));
					} else {
						file.iconResId = R.drawable.f_folder;				
					}
				}
				items.add(file);
			}
			
		}
		// Camera folders list newest files first; everything else sorts by name ascending.
		if (currentPath.endsWith("/Camera")) {
			applySortMode(ctx, 3);
		} else {
			applySortMode(ctx, 0);
		}
		sortItems(ctx);
		} else {
			items = new ArrayList<ExploreFile>();
		}
		// Back to reading the sorted items in itemAt.
		listing = false;
		names = null;
		return true;
	}

	

	/**
	 * Gets the current path.
	 *
	 * @return the current path
	 */
	public String getPath() {
		return currentPath;
	}
	
	/**
	 * Gets the current path as a File instance.
	 *
	 * @return the current file
	 */
	public File getCurrentFile() {
		return new File(currentPath);
	}
	
	public StringList getSelectedNames(){
		StringList selectedNames = new StringList();
		// Selection keys are absolute paths, so this list holds paths rather than bare names.
		for (String s : getSelected().keySet())  selectedNames.add(s);
		return selectedNames;
	}
	
	/**
	 * Gets the names.
	 *
	 * @return the names
	 */
	public List<String> getNames() {		
		scanNames();		
		
		return names;
	}
	
	/**
	 * Find the names of files in the directory in reverse order, and flag the directory as mostly media
	 * when more than half of the first names checked are images.
	 * @return the total number of files found, or -1 if the directory can't be read
	 */
	public int scanNames() {
		mostlyMedia = false;
		File file = new File(currentPath);
		// The listing is null when the folder can't be read after all.
		String[] list = file.list();
		if (file.isDirectory() && file.canRead() && list != null) {
			// Arrays.asList gives a fixed-size view of the array, which Collections.reverse can
			// still reorder in place.
			names = Arrays.asList(list);
		
			if (!this.names.isEmpty()) {
				int files = 0;
				int images = 0;
				for (String name : names) {
					String ext = FileTypes.getExtension(name);
					if (FileTypes.isImage(ext)) images++;
					files++;
					// At most the first 11 names are checked.
					if (files > 10) break;
				}
				
				// Strictly more than half: 6 images of 11 names gives 0.545 and flags the folder,
				// while 5 of 10 does not.
				if (images != 0 && (double)images / (double)files > .5) {
					mostlyMedia = true;
				}
			}
			Collections.reverse(names);
			return names.size();
		} else {
			return -1;
		}
	}

}
