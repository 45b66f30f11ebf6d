/*
 * Implements ActionMode.Callback for one bar, and the constructor starts the mode immediately.
 * onCreateActionMode inflates menuRes and sets the title. onDestroyActionMode clears header, which
 * close and update check, so they do nothing once the bar is gone.
 */
package run.brief.util.explore;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * A screen's action-mode bar: started by the constructor, with the title and menu given, and item
 * clicks handed to the handler.
 */
public class MenuListener implements ActionMode.Callback {

	/** The running action mode, null once it ended. */
	public ActionMode header;
	private final String title;
	private final int menuRes;
	private final MenuItemHandler handler;
	private final Activity activity;

	public MenuListener(Activity activity, String title, int menuRes, MenuItemHandler handler) {
		this.activity = activity;
		this.title = title;
		this.menuRes = menuRes;
		this.handler = handler;
		// startActionMode calls back into onCreateActionMode, so the fields must be set before
		// this line.
		header = activity.startActionMode(this);
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		activity.getMenuInflater().inflate(menuRes, menu);
		mode.setTitle(title);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// false reports the menu as unchanged, so update's invalidate leaves the items as they
		// are.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		handler.onItemSelected(mode, item);
		// Every click counts as handled, whatever the handler did.
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		header = null;
	}

	public void close() {
		if (header != null) header.finish();
	}

	public void update() {
		if (header != null) header.invalidate();
	}

	public void reset() {
		// Forgets the mode without finishing it, so a later close leaves it alone.
		header = null;
	}
}
