/*
 * Entry activity: it loads the settings, picks the theme and, on a fresh start only, adds the
 * explorer. Its menu opens the settings screen or a search shortcut, which is handed over as JSON
 * in slot 803.
 */
package run.brief.host;

import android.app.Activity;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.MenuItem;

import run.brief.browse.R;
import run.brief.data.Settings;
import run.brief.search.SearchShortcutFragment;
import run.brief.search.SearchHistoryItem;
import run.brief.settings.SettingsFragment;
import run.brief.settings.SettingsStore;
import run.brief.util.FileTypes;
import run.brief.util.explore.ExploreFragment;
import run.brief.util.explore.FileStore;

/**
 * The start: the explorer on the storage root, the settings and the search shortcuts.
 */
public class MainActivity extends Activity {

	/** The search shortcut items, in the order of their types: 0 recent, then the categories. */
	private static final int[] SHORTCUTS = {R.id.search_recent, R.id.search_images, R.id.search_videos,
			R.id.search_audio, R.id.search_documents, R.id.search_archives};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SettingsStore.load();
		Settings settings = SettingsStore.getSettings();
		// The theme must be set before super.onCreate and setContentView inflate views; missing
		// settings give the light theme.
		setTheme(settings != null && settings.get("style") == Boolean.TRUE ? R.style.Dark : R.style.Light);
		super.onCreate(savedInstanceState);
		FileStore.init(this);
		setContentView(R.layout.main);
		// After re-creation the fragment manager restores the shown fragment itself, so adding one
		// again would stack a second explorer.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.main_container, new ExploreFragment()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			FragmentNav.open(this, new SettingsFragment());
			return true;
		}
		// The array index is the search type: the videos item at index 2 gives type 2,
		// FileTypes.VIDEO, and f_video, while index 0 gets the folder icon.
		for (int type = 0; type < SHORTCUTS.length; type++) {
			if (item.getItemId() == SHORTCUTS[type]) {
				SearchHistoryItem shortcut = new SearchHistoryItem(type, FileTypes.getIconRes(type), item.getTitle().toString());
				AppState.put(803, new Variant("json_object", shortcut.toJson().toString()));
				FragmentNav.open(this, new SearchShortcutFragment());
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
		super.onActionModeStarted(mode);
		// the bar is shared: a new mode starts with no subtitle, whatever the one before showed
		mode.setSubtitle(null);
	}
}
