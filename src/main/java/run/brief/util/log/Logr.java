/*
 * Writes debug-level messages to Android's log, under the fixed tag BRIEF or under a tag the
 * caller gives.
 */
package run.brief.util.log;

import android.util.Log;

public final class Logr {

	private static final String TAG = "BRIEF";

	public static void log(String text) {
		Log.d(TAG, text);
	}

	public static void logTagged(String tag, String text) {
		Log.d(tag, text);
	}
}
