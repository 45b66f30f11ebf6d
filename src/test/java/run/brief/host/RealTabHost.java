/*
 * Registers shadow classes for TabHost and its TabSpec that declare no methods, so the framework's
 * own tab code handles every call.
 */
package run.brief.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list of its own and never fills the TabWidget,
 * which the settings screen styles; these empty shadows let the framework's TabHost run instead.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
