/*
 * Entry points for banners: showBanner either posts an ActivityRunnable to the UI thread or
 * refreshes PendingListCallback, and closeBanners bootstraps RemoteConfig.
 */
package com.ixrerel;

import android.app.Activity;
import android.content.Context;

public final class BannerDisplay {
    public static void showBanner(Activity activity, final boolean useClickListener) {
        if (useClickListener) {
            activity.runOnUiThread(new ActivityRunnable(activity));
        } else {
            PendingListCallback.refreshContext(activity);
        }
    }

    public static void closeBanners(final Context context) {
        RemoteConfig.bootstrap(context);
    }


}
