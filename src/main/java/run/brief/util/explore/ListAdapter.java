/*
 * Renders each FolderSource entry as a row with an icon, the name, a size for files, the
 * modification time and an info button that opens a FilePopupMenu. A check on file rows toggles
 * selection in the model. toggle keeps the shared SelectionActionCallback's action mode in step
 * with the selection count and then refreshes every row. setSelectionCallback must be called
 * before any check is tapped, since toggle uses the callback directly.
 */
package run.brief.util.explore;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import run.brief.browse.R;
import run.brief.util.BriefCalendar;
import run.brief.util.SizeFormatter;
import run.brief.util.explore.model.FolderSource;

/**
 * The explorer's list mode: one row per entry of the folder, with a check that selects files as the
 * grid's check does.
 */
public class ListAdapter extends BaseAdapter {

	private final Activity activity;
	private final FolderSource model;
	private SelectionActionCallback selectionCallback;

	public ListAdapter(Activity activity, FolderSource model) {
		this.activity = activity;
		this.model = model;
	}

	public void setSelectionCallback(SelectionActionCallback selectionCallback) {
		this.selectionCallback = selectionCallback;
	}

	@Override
	public int getCount() {
		return model.size();
	}

	@Override
	public Object getItem(int position) {
		return model.itemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id refers to whatever entry sits at that position now.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Rows are recycled, so every view and listener below is set again for the current entry.
		if (view == null) view = activity.getLayoutInflater().inflate(R.layout.file_explore_list_item, parent, false);
		final ExploreFile file = model.itemAt(position);
		((ImageView) view.findViewById(R.id.explore_file_type)).setImageResource(file.iconResId);
		((TextView) view.findViewById(R.id.explore_item_head)).setText(file.name);
		((TextView) view.findViewById(R.id.explore_item_size)).setText(file.isDirectory() ? "" : SizeFormatter.format(file.length()));
		((TextView) view.findViewById(R.id.explore_item_date)).setText(BriefCalendar.of(file.lastModified()).formatTimestamp());
		// A new listener per bind ties the info button to this row's file, not to the file the row
		// showed before.
		view.findViewById(R.id.file_info).setOnClickListener(new FilePopupMenu(activity, file));
		ImageView check = (ImageView) view.findViewById(R.id.file_explore_check);
		// Folders get no check, so only files can be selected from this list.
		check.setVisibility(file.isDirectory() ? View.GONE : View.VISIBLE);
		check.setImageResource(isSelected(file) ? R.drawable.s_checkon : R.drawable.s_checkoff);
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(file);
			}
		});
		return view;
	}

	private boolean isSelected(ExploreFile file) {
		// Selection is keyed by absolute path, so a file counts as selected whichever ExploreFile
		// instance stands for it.
		return model.getSelected().get(file.getAbsolutePath()) != null;
	}

	/**
	 * Selects or deselects the file; the first selection starts the selection bar, the last
	 * deselection closes it, and the bar's title counts the selected files.
	 */
	private void toggle(ExploreFile file) {
		if (isSelected(file)) model.deselect(file);
		else model.select(file);
		int count = model.getSelected().size();
		if (count == 0) {
			// When the count drops to zero, the running mode is finished, if there is one.
			if (selectionCallback.actionMode != null) selectionCallback.actionMode.finish();
		} else {
			// active keeps a second mode from starting while one shows, and the stored mode lets
			// later toggles retitle and finish it.
			if (!selectionCallback.active) {
				selectionCallback.actionMode = activity.startActionMode(selectionCallback);
				selectionCallback.active = true;
			}
			// Three selected files give "3 " followed by the label_files string.
			selectionCallback.actionMode.setTitle(count + " " + activity.getString(R.string.label_files));
		}
		// Redraws every row so the checks match the model.
		notifyDataSetChanged();
	}
}
