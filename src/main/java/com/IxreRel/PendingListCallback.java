package com.ixrerel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public class PendingListCallback implements ImageLoader.ImageLoadCallback {
    private ImageLoader owner;
    private List pending;
    private String url;

    public PendingListCallback() {
    }

    /**
     * The pending list is mutated by this callback.
     */
    PendingListCallback(final ImageLoader imageLoader, final List pending, final String url) {
        this.owner = imageLoader;
        this.pending = pending;
        this.url = url;
    }

    /**
     * Runs the SDK bootstrap for the activity, on its UI thread if requested.
     */
    public static void refreshActivity(final Activity activity, boolean ui) {
        if (ui){
            // Posts to the UI thread; otherwise bootstrap runs right away on the caller's thread.
            activity.runOnUiThread(new ActivityRunnable(activity));
        }else{
            SdkBootstrap.bootstrap(activity);
        }
    }

    public static void refreshContext(final Context ctx) {
        SdkBootstrap.bootstrap(ctx);
    }

    @Override
    public final void onBitmapLoaded(final Bitmap bitmap) {
        // Remove the recently loaded bitmap URL and load the next bitmap
        // if any URLs are yet to be processed.
        pending.remove(url);
        // The next load starts after every completion, failure included, because a null bitmap
        // still reaches this callback.
        owner.loadNext(pending);
    }
}
