/*
 * A Button subclass with only the layout-inflation constructor; FabHelper finds it by the fab id.
 */
package run.brief.host.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The round "up" button of the main layout.
 */
public class FloatingActionButton extends Button {

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
