/*
 * Shows the image for a url. It takes the image straight from the in-memory cache when the url is
 * there, and otherwise looks it up on a background AsyncTask, first in memory again and then in
 * the disk cache. A bitmap found on disk is put into the memory cache and faded in over 300 ms on
 * API 11 and later. Only the latest task is kept, and setting a new url cancels the one before it.
 */
package ru.pelraro.android.adman.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.ImageView;

import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.utils.DiskImageCache;
import ru.pelraro.android.adman.utils.ImageCache;

public class CacheImageView extends ImageView {
    private String imageUrl;
    private BitmapWorkerTask task;

    public CacheImageView(Context context) {
        super(context);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
        // A load still running for an earlier url must not replace this image when it ends.
        if (null != task) {
            task.cancel(false);
        }
        Bitmap cachedBitmap = ImageCache.getCache().get(url);

        if (null != cachedBitmap) {
            setImageBitmap(cachedBitmap);
        } else {
            task = new BitmapWorkerTask();
            task.execute();
        }
    }


    private class BitmapWorkerTask extends AsyncTask<Void, Void, Void> {
        private Bitmap resultBitmap;

        /**
         * Reads the field imageUrl when it runs, so it looks up the url most recently set. Any
         * error is only logged, and resultBitmap stays null.
         */
        protected Void doInBackground(Void... p) {
            try {
                if (null != imageUrl) {
                    resultBitmap = ImageCache.getCache().get(imageUrl);
                    if (null == resultBitmap) {
                        resultBitmap = DiskImageCache.getCache().get(imageUrl);
                        if (null != resultBitmap) {
                            ImageCache.getCache().put(imageUrl, resultBitmap);
                        }
                    }
                }
            } catch (Throwable e) {
                Tracer.d(e.getMessage());
            }
            return null;
        }

        /**
         * Runs on the UI thread; a null result leaves whatever image is already shown.
         */
        protected void onPostExecute(Void result) {
            if (null != resultBitmap) {
                // The view is made fully transparent before the bitmap is set, so the fade runs
                // from invisible to opaque.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    setAlpha(0.0f);
                    setImageBitmap(resultBitmap);
                    animate().alpha(1.0f).setDuration(300);
                } else {
                    //до API 11 показываем без анимации
                    setImageBitmap(resultBitmap);
                }
            }
        }
    }
}
