/*
 * Finds an extraction target by browsing with a DirectorySource that starts at the parent of the
 * archive path in AppState slot 1101. Row taps and the up button move the DirectorySource, then
 * showFolders rebuilds the list and the path label. Extract starts BrowseService only while it is
 * idle, then polls it through a Handler every 100 ms. When a poll finds it idle, the chosen folder
 * is stored and navigation moves on. onPause removes the pending poll.
 */
package run.brief.util.explore;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import run.brief.browse.R;
import run.brief.host.AppState;
import run.brief.host.BaseFragment;
import run.brief.host.BrowseService;
import run.brief.host.FragmentNav;
import run.brief.host.Variant;
import run.brief.host.fab.FabHelper;
import run.brief.util.explore.model.DirectorySource;

/**
 * Chooses the folder to extract the archive in slot 1101 into: lists folders from the archive's
 * own, enters one on a tap, goes up, and extracts into the shown folder. When the service is idle
 * again the explorer opens on that folder.
 */
public class CompletedFragment extends BaseFragment {

	private View rootView;
	private DirectorySource folders;
	private String zipPath;
	/**
	 * Created with the creating thread's looper, so the poll runs on that thread and may touch
	 * views.
	 */
	private final Handler handler = new Handler();
	/**
	 * One shared instance, so removeCallbacks in onPause can drop whichever poll is pending.
	 */
	private final Runnable progressRunnable = new Runnable() {
		public void run() {
			showProgress();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		zipPath = AppState.getString(1101, "file_path");
		folders = new DirectorySource();
		// The listing starts in the folder that holds the archive.
		folders.changeDirectory(getActivity(), new File(zipPath).getParent());
		rootView = inflater.inflate(R.layout.file_explore_folders, container, false);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		FabHelper.hide();
		ListView list = (ListView) rootView.findViewById(R.id.folders_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows were built in DirectorySource order, so the tapped position indexes the
				// same entry through fileAt.
				folders.changeDirectory(getActivity(), folders.fileAt(position).getAbsolutePath());
				showFolders();
			}
		});
		rootView.findViewById(R.id.folders_up).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				folders.goUp(getActivity());
				showFolders();
			}
		});
		rootView.findViewById(R.id.folders_extract).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While a job runs the click does nothing, so a second extraction is never started
				// on top of the first.
				if (!BrowseService.isBusy()) {
					BrowseService.extract(zipPath, folders.getCurrentFile().getAbsolutePath());
					// Called directly rather than posted, so the first progress line shows at
					// once, or navigation happens at once if the job already ended.
					showProgress();
				}
			}
		});
		showFolders();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Without this, a busy service would keep the poll rescheduling itself after the screen
		// has gone.
		handler.removeCallbacks(progressRunnable);
	}

	private void showFolders() {
		// The listing is refreshed before the rows are rebuilt from it.
		folders.reload(getActivity());
		List<String> names = new ArrayList<String>();
		// Only the names reach the plain adapter, and their order matches the DirectorySource
		// indices.
		for (int i = 0; i < folders.size(); i++) names.add(folders.itemAt(i).name);
		((ListView) rootView.findViewById(R.id.folders_list)).setAdapter(
				new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		((TextView) rootView.findViewById(R.id.folders_path)).setText(folders.getCurrentFile().getAbsolutePath());
	}

	/**
	 * Shows the extraction's progress in the message bar until the service is idle, then opens the
	 * explorer on the folder.
	 */
	private void showProgress() {
		// The message bar is part of the activity's layout, not this fragment's view.
		TextView message = (TextView) getActivity().findViewById(R.id.main_pop_message);
		if (BrowseService.isBusy()) {
			// With progress 3 and total 10, the bar reads "3/10 - Extracting archive".
			message.setText(BrowseService.getProgress() + "/" + BrowseService.getTotal() + " - Extracting archive");
			message.setVisibility(View.VISIBLE);
			message.bringToFront();
			// Re-posts itself every 100 ms until the service reports idle.
			handler.postDelayed(progressRunnable, 100);
		} else {
			message.setVisibility(View.GONE);
			// The chosen folder goes into slot 19 as "file_path" before openFolder runs.
			AppState.put(19, new Variant("file_path", folders.getCurrentFile().getAbsolutePath()));
			FragmentNav.openFolder(getActivity());
		}
	}
}
