/*
 * Holds one floating button and its listener in static fields shared by all screens. init binds
 * them and shows the button; until init has run, the other methods do nothing.
 */
package run.brief.host.fab;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import run.brief.browse.R;

/**
 * Shows and hides the activity's floating button and holds its click listener.
 */
public final class FabHelper {

	private static FloatingActionButton button;
	private static View.OnClickListener listener;

	/**
	 * A null icon or label keeps the button's own.
	 */
	public static void init(Activity activity, Drawable icon, String label, View.OnClickListener clickListener) {
		button = (FloatingActionButton) activity.findViewById(R.id.fab);
		if (icon != null) button.setBackground(icon);
		if (label != null) button.setText(label);
		listener = clickListener;
		button.setOnClickListener(listener);
		show();
	}

	public static void show() {
		if (button != null) {
			button.setVisibility(View.VISIBLE);
			// Raised above sibling views so the list cannot cover it.
			button.bringToFront();
		}
	}

	public static void hide() {
		if (button != null) button.setVisibility(View.GONE);
	}

	/**
	 * Hides the button and drops its listener.
	 */
	public static void reset() {
		hide();
		listener = null;
		if (button != null) button.setOnClickListener(null);
	}

	/**
	 * Shown when it has a listener, else hidden.
	 */
	public static void refresh() {
		// After reset the listener is null, so the button stays hidden until init sets a new one.
		if (listener != null) show();
		else hide();
	}
}
