/*
 * Loads bitmaps from URLs into ImageViews, optionally showing a ProgressBar while a download runs.
 * download first checks two caches: an access-ordered map of up to ten bitmaps per instance, whose
 * overflow moves into a static map of soft references shared by all instances. On a miss,
 * forceDownload fetches the image according to the mode. In CORRECT mode the view gets a
 * transparent DownloadedDrawable that weakly points at its task, so a later request can cancel a
 * download for another URL and a finishing task can check it is still the view's current one.
 */
package com.jaltaren.moveo.calendar.utils.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDownloader {
    /**
     * Hard cache limit; both maps start at half this capacity and grow as needed.
     */
    private static final int HARD_CACHE_CAPACITY = 10;
    /**
     * Static, so bitmaps pushed out of any instance's hard cache stay reachable by all instances
     * until memory pressure clears the soft references.
     */
    private final static ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
            HARD_CACHE_CAPACITY / 2);
    private Mode mode = Mode.CORRECT;
    /**
     * Access order (third argument true) makes the eldest entry the least recently used one; on
     * the eleventh insert that entry is moved to the soft cache and evicted.
     */
    private final LinkedHashMap<String, Bitmap> hardBitmapCache = new LinkedHashMap<String, Bitmap>(
            HARD_CACHE_CAPACITY / 2, 0.75f, true) {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            if (size() > HARD_CACHE_CAPACITY) {
                sSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * NO_ASYNC_TASK downloads on the calling thread, NO_DOWNLOADED_DRAWABLE runs a task without
     * tagging the view, and CORRECT runs a task and tags the view so stale results are discarded.
     */
    public enum Mode {NO_ASYNC_TASK, NO_DOWNLOADED_DRAWABLE, CORRECT}

    /**
     * A null url shows a black bitmap. A cached url is shown at once and cancels any other
     * download bound to the view. Otherwise a download starts, and pb is hidden when it finishes.
     */
    public void download(Context ctx, String url, ImageView imageView, ProgressBar pb) {
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
        }
        Bitmap bitmap;
        if (url==null) {
            bitmap = Bitmap.createBitmap(new int[] { Color.BLACK }, 1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = getBitmapFromCache(url);
            if (bitmap == null) {
                forceDownload(url, imageView, pb);
                return;
            }
            // Cancels a download for another URL still bound to this view, so it cannot overwrite
            // the cached bitmap shown now.
            cancelPotentialDownload(url, imageView);
        }

        setBitmap(imageView, bitmap);
        if (pb!=null)
            pb.setVisibility(View.GONE);
    }

    private void forceDownload(String url, ImageView imageView, ProgressBar pb) {
        if (url == null){
            imageView.setImageDrawable(null);
            pb.setVisibility(View.GONE);
            return;
        }

        // False means the view is already waiting on this same URL, so no second download starts.
        if (cancelPotentialDownload(url, imageView)) {
            switch (mode) {
                case NO_ASYNC_TASK:
                    // Blocks until the download finishes; a null result is not cached but is still
                    // set on the view.
                    Bitmap bitmap = downloadBitmap(url);
                    addBitmapToCache(url, bitmap);
                    setBitmap(imageView, bitmap);
                    if (pb != null)
                        pb.setVisibility(View.GONE);
                    break;

                case NO_DOWNLOADED_DRAWABLE:
                    BitmapDownloaderTask task = new BitmapDownloaderTask(imageView, pb);
                    task.execute(url);
                    break;

                case CORRECT:
                    task = new BitmapDownloaderTask(imageView, pb);
                    // Set before the task runs, so a repeated request for this url finds it.
                    task.url = url;
                    DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
                    imageView.setImageDrawable(downloadedDrawable);
                    task.execute(url);
                    break;
            }
        }
    }


    /**
     * A view loading A that is asked for B has A's task cancelled and returns true; asked for A
     * again it returns false; a view with no bound task returns true.
     */
    private boolean cancelPotentialDownload(String url, ImageView imageView) {
        BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
        if (bitmapDownloaderTask != null) {
            String bitmapUrl = bitmapDownloaderTask.url;
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                bitmapDownloaderTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Only a DownloadedDrawable identifies a task; any other drawable, a null view, or a task
     * already garbage collected gives null.
     */
    private BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof DownloadedDrawable) {
                DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
                return downloadedDrawable.getBitmapDownloaderTask();
            }
        }
        return null;
    }

    class BitmapDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private String url;
        /**
         * Weak so a pending download does not keep a discarded view alive; the progress bar is
         * held strongly.
         */
        private final WeakReference<ImageView> imageViewReference;
        private final ProgressBar pbReference;

        public BitmapDownloaderTask(ImageView imageView, ProgressBar pb) {
            imageViewReference = new WeakReference<ImageView>(imageView);
            pbReference = pb;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            url = params[0];
            return downloadBitmap(url);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled or failed download leaves the view untouched; the progress bar is hidden.
            if (isCancelled())
                bitmap = null;
            if (bitmap != null)
                addBitmapToCache(url, bitmap);
            else {
                if (pbReference != null)
                    pbReference.setVisibility(View.GONE);
                return;
            }
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
                // In CORRECT mode the bitmap is set only if the view still points at this task,
                // since the view may have been reused for another URL; in other modes it is set
                // whenever the view is still alive.
                if (imageView != null && (this == bitmapDownloaderTask || mode != Mode.CORRECT)) {
                    setBitmap(imageView, bitmap);
                    if (pbReference!=null)
                        pbReference.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Transparent placeholder that links a view to its download task through a weak reference.
     */
    static class DownloadedDrawable extends ColorDrawable {
        private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;

        public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
            super(Color.TRANSPARENT);
            bitmapDownloaderTaskReference = new WeakReference<BitmapDownloaderTask>(bitmapDownloaderTask);
        }

        public BitmapDownloaderTask getBitmapDownloaderTask() {
            return bitmapDownloaderTaskReference.get();
        }
    }

    /**
     * Uses a new HTTP client per call and shuts its connection manager down afterwards; returns
     * null when the request throws IOException or the body cannot be decoded.
     */
    public Bitmap downloadBitmap(String url) {

        Bitmap bitmap = null;
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            HttpGet getRequest = new HttpGet(url);
            HttpResponse response = client.execute(getRequest);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            try {
                bitmap = BitmapFactory.decodeStream(new FlushedInputStream(is));
            } finally {
                is.close();
            }
        } catch (IOException e) {
        } finally {
            client.getConnectionManager().shutdown();
        }
        return bitmap;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Both caches are emptied, so bitmaps loaded under the previous mode are fetched again.
        clearCache();
    }

    private void addBitmapToCache(String url, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (hardBitmapCache) {
                hardBitmapCache.put(url, bitmap);
            }
        }
    }

    /**
     * A hard-cache hit is removed and reinserted to mark it most recently used; a soft reference
     * whose bitmap was collected is dropped and null is returned, so the caller downloads again.
     */
    private Bitmap getBitmapFromCache(String url) {
        synchronized (hardBitmapCache) {
            final Bitmap bitmap = hardBitmapCache.get(url);
            if (bitmap != null) {
                hardBitmapCache.remove(url);
                hardBitmapCache.put(url, bitmap);
                return bitmap;
            }
        }
        SoftReference<Bitmap> bitmapReference = sSoftBitmapCache.get(url);
        if (bitmapReference != null) {
            final Bitmap bitmap = bitmapReference.get();
            if (bitmap != null) {
                return bitmap;
            } else {
                sSoftBitmapCache.remove(url);
            }
        }
        return null;
    }

    public void clearCache() {
        hardBitmapCache.clear();
        sSoftBitmapCache.clear();
    }

    /**
     * Returns the text after the last slash: a/b/c.png gives c.png, and a string with no slash is
     * returned whole because lastIndexOf gives -1.
     */
    public static String urlCleaner (String url) {
        return url.substring(url.lastIndexOf('/')+1);
    }

    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L){
                    int b = read();
                    if (b < 0) {
                        break;  // we reached EOF
                    } else {
                        bytesSkipped = 1; // we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
    private void setBitmap(ImageView iv, Bitmap bm) {
        iv.setImageBitmap(bm);
        // Sets the layout height to 144 pixels; the view must already have layout parameters.
        iv.getLayoutParams().height = 144;
    }
}
