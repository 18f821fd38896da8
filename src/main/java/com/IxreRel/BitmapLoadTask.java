package com.ixrerel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

final class BitmapLoadTask extends AsyncTask {
    private ImageLoader cache;
    private ImageLoader.ImageLoadCallback callback;
    private String url;

    BitmapLoadTask(final ImageLoader cache, final String url, final ImageLoader.ImageLoadCallback callback) {
        this.cache = cache;
        this.url = url;
        this.callback = callback;
    }

    /**
     * Helper method to download the bitmap from the first URL.
     */
    protected static Bitmap downloadBitmap(final String... urls) {
        // Only the first URL is used; an empty array throws.
        final String url = urls[0];

        new StringBuilder("String load image from ").append(url);

        Bitmap bitmap = null;
        InputStream in = null;
        BufferedInputStream buf = null;
        try {
            // Opening the connection blocks; call only from a background thread.
            URLConnection urlc = new URL(url).openConnection();
            urlc.connect();
            in = urlc.getInputStream();
            buf = new BufferedInputStream(in);
            // decodeStream returns null for data it can't decode, and that null is passed to the
            // callback.
            bitmap = BitmapFactory.decodeStream(buf);
            // On an exception the streams are left open.
            buf.close();
            in.close();
        } catch (final MalformedURLException e) {
            ErrorLogger.log(e);
        } catch (final IOException e) {
            ErrorLogger.log(e);
        }

        new StringBuilder("Complete load image from ").append(url);

        return bitmap;
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return downloadBitmap((String[]) params);
    }

    protected final void deliverBitmap(final Bitmap bitmap) {
        // The first bitmap cached for a URL is kept; later downloads of it are discarded.
        if (bitmap != null && !cache.cache.containsKey(url)) {
            // Add the download to the cache
            cache.cache.put(url, bitmap);
        }

        // Notify the caller the attempt to load the bitmap has completed.
        if (callback != null) {
            callback.onBitmapLoaded(bitmap);
        }
    }

    @Override
    protected void onPostExecute(final Object object) {
        final Bitmap bitmap = (Bitmap) object;

        // Runs on the UI thread, so the cache write and callback happen there.
        if (bitmap != null && !cache.cache.containsKey(url)) {
            // Add the download to the cache
            cache.cache.put(url, bitmap);
        }

        // Notify the caller the attempt to load the bitmap has completed.
        if (callback != null) {
            // The callback also gets null on failure, which lets a pending chain continue.
            callback.onBitmapLoaded(bitmap);
        }
    }
}
