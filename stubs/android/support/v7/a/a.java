// Stand-in for the support library's ActionBar, on android.app.ActionBar.
package android.support.v7.a;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public class a {

	private final d activity;

	private final ActionBar actionBar;

	a(d activity, ActionBar actionBar) {
		this.activity = activity;
		this.actionBar = actionBar;
	}

	/**
	 * Shows home as up.
	 */
	public void a(boolean enabled) {
		actionBar.setDisplayHomeAsUpEnabled(enabled);
	}

	/**
	 * Shows home.
	 */
	public void b(boolean enabled) {
		actionBar.setDisplayShowHomeEnabled(enabled);
	}

	/**
	 * Shows the title.
	 */
	public void c(boolean enabled) {
		actionBar.setDisplayShowTitleEnabled(enabled);
	}

	/**
	 * Shows the custom view.
	 */
	public void d(boolean enabled) {
		actionBar.setDisplayShowCustomEnabled(enabled);
	}

	public void a(CharSequence title) {
		actionBar.setTitle(title);
	}

	public void a(Drawable background) {
		actionBar.setBackgroundDrawable(background);
	}

	public void b() {
		actionBar.show();
	}

	public void c() {
		actionBar.hide();
	}

	/**
	 * Removes all tabs.
	 */
	public void e() {
		actionBar.removeAllTabs();
	}

	/**
	 * Starts an action mode, as the activity's a(a_2) does.
	 */
	public android.support.v7.d.a a(android.support.v7.d.a.a_2 callback) {
		return activity.a(callback);
	}
}
