/*
 * A single static helper that makes Android recreate the given activity.
 */
package run.brief.util;

import android.app.Activity;

public final class Navigator {

	/**
	 * Recreates the activity, so a new theme applies.
	 */
	public static void restart(Activity activity) {
		activity.recreate();
	}
}
