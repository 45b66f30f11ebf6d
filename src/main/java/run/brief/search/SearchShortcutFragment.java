/*
 * Shows one search shortcut's results: a row of folders found for the chosen type above a list of
 * matching files. Each resume reads the shortcut from slot 803, rebuilds views, menu and action
 * bar, then runs LoadFoldersTask, which fills FileSearch and the folders before populateFolders
 * builds the screen on the main thread. onPause cancels the task and clears results and menu, so
 * every return loads afresh. Tapping a folder opens the explorer there, and tapping a file opens a
 * viewer or an outside app by its type.
 */
package run.brief.search;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import run.brief.browse.R;
import run.brief.host.AppState;
import run.brief.host.BaseFragment;
import run.brief.host.FileOpener;
import run.brief.host.FragmentNav;
import run.brief.host.Refreshable;
import run.brief.host.Variant;
import run.brief.host.fab.FabHelper;
import run.brief.util.ActionBarHelper;
import run.brief.util.BriefCalendar;
import run.brief.util.DimenUtil;
import run.brief.util.FileTypes;
import run.brief.util.StringTrimmer;
import run.brief.util.explore.ArchiveExtractFragment;
import run.brief.util.explore.FileInfoFragment;
import run.brief.util.explore.FileRecord;
import run.brief.util.explore.FileStore;
import run.brief.util.explore.ImageViewerFragment;
import run.brief.util.explore.MenuItemHandler;
import run.brief.util.explore.MenuListener;
import run.brief.util.explore.model.ListSource;
import run.brief.util.explore.model.ZipSource;
import run.brief.util.json.JsonSettings;
import run.brief.util.log.Logr;

public class SearchShortcutFragment extends BaseFragment implements AbsListView.OnScrollListener, Refreshable {

    private FileThumbAdapter resultAdapter;
    private SearchHistoryItem searchParams;
    private View loadingView;
    private LoadFoldersTask loadTask;
    /**
     * Set by LoadFoldersTask on its worker thread and read on the main thread; type 0 never sets
     * it.
     */
    private List<FileRecord> folders;
    private View rootView;
    private ListView resultList;
    private LinearLayout folderContainer;
    private View updatingView;
    private View startView;
    private Animation slideInAnimation;
    private long lastScrollTime;

    @Override
    public void clearState() {
    }

    @Override
    public void populateFolders() {
        resultAdapter.notifyDataSetInvalidated();
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(itemClickListener);
        // Scrolls back to the first visible row saved when a result was tapped, or 0 when none was
        // saved.
        resultList.setSelection(AppState.getPosition("searcher"));
        resultList.setOnScrollListener(this);
        if (searchParams != null) menuListener.header.setSubtitle(searchParams.getString("tm"));

        // Cleared first because this runs on every resume and load, which would otherwise add the
        // folders again.
        folderContainer.removeAllViews();
        if (folders != null && !folders.isEmpty()) {
            LinearLayout.LayoutParams folderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int iconSize = DimenUtil.dpToPx(40, activity);
            int labelWidth = DimenUtil.dpToPx(90, activity);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(labelWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

            AbsListView.LayoutParams iconParams = new AbsListView.LayoutParams(iconSize, iconSize);
            for (FileRecord item : folders) {
                LinearLayout folderView = new LinearLayout(activity);
                folderView.setOrientation(LinearLayout.VERTICAL);
                folderView.setGravity(Gravity.CENTER_HORIZONTAL);
                folderView.setLayoutParams(folderParams);

                ImageView icon = new ImageView(activity);
                icon.setLayoutParams(iconParams);
                // The folder's "cat" value picks the icon through getIconRes(int), where 0 is the
                // folder icon.
                icon.setImageDrawable(getResources().getDrawable(FileTypes.getIconRes(item.getInt("cat"))));
                TextView label = new TextView(activity);
                label.setPadding(3, 0, 3, 0);
                label.setLayoutParams(labelParams);
                label.setTextSize(11);
                label.setGravity(Gravity.CENTER_HORIZONTAL);
                String folderName = item.getString("fn");
                // Names go through StringTrimmer.truncate with 12 to fit the fixed 90 dp label.
                label.setText(StringTrimmer.truncate(folderName, 12));

                folderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logr.log(item.getFullPath() + " --- " + item.getString("fn"));
                        // The explorer opened next takes its folder from slot 19 "file_path", so
                        // the path goes there first.
                        AppState.put(19, new Variant("file_path", item.getFullPath()));
                        FragmentNav.openFolder(activity);
                    }
                });

                folderView.addView(icon);
                folderView.addView(label);
                folderContainer.addView(folderView);
            }
            folderContainer.setVisibility(View.VISIBLE);
            folderContainer.setAnimation(slideInAnimation);
            folderContainer.startAnimation(slideInAnimation);
        } else {
            folderContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        activity.getMenuInflater().inflate(R.menu.basic, menu);
    }

    private class LoadFoldersTask extends AsyncTask<Boolean, Void, Boolean> {

        protected Boolean doInBackground(Boolean... refresh) {
            // Type 0, the recent shortcut, loads the history and leaves folders untouched; other
            // types load that category and then ask FileStore for folders.
            if (searchParams.getInt("ty") == 0) {
                FileSearch.loadHistory(activity, searchParams.getInt("ty"), null);
            } else {
                FileSearch.loadFolder(activity, searchParams.getInt("ty"), null);
                folders = FileStore.getInstance().getFolders(searchParams.getInt("ty"), 0, 30);
            }

            return true;
        }

        protected void showFolders(Boolean result) {
            updatingView.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            // assign adapter to List
            populateFolders();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showFolders(result);
        }
    }


    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FileRecord record = FileSearch.getResults().get(position);
            if (record != null) {
                // Saved before leaving so populateFolders can scroll back on return.
                AppState.savePosition("searcher", resultList.getFirstVisiblePosition());
                File file = record.getFile().getAbsoluteFile();
                if (file.isFile()) {
                    String ext = FileTypes.getExtension(file.getName());
                    if (FileTypes.isImage(ext)) {
                        // The viewer gets every search file with the tapped one as current, handed
                        // over through AppState by class.
                        ListSource source = new ListSource(FileSearch.getFiles());
                        source.setIndex(position);
                        AppState.put(source);
                        FragmentNav.open(activity, new FileInfoFragment());
                    } else if (FileTypes.isVideo(file.getName())) {
                        AppState.put(1201, new Variant("file_path", record.getFile().getAbsolutePath()));
                        FragmentNav.open(activity, new ImageViewerFragment());
                    } else if (FileTypes.getExtension(file.getName()).endsWith(".zip")) {
                        AppState.put(new ZipSource(file.getAbsolutePath()));
                        FragmentNav.open(activity, new ArchiveExtractFragment());
                    } else {
                        // Other files go to an outside app; results that are not files do nothing.
                        FileOpener.open(activity, file);
                    }
                }
            }
        }
    };

    private Activity activity = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        rootView = inflater.inflate(R.layout.search_shortcut, container, false);
        slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_search:
                FragmentNav.open(activity, new SearchFragment());
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public void onPause() {
        // onResume starts a new load.
        if (loadTask != null) loadTask.cancel(false);
        // Results and menu are dropped on every pause; onResume rebuilds both.
        FileSearch.clear();
        menuListener.close();
        menuListener.reset();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppState.openScope(803);
        String json = AppState.getString(803, "json_object");
        // Without JSON in slot 803, searchParams keeps its previous value.
        if (json != null) {
            searchParams = new SearchHistoryItem(new JsonSettings(json));
        }

        resultList = (ListView) rootView.findViewById(R.id.search_list);
        folderContainer = (LinearLayout) rootView.findViewById(R.id.search_list_folders);
        startView = rootView.findViewById(R.id.search_start);
        updatingView = rootView.findViewById(R.id.search_updating);
        // Views, adapter and menu are made anew on each resume because onPause closed and reset
        // the menu.
        resultAdapter = new FileThumbAdapter(activity, resultList);
        menuListener = new MenuListener(activity, activity.getResources().getString(R.string.label_search), R.menu.search_shortcut, new MenuItemHandler() {
            @Override
            public void onItemSelected(ActionMode mode, MenuItem item) {
                onOptionsItemSelected(item);
            }
        });



        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ActionBarHelper.showActionBar(activity, menuListener);
        } else {
            ActionBarHelper.setupBasic(activity, activity.getResources().getString(R.string.label_search), R.menu.search_shortcut, menuListener);
        }

        loadingView = activity.findViewById(R.id.loading);
        // With no shortcut there is nothing to load, so the screen is built at once.
        if (searchParams != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadTask = new LoadFoldersTask();
            // The thread pool lets this load run beside other AsyncTasks instead of waiting behind
            // them on the default serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
        } else {
            populateFolders();
        }
        // No listener is set here, so the button shows only if an earlier screen left one.
        FabHelper.refresh();
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        long now = BriefCalendar.currentMillis();
        // The first call compares with 0, which gives a large delta.
        long delta = now - lastScrollTime;
        if (delta > 100 && resultList != null && resultAdapter != null) {
        }

        // fast scrolling: flag the adapter as loading
        if (delta < 15) {
            // Calls under 15 ms apart count as fast scrolling: at 10 ms the adapter is flagged
            // loading, at 40 ms it is cleared.
            resultAdapter.loading = true;
        } else {
            resultAdapter.loading = false;
        }
        lastScrollTime = now;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (resultList != null && resultAdapter != null) {
            // On each scroll-state change, such as scrolling stopping, thumbnails are prepared
            // from the list's scroll offset and the list is redrawn.
            resultAdapter.preloadThumbnails(absListView.getScrollY(), resultList);
            resultAdapter.notifyDataSetChanged();
        }
    }
}
