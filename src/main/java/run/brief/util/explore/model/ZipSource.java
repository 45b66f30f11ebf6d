/*
 * Presents the entries of a zip archive as a flat list of RootFile items. The constructor only
 * test-opens the archive and records whether that worked. loadEntries reopens the archive and
 * fills items only when that test succeeded. Selection calls are accepted but nothing is stored.
 */
package run.brief.util.explore.model;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import run.brief.util.FileTypes;
import run.brief.util.explore.ExploreFile;
import run.brief.util.explore.RootFile;

public class ZipSource implements ExploreSource {
	private String zipPath;
	/**
	 * False when the archive could not be opened in the constructor; loadEntries then leaves items
	 * empty.
	 */
	private boolean opened = true;
	public List<ExploreFile> items = new ArrayList<ExploreFile>();
	public HashMap<String, Boolean> checked = new HashMap<String, Boolean>();

	
	public ZipSource(String filename) {
		zipPath = filename;
		// Only checks that the archive opens; loadEntries opens it again and closes it when done.
		try (ZipFile zipFile = new ZipFile(zipPath)) {
		} catch (Exception e) {
			opened = false;
		}
	}

	@Override
	public ExploreFile itemAt(int position) {
		if (items!=null && position < items.size())
			return items.get(position);
		return null;
	}
	
	@Override
	public void clear() {
		items = new ArrayList<ExploreFile>();
	}

	
	public void reload(Context ctx) {	
		loadEntries(ctx);
	}

	
	@Override
	public boolean deselect(ExploreFile selectedFile) {
		return true;
	}
	
	
	@Override
	public int size() {
		// Counts entries from the last loadEntries call; it is 0 before the first call.
		return items.size();
	}

	public boolean loadEntries(Context ctx) {
		// Items are replaced first, so a skipped or failed read leaves an empty or partial list,
		// never the previous one.
		items = new ArrayList<ExploreFile>();
		if (isOpen()){
			try (ZipFile zipFile = new ZipFile(zipPath)) {
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				String path = File.separator;
				String subpath = "";
				int count = 0;
				int images = 0;
				while(entries.hasMoreElements()){
					ZipEntry entry = entries.nextElement();  
				
					// The first entry never sets a directory prefix. After any later directory entry,
					// following entries get "/" plus that entry's name as their sub-path.
					if (count!=0 && entry.isDirectory()) subpath = File.separator;
				
					RootFile file = new RootFile(entry.getName(),entry.getSize());
					// Example with entries a/, a/x.jpg, b/, b/y.txt: the first two get sub-path /,
					// b/ gets //, and b/y.txt gets //b/.
					file.subpath = path + subpath;
				
					if (FileTypes.isImage(file.getName())) {
						images++;
					}
				
					// The icon is picked from the entry name alone.
					file.iconResId = FileTypes.getIconRes(file.getName());
					if (count!=0 && entry.isDirectory()) subpath = File.separator + entry.getName();				
				
					items.add(file);
					count++;
					}
			} catch (IOException e) {
				// Entries read before the failure stay listed.
			}
		}
		return true;
	}

	public File getFile() {
		if (zipPath != null) {
			return new File(zipPath);
		} else {
			return null;			
		}
	}
	
	public boolean isReadOnly() {
		return false;
	}

	public int getItemCount() {
		return items.size();
	}

	@Override
	public boolean select(ExploreFile selectedFile) {
		// Selection is not tracked: select and deselect return true without storing anything, and
		// getSelected returns a new empty map on each call.
		return true;
	}

	@Override
	public HashMap<String, ExploreFile> getSelected() {
		return new HashMap<String, ExploreFile>();
	}
	
	public boolean isOpen() {
		return opened;
	}
	
	public int getEntryCount(){return items.size();}
}
