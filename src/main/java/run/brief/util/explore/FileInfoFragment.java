/*
 * Renders the entry at the current index of a ListSource shared through AppState. An action-mode
 * bar, started afresh on each onResume and closed on each onPause, moves the index by one and
 * redraws. show fetches the picture through ImageViewerFragment.showPicture at 600 pixels, then
 * fills in name, formatted size and modification time.
 */
package run.brief.util.explore;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import run.brief.browse.R;
import run.brief.host.AppState;
import run.brief.host.BaseFragment;
import run.brief.host.fab.FabHelper;
import run.brief.util.BriefCalendar;
import run.brief.util.SizeFormatter;
import run.brief.util.explore.model.ListSource;

/**
 * Shows one entry of the ListSource in AppState, at its index: picture, name, size and date.
 * Previous and next step through the entries.
 */
public class FileInfoFragment extends BaseFragment {

	private View rootView;
	private ListSource source;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		source = (ListSource) AppState.get(ListSource.class);
		rootView = inflater.inflate(R.layout.file_info, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		FabHelper.hide();
		menuListener = new MenuListener(getActivity(), getString(R.string.label_files),
				R.menu.image_slider, new MenuItemHandler() {
			@Override
			public void onItemSelected(ActionMode mode, MenuItem item) {
				// The next item steps forward; every other item, previous included, steps back.
				int index = source.getIndex() + (item.getItemId() == R.id.image_slider_next ? 1 : -1);
				// Steps past either end are ignored, so the index stays between 0 and size-1; at
				// index 0, previous does nothing.
				if (index < 0 || index >= source.items.size()) return;
				source.setIndex(index);
				show();
			}
		});
		show();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the bar, since each onResume starts a new one.
		menuListener.close();
	}

	private void show() {
		ExploreFile file = source.itemAt(source.getIndex());
		// When itemAt gives null, the views keep what they showed last.
		if (file == null) return;
		ImageViewerFragment.showPicture((ImageView) rootView.findViewById(R.id.file_info_image), file, 600);
		((TextView) rootView.findViewById(R.id.file_info_name)).setText(file.getName());
		((TextView) rootView.findViewById(R.id.file_info_size)).setText(SizeFormatter.format(file.length()));
		((TextView) rootView.findViewById(R.id.file_info_date)).setText(BriefCalendar.of(file.lastModified()).formatTimestamp());
	}
}
