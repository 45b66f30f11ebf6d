/*
 * Runs the contextual action bar for a file selection, with Delete, Archive, Move and Copy items.
 * Its public active flag and actionMode field are shared with the grid adapter, which starts and
 * finishes the mode. Delete and Archive hand the selection to a new fragment through AppState;
 * Move and Copy mark the selection and go back. When the mode ends, resetOnFinish decides between
 * clearing the selection and restoring the basic bar.
 */
package run.brief.util.explore;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import run.brief.host.AppState;
import run.brief.host.FragmentNav;
import run.brief.browse.R;
import run.brief.util.ActionBarHelper;
import run.brief.util.explore.model.FolderSource;

public class SelectionActionCallback implements ActionMode.Callback {
  public boolean active;
  public ActionMode actionMode;
  private String countText;
  private boolean resetOnFinish = true;
  private List<MenuItem> menuItems = new ArrayList<>();
  private Activity activity;
  private FolderSource selection;

  public SelectionActionCallback(Activity activity, FolderSource selection) {
    this.activity = activity;
    this.selection = selection;
  }

  /**
   * actionMode must be set, because the count is written to its title without a check; four
   * selected files give the title 4.
   */
  public void updateCount() {
    if (selection != null) {
      countText = selection.getSelected().size() + "";
      actionMode.setTitle(countText);
    }
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
    // After Delete, for example, resetOnFinish is false, so the selection survives for
    // DeleteFragment to read from AppState.
    if (!resetOnFinish) {
      ActionBarHelper.setupActionBar(activity, R.drawable.icon, activity.getResources().getString(R.string.label_files), R.menu.basic, R.color.actionbar_basic);
    } else {
      if (selection != null) {
        selection.getSelected().clear();
      }
    }
    ListView listView = (ListView) activity.findViewById(R.id.files_list);
    GridView gridView = (GridView) activity.findViewById(R.id.files_list_grid);
    // Clearing these lets the adapter start a fresh mode on the next selection. The list and grid,
    // when present in the activity, are redrawn so the check marks match.
    actionMode = null;
    active = false;
    if (listView != null) {
      listView.invalidateViews();
    }
    if (gridView != null) {
      gridView.invalidateViews();
    }
  }

  public void setResetOnFinish(boolean resetOnFinish) {
    this.resetOnFinish = resetOnFinish;
  }

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    // Items are kept in creation order, and onActionItemClicked identifies the clicked one by its
    // index 0 to 3, so reordering here changes which action runs.
    menuItems.clear();
    MenuItem deleteItem = menu.add(activity.getString(R.string.label_delete));
    deleteItem.setIcon(R.drawable.content_discard).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    menuItems.add(deleteItem);
    MenuItem archiveItem = menu.add(activity.getString(R.string.label_archive));
    archiveItem.setIcon(R.drawable.btn_zip).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    menuItems.add(archiveItem);
    MenuItem moveItem = menu.add(activity.getString(R.string.label_move));
    moveItem.setIcon(R.drawable.content_cut).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    menuItems.add(moveItem);
    MenuItem copyItem = menu.add(activity.getString(R.string.label_copy));
    copyItem.setIcon(R.drawable.content_copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    menuItems.add(copyItem);
    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    return false;
  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem clickedItem) {
    StringBuilder itemsList = new StringBuilder();
    if (clickedItem == menuItems.get(0)) {//Delete
      // resetOnFinish stays false until a Move or Copy click, or setResetOnFinish, changes it.
      resetOnFinish = false;
      if (selection != null) {
        AppState.put(selection);
      }
      FragmentNav.open(activity, new DeleteFragment());
    } else if (clickedItem == menuItems.get(1)) {//Archive
      resetOnFinish = false;
      if (selection != null) {
        AppState.put(selection);
      }
      FragmentNav.open(activity, new ArchiveFragment());
    } else if (clickedItem == menuItems.get(2)) {//Move
      // Move and Copy differ only in the move flag set on the selection.
      selection.swapSelection();
      selection.move = true;
      FragmentNav.goBack(activity);
      resetOnFinish = true;
    } else {//Copy
      selection.swapSelection();
      selection.move = false;
      FragmentNav.goBack(activity);
      resetOnFinish = true;
    }
    // Finishing the mode here triggers onDestroyActionMode, which then reads the resetOnFinish
    // value just set.
    mode.finish();
    return true;
  }

}
