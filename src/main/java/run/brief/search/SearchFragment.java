/*
 * Runs the search screen: a text box and button trigger a keyword search through FileSearch,
 * record the query in SearchHistory and list the ranked results, and tapping a result opens it in
 * a way chosen by its file type. onCreateView inflates the layout and keeps the activity. onResume
 * then finds the views, builds the menu listener and calls setupViews, which finds the search box
 * the click handler reads. The search finishes on the calling thread, so its callback runs before
 * the click handler continues.
 */
package run.brief.search;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import run.brief.browse.R;
import run.brief.host.AppState;
import run.brief.host.BaseFragment;
import run.brief.host.FileOpener;
import run.brief.host.FragmentNav;
import run.brief.host.OnTaskDone;
import run.brief.host.Refreshable;
import run.brief.host.Variant;
import run.brief.host.bButton;
import run.brief.host.fab.FabHelper;
import run.brief.util.ActionBarHelper;
import run.brief.util.FileTypes;
import run.brief.util.explore.ArchiveExtractFragment;
import run.brief.util.explore.FileInfoFragment;
import run.brief.util.explore.FileRecord;
import run.brief.util.explore.ImageViewerFragment;
import run.brief.util.explore.MenuItemHandler;
import run.brief.util.explore.MenuListener;
import run.brief.util.explore.model.ListSource;
import run.brief.util.explore.model.ZipSource;

public class SearchFragment extends BaseFragment implements Refreshable {

    // VIEWS
    private View rootView;
    /**
     * The start panel is hidden once a search begins; the updating panel shows only until the
     * search callback fires.
     */
    View startView;
    View updatingView;
    private ListView resultList;
    /**
     * setupViews replaces it each time.
     */
    private FileListAdapter resultAdapter;
    private Activity activity = null;
    private EditText searchText;

    // UPDATE EVENT HANDLER
    private OnTaskDone updateListener = new OnTaskDone(){
        @Override
        public void onDone() {
            // Called from FileSearch.search before it returns, so the updating panel shows only
            // briefly, and setupViews rebinds the list to the new results.
            updatingView.setVisibility(View.GONE);
            setupViews();
        }
    };

    // SEARCH CLICK EVENT HANDLER
    public View.OnClickListener searchClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            startView.setVisibility(View.GONE);
            updatingView.setVisibility(View.VISIBLE);
            FileSearch.search(activity, searchText.getText().toString(), updateListener);
            // The query text goes in as the item's third argument with type and icon 0, and the
            // whole history is written after each search.
            SearchHistory.add(new SearchHistoryItem(0,0,searchText.getText().toString()));
            SearchHistory.save();
            // This replaces the adapter that setupViews just set; both read FileSearch's static
            // results.
            resultList.setAdapter(new FileListAdapter(getActivity()));
            FileOpener.hideKeyboard(activity);
        }
    };

    @Override
    public void clearState() {

    }

    @Override
    public void setupViews(){
        // A fresh adapter each time makes the list re-read FileSearch's current results.
        resultAdapter = new FileListAdapter(getActivity());
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(itemClickListener);
        final bButton searchBtn = (bButton) activity.findViewById(R.id.search_btn);
        searchBtn.setClickable(true);
        searchBtn.setOnClickListener(searchClickListener);

        // Looked up from the activity on every call; the click handler reads the query from this
        // field.
        searchText = (EditText) activity.findViewById(R.id.search_text);
        FileOpener.setKeyboard(activity, searchText, true);

        FabHelper.reset();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        activity.getMenuInflater().inflate(R.menu.basic, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity =  getActivity();
        rootView = inflater.inflate(R.layout.search, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        // The listener is created in onResume, so it exists by the time the fragment pauses.
        menuListener.close();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppState.setMode(15);
        startView = rootView.findViewById(R.id.search_start);
        updatingView = rootView.findViewById(R.id.search_updating);

        // Found through the activity rather than rootView, so the fragment's view must already be
        // attached, which holds by onResume.
        this.resultList = (ListView) activity.findViewById(R.id.search_list);
        // menuListener is inherited from BaseFragment
        menuListener = new MenuListener(activity, activity.getResources().getString(R.string.label_search),
                R.menu.search, new MenuItemHandler() {
            @Override
            public void onItemSelected(ActionMode actionMode, MenuItem menuItem) {
            }
        });
        // KitKat and later show the action bar with the menu listener; older versions get a basic
        // bar set up with the image_slider menu.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ActionBarHelper.showActionBar(activity, menuListener);
        } else {
            ActionBarHelper.setupBasic(activity, activity.getResources()
                    .getString(R.string.label_search), R.menu.image_slider, menuListener);
        }

        setupViews();
    }

    // HANDLE ITEM CLICK
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes FileSearch's results directly, which lines up with the adapter
            // because both read the same list.
            FileRecord record = FileSearch.getResults().get(position);
            if (record == null) return;
            File file = record.getFile().getAbsoluteFile();
            // Directories and paths that are not regular files are ignored.
            if (file == null || !file.isFile()) return;
            menuListener.close();
            // Images take the first branch, so they never reach the viewer or zip checks.
            if (FileTypes.isImage(file.getName())) {
                // getFiles keeps the results order, so setIndex(position) points the source at the
                // tapped file among all results.
                ListSource source = new ListSource(FileSearch.getFiles());
                source.setIndex(position);
                AppState.put(source);
                FragmentNav.open(activity, new FileInfoFragment());
            } else if (FileTypes.hasViewer(file.getName())) {
                // The path is put into AppState under key 1201 before the viewer fragment opens.
                AppState.put(1201, new Variant("file_path", file.getAbsolutePath()));
                FragmentNav.open(activity, new ImageViewerFragment());
            } else if (FileTypes.normalizeName(file.getName()).endsWith(".zip")) {
                AppState.put(new ZipSource(file.getAbsolutePath()));
                FragmentNav.open(activity, new ArchiveExtractFragment());
            } else {
                FileOpener.open(activity, file);
            }
        }
    };
}
