package run.brief.util.explore.model;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import run.brief.browse.R;
import run.brief.util.FileTypes;
import run.brief.util.explore.ExploreFile;

/**
 * The Class ListSource.
 */
public class ListSource extends BaseSource {
	private String[] names;
	private final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	private String currentPath = storageRoot;
	private String lastPath;
	private boolean showHidden = false;
	
	public boolean forceRefresh = false;
	
	@Override
	public ExploreFile itemAt(int position) {
		if (items!=null && position < items.size())
			return items.get(position);
		return null;
	}
	
	/**
	 * Instantiates a new ListSource.
	 */
	public ListSource(List<ExploreFile> list) {
		// Uses the caller's list directly until a sort replaces items with a new list; size stays
		// 0 until then.
		items=list;
	}
	
	/**
	 * Gets the items.
	 *
	 * @param context the context
	 * @return the items
	 */
	public List<ExploreFile> getItems(Context context) {
		if (items == null) loadDirectory(context);
		return items;
	}
	
	public File fileAt(int position){
		// Names are resolved against currentPath, which starts at the storage root.
		if (items!=null && position < items.size())
			return new File(currentPath, items.get(position).name);
		return null;
	}

	/**
	 * Load the items.
	 * 
	 * @param ctx the context
	 * @return true, if successful
	 */
	public boolean loadDirectory(Context ctx) {
		mostlyMedia = false;
		int images = 0;
		scanNames();
		
		if (names !=null) {
			int size = names.length;
			items = new ArrayList<ExploreFile>();
			for (int i=0; i < size; i++) {
				// Dot-prefixed names are skipped unless showHidden is set.
				if (showHidden || !showHidden && !names[i].startsWith(".")) {
					File f = new File(currentPath,names[i]);
					
					if (FileTypes.isImage(f.getName())) {
						images++;
					}
						
					
					ExploreFile file2 = new ExploreFile(names[i], FileTypes.getIconRes(names[i]), currentPath);
					if (f.isDirectory()) {
						file2.iconResId = R.drawable.f_folder;						
					}
					
					items.add(file2);
			
				}
				
			}
			double fileCount = items.size();
			// Integer divided by double gives a double; with no items 0 / 0.0 is NaN, which fails
			// the test, so the flag stays false.
			if (images / fileCount > .5) mostlyMedia = true;
		} else {
			items = new ArrayList<ExploreFile>();
		}
		sortItems(ctx);
		
		return true;
	}	
	
	/**
	 * Lists the names in the current path and remembers it as the last path.
	 * 
	 * @return the number of names found, or -1 if the path can't be listed
	 */
	public int scanNames() {
		// Recorded even when the listing fails.
		lastPath = currentPath;
		File file = new File(currentPath);
		names = file.list();
		return names == null ? -1 : names.length;
	}

}
