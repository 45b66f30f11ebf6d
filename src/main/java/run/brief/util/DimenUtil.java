/*
 * Scales dp by screen density and rounds, so 40 dp at density 2.0 gives 80 px.
 */
package run.brief.util;

import android.content.Context;

public final class DimenUtil {

	public static int dpToPx(int dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
