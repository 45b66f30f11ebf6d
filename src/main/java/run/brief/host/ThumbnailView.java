/*
 * Shows one file's thumbnail in a LinearLayout that holds a progress spinner and an image.
 * loadImage looks up the file path in the shared ThumbnailCache. On a miss it registers a loading
 * entry and starts LoadTask on the thread pool; a ready entry is shown at once. LoadTask decodes
 * and crops the bitmap off the UI thread, writes it back into the cache entry, and then posts
 * showRunnable, which fades the image in and refreshes the owning adapter. The bitmap and
 * placeholder fields hold whichever image was set last, and messageCallback draws from them.
 */
package run.brief.host;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import run.brief.util.BitmapLoader;
import run.brief.util.ThumbnailCache;
import run.brief.util.explore.ImageGridAdapter;

public class ThumbnailView extends LinearLayout {

    private Context context;
    private File file;
    private int thumbWidth, thumbHeight;
    private ImageView imageView;
    private ProgressBar progressBar;
    private Drawable placeholder;
    /**
     * Static, so every instance shares this one animation, whose 300 ms duration is set in the
     * static block.
     */
    private static AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
    private Map<String, Bitmap> bitmapCache = new HashMap<>();
    private int loadState = 0;
    private LoadTask loadTask;
    private ImageGridAdapter adapter;
    private Bitmap bitmap;

    static {
        fadeIn.setDuration(300);
    }

    public ThumbnailView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * The spinner is added before the image, and both start visible, so the spinner shows until a
     * bitmap arrives.
     */
    public void initViews(Context context) {
        this.context = context;
        imageView = new ImageView(this.context);
        imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(this.context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params);
        progressBar.setIndeterminate(true);
        progressBar.setAlpha(0.2f);
        this.addView(progressBar);
        this.addView(imageView);
    }

    public void loadImage(File file, int width, int height) {
        this.file = file;
        this.thumbWidth = width;
        this.thumbHeight = height;
        placeholder =  null;
        ThumbnailCache.CacheEntry cached = ThumbnailCache.get(file.getPath());
        // cache entry state: 0 while the thumbnail is being loaded, 1 once it is ready
        if (cached == null) {
            ThumbnailCache.CacheEntry entry = ThumbnailCache.create();
            entry.state = 0;
            // The entry is stored before the task starts, so a later call for the same path finds
            // state 0 and takes the branch that starts no second task.
            ThumbnailCache.put(file.getPath(), entry);
            loadTask = new LoadTask();
            loadTask.setParams(file, width, height);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
        } else if (cached.state == 0) {
            // State 0 means another view's task is still loading this path; this view only hides
            // its spinner and receives no bitmap from that task.
            imageView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        } else  if (cached.state == 1) {
            // State 1 reuses the cached, already-cropped bitmap directly, with no fade and no
            // adapter refresh.
            bitmap = cached.bitmap;
            imageView.setImageBitmap(cached.bitmap);
            imageView.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }
    }

    public void setAdapter(ImageGridAdapter adapter) {
        this.adapter = adapter;
    }

    public void setImageAlpha(int alpha) {
        imageView.setImageAlpha(alpha);
    }

    public void setImageBitmap (Bitmap bitmap) {
        // Clearing placeholder lets messageCallback draw this bitmap instead of an older drawable.
        placeholder = null;
        this.bitmap = bitmap;
        progressBar.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
        imageView.setImageBitmap(this.bitmap);
    }

    public void setImageDrawable (Drawable drawable) {
        // This mirrors setImageBitmap: clearing bitmap means messageCallback now picks the
        // drawable.
        this.placeholder = drawable;
        bitmap = null;
        progressBar.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
        imageView.setImageDrawable(this.placeholder);
    }

    public void setScaleType (ImageView.ScaleType type) {
        imageView.setScaleType(type);
    }

    /**
     * Runs loadThumbnail on a pool thread and showResult back on the UI thread, writing into the
     * fields of the view instance that started it.
     */
    private class LoadTask extends AsyncTask<Boolean, Boolean, Boolean> {

        private File file;
        private int width, height;
        private ThumbnailCache.CacheEntry entry;

        protected Boolean loadThumbnail(Boolean... params) {
            entry = ThumbnailCache.get(file.getPath());
            // Gone when the explorer cleared the cache on pause while this load waited.
            if (entry == null) return false;
            // extractThumbnail scales and centre-crops to exactly width by height. For example, a
            // 400x300 source at 100x100 is scaled to about 133x100, and the middle 100 columns are
            // kept.
            entry.bitmap = ThumbnailUtils.extractThumbnail(BitmapLoader.loadBitmap(context, file), width, height);
            entry.state = 1;
            ThumbnailCache.put(file.getPath(), entry);
            return true;
        }

        public void setParams (File file, int width, int height) {
            this.file = file;
            this.width = width;
            this.height = height;
        }

        protected void showResult(Boolean result) {
            // A false result, meaning the entry was removed, or a null bitmap from the loader
            // shows nothing and leaves the spinner as it was.
            if (result) {
                if (entry.bitmap != null) {
                    bitmap = entry.bitmap;
                    imageView.setPadding(0, 0, 0, 0);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The swap and fade are not done here but posted through mainHandler with a 10
                    // ms delay, so they run as a separate UI-thread step.
                    mainHandler.postDelayed(showRunnable, 10);
                }
            }
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            return loadThumbnail(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }
    }

    /**
     * Final display step of a background load; it also calls notifyDataSetChanged so the adapter's
     * observers learn that its data changed.
     */
    Runnable showRunnable = new Runnable () {
        @Override
        public void run() {
            imageView.setImageBitmap(null);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(VISIBLE);
            imageView.setAnimation(fadeIn);
            progressBar.setVisibility(GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Draws from the current state in priority order: the bitmap, then the placeholder, then the
     * spinner over an empty image when neither is set. The message contents are ignored.
     */
    Handler.Callback messageCallback = new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(VISIBLE);
                imageView.setAnimation(fadeIn);
                progressBar.setVisibility(GONE);
            } else if (placeholder != null) {
                imageView.setImageDrawable(placeholder);
                imageView.setVisibility(VISIBLE);
                imageView.setAnimation(fadeIn);
                progressBar.setVisibility(GONE);
            } else {
                imageView.setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
            }
            return true;
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, so
     * showRunnable runs on that thread.
     */
    private final Handler mainHandler = new Handler();
    private final Handler callbackHandler = new Handler(messageCallback);
}
