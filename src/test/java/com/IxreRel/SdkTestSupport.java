package com.ixrerel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.AdServer;

/** Starts the stand-in server where the settings point, resets the SDK's process state, waits. */
final class SdkTestSupport {
    private SdkTestSupport() {}

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A new process for the SDK: its static state as at start-up, and the stand-in running. */
    static AdServer freshStart() throws Exception {
        // Draining comes first, so a task from an earlier test cannot write into the state reset
        // below.
        drainBackgroundWork();
        AdsSdk.setReady(false);
        AdsSdk.setDomain(null);
        AdDecorLoader.appContext = null;
        ReflectionHelpers.setStaticField(AdvertisingIdHolder.class, "state", AdvertisingIdHolder.AdIdState.UNKNOWN);
        ReflectionHelpers.setStaticField(BannerStateManager.class, "instance", null);
        ReflectionHelpers.setStaticField(InstalledAppsCache.class, "cache", null);
        // Settings are loaded before the server starts, so getApiUrl gives the port the app will
        // call.
        AdsSdk.loadSettings(context());
        return AdServer.start(Uri.parse(AdsSdk.getApiUrl()).getPort());
    }

    /** Lets the background tasks an earlier test started finish, so they reach nothing of this one. */
    private static void drainBackgroundWork() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        // This makes up to 500 rounds of about 20 ms, roughly ten seconds. It needs five quiet
        // rounds in a row, so a task queued just after one quiet check is still waited for. It
        // returns without failing if the pool never goes quiet.
        for (int i = 0; i < 500 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Any active or queued task sets the count back to zero.
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check runs callbacks posted from background threads, which the
            // condition may depend on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The deadline is checked after the condition, so a condition that holds at the last
            // moment still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
