/*
 * Shows FileSearch's static results in the same row layout as the plain list adapter, but puts a
 * thumbnail in the icon slot for image files. Thumbnails live in ThumbnailCache keyed by file
 * path. getView shows a cached bitmap at once, or shows the type icon and starts a ThumbnailTask
 * that decodes off the UI thread and swaps the bitmap in afterwards. preloadThumbnails fills the
 * cache for rows just beyond the visible range, in the direction the list last moved.
 */
package run.brief.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import run.brief.browse.R;
import run.brief.util.BitmapLoader;
import run.brief.util.BriefCalendar;
import run.brief.util.FileTypes;
import run.brief.util.SizeFormatter;
import run.brief.util.ThumbnailCache;
import run.brief.util.ThumbnailCache.CacheEntry;
import run.brief.util.explore.ExploreFile;
import run.brief.util.explore.FilePopupMenu;
import run.brief.util.explore.FileRecord;

public class FileThumbAdapter extends BaseAdapter
{
    // DATA
    public boolean loading = false;
    /**
     * Last visible position seen by the previous preload; comparing it with the current one tells
     * whether the list moved down or up.
     */
    private int lastPosition;
    /**
     * Set while a preload runs so that a call arriving meanwhile returns at once instead of
     * scanning the same rows.
     */
    private boolean scanning = false;
    List<FileRecord> files;
    private ListView listView;

    // INFLATER
    private static LayoutInflater inflater = null;
    private Activity activity;

    // CONSTRUCTOR
    public FileThumbAdapter(Activity activity, ListView listView)
    {
        this.listView = listView;
        this.activity = activity;
        // The inflater is static, so constructing another adapter replaces it for every instance.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // PRELOAD THUMBNAILS
    public void preloadThumbnails(int startPosition, ListView lv){
        if (scanning) return;
        scanning = true;
        synchronized(this) {
            int firstVisiblePosition = lv.getFirstVisiblePosition();
            int lastVisiblePosition = lv.getLastVisiblePosition();
            // Nothing happens until a row past the first is visible and the last visible position
            // has changed since the previous run.
            if (lastVisiblePosition > 0 && lastPosition != lastVisiblePosition) {
                if (lastPosition < lastVisiblePosition){
                    // Scrolling down scans from the last visible row through ten more, 11 rows in
                    // all. With lastPosition 5 and last visible 12 it scans 12 to 22, stopping
                    // early at the first position that has no result.
                    for (int i = lastVisiblePosition; i <= lastVisiblePosition + 10; i++){
                        File f = FileSearch.getItem(i) != null ? FileSearch.getItem(i).getFile() : null;
                        if (f == null) break;
                        if (ThumbnailCache.get(f.getPath()) == null){
                            if (FileTypes.isImage(FileTypes.normalizeName(f.getName()))){
                                ThumbnailTask task = new ThumbnailTask();
                                task.setArgs(f, i, null);
                                // Images decode in the pool with no view attached, so the task
                                // only fills the cache.
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
                            }else if (FileTypes.isVideo(FileTypes.normalizeName(f.getName()))){
                                CacheEntry e = ThumbnailCache.create();
                                // Unlike images, video thumbnails are made here on the calling
                                // thread and stored already at state 1.
                                e.bitmap = ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(),
                                        MediaStore.Video.Thumbnails.MICRO_KIND);
                                e.state = 1;
                                ThumbnailCache.put(f.getPath(), e);
                            }
                        }

                    }
                } else {
                    // When the last visible row has moved back, scans from the first visible row
                    // up to ten rows above it or down to 0. With first visible 25 it scans 25 down
                    // to 15.
                    for (int i = firstVisiblePosition; i >= 0; i--){
                        if (i < firstVisiblePosition - 10) break;
                        File f = FileSearch.getItem(i) != null ? FileSearch.getItem(i).getFile() : null;
                        if (f == null) break;
                        if (ThumbnailCache.get(f.getPath()) == null){
                            if (FileTypes.isImage(FileTypes.normalizeName(f.getName()))){
                                ThumbnailTask task = new ThumbnailTask();
                                task.setArgs(f, i, null);
                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
                            }else if (FileTypes.isVideo(FileTypes.normalizeName(f.getName()))){
                                CacheEntry e = ThumbnailCache.create();
                                e.bitmap = ThumbnailUtils.createVideoThumbnail(f.getAbsolutePath(),
                                        MediaStore.Video.Thumbnails.MICRO_KIND);
                                e.state = 1;
                                ThumbnailCache.put(f.getPath(), e);
                            }
                        }
                    }
                }
                // Updated only after a scan, so the next call compares against this run's last
                // visible row.
                lastPosition = lastVisiblePosition;
            }
        }
        scanning = false;
    }

    @Override
    public int getCount()
    {
        return FileSearch.getCount();
    }

    @Override
    public Object getItem(int position)
    {
        return FileSearch.getItem(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    // RETURN FILE ROW
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // INFLATE ROW VIEW
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.file_explore_list_item, null);
            holder = new ViewHolder();
            holder.title = (TextView)convertView.findViewById(R.id.explore_item_head);
            holder.icon = (ImageView)convertView.findViewById(R.id.explore_file_type);
            holder.size = (TextView)convertView.findViewById(R.id.explore_item_size);
            holder.date = (TextView)convertView.findViewById(R.id.explore_item_date);
            holder.check = (ImageView)convertView.findViewById(R.id.file_explore_check);
            convertView.setTag(holder);
        }
        else holder = (ViewHolder) convertView.getTag();

        // SET FILE NAME
        ExploreFile file = FileSearch.getItem(position).getFile();
        holder.check.setVisibility(View.VISIBLE);
        if (file.getAbsoluteFile().isDirectory()){
            holder.check.setVisibility(View.GONE);
        }
        holder.title.setText(file.name);

        // SET FILE SIZE AND DATE
        String filesize = SizeFormatter.format(file.length());
        if (file.kind == 1) filesize = SizeFormatter.format(file.size);

        holder.size.setText(filesize);
        holder.date.setText(BriefCalendar.of(file.lastModified()).formatTimestamp());

        // SET FILE ICON
        holder.icon.setVisibility(View.VISIBLE);
        // A thumbnail task started for an earlier file of this row checks the tag and skips it.
        holder.icon.setTag(file.getPath());
        // Any cache entry, whatever its state, is shown directly. Only a miss starts a task,
        // passing this row's icon view so the result can be placed later.
        if (file.exists() && FileTypes.isImage(file.getName())){
            CacheEntry entry = ThumbnailCache.get(file.getPath());
            if (entry != null){
                holder.icon.setImageBitmap(entry.bitmap);
            } else {
                ThumbnailTask task = new ThumbnailTask();
                task.setArgs(file, position, holder.icon);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
                // The file-type icon stands in until the task's bitmap arrives.
                holder.icon.setImageDrawable(activity.getResources().getDrawable(file.iconResId));
            }
        } else {
            holder.icon.setImageDrawable(activity.getResources().getDrawable(file.iconResId));
        }

        ImageView infoView = (ImageView)convertView.findViewById(R.id.file_info);
        // A new popup listener is attached on every bind so a recycled row's info button acts on
        // the file it now shows.
        infoView.setOnClickListener(new FilePopupMenu(activity, file));

        return convertView;
    }

    private static class ViewHolder
    {
        TextView title;
        ImageView icon;
        TextView size;
        TextView date;
        ImageView check;
    }

    // GET THUMBNAILS
    private class ThumbnailTask extends AsyncTask<Boolean, Void, Boolean>
    {
        /**
         * Set through setArgs before execution; the task reads these on the pool thread and again
         * after it finishes.
         */
        private File file;
        private int position;
        private ImageView imageView;
        /**
         * The cache entry found or created in the background, read back on the UI thread to place
         * its bitmap.
         */
        private CacheEntry result;

        @Override
        protected Boolean doInBackground(Boolean... params)
        {
            // READ EXISTING CACHE
            result = ThumbnailCache.get(file.getPath());

            // IF THUMBNAIL DOES NOT EXIST, CREATE IT
            if (result == null){
                // INIT CACHE
                result = ThumbnailCache.create();
                // Put into the cache at state 0 before decoding so that getView and preload find
                // an entry and start no second task for the same path while this one runs.
                result.state = 0;
                ThumbnailCache.put(file.getPath(), result);

                // DECODE BITMAP
                result.bitmap = BitmapLoader.decodeScaled(file, 80);

                // STORE BITMAP IN CACHE
                result.state = 1;
                // Put again with state 1 once decoding returns; showResult checks for a null
                // bitmap before using it.
                ThumbnailCache.put(file.getPath(), result);
            }

            return true;
        }

        // SET ARGUMENTS
        public void setArgs(File f, int pos, ImageView iv)
        {
            file = f;
            position = pos;
            imageView = iv;
        }

        // UPDATE UI
        protected void showResult(Boolean result)
        {
            // Skipped for preload tasks, which pass no view, when decoding gave no bitmap, and when
            // the row now shows another file.
            if (imageView != null && this.result.bitmap != null && file.getPath().equals(imageView.getTag()))
            {
                // The view gets a fixed id, centre crop, 380 by 300 pixel RelativeLayout params
                // and no padding before the bitmap is set.
                imageView.setId(R.id.file_images_image_view_id);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(380, 300);
                imageView.setLayoutParams(params);
                imageView.setPadding(0, 0, 0, 0);
                imageView.setImageBitmap(this.result.bitmap);
            }
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // onPostExecute runs on the UI thread, which is why the view is changed here rather
            // than in doInBackground.
            showResult(result);
        }
    }
}
