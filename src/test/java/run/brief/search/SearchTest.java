/*
 * Tests file search at two levels: FileSearch ranking on its own, and the search screen opened
 * from the explorer. It also covers the saved history file, the Recent and category shortcuts, row
 * reuse while thumbnails are still loading, and leaving or restoring a shortcut. Each file is
 * created with a chosen size and modification age, so the expected orders rest on those two values
 * and on name matches. The screen tests call start(), then drive the activity through menu and
 * view clicks, calling idle() before reading rows.
 */
package run.brief.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import run.brief.browse.R;
import run.brief.host.AppState;
import run.brief.host.AppTestBase;
import run.brief.host.MainActivity;
import run.brief.util.explore.ExploreFragment;
import run.brief.util.explore.FileInfoFragment;
import run.brief.util.explore.FileRecord;

public class SearchTest extends AppTestBase {

	/**
	 * One day in milliseconds. The L suffix makes the product a long, so daysAgo * DAY is computed
	 * as a long too.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/**
	 * Creates the file under root, then sets its modification time back by whole days from now.
	 */
	private File aged(String path, int bytes, int daysAgo) throws Exception {
		File file = file(path, bytes);
		file.setLastModified(System.currentTimeMillis() - daysAgo * DAY);
		return file;
	}

	private List<String> search(String query) {
		FileSearch.search(RuntimeEnvironment.getApplication(), query, null);
		List<String> names = new ArrayList<String>();
		// Results hold full paths. Cutting off root and its separator leaves names such as
		// "beach/party.txt".
		for (FileRecord record : FileSearch.getResults()) names.add(record.getFullPath().substring(root.getPath().length() + 1));
		return names;
	}

	@Test
	public void ranksByHitsRecentAndLargeFiles() throws Exception {
		aged("beach/party.txt", 10, 3);
		aged("beach.txt", 10, 4);
		aged("photos/beach.jpg", 60000, 2);
		aged("new/party.txt", 10, 0);
		aged("x.txt", 10, 1);
		// In the expected order, new/party.txt (0 days old) comes first and the 60000-byte photo
		// second. Both are ahead of beach/party.txt, which matches two words, and of beach.txt.
		// x.txt never appears.
		assertEquals(Arrays.asList("new/party.txt", "photos/beach.jpg", "beach/party.txt", "beach.txt"),
				search("beach party, x"));
		// A query of single letters, and an empty query, both return nothing.
		assertEquals(Arrays.asList(), search("a b"));
		assertEquals(Arrays.asList(), search(""));
	}

	private void runSearch(String query) {
		((EditText) activity.findViewById(R.id.search_text)).setText(query);
		activity.findViewById(R.id.search_btn).performClick();
		idle();
	}

	@Test
	public void searchesFromTheExplorerAndOpensResults() throws Exception {
		aged("trip/shells.png", 10, 2);
		aged("trip/shells.txt", 10, 1);
		aged("home.txt", 10, 1);
		start();
		clickMenu(R.id.action_search);
		assertTrue(shown() instanceof SearchFragment);
		runSearch("shells");
		// shells.txt (1 day old) lists before shells.png (2 days old). home.txt does not match.
		assertEquals(Arrays.asList("shells.txt", "shells.png"), rows(R.id.search_list, R.id.explore_item_head));

		// Row 0, the text file, opens through an ACTION_VIEW intent. Row 1, the png, opens in
		// FileInfoFragment instead.
		click(R.id.search_list, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		click(R.id.search_list, 1);
		assertTrue(shown() instanceof FileInfoFragment);
	}

	@Test
	public void historyAddsToTheSavedSearchesAndKeepsAtMost51() throws Exception {
		// Writes 51 saved queries, q0 to q50, into the "history" array, each as a "tm" field.
		JSONArray saved = new JSONArray();
		for (int i = 0; i < 51; i++) saved.put(new JSONObject().put("tm", "q" + i));
		File history = file(".brief/SHST.dat", 0);
		Files.write(history.toPath(), new JSONObject().put("history", saved).toString().getBytes(StandardCharsets.UTF_8));
		start();
		clickMenu(R.id.action_search);
		runSearch("anything");

		JSONArray kept = new JSONObject(new String(Files.readAllBytes(history.toPath()), StandardCharsets.UTF_8))
				.getJSONArray("history");
		// After one more search the list still holds 51: q0, the oldest, is dropped and "anything"
		// is appended last.
		assertEquals(51, kept.length());
		assertEquals("q1", kept.getJSONObject(0).getString("tm"));
		assertEquals("anything", kept.getJSONObject(50).getString("tm"));
	}

	/**
	 * Clicks the shortcut, then polls up to 300 times at 10 ms intervals, about 3 s in all, while
	 * the loading view is visible. It runs idle() on each pass so results reach the list.
	 */
	private void openShortcut(int id) throws InterruptedException {
		clickMenu(id);
		for (int i = 0; i < 300 && activity.findViewById(R.id.loading).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	@Test
	public void recentListsTheNewestFiles() throws Exception {
		aged("a/old.txt", 10, 3);
		aged("b/new.mp3", 10, 0);
		aged("mid.pdf", 10, 1);
		start();
		openShortcut(R.id.search_recent);
		assertTrue(shown() instanceof SearchShortcutFragment);
		assertEquals("Recent", actionMode().getSubtitle().toString());
		// Recent lists files newest first by modification time: 0, 1 and then 3 days old.
		assertEquals(Arrays.asList("new.mp3", "mid.pdf", "old.txt"), rows(R.id.search_list, R.id.explore_item_head));

		clickActionItem("Search");
		assertTrue(shown() instanceof SearchFragment);
		// Switching from the shortcut to Search clears the action mode's subtitle.
		assertNull(actionMode().getSubtitle());
	}

	@Test
	public void categoryListsItsFilesAndFolders() throws Exception {
		aged("cam/one.jpg", 10, 2);
		aged("cam/two.png", 10, 1);
		aged("cam/notes.txt", 10, 1);
		aged("docs/paper.pdf", 10, 1);
		start();
		openShortcut(R.id.search_images);
		// Only the images are listed, newest first; notes.txt and paper.pdf are left out. Both
		// images sit in cam, which gives a single folder entry.
		assertEquals(Arrays.asList("two.png", "one.jpg"), rows(R.id.search_list, R.id.explore_item_head));
		LinearLayout folders = (LinearLayout) activity.findViewById(R.id.search_list_folders);
		assertEquals(1, folders.getChildCount());

		folders.getChildAt(0).performClick();
		idle();
		assertTrue(shown() instanceof ExploreFragment);
		assertEquals("cam", text(R.id.files_directory_title));
	}

	@Test
	public void aRowShownForAnotherFileKeepsItsIconWhenTheOldThumbnailIsDone() throws Exception {
		image("shot.png", 40, 30);
		aged("notes.txt", 10, 1);
		start();
		// Background work is held, so the first row's thumbnail job is still pending when the row
		// is rebound.
		holdBackground();
		clickMenu(R.id.search_recent);
		runBackground();
		ListView list = (ListView) activity.findViewById(R.id.search_list);
		View row = list.getChildAt(0);
		ImageView icon = (ImageView) row.findViewById(R.id.explore_file_type);

		// Row 0 shows shot.png, the newest file. Rebinding that row for position 1, notes.txt, and
		// then letting the old thumbnail finish must leave the icon the rebind set.
		list.getAdapter().getView(1, row, list);
		Drawable typeIcon = icon.getDrawable();
		runBackground();
		assertSame(typeIcon, icon.getDrawable());
	}

	@Test
	public void shortcutLeftWhileLoadingOrRestoredInANewProcess() throws Exception {
		aged("cam/one.jpg", 10, 2);
		start();
		holdBackground();
		clickMenu(R.id.search_images);
		// Backing out while the load is held must still leave the explorer shown after the
		// background work completes.
		back();
		runBackground();
		assertTrue(shown() instanceof ExploreFragment);

		clickMenu(R.id.search_images);
		runBackground();
		Bundle saved = new Bundle();
		// Saves state, destroys the activity, clears AppState and builds a fresh MainActivity from
		// the saved bundle. The shortcut screen must come back in the new activity.
		controller.saveInstanceState(saved).pause().stop().destroy();
		AppState.clear(803);
		controller = Robolectric.buildActivity(MainActivity.class).setup(saved);
		activity = controller.get();
		idle();
		assertTrue(shown() instanceof SearchShortcutFragment);
	}
}
