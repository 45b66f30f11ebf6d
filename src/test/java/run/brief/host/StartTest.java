/*
 * Fills the storage root with three folders and two files, starts the app and checks the
 * explorer's first screen: the title, the counts, the sorted rows with their sizes and the
 * floating button. It then prints the listing and saves a screenshot.
 */
package run.brief.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.util.Arrays;

import run.brief.browse.R;
import run.brief.util.explore.ExploreFragment;

/**
 * The app's start: the explorer on the storage root. Run alone (README), it prints what it shows
 * and writes target/screen.png.
 */
public class StartTest extends AppTestBase {

	@Test
	public void startsOnTheStorageRoot() throws Exception {
		file("Documents/notes.txt", 2048);
		file("Music/song.mp3", 4096);
		file("Pictures/beach.jpg", 100);
		file("readme.txt", 512);
		file("report.pdf", 3 * 1024 * 1024);
		start();

		assertTrue(shown() instanceof ExploreFragment);
		assertEquals(root.getName(), text(R.id.files_directory_title));
		// The two info fields split the counts: "3" folders and "2" files.
		assertEquals("3", text(R.id.files_directory_info));
		assertEquals("2", text(R.id.files_directory_info_files));
		// Folders come first, then files, each group in name order.
		assertEquals(Arrays.asList("Documents", "Music", "Pictures", "readme.txt", "report.pdf"),
				rows(R.id.files_list, R.id.explore_item_head));
		// Folder rows leave the size empty. A file of 3 * 1024 * 1024 bytes reads "3.0 MB", while
		// 512 bytes stays "512 B".
		assertEquals(Arrays.asList("", "", "", "512 B", "3.0 MB"), rows(R.id.files_list, R.id.explore_item_size));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());

		System.out.println("Title: " + text(R.id.files_directory_title) + " (" + text(R.id.files_directory_path) + ")");
		// rows() is read again for each column, and the three lists share one row order, so index
		// i lines up a row's name, size and date.
		for (int i = 0; i < rows(R.id.files_list, R.id.explore_item_head).size(); i++) {
			System.out.println("  " + rows(R.id.files_list, R.id.explore_item_head).get(i) + "  "
					+ rows(R.id.files_list, R.id.explore_item_size).get(i) + "  "
					+ rows(R.id.files_list, R.id.explore_item_date).get(i));
		}
		screenshot("target/screen.png");
	}
}
