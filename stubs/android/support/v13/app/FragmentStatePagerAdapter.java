// Stand-in for the support library's FragmentStatePagerAdapter, on android.app.FragmentManager.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class FragmentStatePagerAdapter {

	public static final int POSITION_UNCHANGED = -1;
	public static final int POSITION_NONE = -2;

	private final FragmentManager fragmentManager;

	// the page this adapter has added and not removed yet
	private Fragment shownPage;

	public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * The page at position.
	 */
	public abstract Fragment getItem(int position);

	/**
	 * The number of pages.
	 */
	public abstract int getCount();

	/**
	 * Where page is now: POSITION_UNCHANGED or POSITION_NONE (the page is gone).
	 */
	public int getItemPosition(Object page) {
		return POSITION_UNCHANGED;
	}

	/**
	 * The data changed: the shown page is removed when getItemPosition says it is gone.
	 */
	public void notifyDataSetChanged() {
		// Only the shown page is checked, and no page takes its place, unlike the support library,
		// where ViewPager re-checks every page it holds and fills the gap.
		if (shownPage != null && getItemPosition(shownPage) == POSITION_NONE) {
			fragmentManager.beginTransaction().remove(shownPage).commitAllowingStateLoss();
			shownPage = null;
		}
	}

	/**
	 * Shows the page at position in the view containerId (ViewPager calls it).
	 */
	public void showPage(int containerId, int position) {
		shownPage = getItem(position);
		fragmentManager.beginTransaction().replace(containerId, shownPage).commitAllowingStateLoss();
	}
}
