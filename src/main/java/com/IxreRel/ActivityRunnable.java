package com.ixrerel;

import android.app.Activity;

public final class ActivityRunnable implements Runnable {
    private Activity activity;

    public ActivityRunnable(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Runs the bootstrap on whatever thread posts this runnable.
        PendingListCallback.refreshContext(activity);
    }
}
