// Stand-in for the support library's ViewPager, on FrameLayout: it shows one page at a time.
package android.support.v4.view;

import android.content.Context;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

	/**
	 * Told of page changes.
	 */
	public interface OnPageChangeListener {
		void onPageScrolled(int position, float offset, int offsetPixels);

		/**
		 * The page at position was selected.
		 */
		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private FragmentStatePagerAdapter adapter;

	private OnPageChangeListener listener;

	private int currentItem;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the adapter's first page.
	 */
	public void setAdapter(FragmentStatePagerAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		adapter.showPage(getId(), currentItem);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the page at position and tells the listener, unless it is already the current one.
	 */
	public void setCurrentItem(int position) {
		if (position == currentItem)
			return;
		// The position is not clamped, unlike the support library's ViewPager, which keeps it
		// between 0 and the adapter's count minus one.
		currentItem = position;
		adapter.showPage(getId(), position);
		if (listener != null)
			listener.onPageSelected(position);
	}
}
