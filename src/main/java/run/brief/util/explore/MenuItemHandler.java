package run.brief.util.explore;

import android.view.MenuItem;

public interface MenuItemHandler {
	void onItemSelected(android.support.v7.d.a mode, MenuItem item);
}
