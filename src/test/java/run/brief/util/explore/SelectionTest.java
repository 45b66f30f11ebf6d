/*
 * Drives multi-selection in the explorer. Ticking rows opens an action mode whose title counts the
 * files, and its Delete, Archive, Move and Copy actions work on the ticked files. Rows are ticked
 * by visible position, which follows the folder-first name order. Jobs handed to the background
 * service are awaited before the files are checked.
 */
package run.brief.util.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import run.brief.browse.R;
import run.brief.host.AppTestBase;

public class SelectionTest extends AppTestBase {

	/**
	 * Clicks the check view of the row at that visible position, then calls idle().
	 */
	private void check(int position) {
		ListView list = (ListView) activity.findViewById(R.id.files_list);
		list.getChildAt(position).findViewById(R.id.file_explore_check).performClick();
		idle();
	}

	private void enter(int position) {
		click(R.id.files_list, position);
	}

	@Test
	public void checkSelectsAndDeselects() throws Exception {
		file("a.txt", 1);
		file("b.txt", 1);
		file("dir/c.txt", 1);
		start();
		ListView list = (ListView) activity.findViewById(R.id.files_list);
		// The check view is hidden on a folder row.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.file_explore_check).getVisibility());

		// Positions 0 to 2 are dir, a.txt and b.txt. Ticking both files gives "2 Files".
		check(1);
		check(2);
		assertEquals("2 Files", actionMode().getTitle().toString());
		check(2);
		assertEquals("1 Files", actionMode().getTitle().toString());
		check(1);
		// Unticking the last selected file ends the action mode.
		assertNull(actionMode());
	}

	@Test
	public void deleteRemovesTheSelectedFiles() throws Exception {
		file("a.txt", 1);
		file("b.txt", 1);
		file("c.txt", 1);
		start();
		// Positions 0 and 2 are a.txt and c.txt.
		check(0);
		check(2);
		clickActionItem("Delete");
		assertTrue(shown() instanceof DeleteFragment);
		List<String> listed = rows(R.id.delete_files_list, R.id.explore_item_head);
		// Sorted so the check does not depend on the delete list's order.
		Collections.sort(listed);
		assertEquals(Arrays.asList("a.txt", "c.txt"), listed);

		activity.findViewById(R.id.file_explore_delete_now).performClick();
		// Waits 1000 ms so the delete can finish before the completed view is checked.
		idleFor(1000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.file_explore_deleteing_completed).getVisibility());
		assertFalse(new File(root, "a.txt").exists());
		assertTrue(new File(root, "b.txt").exists());
		back();
		// Back in the explorer, only b.txt is left and the selection has ended.
		assertEquals(Arrays.asList("b.txt"), rows(R.id.files_list, R.id.explore_item_head));
		assertNull(actionMode());
	}

	@Test
	public void archiveZipsTheSelectedFilesIntoTheFolder() throws Exception {
		file("docs/a.txt", 100);
		file("docs/b.txt", 200);
		start();
		enter(0);
		check(0);
		check(1);
		clickActionItem("Archive");
		assertTrue(shown() instanceof ArchiveFragment);
		// The archive name defaults to the folder's own name plus ".zip".
		assertEquals("docs.zip", ((EditText) activity.findViewById(R.id.archive_name)).getText().toString());
		assertEquals(2, rows(R.id.archive_files_list, R.id.explore_item_head).size());

		activity.findViewById(R.id.archive_create).performClick();
		idle();
		waitForService();
		assertTrue(shown() instanceof ExploreFragment);
		assertEquals(Arrays.asList("a.txt", "b.txt", "docs.zip"), rows(R.id.files_list, R.id.explore_item_head));
		List<String> entries = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(new File(root, "docs/docs.zip"))) {
			// Entries are recorded as name:size. They sit at the zip's top level, not under docs/.
			zip.stream().forEach(entry -> entries.add(entry.getName() + ":" + entry.getSize()));
		}
		Collections.sort(entries);
		assertEquals(Arrays.asList("a.txt:100", "b.txt:200"), entries);
	}

	@Test
	public void moveThenPasteInAnotherFolder() throws Exception {
		file("from/a.txt", 10);
		file("to/keep.txt", 10);
		start();
		enter(0);
		check(0);
		clickActionItem("Move");
		// Choosing Move ends the action mode at once. The file itself only moves on paste.
		assertNull(actionMode());
		activity.findViewById(R.id.fab).performClick();
		idle();
		// The floating button returns to root, where the rows are "from" and "to", so position 1
		// enters "to".
		enter(1);
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_paste).isVisible());

		clickMenu(R.id.action_paste);
		waitForService();
		assertFalse(new File(root, "from/a.txt").exists());
		assertEquals(Arrays.asList("a.txt", "keep.txt"), rows(R.id.files_list, R.id.explore_item_head));
		// Paste is hidden again once the move is done.
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.action_paste).isVisible());
	}

	@Test
	public void copyThenPasteKeepsTheOriginal() throws Exception {
		file("from/deep.txt", 7);
		file("to/keep.txt", 10);
		start();
		enter(0);
		check(0);
		clickActionItem("Copy");
		activity.findViewById(R.id.fab).performClick();
		idle();
		enter(1);
		clickMenu(R.id.action_paste);
		waitForService();
		assertTrue(new File(root, "from/deep.txt").exists());
		// The copy keeps the source file and writes all 7 bytes into "to".
		assertEquals(7, new File(root, "to/deep.txt").length());
	}
}
