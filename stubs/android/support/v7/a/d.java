// Stand-in for the support library's AppCompatActivity, on android.app.Activity through h.
package android.support.v7.a;

import android.support.v4.a.h;

public class d extends h {

	/**
	 * The activity's action bar.
	 */
	public a g() {
		return new a(this, getActionBar());
	}

	/**
	 * Invalidates the options menu.
	 */
	public void d() {
		invalidateOptionsMenu();
	}

	/**
	 * Starts an action mode that hands its calls on to callback; null when it does not start.
	 */
	public android.support.v7.d.a a(android.support.v7.d.a.a_2 callback) {
		android.support.v7.d.a mode = new android.support.v7.d.a(callback);
		if (startActionMode(mode.frameworkCallback()) == null)
			return null;
		return mode;
	}
}
