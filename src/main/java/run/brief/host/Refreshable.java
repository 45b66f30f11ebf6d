/*
 * Every hook does nothing by default, so a screen overrides only what it uses and callers need no
 * type checks beyond Refreshable.
 */
package run.brief.host;

/**
 * A screen that can be refreshed; BrowseService calls refresh() on the shown one when a job ends.
 */
public interface Refreshable {

	default void setupActionBar() {}

	default void onPauseCleanup() {}

	default void refresh() {}

	default void reload() {}

	default void reloadState() {}

	default void refreshContent() {}

	default void setupViews() {}

	default void setUpActionMode() {}

	default void setUpList() {}

	default void populateFolders() {}

	default void clearState() {}
}
