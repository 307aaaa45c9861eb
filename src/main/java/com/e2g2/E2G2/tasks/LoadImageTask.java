/*
 * Loads a bitmap from a URL off the main thread, then shows it in an optional ImageView and hides
 * an optional ProgressBar. All instances share one static LRU cache keyed by URL, which is built
 * on first use in doInBackground. doInBackground checks the cache first and downloads and caches
 * on a miss, and onPostExecute applies the result on the UI thread.
 */
package com.e2g2.E2G2.tasks;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.collection.LruCache;

import com.e2g2.E2G2.E2G2Application;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class LoadImageTask extends AsyncTask<Void,Integer,Bitmap> {

    protected String imageUrl;
    protected ImageView view;
    protected ProgressBar progressBar;
    /**
     * Shared by every instance; it stays null until the first doInBackground runs initCache.
     */
    private static LruCache<String, Bitmap> imageCache;

    public LoadImageTask(String imageUrl) {
        this(imageUrl, null);
    }

    public LoadImageTask(String imageUrl, ImageView view) {
        this.imageUrl = imageUrl;
        this.view = view;
    }

    public LoadImageTask(String imageUrl, ImageView view, ProgressBar progressBar) {
        this.imageUrl = imageUrl;
        this.view = view;
        this.progressBar = progressBar;
    }

    private void initCache() {

        ActivityManager manager = (ActivityManager) E2G2Application.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = manager.getMemoryClass();

        // getMemoryClass is in megabytes, so this converts it to bytes and takes an eighth: 64 MB
        // gives 64*1024*1024/8 = 8388608 bytes.
        memoryClass = 1024 * 1024 * memoryClass / 8;

        imageCache = new LruCache<String, Bitmap>(memoryClass) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bytes per row times rows, so entries are counted in the same byte units as the
                // limit.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    private void cacheImage(String imageUrl, Bitmap b) {
        if (getCachedImage(imageUrl) == null) imageCache.put(imageUrl, b);
    }

    private Bitmap getCachedImage(String imageUrl) {
        if (imageUrl != null && imageUrl != "") return imageCache.get(imageUrl);
        else return null;
    }

    private Bitmap fetchImage(String imageUrl) {

        Bitmap b = null;

        try {

            URL url = new URL(imageUrl);
            URLConnection con = url.openConnection();
            con.setUseCaches(true);
            try (InputStream in = con.getInputStream()) {
                b = BitmapFactory.decodeStream(in);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only successful decodes are cached, so a failed download returns null and is tried again
        // on the next load.
        if (b != null) cacheImage(imageUrl, b);

        return b;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        if (imageCache == null) initCache();

        Bitmap b = getCachedImage(imageUrl);

        if (b == null) b = fetchImage(imageUrl);

        return b;
    }

    @Override
    protected void onPostExecute(Bitmap b) {

        if (progressBar != null) progressBar.setVisibility(View.GONE);
        // A null bitmap leaves the view's current image in place, but the progress bar is still
        // hidden.
        if (view != null && b != null) view.setImageBitmap(b);
    }
}
