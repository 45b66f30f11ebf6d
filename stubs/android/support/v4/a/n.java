// Stand-in for the support library's FragmentStatePagerAdapter, showing pages through j.
package android.support.v4.a;

public abstract class n {

	private static final int POSITION_UNCHANGED = -1;
	private static final int POSITION_NONE = -2;

	private final j fragmentManager;

	// the page this adapter has added and not removed yet
	private g shownPage;

	public n(j fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	/**
	 * The page at position.
	 */
	public abstract g a(int position);

	/**
	 * The number of pages.
	 */
	public abstract int b();

	/**
	 * Where page is now: POSITION_UNCHANGED (-1) or POSITION_NONE (-2, the page is gone).
	 */
	public int a(Object page) {
		return POSITION_UNCHANGED;
	}

	/**
	 * The data changed: the shown page is removed when a(Object) says it is gone.
	 */
	public void c() {
		if (shownPage != null && a((Object) shownPage) == POSITION_NONE) {
			fragmentManager.remove(shownPage);
			shownPage = null;
		}
	}

	/**
	 * Shows the page at position in the view containerId (ViewPager calls it).
	 */
	public void showPage(int containerId, int position) {
		shownPage = a(position);
		fragmentManager.replace(containerId, shownPage);
	}
}
