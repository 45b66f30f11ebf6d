/*
 * A plain Button under its own name, with the constructor layout XML inflation uses.
 */
package run.brief.host;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class bButton extends Button {

	public bButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
