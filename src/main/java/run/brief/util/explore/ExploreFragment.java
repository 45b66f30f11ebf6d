/*
 * Shows the contents of one directory held by a FolderSource, lets the user walk into subfolders,
 * go up with the floating button, and open each file in the screen that matches its type.
 * refresh() is the central path: it updates the progress banner and the button's visibility,
 * reloads the model either directly or in a RefreshTask, and then refreshViews() rebuilds the
 * adapter, action bar, header texts and scroll position. State crosses screens through AppState:
 * the model or the chosen file is put there before another fragment is opened, and scope 19
 * carries the first visible row and the current path from onPause to the next onResume.
 * onCreateView must run before onResume, which looks up the views every later method uses and ends
 * by calling reloadState.
 */
package run.brief.util.explore;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import run.brief.browse.R;
import run.brief.host.AppState;
import run.brief.host.BaseFragment;
import run.brief.host.BrowseService;
import run.brief.host.FileOpener;
import run.brief.host.FragmentNav;
import run.brief.host.Refreshable;
import run.brief.host.Variant;
import run.brief.host.fab.FabHelper;
import run.brief.host.fab.FloatingActionButton;
import run.brief.search.SearchFragment;
import run.brief.util.ActionBarHelper;
import run.brief.util.BriefCalendar;
import run.brief.util.FileTypes;
import run.brief.util.ThumbnailCache;
import run.brief.util.explore.model.FolderSource;
import run.brief.util.explore.model.ListSource;
import run.brief.util.explore.model.ZipSource;

/**
 * Browses one folder through a FolderSource. The grid is used when model.isMostlyMedia() is true
 * and the list otherwise. Scroll positions are saved and restored per path, and progress of
 * background archive, move and paste work is shown.
 */
public class ExploreFragment extends BaseFragment implements
        AbsListView.OnScrollListener, Refreshable {
    /**
     * Set in onCreateView and passed to FileActionDialog by the long-click handler, where this
     * would name the anonymous listener instead of the fragment.
     */
    private static ExploreFragment instance    = null;

    /**
     * Created with no looper argument, so it posts to the thread that builds the fragment; it
     * carries the repeated refreshRunnable posts, and onPause removes them.
     */
    private Handler                handler     = new Handler();

    /**
     * Taken from getActivity() in onCreateView and used by the listeners and RefreshTask
     * afterwards, so it is null until the view has been created.
     */
    private Activity activity    = null;

    private LayoutInflater         inflater;
    private ViewGroup container;

    /**
     * Both views live in the same layout; setupListViews makes exactly one visible, chosen by
     * model.isMostlyMedia(), and every position read or write must use that same one.
     */
    private ListView listView;
    private GridView gridView;
    /**
     * Each adapter is replaced by a new instance on every setupListViews call; gridAdapter is also
     * set to null by onPause.
     */
    private ListAdapter listAdapter;

    private ImageGridAdapter gridAdapter;

    private TextView              pathView;
    private TextView              infoView;
    private TextView              filesInfoView;
    private TextView              titleView;

    /**
     * One object shared with AppState, the selection callback, the adapters and the dialogs;
     * changeDirectory, goUp and reload are all called on it, so every holder sees the new folder.
     */
    private FolderSource         model;
    private Menu                   menu;
    private View                   rootView;
    /**
     * Last FileActionDialog opened by a long press; its result is handled by the dismiss listener,
     * not through this field.
     */
    private FileActionDialog       dialog;

    private FloatingActionButton  fab;
    /**
     * Created in onCreateView over the same model and handed to each new adapter; refreshViews
     * starts or forgets its action mode depending on whether the model has a selection.
     */
    private SelectionActionCallback selectionCallback;

    /**
     * Spinner from the activity layout rather than rootView; it is made visible only while a
     * RefreshTask runs.
     */
    private View                  loadingView;
    /**
     * Most recent background reload; refresh() creates a new task each time it sees a large
     * folder.
     */
    private RefreshTask           refreshTask;

    /**
     * Calls updatePopMessage, which posts this runnable again 500 ms later while the service still
     * reports work, so the banner updates twice a second until the work ends.
     */
    private Runnable               refreshRunnable = new Runnable() {
                                                           public void run() {
                                                               updatePopMessage();
                                                           }
                                                       };

    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

                                                                   public void onItemClick(
                                                                           AdapterView<?> parent,
                                                                           View view,
                                                                           int index,
                                                                           long id) {
                                                                       // A null from fileAt leaves the tap without effect.
                                                                       File file = model
                                                                               .fileAt(index);
                                                                       if (file != null) {

                                                                           // Saves the first visible row of the shown view under
                                                                           // the directory being left, so returning to it
                                                                           // restores the scroll.
                                                                           AppState.savePosition(
                                                                                   model.getCurrentFile()
                                                                                        .getAbsolutePath(),
                                                                                   (model.isMostlyMedia() ? gridView : listView).getFirstVisiblePosition());
                                                                           // The header is rewritten only when changeDirectory
                                                                           // reports success; on failure the model keeps the
                                                                           // old folder and a toast explains why.
                                                                           if (file.isDirectory()) {
                                                                               if (model.changeDirectory(
                                                                                       activity,
                                                                                       file.getAbsolutePath())) {
                                                                                   // refreshViews also writes the header, but these
                                                                                   // direct writes update it at once, even when the
                                                                                   // reload runs later in a RefreshTask.
                                                                                   refresh();
                                                                                   titleView.setText(file.getName());
                                                                                   pathView.setText(file.getAbsolutePath());
                                                                                   infoView.setText(""
                                                                                           + model.getDirCount());
                                                                                   filesInfoView.setText(""
                                                                                           + model.getFileCount());
                                                                                   updateTextColors();
                                                                               } else {
                                                                                   Toast.makeText(
                                                                                           activity,
                                                                                           "Cannot read directory, insufficient permissions",
                                                                                           Toast.LENGTH_SHORT).show();
                                                                               }
                                                                           } else if (file.isFile()) {
                                                                               // File types are tried in order: media list viewer,
                                                                               // image viewer, zip extractor, then FileOpener for
                                                                               // everything else.
                                                                               String extension = FileTypes
                                                                                       .getExtension(file
                                                                                               .getName());
                                                                               if (FileTypes
                                                                                       .isMedia(extension)) {
                                                                                   // Builds a list of only the media items and converts
                                                                                   // the tapped index into that list by subtracting
                                                                                   // each non-media item before it. Example: if items 0
                                                                                   // and 2 are not media and items 1 and 3 are, a tap
                                                                                   // on index 3 gives a two-item mediaList and
                                                                                   // realIndex 3 - 2 = 1, which is the tapped item.
                                                                                   List<ExploreFile> mediaList = new ArrayList<ExploreFile>();
                                                                                   int realIndex = index;
                                                                                   for (int i = 0; i < model
                                                                                           .getItems(
                                                                                                   activity)
                                                                                           .size(); i++) {
                                                                                       if (!FileTypes
                                                                                               .isMedia(FileTypes
                                                                                                       .getExtension(model
                                                                                                               .itemAt(i)
                                                                                                               .getName()))) {
                                                                                           if (i < index) {
                                                                                               realIndex--;
                                                                                           }
                                                                                       } else {
                                                                                           mediaList
                                                                                                   .add(model
                                                                                                           .itemAt(i));
                                                                                       }
                                                                                   }

                                                                                   // The sub-list reaches FileInfoFragment through
                                                                                   // AppState with its index already pointing at the
                                                                                   // tapped item.
                                                                                   ListSource mediaModel = new ListSource(mediaList);
                                                                                   mediaModel
                                                                                           .setIndex(realIndex);
                                                                                   AppState.put(mediaModel);
                                                                                   FragmentNav.open(activity,
                                                                                           new FileInfoFragment());
                                                                               } else if (FileTypes.isImage(file
                                                                                       .getName())) {
                                                                                   // The image viewer gets the whole folder model and,
                                                                                   // under key 1201, the tapped item's path as a
                                                                                   // file_path Variant.
                                                                                   AppState.put(model);
                                                                                   AppState.put(
                                                                                           1201,
                                                                                           new Variant(
                                                                                                   "file_path",
                                                                                                   model.itemAt(
                                                                                                           index)
                                                                                                        .getAbsolutePath()));

                                                                                   FragmentNav.open(activity,
                                                                                           new ImageViewerFragment());
                                                                               } else if (extension.endsWith(".zip")) {
                                                                                   // Only the archive path is handed over; the
                                                                                   // ZipSource goes into AppState before
                                                                                   // ArchiveExtractFragment is opened.
                                                                                   AppState.put(new ZipSource(
                                                                                           file.getAbsolutePath()));
                                                                                   FragmentNav.open(activity,
                                                                                           new ArchiveExtractFragment());

                                                                               } else {
                                                                                   FileOpener
                                                                                           .open(activity,
                                                                                                   file);
                                                                               }

                                                                           }
                                                                       }
                                                                   }
                                                               };

    /**
     * A long press acts only in mode 0 and only on entries that are not directories, but it always
     * returns true, so the press is consumed and no item click follows it.
     */
    public AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

                                                                           public boolean onItemLongClick(
                                                                                   AdapterView<?> parent,
                                                                                   View view,
                                                                                   int index,
                                                                                   long id) {

                                                                               File file = model
                                                                                       .fileAt(index);
                                                                               if (file != null) {
                                                                                   if (AppState.getMode() == 0) {
                                                                                       if (!file.isDirectory()) {
                                                                                           dialog = new FileActionDialog(
                                                                                                   getActivity(),
                                                                                                   file,
                                                                                                   instance,
                                                                                                   model);

                                                                                           dialog.show();

                                                                                           // On dismissal the folder is reloaded only when the
                                                                                           // dialog's static changed flag is set.
                                                                                           dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                                                               @Override
                                                                                               public void onDismiss(
                                                                                                       DialogInterface dialog) {
                                                                                                   if (FileActionDialog.changed) {
                                                                                                       refresh();

                                                                                                   }

                                                                                               }
                                                                                           });

                                                                                       }

                                                                                   }

                                                                               }

                                                                               return true;
                                                                           }
                                                                       };

    /**
     * Runs model.reload off the main thread, then rebuilds the views on the main thread in
     * onPostExecute.
     */
    private class RefreshTask extends
            AsyncTask<Boolean, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(
                Boolean... params) {
            return loadInBackground(params);
        }

        protected Boolean loadInBackground(Boolean... params) {
            model.reload(activity);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onLoaded(result);
        }

        protected void onLoaded(Boolean result) {
        	// The spinner is hidden in every case; the views are rebuilt only while the activity
        	// is alive, which isDestroyed can report from API 17 on, while older versions rebuild
        	// without the check.
        	loadingView.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!activity.isDestroyed()) {
                    refreshViews();
                }
            } else {
                refreshViews();
            }
        }
    }

    /**
     * Applies a reloaded model to the screen: fresh adapter, action bar, selection action mode,
     * header texts and scroll position. It touches views, so it must run on the main thread after
     * model.reload.
     */
    private void refreshViews() {
        setupListViews();
        // The action bar setup is identical in both branches and picks its menu only by
        // AppState.getMode(); the branches differ in the selection handling after it.
        if (model.getSelected().isEmpty()) {
            if (AppState.getMode() == 0) {
                ActionBarHelper.setupActionBar(activity, R.drawable.icon,
                        activity.getResources().getString(
                                R.string.label_files), R.menu.file_explore,
                        R.color.actionbar_basic);
            } else {
                ActionBarHelper.setupActionBar(activity, R.drawable.icon,
                        activity.getResources().getString(
                                R.string.label_files), R.menu.basic,
                        R.color.actionbar_basic);
            }
            // With nothing selected the callback's action mode reference is cleared and it is
            // marked inactive.
            selectionCallback.actionMode = null;
            selectionCallback.active = false;
        } else {
            if (AppState.getMode() == 0) {
                ActionBarHelper.setupActionBar(activity, R.drawable.icon,
                        activity.getResources().getString(
                                R.string.label_files), R.menu.file_explore,
                        R.color.actionbar_basic);
            } else {
                ActionBarHelper.setupActionBar(activity, R.drawable.icon,
                        activity.getResources().getString(
                                R.string.label_files), R.menu.basic,
                        R.color.actionbar_basic);
            }

            // With a selection an action mode is started only if none is held yet, then its count
            // is refreshed.
            if (selectionCallback.actionMode == null) {
                selectionCallback.actionMode = activity
                        .startActionMode(selectionCallback);
            }
            selectionCallback.updateCount();
            selectionCallback.active = true;
        }
        selectionCallback.setResetOnFinish(true);
        File file = model.getCurrentFile();
        titleView.setText(file.getName());
        pathView.setText(file.getAbsolutePath());
        infoView.setText("" + model.getDirCount());
        filesInfoView.setText("" + model.getFileCount());
        // A row saved by onPause takes priority and is also stored as this path's position;
        // otherwise the last position recorded for this path is used, as after returning to a
        // folder left by a tap or by the up button.
        int position;
        // 19 is the saved-state scope of this screen
        if (AppState.has(
                19, "list_sel_start")) {
            position = AppState.getInt(
                    19, "list_sel_start");
            AppState.savePosition(model
                    .getCurrentFile().getAbsolutePath(),
                    position);
        } else {
            position = AppState.getPosition(model
                    .getCurrentFile().getAbsolutePath());
        }
        // The grid is the visible view when the folder is mostly media, so it receives the position there.
        if (model.isMostlyMedia()) {
            gridView.setSelection(position);
        } else {
            listView.setSelection(position);
        }

        // Clearing scope 19 here keeps the onPause row from being applied again on the next
        // refresh, which then reads the per-path position.
        AppState.clear(
                19);
    }

    /**
     * Picks grid or list from isMostlyMedia() and gives it a freshly built adapter over the model.
     * The grid gets a black background, the selection callback and this fragment as scroll
     * listener, which drives gridAdapter.dirty; the list gets a transparent background and no
     * scroll listener.
     */
    private void setupListViews() {
        File file = model.getCurrentFile();
        titleView.setText(file.getName());

        if (model.isMostlyMedia()) {
            rootView.setBackgroundColor(activity.getResources().getColor(
                    R.color.black));
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setClickable(true);
            gridView.setOnItemClickListener(onItemClickListener);
            gridView.setOnItemLongClickListener(onItemLongClickListener);
            gridAdapter = new ImageGridAdapter(getActivity(), gridView, model);
            gridAdapter.setSelectionCallback(selectionCallback);
            gridView.setAdapter(gridAdapter);
            gridView.setEmptyView(activity.getLayoutInflater().inflate(
                    R.layout.file_explore_empty, null));
            gridView.setOnScrollListener(this);

        } else {

            rootView.setBackgroundColor(activity.getResources().getColor(
                    R.color.transparent));

            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            listView.setClickable(true);
            listView.setOnItemClickListener(onItemClickListener);
            listView.setOnItemLongClickListener(onItemLongClickListener);
            listAdapter = new ListAdapter(getActivity(), model);
            listAdapter.setSelectionCallback(selectionCallback);
            listView.setAdapter(listAdapter);
            listView.setEmptyView(activity.getLayoutInflater().inflate(
                    R.layout.file_explore_empty, null));
        }

        // Saved list state for scope 19 is restored into listView in both cases, matching onPause,
        // which saves it from listView.
        AppState.restoreListState(
                19, listView);

        updateTextColors();
    }

    /**
     * Shows one banner line for the first busy state found in the order archiving, moving,
     * pasting, coloured to contrast with the grid's black or the list's transparent background.
     * While any is busy it reposts refreshRunnable for 500 ms later; once none is busy it hides
     * and empties the banner and posts nothing, which ends the polling.
     */
    private void updatePopMessage() {
    	TextView view = (TextView) activity.findViewById(R.id.main_pop_message);
    	// The banner lives in the activity layout; when it is absent nothing is shown and nothing
    	// is reposted.
    	if (view != null) {
    		if (BrowseService.isArchiving()) {
    			
                if (model.isMostlyMedia()) {
                    view.setBackgroundColor(activity.getResources().getColor(
                            R.color.white_alpha));
                    view.setTextColor(activity.getResources().getColor(
                            R.color.black));
                } else {
                    view.setBackgroundColor(activity.getResources().getColor(
                            R.color.black_alpha));
                    view.setTextColor(activity.getResources().getColor(
                            R.color.white));
                }
    			// Example: with 3 of 10 entries done for backup.zip the text is 3/10 - followed by
    			// the creating_archive string, a colon and backup.zip.
    			String message = BrowseService.getArchiveDone() + "/"
                        + BrowseService.getArchiveTotal() + " - "
                        + getString(R.string.creating_archive) + ": "
                        + BrowseService.getArchiveFile().getName();
    			view.setText(message);
    			view.setVisibility(View.VISIBLE);
    			// The banner is raised above the lists, and the floating button after it, so the
    			// banner does not cover the button.
    			view.bringToFront();
    			if (fab != null){
    				fab.bringToFront();
    			}
    			handler.postDelayed(refreshRunnable, 500);
    			
    		} else if (BrowseService.isMoving()) {
    			
                if (model.isMostlyMedia()) {
                    view.setBackgroundColor(activity.getResources().getColor(
                            R.color.white_alpha));
                    view.setTextColor(activity.getResources().getColor(
                            R.color.black));
                } else {
                    view.setBackgroundColor(activity.getResources().getColor(
                            R.color.black_alpha));
                    view.setTextColor(activity.getResources().getColor(
                            R.color.white));
                }
    			String message = getString(R.string.label_moving);
    			view.setText(message);
    			view.setVisibility(View.VISIBLE);
    			view.bringToFront();
    			if (fab != null){fab.bringToFront();}
    			handler.postDelayed(refreshRunnable, 500);
    			
    		} else if (BrowseService.isPasting()) {
    			
                if (model.isMostlyMedia()) {
                    view.setBackgroundColor(activity.getResources().getColor(
                            R.color.white_alpha));
                    view.setTextColor(activity.getResources().getColor(
                            R.color.black));
                } else {
                    view.setBackgroundColor(activity.getResources().getColor(
                            R.color.black_alpha));
                    view.setTextColor(activity.getResources().getColor(
                            R.color.white));
                }
    			String message = getString(R.string.label_paste_files);
    			view.setText(message);
    			view.setVisibility(View.VISIBLE);
    			view.bringToFront();
    			if (fab != null){fab.bringToFront();}
    			handler.postDelayed(refreshRunnable, 500);
    			
    		} else {
    			view.setVisibility(View.GONE);
    			view.setText("");
    		}
    	}
	}
	
	/**
	 * Header text is white over the grid's black background; over the list it is black unless the
	 * theme attribute themeName resolves to the string dark, in which case it is white.
	 */
	private void updateTextColors() {
    	int color = activity.getResources().getColor(R.color.black);
    	if (model.isMostlyMedia()) {
    		color = activity.getResources().getColor(R.color.white);
    	} else {
            TypedValue tv = new TypedValue();
            activity.getTheme().resolveAttribute(R.attr.themeName, tv, true);
            // tv.string may be null when the attribute is not a string, and calling equals on the
            // literal handles that without a separate check.
            if ("dark".equals(tv.string)){
            	color = activity.getResources().getColor(R.color.white);
            }
    	}

    	pathView.setTextColor(color);
    	infoView.setTextColor(color);
    	titleView.setTextColor(color);
    	filesInfoView.setTextColor(color);
    }


    /**
     * Returns to the path saved by onPause, if any, before reloading; the result of
     * changeDirectory is ignored, so on failure the model keeps its previous folder.
     */
    @Override
    public void reloadState() {
        String path = AppState.getString(
                19, "file_path");
        if (path != null) {
            model.changeDirectory(activity, path);
        }
        refresh();

    }

    /**
     * The floating button moves up one level, so it is hidden at the file system root, whose
     * absolute path equals File.separator.
     */
    @Override
    public void refresh() {
    	updatePopMessage();

    	if (model.getCurrentFile().getAbsolutePath().equals(File.separator)) {
    		FabHelper.hide();
    	} else {
    		FabHelper.show();
    	}
    	
    	// Folders with more than 200 names are reloaded in a RefreshTask behind the spinner so the
    	// main thread is not blocked; smaller ones are reloaded and redrawn at once. Example: 201
    	// names take the background path, exactly 200 the direct one.
    	if (model.scanNames() > 200) {
        	loadingView.setVisibility(View.VISIBLE);
        	loadingView.bringToFront();
        	refreshTask = new RefreshTask();
            refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    true);
        } else {
        	loadingView.setVisibility(View.GONE);
            model.reload(activity);
            refreshViews();
        }
    }

    /**
     * Inflates the menu through the activity's inflater, not the one passed in.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        activity.getMenuInflater().inflate(
                R.menu.file_explore, menu);

        HashMap<String, ExploreFile> paths = model.getCollected();
        MenuItem paste = menu.findItem(R.id.action_paste);
        // The paste item is shown only when the model holds collected entries; a null or empty map
        // hides it.
        if (paths == null || paths.isEmpty()) {
            paste.setVisible(false);
        } else {
            paste.setVisible(true);
        }

        if (model != null) {
        	if (model.getCurrentFile().getAbsolutePath().equals(File.separator)) {
        		FabHelper.hide();
        	} else {
        		FabHelper.show();
        	}
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        this.container = container;
        this.inflater = inflater;
        this.activity = getActivity();
        // A FolderSource left in AppState by an earlier screen is reused so its folder and state
        // carry over; otherwise a fresh one is made.
        model = (FolderSource) AppState.get(FolderSource.class);

        if (model == null) {
            model = new FolderSource();
        }
        // instance and selectionCallback must be set before onResume, since the long-click handler
        // and refreshViews use them.
        instance = this;
        selectionCallback = new SelectionActionCallback(activity, model);
        rootView = inflater.inflate(R.layout.file_explore, container, false);
        return rootView;
    }

    /**
     * Search hands the model over through AppState. Any item other than search ends in refresh(),
     * and items other than search and paste return false, leaving them to other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean update = false;
        boolean result = false;
        switch (item.getItemId()) {

            case R.id.action_search: {
                AppState.put(model);
                FragmentNav.open(activity, new SearchFragment());
                result = true;
                break;
            }
            case R.id.action_paste: {
                update = true;
                result = true;
                // model.move chooses between a move and a copy of the collected entries into the
                // current path; the collection is emptied right after the service call.
                if (model.move) {
                    Toast.makeText(activity,
                            getString(R.string.action_paste), Toast.LENGTH_SHORT).show();
                    BrowseService.startMove(activity, model
                            .getCollectedList(), model.getPath());

                } else {
                    Toast.makeText(activity,
                            getString(R.string.action_paste), Toast.LENGTH_SHORT).show();
                    BrowseService.startCopy(activity, model
                            .getCollectedList(), model.getPath());

                }
                model.clearCollected();
                break;
            }
            default:
                update = true;
                break;
        }
        // refresh() calls updatePopMessage, which starts the banner polling if the service already
        // reports the new work.
        if (update) {
            refresh();
        }

        return result;
    }

    /**
     * Saves the shown view's first visible row and the current path to scope 19, for onResume and
     * reloadState to read back. Also stops the message polling and saves the list state.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppState.put(
                19, new Variant(
                        "list_sel_start",
                        (model.isMostlyMedia() ? gridView : listView).getFirstVisiblePosition()));
        // The grid adapter and the thumbnail cache are dropped while paused; onScroll tolerates
        // the null adapter and setupListViews builds a new one on the next refresh.
        if (gridAdapter != null) {
            ThumbnailCache.clear();
            gridAdapter = null;
        }
        AppState.put(
                19, new Variant(
                        "file_path", model.getCurrentFile()
                                .getAbsolutePath()));

        handler.removeCallbacks(refreshRunnable);
        AppState.saveListState(
                19, listView);

    }

    /**
     * Views are looked up again on every resume and their adapters detached, so nothing from
     * before the pause is shown until reloadState reloads the folder. openScope(19) comes before
     * reloadState, which reads file_path from that scope, while refreshViews later reads
     * list_sel_start from it.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppState.prepare();
        AppState.openScope(
        		19);

        pathView = (TextView) rootView.findViewById(R.id.files_directory_path);
        infoView = (TextView) rootView.findViewById(R.id.files_directory_info);
        filesInfoView = (TextView) rootView.findViewById(R.id.files_directory_info_files);
        titleView = (TextView) rootView.findViewById(R.id.files_directory_title);

        listView = (ListView) rootView.findViewById(R.id.files_list);
        listView.setAdapter(null);

        gridView = (GridView) rootView.findViewById(R.id.files_list_grid);
        gridView.setAdapter(null);
        // The spinner is looked up in the activity, not in rootView.
        loadingView = activity.findViewById(R.id.loading);
        FabHelper.init(activity, null, null, fabClickListener);
        reloadState();
    }

    /**
     * Time of the previous grid onScroll call as given by BriefCalendar.currentMillis(); only
     * onScroll reads and writes it.
     */
    private long lastScrollTime;

    /**
     * Saves the shown view's first visible row for the current path, moves the model to the parent
     * folder and reloads, so opening that folder again restores its scroll.
     */
    public View.OnClickListener fabClickListener   = new View.OnClickListener() {
                                                        public void onClick(View v) {
                                                            if (model.isMostlyMedia()) {
                                                                AppState.savePosition(model
                                                                        .getCurrentFile()
                                                                        .getAbsolutePath(),
                                                                        gridView.getFirstVisiblePosition());

                                                            } else {
                                                                AppState.savePosition(model
                                                                        .getCurrentFile()
                                                                        .getAbsolutePath(),
                                                                        listView.getFirstVisiblePosition());
                                                            }
                                                            model.goUp(activity);
                                                            refresh();

                                                        }
                                                    };

    /**
     * Registered only on the grid. The adapter is marked dirty while consecutive scroll callbacks
     * arrive less than 12 apart as measured by BriefCalendar.currentMillis(). Because lastScrollTime starts
     * at 0, the first callback always clears the flag.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // A fling still running after onPause dropped the adapter calls back with none.
        if (gridAdapter == null) return;
        long now = BriefCalendar.currentMillis();
        long diff = now - lastScrollTime;
        // Example: calls at 1000 and 1005 give a difference of 5 and mark the adapter dirty; a
        // next call at 1030 gives 25 and clears the flag.
        if (diff < 12) {
            gridAdapter.dirty = true;
        } else {
            gridAdapter.dirty = false;
        }
        lastScrollTime = now;

    }

    /**
     * Scroll state changes are not used; the dirty flag depends only on the timing of onScroll
     * calls.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
    }

}
