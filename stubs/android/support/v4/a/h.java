// Stand-in for the support library's FragmentActivity, on android.app.Activity.
package android.support.v4.a;

import android.app.Activity;

public class h extends Activity {

	/**
	 * The activity's fragment manager.
	 */
	public j f() {
		return new j(getFragmentManager());
	}
}
