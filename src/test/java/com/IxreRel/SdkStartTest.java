package com.ixrerel;

import static com.ixrerel.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.IxreRel.MyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;

/** Banner SDK start-up: MyActivity starts it, it reads its settings and syncs them once. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void appStartStartsTheSdkOnce() throws Exception {
        // freshStart resets the SDK's static state and listens on the API URL's port. Without it,
        // state left by an earlier test would stop this activity from starting the SDK.
        AdServer server = freshStart();
        Robolectric.buildActivity(MyActivity.class).create();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
        // The settings sync runs off the main thread. Waiting until "ssi" is stored and the
        // advertising id is ready means both the settings write and the id lookup have finished
        // before anything is asserted.
        waitFor(() -> prefs.contains("ssi") && AdvertisingIdHolder.isReady());

        assertTrue(AdsSdk.isReady());
        assertNotNull(AdvertisingIdHolder.getAdvertisingId());
        assertNotNull(context().getSharedPreferences("AdsDecor", Context.MODE_PRIVATE).getString("dpi", null));
        AdServer.Request sync = server.requests("/v2/settings").get(0);
        assertEquals(prefs.getString("ai.vid", null), sync.param("vid"));
        assertEquals("[]", sync.param("apps"));
        assertEquals(sync.param("vid"), PrefStore.loadSettingsJson(context()).getString("vid"));
        assertEquals("[]", prefs.getString("sap", null));
        assertTrue(prefs.getLong("lct", 0) > 0);

        DeviceInfo queues = AdsSdk.getDeviceInfo();
        // A second create must reuse the same DeviceInfo and send no second settings request: the
        // SDK starts once per process.
        Robolectric.buildActivity(MyActivity.class).create();
        shadowIdle();
        assertSame(queues, AdsSdk.getDeviceInfo());
        assertEquals(1, server.requests("/v2/settings").size());
    }

    private static void shadowIdle() throws InterruptedException {
        // The sleep gives background tasks time to post their results; idle then runs them on the
        // main looper.
        Thread.sleep(200);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
