/*
 * Moves between screens inside main_container; open pushes the shown one on the back stack so
 * goBack returns to it.
 */
package run.brief.host;

import android.app.Activity;
import android.app.Fragment;

import run.brief.browse.R;
import run.brief.util.explore.ExploreFragment;

public final class FragmentNav {

	/**
	 * Replaces the shown fragment, keeping the old one on the back stack.
	 */
	public static void open(Activity activity, Fragment fragment) {
		activity.getFragmentManager().beginTransaction().replace(R.id.main_container, fragment)
				.addToBackStack(null).commit();
	}

	public static void goBack(Activity activity) {
		activity.getFragmentManager().popBackStack();
	}

	/**
	 * Opens the explorer on the folder in slot 19 "file_path".
	 */
	public static void openFolder(Activity activity) {
		// Callers put the folder path in slot 19 first, as the search screen does.
		open(activity, new ExploreFragment());
	}
}
