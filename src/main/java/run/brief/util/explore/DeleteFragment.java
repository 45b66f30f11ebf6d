/*
 * Lists the files chosen for deletion, deletes them when the button is pressed, then switches to a
 * completion panel. The selection arrives through AppState, where SelectionActionCallback stores
 * it before opening this fragment. onCreateView only inflates the layout. onResume then looks up
 * the header, the panels and the button, and calls setUpActionMode, which calls setUpList; both
 * rely on those views already being found. The screen changes by visibility alone: either the
 * header and list show, or the completion panel does.
 */
package run.brief.util.explore;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import run.brief.host.AppState;
import run.brief.host.BaseFragment;
import run.brief.host.Refreshable;
import run.brief.host.fab.FabHelper;
import run.brief.browse.R;
import run.brief.util.ActionBarHelper;
import run.brief.util.explore.model.FolderSource;

public class DeleteFragment extends BaseFragment implements Refreshable {
  /**
   * Deletes each file the adapter lists, in order, on the UI thread. It then posts
   * completeRunnable to show the completion panel one second later, whether or not any file was
   * listed.
   */
  public OnClickListener deleteClickListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      ArrayList<ExploreFile> sourceFiles = fileAdapter.getItems();

      if (sourceFiles != null && !sourceFiles.isEmpty()) {
        for (ExploreFile file : sourceFiles) {
          file.delete();
        }
      }

      handler.postDelayed(completeRunnable, 1000);
    }
  };
  /**
   * Goes back to the file list, hiding both the in-progress and the completion panels.
   */
  public OnClickListener showListListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      headerView.setVisibility(View.VISIBLE);
      fileListView.setVisibility(View.VISIBLE);
      deletingView.setVisibility(View.GONE);
      completedView.setVisibility(View.GONE);
    }
  };
  public OnClickListener closeListener = new OnClickListener() {
    @Override
    public void onClick(View view) {
      showCompleted();
    }
  };
  private Activity activity = null;
  private FolderSource selection = null;
  private View rootView;
  private ViewGroup container;
  private LayoutInflater inflater;
  private Handler handler = new Handler();
  private Runnable completeRunnable = new Runnable() {
    @Override
    public void run() {
      showCompleted();
    }
  };
  private RelativeLayout headerView;
  private ListView fileListView;
  private FileListAdapter fileAdapter;
  private LinearLayout deletingView;
  private LinearLayout completedView;
  private TextView progressText;
  private Button deleteButton;

  /**
   * Shows only the completion panel, then empties the shared selection and refreshes the menu
   * listener so the bar reflects zero selected files. menuListener must already exist, which
   * setUpActionMode ensures.
   */
  private void showCompleted() {
    headerView.setVisibility(View.GONE);
    fileListView.setVisibility(View.GONE);
    deletingView.setVisibility(View.GONE);
    completedView.setVisibility(View.VISIBLE);
    selection.getSelected().clear();
    menuListener.update();
  }

  @Override
  public void setUpActionMode() {
    // The item handler ignores clicks; the listener only supplies the delete title and the basic
    // menu.
    menuListener = new MenuListener(activity, activity.getResources().getString(R.string.label_delete), R.menu.basic, new MenuItemHandler() {
      @Override
      public void onItemSelected(ActionMode mode, MenuItem clickedItem) {
      }
    });
    // KitKat and newer show the action bar through the listener; older versions get the basic
    // setup with the same title and menu.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      ActionBarHelper.showActionBar(activity, menuListener);
    } else {
      ActionBarHelper.setupBasic(activity, activity.getResources().getString(R.string.label_delete), R.menu.basic, menuListener);
    }
    setUpList();
    FabHelper.reset();
  }

  @Override
  public void setUpList() {
    // deleteButton must already have been looked up in onResume, or this call fails on a null
    // reference.
    deleteButton.setOnClickListener(deleteClickListener);
    fileListView = (ListView) rootView.findViewById(R.id.delete_files_list);
    // Each call builds a new adapter over the current selection, so returning to the fragment
    // shows the latest set.
    fileAdapter = new FileListAdapter(getActivity(), selection);
    fileListView.setAdapter(fileAdapter);
    headerView.setVisibility(View.VISIBLE);
    fileListView.setVisibility(View.VISIBLE);
    deletingView.setVisibility(View.GONE);
    completedView.setVisibility(View.GONE);
  }

  @Override
  public View onCreateView(LayoutInflater inflater_, ViewGroup container_, Bundle savedInstanceState) {
    container = container_;
    inflater = inflater_;
    activity = getActivity();
    selection = (FolderSource) AppState.get(FolderSource.class);
    rootView = inflater.inflate(R.layout.file_explore_delete, container, false);
    return rootView;
  }

  @Override
  public void onPause() {
    super.onPause();
    if (menuListener != null) {
      menuListener.close();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    AppState.setMode(18);
    // Views are looked up here, before setUpActionMode, because setUpList and showCompleted use
    // them without looking them up again.
    headerView = (RelativeLayout) rootView.findViewById(R.id.files_header);
    deletingView = (LinearLayout) rootView.findViewById(R.id.file_explore_deleteing);
    completedView = (LinearLayout) rootView.findViewById(R.id.file_explore_deleteing_completed);
    progressText = (TextView) rootView.findViewById(R.id.file_explore_progress_text);
    deleteButton = (Button) rootView.findViewById(R.id.file_explore_delete_now);
    setUpActionMode();
  }
}
