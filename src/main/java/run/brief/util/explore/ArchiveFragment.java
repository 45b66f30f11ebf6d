/*
 * Builds its screen around the FolderSource it takes from AppState: a FileListAdapter lists it, a
 * default zip name is proposed, and the create button passes the job to BrowseService.
 * onCreateView must run before onResume, because it fetches the model that the adapter, the
 * default name and the button all read. Pressing create clears the selection and leaves the screen
 * at once, without waiting for the archive.
 */
package run.brief.util.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import run.brief.browse.R;
import run.brief.host.AppState;
import run.brief.host.BaseFragment;
import run.brief.host.BrowseService;
import run.brief.host.FragmentNav;
import run.brief.host.fab.FabHelper;
import run.brief.util.explore.model.FolderSource;

/**
 * Lists the selected files of the FolderSource in AppState and zips them, in the background, into
 * the current folder under the name given.
 */
public class ArchiveFragment extends BaseFragment {

	private View rootView;
	private FolderSource selection;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Fetched once per view, so the fragment keeps this model even if AppState later holds
		// another.
		selection = (FolderSource) AppState.get(FolderSource.class);
		rootView = inflater.inflate(R.layout.file_explore_archive, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		FabHelper.hide();
		final FileListAdapter adapter = new FileListAdapter(getActivity(), selection);
		((ListView) rootView.findViewById(R.id.archive_files_list)).setAdapter(adapter);
		final EditText name = (EditText) rootView.findViewById(R.id.archive_name);
		// The name is filled only when the box is empty, so text typed before a pause survives
		// onResume. For a current folder "Photos" it proposes "Photos.zip".
		if (name.getText().length() == 0) name.setText(selection.getCurrentFile().getName() + ".zip");
		rootView.findViewById(R.id.archive_create).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String zipName = name.getText().toString();
				// The zip goes into the model's path, and the adapter's items are the files handed
				// over.
				BrowseService.startArchive(getActivity(), adapter.getItems(), new File(selection.getPath(), zipName));
				// The selection is emptied only after the list has gone to the service, so the
				// explorer has nothing selected when the back step returns to it.
				selection.getSelected().clear();
				FragmentNav.goBack(getActivity());
			}
		});
	}
}
