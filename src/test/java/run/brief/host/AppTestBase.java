/*
 * A Robolectric base for tests that drive MainActivity end to end. Before each test, newProcess
 * warms up native bitmap decoding, then uses reflection to empty AppState's maps and reset the
 * SettingsStore, SearchHistory and DeviceIdProvider singletons. Helpers make files and PNG images
 * under external storage, start the activity, step the main looper, hold and release AsyncTasks,
 * wait for BrowseService, and read or click views, list rows, action modes and the options menu. A
 * test usually makes files, calls start, acts through the click helpers, then checks text, rows or
 * shown.
 */
package run.brief.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuItemImpl;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import run.brief.browse.R;
import run.brief.search.SearchHistory;
import run.brief.security.DeviceIdProvider;
import run.brief.settings.SettingsStore;

/**
 * Starts the app as a user would, on files made in external storage, with the state a new process
 * has.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

	protected File root;
	protected MainActivity activity;
	protected ActivityController<MainActivity> controller;
	/**
	 * Set only by holdBackground; runBackground depends on it.
	 */
	private PausedExecutorService background;

	@Before
	public void newProcess() throws Exception {
		root = Environment.getExternalStorageDirectory();
		// The first image decode sets up the native graphics runtime; done here on the main thread,
		// it can't happen first on a thumbnail thread, which the runtime does not survive.
		File warm = File.createTempFile("warm", ".png");
		try (FileOutputStream out = new FileOutputStream(warm)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile(warm.getPath());
		warm.delete();
		// Emptying these four maps drops every slot and object an earlier test stored; prepare
		// then runs on the empty maps.
		for (String name : new String[] {"slots", "objects", "positions", "listStates"}) {
			((Map<?, ?>) field(AppState.class, name).get(null)).clear();
		}
		AppState.prepare();
		Object settings = field(SettingsStore.class, "INSTANCE").get(null);
		// settings and loaded on the shared INSTANCE go back to null and false.
		field(SettingsStore.class, "settings").set(settings, null);
		field(SettingsStore.class, "loaded").set(settings, false);
		Object history = field(SearchHistory.class, "instance").get(null);
		// loaded on the SearchHistory singleton goes back to false.
		field(SearchHistory.class, "loaded").set(history, false);
		// deviceId on the DeviceIdProvider singleton goes back to null.
		field(DeviceIdProvider.class, "deviceId").set(field(DeviceIdProvider.class, "INSTANCE").get(null), null);
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		// The given names must match the private fields exactly, or setup fails with
		// NoSuchFieldException.
		field.setAccessible(true);
		return field;
	}

	/** Makes a file of that many bytes under external storage, with its folders. */
	protected File file(String path, int bytes) throws IOException {
		File file = new File(root, path);
		// Parent folders are made first, and the file holds the requested number of zero bytes.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
		return file;
	}

	/** Makes a PNG picture of that size under external storage. */
	protected File image(String path, int width, int height) throws IOException {
		// file is called for its folder creation; the stream then overwrites the empty file with
		// the PNG.
		File file = file(path, 0);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	protected MainActivity start() {
		// setup takes the activity from creation to a resumed, visible state; idle then runs what
		// those steps posted.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected void idle() {
		// Runs every main-looper task due now, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void idleFor(int millis) {
		// Advances the looper clock and runs the delayed posts that fall due, such as
		// CompletedFragment's 100 ms progress polls.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** From here on, AsyncTasks wait until runBackground runs them. */
	protected void holdBackground() {
		background = new PausedExecutorService();
		// Each AsyncTask then waits in the paused executor instead of running.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** Runs the AsyncTasks that wait, then what they posted. */
	protected void runBackground() {
		// Needs holdBackground called first, since that sets background.
		background.runAll();
		idle();
	}

	/** Waits for BrowseService's background job, then runs what it posted. */
	protected void waitForService() throws InterruptedException {
		// Checks every 10 ms for up to 500 tries, about five seconds, then goes on even if the
		// service is still busy.
		for (int i = 0; i < 500 && BrowseService.isBusy(); i++) Thread.sleep(10);
		// One second of looper time lets a pending 100 ms poll find the idle service and finish
		// its navigation.
		idleFor(1000);
	}

	protected Fragment shown() {
		// The fragment in main_container is the screen currently shown.
		return activity.getFragmentManager().findFragmentById(R.id.main_container);
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the given view in each row the list shows. */
	protected List<String> rows(int listId, int textId) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
		List<String> texts = new ArrayList<String>();
		// Only rows the list has laid out as children are read, so rows off screen are left out.
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	protected void click(int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
		// The position also serves as the id, matching adapters such as ListAdapter that use
		// positions as ids.
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	/** The action mode the window shows, or null. */
	protected ActionMode actionMode() throws Exception {
		// Reads the decor view class's private mPrimaryActionMode field by reflection, so that
		// field name must exist there.
		return (ActionMode) field(activity.getWindow().getDecorView().getClass(), "mPrimaryActionMode")
				.get(activity.getWindow().getDecorView());
	}

	/** Clicks the item of that title in the shown action mode. */
	protected void clickActionItem(String title) throws Exception {
		Menu menu = actionMode().getMenu();
		for (int i = 0; i < menu.size(); i++) {
			// invoke runs the item as a tap would, through the mode's callback; every item with
			// that title is invoked, and none if no title matches.
			if (title.equals(menu.getItem(i).getTitle().toString())) ((MenuItemImpl) menu.getItem(i)).invoke();
		}
		idle();
	}

	/** Back to the screen before, as the back key does once no action mode shows. */
	protected void back() {
		// Pops the fragment back stack directly, bypassing the activity's own back handling.
		activity.getFragmentManager().popBackStackImmediate();
		idle();
	}

	protected void clickMenu(int id) {
		// Passes the item through onMenuItemSelected with the options panel feature, as a tap in
		// the options menu would.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(id));
		idle();
	}

	protected void screenshot(String path) throws IOException {
		View decor = activity.getWindow().getDecorView();
		// Sized from the decor view, so the window must already be laid out; draw paints the whole
		// view tree into the bitmap under the class's NATIVE graphics mode.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
