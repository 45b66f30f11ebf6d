// Stand-in for the support library's ViewPager, on FrameLayout: it shows one page at a time.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.a.n;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

	/**
	 * Told of page changes.
	 */
	public interface f {
		void a(int position, float offset, int offsetPixels);

		/**
		 * The page at position was selected.
		 */
		void a(int position);

		void b(int state);
	}

	private n adapter;

	private f listener;

	private int currentItem;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the adapter's first page.
	 */
	public void setAdapter(n adapter) {
		this.adapter = adapter;
		currentItem = 0;
		adapter.showPage(getId(), currentItem);
	}

	public void setOnPageChangeListener(f listener) {
		this.listener = listener;
	}

	/**
	 * Shows the page at position and tells the listener, unless it is already the current one.
	 */
	public void setCurrentItem(int position) {
		if (position == currentItem)
			return;
		currentItem = position;
		adapter.showPage(getId(), position);
		if (listener != null)
			listener.a(position);
	}
}
