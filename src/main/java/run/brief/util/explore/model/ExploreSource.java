/*
 * Contract for a browsable listing: lookup by position, a count, clearing, and a selection keyed
 * by path.
 */
package run.brief.util.explore.model;

import java.util.HashMap;

import run.brief.util.explore.ExploreFile;

public interface ExploreSource {
	void clear();
	boolean deselect(ExploreFile acquiredFile);
	boolean select(ExploreFile acquiredFile);
	ExploreFile itemAt(int position);
	int size();
	HashMap<String, ExploreFile> getSelected();
}
