/*
 * Lists the entries of an archive and lets the user extract it into the folder that holds it,
 * polling a background service for progress. onCreateView takes the archive from AppState, or
 * builds one from the path saved in slot 17. onResume binds the views, wires the extract button
 * and calls refreshContent, which restores and then clears the saved edit state, picks the menu
 * and fills the list and header fields. Pressing extract starts BrowseService and schedules
 * refreshMessage every 100 ms until the service stops extracting, after which the fragment goes
 * back. onPause stops polling and saves the path and edit state into slot 17, so the next refresh
 * restores them.
 */
package run.brief.util.explore;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import run.brief.browse.R;
import run.brief.host.AppState;
import run.brief.host.BaseFragment;
import run.brief.host.BrowseService;
import run.brief.host.FragmentNav;
import run.brief.host.Refreshable;
import run.brief.host.Variant;
import run.brief.host.fab.FabHelper;
import run.brief.util.ActionBarHelper;
import run.brief.util.explore.model.ZipSource;

/**
 * Shows the contents of an archive and extracts it into its parent folder
 */
public class ArchiveExtractFragment extends BaseFragment implements Refreshable {

   private View rootView;

   private View filesHeader;
   private View extractHeader;

   private ViewGroup container;
   private LayoutInflater inflater;

   private Activity activity = null;
   private ArchiveExtractFragment instance;

   private TextView titleView;
   private TextView pathView;
   private TextView infoView;
   private TextView filesInfoView;
   private TextView zipFolderView;
   private TextView zipFolderPathView;
   private ImageView chooseFolderButton;
   private Button extractButton;
   private ZipListAdapter fileAdapter;
   private ZipSource archive;
   private ListView fileList;

   /**
    * Zero shows the files header and the archive menu; any positive value shows the extract header
    * and the basic menu. The extract menu item sets it to 1, and it is restored from slot 17.
    */
   private int editState;

   /**
    * Absolute path of the archive's parent folder, set in refreshContent; it is the extraction
    * target and is written to slot 19 when polling stops.
    */
   private String parentPath;

   private Handler handler = new Handler();

   /**
    * refreshMessage reposts this runnable while extraction is running, so a single post becomes a
    * 100 ms polling loop.
    */
   private Runnable refreshRunnable = new Runnable() {
      public void run() {
      refreshMessage();
      }};


   // set once an extraction was started from this screen
   private boolean extracting = false;
   /**
    * Needs the activity-level view main_pop_message; if that view is missing nothing happens and
    * the loop ends. While extracting it shows text such as "12/40 - Extracting archive", on a
    * light background for read-only archives and a dark one otherwise.
    */
   private void refreshMessage() {
      TextView mainMessageView = (TextView) activity.findViewById(R.id.main_pop_message);
      if (mainMessageView != null) {
         if (BrowseService.isExtracting()) {
            if (archive.isReadOnly()) {
               mainMessageView.setBackgroundColor(activity.getResources().getColor(R.color.white_alpha));
            } else {
               mainMessageView.setBackgroundColor(activity.getResources().getColor(R.color.black_alpha));
            }
            mainMessageView.setText(BrowseService.getProgress() + "/" + BrowseService.getTotal()
                                  + " - Extracting archive " );
            mainMessageView.setVisibility(View.VISIBLE);
            mainMessageView.bringToFront();
            handler.postDelayed(refreshRunnable, 100);
         } else {
            mainMessageView.setVisibility(View.GONE);
            mainMessageView.setText("");

            // Runs whenever the service is not extracting, so the parent folder path lands in slot
            // 19 even if no extraction was started here.
            AppState.put(19, new Variant("file_path", parentPath));

            // Only an extraction started from this screen closes the menu and navigates back;
            // otherwise a poll while the service is idle just hides the message.
            if (extracting) {
               menuListener.close();
               FragmentNav.goBack(activity);
            }

         }
      }
   }



   private void setupList() {
      File archiveFile = archive.getFile();
      titleView.setText(archiveFile.getName());
      fileList.setVisibility(View.VISIBLE);
      fileList.setClickable(true);
      fileAdapter = new ZipListAdapter(getActivity(), archive);
      fileList.setAdapter(fileAdapter);

      fileList.setEmptyView(activity.getLayoutInflater().inflate(R.layout.file_explore_empty, null));

      applyTextColors();
   }

   /**
    * Text is white for read-only archives or when the theme attribute themeName resolves to
    * "dark", and black otherwise; passing true to resolveAttribute follows references to the final
    * value.
    */
   private void applyTextColors() {
      int textColor = activity.getResources().getColor(R.color.black);

      if (archive.isReadOnly()) {
         textColor = activity.getResources().getColor(R.color.white);
      } else {
         TypedValue typedValue = new TypedValue();
         Resources.Theme theme = activity.getTheme();
         theme.resolveAttribute(R.attr.themeName, typedValue, true);
         if ("dark".equals(typedValue.string)) {
            textColor = activity.getResources().getColor(R.color.white);
         }
      }
      pathView.setTextColor(textColor);
      infoView.setTextColor(textColor);
      titleView.setTextColor(textColor);
      filesInfoView.setTextColor(textColor);
   }


   @Override
   public void refreshContent() {

      // The edit state is restored only if onPause saved one; slot 17 is cleared below, so later
      // refreshes keep the current field value.
      if (AppState.has(17, "edit")) {
         editState = AppState.getInt(17, "edit");
      }

      int menuId = R.menu.archive;
      if (editState > 0) {
         menuId = R.menu.basic;
         filesHeader.setVisibility(View.GONE);
         extractHeader.setVisibility(View.VISIBLE);
      } else {
         filesHeader.setVisibility(View.VISIBLE);
         extractHeader.setVisibility(View.GONE);
      }


      AppState.clear(17);

      // The archive is reloaded before setupList builds a new adapter over it.
      archive.reload(activity);


      setupList();

      // A new MenuListener is built on every refresh, routing each selection to
      // onOptionsItemSelected with the menu chosen above.
      menuListener = new MenuListener(activity, activity.getResources().getString(R.string.label_archive), menuId, new MenuItemHandler() {
         @Override public void onItemSelected(ActionMode mode, MenuItem item) {
            onOptionsItemSelected(item);
         }});

      // setup menu based on api
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         ActionBarHelper.showActionBar(activity, menuListener);
      } else {
         ActionBarHelper.setupBasic(activity, activity.getResources().getString(R.string.label_archive), menuId, menuListener);
      }


      File archiveFile = archive.getFile();
      titleView.setText(archiveFile.getName());
      pathView.setText(archiveFile.getAbsolutePath());

      infoView.setText("" + archive.getEntryCount());
      filesInfoView.setText("" + archive.getItemCount());

      // If the parent folder does not exist, the destination shows an empty name and "/";
      // parentPath is still set from it.
      File parentFile = archiveFile.getParentFile();
      if (parentFile.exists()) {
         zipFolderView.setText(parentFile.getName());
         zipFolderPathView.setText(parentFile.getParent());
      } else {
         zipFolderView.setText("");
         zipFolderPathView.setText("/");
      }

      parentPath = parentFile.getAbsolutePath();

      fileAdapter.notifyDataSetChanged();
   }


   @Override
   public void reload() {
      refreshContent();
   }




   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {}

   @Override
   public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle savedInstanceState) {

      container = _container;
      inflater = _inflater;

      activity = getActivity();

      // get the active file...
      archive = (ZipSource) AppState.get(ZipSource.class);
      // The archive comes from AppState, keyed by its class; otherwise it is built from the path
      // saved in slot 17 and loaded at once.
      if (archive == null) {
         archive = new ZipSource(AppState.getString(17, "file_path"));
         archive.reload(activity);
      }
      instance =  this;

      // Only inflated here; the views are looked up in onResume, which must run before
      // refreshContent can touch them.
      rootView = inflater.inflate(R.layout.file_explore_archive_view_extract, _container, false);

      return rootView;
   }


   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {

         // Switches to extract mode: editState becomes 1, the menu closes, and refreshContent
         // rebuilds it with the basic menu and the extract header.
         case R.id.file_explore_archive_extract:
            editState = 1;
            menuListener.close();
            refreshContent();
            return true;

         default:
            return false;
      }
   }


   public ArchiveExtractFragment() {}

   @Override
   public void onPause() {
      super.onPause();
      // Stops the progress poll while paused. onResume restarts it if an extraction was started.
      handler.removeCallbacks(refreshRunnable);

      // Saves the archive path and edit state so onCreateView and refreshContent can restore them
      // after a pause.
      AppState.put(17, new Variant("file_path", archive.getFile().getAbsolutePath()));
      AppState.put(17, new Variant("edit", editState));

      // get rid of menu
      if (menuListener != null) {
         menuListener.close();
      }
   }

   @Override
   public void onResume() {
      super.onResume();

      AppState.setMode(17);

      filesHeader = rootView.findViewById(R.id.files_header);
      extractHeader = rootView.findViewById(R.id.extract_files_header);
      pathView = (TextView) rootView.findViewById(R.id.files_directory_path);
      infoView = (TextView) rootView.findViewById(R.id.files_directory_info);
      filesInfoView = (TextView) rootView.findViewById(R.id.files_directory_info_files);
      titleView = (TextView) rootView.findViewById(R.id.files_directory_title);

      // main content
      fileList = (ListView) rootView.findViewById(R.id.files_list);

      // show destination
      chooseFolderButton = (ImageView) rootView.findViewById(R.id.file_explore_choose_folder);
      chooseFolderButton.setClickable(true);
      chooseFolderButton.setOnClickListener(chooseFolderListener);
      zipFolderView = (TextView) rootView.findViewById(R.id.zip_folder);
      zipFolderPathView = (TextView) rootView.findViewById(R.id.zip_folder_path);

      extractButton = (Button) rootView.findViewById(R.id.file_explore_extract_now);
      extractButton.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View v) {
         // Ignored while the service is busy. extracting is set before the first poll runs, so
         // that poll can send the fragment back once the service finishes; the target is
         // parentPath from the last refresh.
         if (!BrowseService.isBusy()) {
            extracting = true;
            handler.postDelayed(refreshRunnable, 100);
            BrowseService.extract(archive.getFile().getAbsolutePath(), parentPath);
         }
         }});


      FabHelper.hide();

      refreshContent();
      // A fragment resumed after a pause during extraction restarts polling; if extraction ended
      // meanwhile, the first poll goes back.
      if (extracting) {
         handler.postDelayed(refreshRunnable, 100);
      }
   }







   /**
    * Listener for the choose folder button
    */
   public View.OnClickListener chooseFolderListener = new View.OnClickListener() {

      @Override
      public void onClick(View v) {
         // Closes the menu, stores the archive path in slot 1101 and opens CompletedFragment.
         menuListener.close();

         AppState.put(1101, new Variant("file_path", archive.getFile().getAbsolutePath()));
         FragmentNav.open(activity, new CompletedFragment());
      }
   };







}
