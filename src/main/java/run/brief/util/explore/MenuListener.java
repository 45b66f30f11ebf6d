package run.brief.util.explore;

import android.support.v7.d.a;
import android.view.Menu;
import android.view.MenuItem;

/**
 * A screen's action-mode bar: started by the constructor, with the title and menu given, and item
 * clicks handed to the handler.
 */
public class MenuListener implements a.a_2 {

	/** The running action mode, null once it ended. */
	public a header;
	private final String title;
	private final int menuRes;
	private final MenuItemHandler handler;
	private final android.support.v7.a.d activity;

	public MenuListener(android.support.v7.a.d activity, String title, int menuRes, MenuItemHandler handler) {
		this.activity = activity;
		this.title = title;
		this.menuRes = menuRes;
		this.handler = handler;
		header = activity.a(this);
	}

	@Override
	public boolean a(a mode, Menu menu) {
		activity.getMenuInflater().inflate(menuRes, menu);
		mode.b(title);
		return true;
	}

	@Override
	public boolean b(a mode, Menu menu) {
		return false;
	}

	@Override
	public boolean a(a mode, MenuItem item) {
		handler.onItemSelected(mode, item);
		return true;
	}

	@Override
	public void a(a mode) {
		header = null;
	}

	public void close() {
		if (header != null) header.c();
	}

	public void update() {
		if (header != null) header.d();
	}

	public void reset() {
		header = null;
	}
}
