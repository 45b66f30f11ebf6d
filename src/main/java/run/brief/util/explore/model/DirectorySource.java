/*
 * Lists only the subdirectories of one filesystem path, starting from a stored path or the
 * external storage root. changeDirectory and goUp move currentPath. loadDirectory rebuilds items
 * with folder icons and then calls the inherited sortItems, so the counts and order follow the
 * current sort mode.
 */
package run.brief.util.explore.model;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import run.brief.browse.R;
import run.brief.host.AppState;
import run.brief.util.FileTypes;
import run.brief.util.explore.ExploreFile;

public class DirectorySource extends BaseSource {
	private final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	private String currentPath;
	private String rootPath;
	private boolean showHiddenFiles = false;
	/**
	 * Own index that hides the inherited one; setIndex and getIndex here store and return it
	 * without clamping.
	 */
	private int index;
	
	/** Starts at the stored explore path, or at the external storage root. */
	public DirectorySource(){
		// When no path is stored, the external storage root is used instead.
		currentPath = AppState.getString(19, "file_path");	
		if (currentPath == null) currentPath = storageRoot;
	}

	@Override
	public ExploreFile itemAt(int position) {
		if (items!=null && position < items.size())
			return items.get(position);
		return null;
	}	

	public void changeDirectory(Context ctx, String path) {
		File dir = new File(path);
		// A path that is not a directory is ignored. The new path is not listed until reload or
		// loadDirectory is called.
		if (dir.isDirectory()) {
			currentPath = path;						
		}
	}

	@Override
	public void setIndex(int position) {
		this.index = position;
	}
	
	/** 
	 * Reload the current directory.
	 * 
	 * @param ctx the context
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
	 * Go to the parent directory and load it.
	 * 
	 * @param ctx
	 */
	public void goUp(Context ctx) {
		if (!currentPath.equals(File.separator) && !currentPath.equals(rootPath)) {
			// Example: /storage/emulated/0/DCIM becomes /storage/emulated/0, while /sdcard cuts to
			// an empty string, which is turned into the root separator.
			currentPath = currentPath.substring(0, currentPath.lastIndexOf(File.separator));
			if (currentPath.length() == 0) currentPath = File.separator;
			loadDirectory(ctx);
		}
	}	
	
	@Override
	public int getIndex() {
		return index;
	}

	/**
	 * Lists the subdirectories of the current path and sorts them.
	 *
	 * @param ctx the context
	 * @return true
	 */
	public boolean loadDirectory(Context ctx) {
		mostlyMedia = false;
		File file = new File(currentPath);
		
		String[] list = file.list();
		
		if (list !=null) {
			int size = list.length;
			int media = 0;
			
			items = new ArrayList<ExploreFile>();
			for (int i=0; i < size; i++) {
					File f = new File(currentPath,list[i]);
					// Plain files are skipped, so items holds only subdirectories, each given the
					// folder icon.
					if (f.isDirectory()) {
					ExploreFile file2 = new ExploreFile(list[i], FileTypes.getIconRes(list[i]), currentPath);
					if (f.isDirectory()) {
						file2.iconResId = R.drawable.f_folder;						
						
					}
					
					items.add(file2);
			
				}
				
			}
			// check if directory is media
			if ((double)media / (double)size > .5) {
				mostlyMedia = true;
			}
		} else {
			// An unreadable path gives an empty list, which sortItems still processes, so size()
			// becomes 0.
			items = new ArrayList<ExploreFile>();
		}
		sortItems(ctx);
		
		return true;
	}

	public File getCurrentFile() {
		if (currentPath != null) {
			return new File(currentPath);
		} else {
			return null;			
		}
	}
}
