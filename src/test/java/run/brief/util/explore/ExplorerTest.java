/*
 * Drives the explorer screen through the activity. It covers browsing into a folder and back up
 * with the floating button, the restored scroll position, and the image grid with its thumbnails.
 * It also covers opening files by type, the long-press dialog and the info popup. Files, or images
 * of a given width and height, are created under root before start(), and views are read only
 * after idle().
 */
package run.brief.util.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.Arrays;

import run.brief.browse.R;
import run.brief.host.AppTestBase;
import run.brief.util.ThumbnailCache;

public class ExplorerTest extends AppTestBase {

	@Test
	public void browsesIntoFoldersAndBackUp() throws Exception {
		file("b/zeta.txt", 10);
		file("b/Alpha/inner.txt", 10);
		file("b/beta.txt", 10);
		file("b/Gamma/x.mp3", 10);
		start();
		click(R.id.files_list, 0);

		assertEquals("b", text(R.id.files_directory_title));
		assertEquals(new File(root, "b").getAbsolutePath(), text(R.id.files_directory_path));
		// Folder b holds 2 folders and 2 files.
		assertEquals("2", text(R.id.files_directory_info));
		assertEquals("2", text(R.id.files_directory_info_files));
		// Folders come first, then files, each group in name order.
		assertEquals(Arrays.asList("Alpha", "Gamma", "beta.txt", "zeta.txt"), rows(R.id.files_list, R.id.explore_item_head));

		// The floating button goes up one level, back to root.
		activity.findViewById(R.id.fab).performClick();
		idle();
		assertEquals(root.getName(), text(R.id.files_directory_title));
	}

	/**
	 * Polls ThumbnailCache up to 300 times at 10 ms intervals, about 3 s, until the file's entry
	 * has state 1. It then calls idle() so the views catch up.
	 */
	private void awaitThumbnail(File file) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			ThumbnailCache.CacheEntry entry = ThumbnailCache.get(file.getPath());
			if (entry != null && entry.state == 1) break;
			Thread.sleep(10);
		}
		idle();
	}

	@Test
	public void returningToAFolderRestoresItsScrollPosition() throws Exception {
		// Creates forty files, f10 to f49. All the numbers have two digits, so name order matches
		// number order.
		for (int i = 10; i < 50; i++) file("many/f" + i + ".txt", 1);
		start();
		click(R.id.files_list, 0);
		android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.files_list);
		list.setSelection(25);
		idle();
		activity.findViewById(R.id.fab).performClick();
		idle();
		// Root holds a single row, so its list starts at position 0.
		assertEquals(0, list.getFirstVisiblePosition());

		click(R.id.files_list, 0);
		assertEquals("many", text(R.id.files_directory_title));
		// Entering "many" again restores position 25.
		assertEquals(25, list.getFirstVisiblePosition());
	}

	@Test
	public void folderOfMostlyImagesShowsTheGridAndCategoryIcons() throws Exception {
		for (int i = 0; i < 3; i++) image("Photos/p" + i + ".png", 40, 30);
		file("Photos/list.txt", 5);
		file("Songs/a.mp3", 5);
		file("Songs/b.mp3", 5);
		start();
		android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.files_list);
		// Photos, with three images and one text file, gets the image icon. Songs, with two mp3s,
		// gets the audio icon.
		assertEquals(R.drawable.f_image, ((ExploreFile) list.getAdapter().getItem(0)).iconResId);
		assertEquals(R.drawable.f_audio, ((ExploreFile) list.getAdapter().getItem(1)).iconResId);
		click(R.id.files_list, 0);

		// Photos is mostly images, so the list is hidden and the grid shows all 4 entries.
		assertEquals(View.GONE, activity.findViewById(R.id.files_list).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.files_list_grid).getVisibility());
		assertEquals(4, ((android.widget.GridView) activity.findViewById(R.id.files_list_grid)).getCount());
		for (int i = 0; i < 3; i++) awaitThumbnail(new File(root, "Photos/p" + i + ".png"));
	}

	@Test
	public void bigFolderOfImagesLoadsAgainAfterAPauseMidScroll() throws Exception {
		for (int i = 0; i < 201; i++) image("Burst/b" + i + ".png", 1, 1);
		start();
		holdBackground();
		click(R.id.files_list, 0);
		runBackground();
		GridView grid = (GridView) activity.findViewById(R.id.files_list_grid);
		assertEquals(201, grid.getCount());

		// Flings the grid, then pauses and resumes the activity mid-scroll. The same folder must
		// still be shown with all 201 images.
		grid.fling(5000);
		controller.pause();
		idleFor(100);
		controller.resume();
		idle();
		runBackground();
		assertEquals("Burst", text(R.id.files_directory_title));
		assertEquals(201, grid.getCount());
	}

	@Test
	public void opensFilesByType() throws Exception {
		file("docs/a.txt", 10);
		image("docs/b.png", 20, 10);
		file("docs/c.bin", 10);
		image("docs/d.png", 20, 10);
		file("docs/e.zip", 10);
		start();
		click(R.id.files_list, 0);

		// Position 3 is d.png. Previous skips c.bin to reach b.png and stays there, since b.png is
		// the first image. Next returns to d.png.
		click(R.id.files_list, 3);
		assertTrue(shown() instanceof FileInfoFragment);
		assertEquals("d.png", text(R.id.file_info_name));
		clickActionItem("Previous");
		assertEquals("b.png", text(R.id.file_info_name));
		clickActionItem("Previous");
		assertEquals("b.png", text(R.id.file_info_name));
		clickActionItem("Next");
		assertEquals("d.png", text(R.id.file_info_name));
		back();

		// The zip opens the extract screen instead of the file info page.
		click(R.id.files_list, 4);
		assertTrue(shown() instanceof ArchiveExtractFragment);
		back();

		// The text file leaves the app as ACTION_VIEW, with type text/plain and a file Uri.
		click(R.id.files_list, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertEquals(Uri.fromFile(new File(root, "docs/a.txt")), intent.getData());
	}

	@Test
	public void longPressOpensTheFileDialog() throws Exception {
		file("note.txt", 10);
		file("sub/x.txt", 10);
		start();
		android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.files_list);

		// Row 0 is the folder "sub", and a long press on it opens no dialog. Row 1, note.txt, gets
		// a dialog titled with its name.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("note.txt", shadowOf(dialog).getTitle().toString());
		// The neutral button starts a selection holding that one file, so the action mode's title
		// reads "1".
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertNotNull(actionMode());
		assertEquals("1", actionMode().getTitle().toString());
	}

	@Test
	public void infoButtonShowsNameSizeAgeAndImageSize() throws Exception {
		image("pic.png", 64, 32);
		start();
		((ImageView) ((android.widget.ListView) activity.findViewById(R.id.files_list)).getChildAt(0)
				.findViewById(R.id.file_info)).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		assertEquals("pic.png", popup.getMenu().getItem(0).getTitle().toString());
		// Item 2 is the age, "secs" for a file just created. Item 3 gives the pixel size.
		assertEquals("secs", popup.getMenu().getItem(2).getTitle().toString());
		assertEquals("Images: 64w X 32h", popup.getMenu().getItem(3).getTitle().toString());
	}
}
