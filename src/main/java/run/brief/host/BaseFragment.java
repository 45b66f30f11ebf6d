/*
 * Every screen built on it asks, when constructed, to take part in the options menu.
 */
package run.brief.host;

import android.app.Fragment;

import run.brief.util.explore.MenuListener;

/**
 * A screen of the app, with an options menu and its action-mode menu.
 */
public class BaseFragment extends Fragment {

	protected MenuListener menuListener;

	public BaseFragment() {
		setHasOptionsMenu(true);
	}
}
