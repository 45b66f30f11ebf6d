// Stand-in for the support library's FragmentManager, on android.app.FragmentManager.
package android.support.v4.a;

import android.app.Fragment;
import android.app.FragmentManager;

public class j {

	private final FragmentManager fragmentManager;

	j(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * Shows fragment in the view containerId, in place of the fragments shown there.
	 */
	void replace(int containerId, Fragment fragment) {
		fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
	}

	void remove(Fragment fragment) {
		fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
	}
}
