package run.brief.host;

import android.support.v4.a.g;

import run.brief.util.explore.MenuListener;

/**
 * A screen of the app, with an options menu and its action-mode menu.
 */
public class BaseFragment extends g {

	protected MenuListener menuListener;

	public BaseFragment() {
		setHasOptionsMenu(true);
	}
}
