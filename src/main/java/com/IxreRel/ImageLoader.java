package com.ixrerel;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageLoader {
    // Bitmap cache
    final Map<String, Bitmap> cache = new HashMap<>();

    /**
     * Start loading the bitmap in the background if it is not cached.
     * Notified when loaded by the {@link ImageLoadCallback}.
     *
     * @param url      The URL.
     * @param callback The callback to notify when (down)loaded.
     */
    private void startDownload(final String url, final ImageLoadCallback callback) {
        // A URL already downloading but not yet cached can start a second download.
        if (!cache.containsKey(url)) {
            new BitmapLoadTask(this, url, callback).execute(new String[]{url});
        }
    }

    /**
     * Gets the bitmap if cached, or else null.
     *
     * @param url The URL.
     * @return The bitmap if cached, or else null.
     */
    public final Bitmap getBitmap(final String url) {
        // A cached entry is never null, so null always means "not cached".
        return cache.containsKey(url) ? cache.get(url) : null;
    }

    /**
     * Load the bitmap requested from the URL. If cached, the callback is notified
     * immediately. Otherwise the background loader is launched and the callback is
     * notified when loading completes, with a null bitmap on failure.
     *
     * @param url      The URL.
     * @param callback The callback to notify when loaded.
     */
    public final void load(final String url, final ImageLoadCallback callback) {
        final Bitmap bitmap = getBitmap(url);
        if (bitmap != null) {
            // Cache HIT
            callback.onBitmapLoaded(bitmap);
        } else if(!cache.containsKey(url)){
            // Not in cache; start the background download (cache MISS)
            new BitmapLoadTask(this, url, callback).execute(new String[]{url});
        }
    }

    /**
     * Load the bitmaps of the given URLs one after another.
     * The first URL is loaded, and its {@link ImageLoadCallback} removes that URL
     * from the list and calls this method again with the rest.
     *
     * @param urls A list of URLs to be loaded, in order.
     */
    public final void loadNext(final List<String> urls) {
        // A null or empty list ends the chain.
        if (urls != null && !urls.isEmpty()) {
            String url = urls.get(0);
            // The callback removes this URL and calls loadNext again, so the list must be mutable
            // and shared.
            load(url, new PendingListCallback(this, urls, url));
        }
    }

    /**
     * Check if the given URL is in the cache.
     *
     * @param url The URL.
     * @return True if the URL is in the cache.
     */
    public final boolean isCached(final String url) {
        return getBitmap(url) != null;
    }

    /**
     * Callback for use with {@link ImageLoader#load(String, ImageLoadCallback)}.
     */
    public interface ImageLoadCallback {
        void onBitmapLoaded(final Bitmap bitmap);
    }
}
