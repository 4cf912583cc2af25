/*
 * An Application subclass that records itself as a static singleton in onCreate and copies two raw
 * images to the external files directory when they are absent. It lazily builds one Volley
 * RequestQueue, and one ImageLoader on that same queue, so asking for the loader also creates the
 * queue. Screens enqueue through addToRequestQueue with a tag and later pass the same tags to
 * cancelPendingRequests.
 */
package com.obnovex.android.iqranationalschool.util;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.obnovex.android.iqranationalschool.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The application: one Volley request queue and one image loader for every screen.
 */
public class AppController extends Application {

    /**
     * This is set only in onCreate, so getInstance returns null until the application has been
     * created.
     */
    private static AppController instance;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The header and splash art the screens read from the external files directory, put there when absent.
        for (int art : new int[]{R.raw.innerpage_top, R.raw.background}) {
            // The file name is the resource entry name plus .png, so the raw resource named
            // background is written as background.png.
            File file = new File(getExternalFilesDir(null), getResources().getResourceEntryName(art) + ".png");
            try {
                // An existing file is left as it is, so the copy runs only while the file is
                // missing.
                if (!file.exists()) {
                    InputStream in = getResources().openRawResource(art);
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    // The loop copies in 1024-byte chunks until read returns no more bytes.
                    for (int n; (n = in.read(buffer)) > 0; )
                        out.write(buffer, 0, n);
                    in.close();
                    out.close();
                }
            } catch (IOException e) {
                // A failed copy is only logged, and the application still finishes starting.
                e.printStackTrace();
            }
        }
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    private RequestQueue getRequestQueue() {
        // The queue is created on first use with the application context, so it is not tied to any
        // single activity.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag is what cancelPendingRequests later matches against.
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    /** Cancels the requests of a screen that are still waiting, so their answers reach no closed screen. */
    public void cancelPendingRequests(Object... tags) {
        // If nothing was ever queued there is nothing to cancel, and no queue is created just to
        // cancel.
        if (requestQueue != null)
            for (Object tag : tags)
                requestQueue.cancelAll(tag);
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // LruCache counts entries here, not bytes, because sizeOf is not overridden, so it
            // keeps the 20 most recently used bitmaps by address.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
