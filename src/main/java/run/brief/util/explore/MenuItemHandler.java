/*
 * The callback MenuListener invokes with the mode and the item when a bar item is tapped.
 */
package run.brief.util.explore;

import android.view.ActionMode;
import android.view.MenuItem;

public interface MenuItemHandler {
	void onItemSelected(ActionMode mode, MenuItem item);
}
