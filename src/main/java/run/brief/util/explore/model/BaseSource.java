/*
 * Keeps a listing of ExploreFile items plus two path-keyed maps, a working selection and a
 * collected set, for concrete sources to fill. Subclasses replace items and then call sortItems.
 * sortItems splits the list into directories and files, records their counts for size(), sorts
 * each group by the current mode and rebuilds items as directories followed by files.
 * applySortMode changes the mode and resorts at once. swapSelection hands the current selection
 * over to the collected map and starts an empty one.
 */
package run.brief.util.explore.model;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import run.brief.browse.R;
import run.brief.util.FileTypes;
import run.brief.util.explore.ExploreFile;

public abstract class BaseSource implements ExploreSource {
	/**
	 * Mode read by sortItems: 0 and 1 order by name then date, ascending or descending, while 2
	 * and 3 order files by date, oldest or newest first. Any other value leaves both groups in
	 * listing order.
	 */
	private int sortMode = 0;
	/** Whether most of the listed files are images. */
	public boolean mostlyMedia = false;
	/**
	 * Selected files keyed by absolute path, so selecting the same path twice keeps one entry, the
	 * later one.
	 */
	private HashMap<String, ExploreFile> selectedItems = new HashMap<String, ExploreFile>();
	/**
	 * Files set aside earlier, keyed by absolute path; filled by collectFile or replaced wholesale
	 * by swapSelection.
	 */
	private HashMap<String, ExploreFile> collected = new HashMap<String, ExploreFile>();
	public List<ExploreFile> items = new ArrayList<ExploreFile>();
	/**
	 * Position clamped by setIndex; it is not checked again when items changes later.
	 */
	private int index;
	private int dirCount;
	private int fileCount;

	/**
	 * Instantiates a new explore model.
	 */
	public BaseSource() {
		
	}
	
	@Override
	public void clear() {
		// Replaces the list rather than emptying it; dirCount and fileCount keep their old values
		// until the next sortItems, so size() still reports the earlier count.
		items = new ArrayList<ExploreFile>();
	}
	
	/**
	 * Sort items by current sort mode. 
	 */
	public void sortItems(Context ctx) {
		List<ExploreFile> files = new ArrayList<ExploreFile>();
		List<ExploreFile> directories = new ArrayList<ExploreFile>();
		// Example: items [notes.txt, Music/, a.jpg] gives directories [Music] and files
		// [notes.txt, a.jpg], so dirCount is 1 and fileCount is 2.
		for (ExploreFile file : items) {
			if (file.isDirectory()) {
				directories.add(file);
			} else {
				files.add(file);				
			}
		}
		fileCount = files.size();
		dirCount = directories.size();
		// ctx is only used for the error toast in modes 2 and 3.
		switch (sortMode) {
		case 0:
			// Names compare case-insensitively and the date only breaks ties between equal names,
			// so Apple.txt and apple.txt are ordered by modification time.
			Collections.sort(files, SortOrder.ascending(SortOrder.chain(SortOrder.NAME_SORT, SortOrder.DATE_SORT)));
			Collections.sort(directories, SortOrder.ascending(SortOrder.chain(SortOrder.NAME_SORT, SortOrder.DATE_SORT)));
			break;
			
		case 1:
			// Reverses the whole chained order, so names run Z to A and equal names put the newer
			// file first.
			Collections.sort(files, SortOrder.descending(SortOrder.chain(SortOrder.NAME_SORT, SortOrder.DATE_SORT)));
			Collections.sort(directories, SortOrder.descending(SortOrder.chain(SortOrder.NAME_SORT, SortOrder.DATE_SORT)));
			break;
			
		case 2:
			try{
				// Directories ignore dates here and stay in ascending name order; only plain files
				// are ordered by modification time, oldest first.
				Collections.sort(files, SortOrder.ascending(SortOrder.chain(SortOrder.DATE_SORT)));
				Collections.sort(directories, SortOrder.ascending(SortOrder.chain(SortOrder.NAME_SORT)));
			} catch (Exception e) {
				// A failed sort only shows a short message; the method still goes on to merge the
				// two groups into items.
				Toast.makeText(ctx, ctx.getString(R.string.file_explore_order_error), Toast.LENGTH_SHORT).show();
			}
			break;
			
		case 3:
			try{
				Collections.sort(files, SortOrder.descending(SortOrder.chain(SortOrder.DATE_SORT)));
				Collections.sort(directories, SortOrder.ascending(SortOrder.chain(SortOrder.NAME_SORT)));
			} catch (Exception e) {
				Toast.makeText(ctx, ctx.getString(R.string.file_explore_order_error), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// Directories always come before files in the rebuilt list, whatever the mode.
		directories.addAll(files);
		items=directories;
	}
	
	/**
	 * Sort by mode.
	 * 
	 * @param mode Sort mode, 0 (default) and 1 sort by name, 2 and 3 by date
	 */
	public void applySortMode(Context ctx,int mode) {
		// The mode is stored before sorting so that later sortItems calls, such as those after a
		// reload, keep using it.
		sortMode = mode;
		sortItems(ctx);
	}
	
	/**
	 * Collect a file that is not to be selected. 
	 * 
	 * @param file
	 * @return true when file is collected
	 */
	public boolean collectFile(File file) {
		// Collecting the same file again replaces the earlier entry, because the key is the
		// absolute path; the icon is chosen from the file name.
		ExploreFile collectedItem = new ExploreFile(file.getAbsolutePath(), FileTypes.getIconRes(file.getName()));
		collected.put(collectedItem.getAbsolutePath(), collectedItem);
		return true;
	}

	/* (non-Javadoc)
	 * @see run.brief.util.explore.model.ExploreSource#deselect(run.brief.util.explore.ExploreFile)
	 */
	@Override
	public boolean deselect(ExploreFile selectedFile) {
		// Removing a path that is not selected leaves the map unchanged and still returns true.
		selectedItems.remove(selectedFile.getAbsolutePath());
		return true;
	}
	
	/* (non-Javadoc)
	 * @see run.brief.util.explore.model.ExploreSource#size()
	 */
	@Override
	public int size() {
		// Counts come from the last sortItems call, not from items directly.
		return fileCount + dirCount;
	}
	
	/**
	 * Sets the index.
	 *
	 * @param index the new index
	 */
	public void setIndex(int index) {
		// Example with 5 items: 0 stays 0, 3 stays 3 and 9 becomes 4; with no items every value
		// becomes 0. Negative values are stored as given when items is not empty.
		if (index==0 || items.isEmpty()) {
			this.index = 0;
		} else if (index > items.size() - 1) {
			this.index = items.size() - 1;			
		} else {
			this.index = index;
		}
	}

	/* (non-Javadoc)
	 * @see run.brief.util.explore.model.ExploreSource#select(run.brief.util.explore.ExploreFile)
	 */
	@Override
	public boolean select(ExploreFile selectedFile) {
		selectedItems.put(selectedFile.getAbsolutePath(), selectedFile);
		return true;
	}
	
	/* (non-Javadoc)
	 * @see run.brief.util.explore.model.ExploreSource#getSelected()
	 */
	@Override
	public HashMap<String, ExploreFile> getSelected() {
		// Returns the live map, so changes made by the caller alter the selection itself.
		return selectedItems;
	}

	/* (non-Javadoc)
	 * @see run.brief.util.explore.model.ExploreSource#itemAt(int)
	 */
	@Override
	abstract public ExploreFile itemAt(int position);

	/**
	 * Gets the index.
	 *
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}
	
	/**
	 * Move the working selection into the collected table and start a new, empty selection.
	 *
	 * @return true, if successful
	 */
	public boolean swapSelection() {
		try {
			// collected now refers to the same map object the selection used, and the files
			// collected before are dropped from this source.
			collected = selectedItems;
			selectedItems = new HashMap<String, ExploreFile>();

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * @return the dirCount
	 */
	public int getDirCount() {
		return dirCount;
	}
	
	/**
	 * @return the fileCount
	 */
	public int getFileCount() {
		return fileCount;
	}
	
	/**
	 * Gets the HashMap containing the previously selected files.
	 *
	 * @return the collected
	 */
	public final HashMap<String, ExploreFile> getCollected() {
		return collected;
	}
	
	public final List<ExploreFile> getCollectedList(){
		List<ExploreFile> list = new ArrayList<>();
		// Builds a new list on each call, in the map's iteration order, which has no relation to
		// the sort mode.
		for (ExploreFile t : getCollected().values()) list.add(t);
		return list;
	}
	
	public boolean clearCollected(){
		// Empties the map in place, which also empties any map returned earlier by getCollected.
		collected.clear();
		return true;
	}
	
	/**
	 * Checks if is mostly media.
	 *
	 * @return true, if is mostly media
	 */
	public boolean isMostlyMedia() {
		return mostlyMedia;
	}

	/**
	 * Comparators used by sortItems; the two constants are combined with chain and wrapped with
	 * ascending or descending.
	 */
	enum SortOrder implements Comparator<ExploreFile> {
		DATE_SORT {
			@Override
			public int compare(ExploreFile one, ExploreFile two) {
				// Uses relational tests rather than subtracting the long timestamps, so the result
				// cannot overflow an int.
				return one.lastModified() > two.lastModified() ? 1 : one.lastModified() < two.lastModified() ? -1 : 0;
			}
		},
		NAME_SORT {
			@Override
			public int compare(ExploreFile one, ExploreFile two) {
				// Lowercases both names with the device's default locale, so the order ignores
				// case.
				return one.name.toLowerCase(Locale.getDefault()).compareTo(two.name.toLowerCase(Locale.getDefault()));
			}
		};

		public static Comparator<ExploreFile> ascending(
				final Comparator<ExploreFile> other) {
			return new Comparator<ExploreFile>() {
				public int compare(ExploreFile one, ExploreFile two) {
					// Swapping the arguments and negating gives the same sign as
					// other.compare(one, two), so ascending keeps the wrapped order.
					return other.compare(two, one) * -1;
				}
			};
		}
		
		public static Comparator<ExploreFile> descending(
				final Comparator<ExploreFile> other) {
			return new Comparator<ExploreFile>() {
				public int compare(ExploreFile one, ExploreFile two) {
					// Negating the result reverses the wrapped order.
					return other.compare(one, two) * -1;
				}
			};
		}
		
		public static Comparator<ExploreFile> chain(
				final SortOrder ... orders) {
			return new Comparator<ExploreFile>() {
				public int compare(ExploreFile one, ExploreFile two) {
					// The first comparator that tells the two apart decides; the result is 0 only
					// when every one finds them equal.
					for (SortOrder order : orders) {
						int ret = order.compare(one, two);
						if (ret != 0) {
							return ret;
						}
					}
					return 0;
				}
			};
		}
	}

}
