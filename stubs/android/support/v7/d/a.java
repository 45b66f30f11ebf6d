// Stand-in for the support library's ActionMode, on android.view.ActionMode.
package android.support.v7.d;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public class a {

	/**
	 * The action mode's callback.
	 */
	public interface a_2 {
		/**
		 * The mode is created: fill its menu.
		 */
		boolean a(a mode, Menu menu);

		/**
		 * The mode is prepared.
		 */
		boolean b(a mode, Menu menu);

		/**
		 * An item was clicked.
		 */
		boolean a(a mode, MenuItem item);

		/**
		 * The mode is destroyed.
		 */
		void a(a mode);
	}

	private final a_2 callback;

	private ActionMode actionMode;

	public a(a_2 callback) {
		this.callback = callback;
	}

	/**
	 * The framework callback to start the mode with; it hands each call on to callback with this
	 * wrapper.
	 */
	public ActionMode.Callback frameworkCallback() {
		return new ActionMode.Callback() {
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				actionMode = mode;
				// a new mode starts with no subtitle, whatever the one before showed
				mode.setSubtitle(null);
				return callback.a(a.this, menu);
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				actionMode = mode;
				return callback.b(a.this, menu);
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return callback.a(a.this, item);
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				callback.a(a.this);
			}
		};
	}

	/**
	 * Sets the title.
	 */
	public void b(CharSequence title) {
		actionMode.setTitle(title);
	}

	/**
	 * Finishes the mode.
	 */
	public void c() {
		actionMode.finish();
	}

	public void setSubtitle(CharSequence subtitle) {
		actionMode.setSubtitle(subtitle);
	}

	/**
	 * Invalidates the mode, so its menu is prepared again.
	 */
	public void d() {
		actionMode.invalidate();
	}
}
