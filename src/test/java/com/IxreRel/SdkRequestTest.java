package com.ixrerel;

import static com.ixrerel.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Locale;

import standin.AdServer;

/** Banner SDK: the request description, remote config, the settings sync, pages and Countly. */
@RunWith(RobolectricTestRunner.class)
public class SdkRequestTest {

    @Test
    public void requestDescriptionIsWrittenAndReadBack() throws Exception {
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d5");
        ClientInfo info = AdRequestFactory.createDeviceInfo(context());
        String json = ChainedLoadListener.deviceProfileToJson(info);
        JSONObject device = new JSONObject(json).getJSONObject("device");
        Point screen = DeviceUtils.getRealScreenSize(context());
        assertEquals(Build.MANUFACTURER, device.getString("vendor"));
        assertEquals("Android", device.getString("platform"));
        assertEquals(screen.x, device.getInt("width"));
        assertEquals(screen.y, device.getInt("height"));
        assertEquals(Locale.getDefault().toString(), new JSONObject(json).getJSONObject("regional").getString("locale"));
        assertTrue(info.matches(ClientJson.parseClientInfo(json)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(info);
        assertEquals(info, new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
        assertEquals(new ClientInfo(), new ClientInfo());

        String dynamic = ClientJson.encodeNetworkInfo(AdRequestFactory.createRequestParams(context()));
        assertTrue(new JSONObject(dynamic).has("networkType"));

        String client = AppConfig.toJsonString(AppConfig.create(context()));
        assertEquals(client, AppConfig.toJsonString(AppConfig.fromJsonString(client)));
        assertEquals("[\"gms\",\"countly\"]", new JSONObject(client).getJSONArray("features").toString());
    }

    @Test
    public void remoteConfigIsStoredAndLaterRequestsFollowIt() throws Exception {
        AdServer server = freshStart();
        SdkBootstrap.bootstrap(context());
        String domain = AdsSdk.getApiUrl() + "/alt";
        RemoteConfig.applyUpdate(context(), new JSONObject("{\"Fullscreen\": 2}"),
                new JSONArray().put(domain), 7);

        assertEquals(7, RemoteConfig.getConfigVersion(context()));
        assertEquals(domain, AdsSdk.getBaseUrl());
        BannerQueue fullscreen = AdsSdk.getDeviceInfo().presetsFor(DisplayMode.Fullscreen).get(0);
        assertEquals(2, fullscreen.getCapacity());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
        assertEquals(2, prefs.getInt(DeviceInfo.prefsKey(context(), "Fullscreen"), 0));

        fullscreen.loadBanners(context());
        waitFor(() -> !server.requests("/alt/v2/b/get").isEmpty());
        AdServer.Request fetch = server.requests("/alt/v2/b/get").get(0);
        assertEquals(7, new JSONObject(fetch.param("client")).getLong("configVersion"));
        assertEquals("2", fetch.param("c"));
        assertEquals("ANDROID_FULLSCREEN", fetch.param("bt"));
    }

    @Test
    public void settingsSyncRunsHourlyUnlessTheListChanged() throws Exception {
        AdServer server = freshStart();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
        new PrefStore().refresh(context());
        waitFor(() -> prefs.contains("ssi"));
        assertEquals(prefs.getString("ai.vid", null), server.requests("/v2/settings").get(0).param("vid"));

        new PrefStore().refresh(context());
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(1, server.requests("/v2/settings").size());

        PrefStore.saveList(context(), Arrays.asList(new InstalledApp("com.other.app")));
        new PrefStore().refresh(context());
        waitFor(() -> server.requests("/v2/settings").size() == 2);

        prefs.edit().putLong("lct", System.currentTimeMillis() - 2 * 3600000L).commit();
        new PrefStore().refresh(context());
        waitFor(() -> server.requests("/v2/settings").size() == 3);
    }

    @Test
    public void loadTaskFetchesAPageAndTheProbeStaysQuietOffline() throws Exception {
        AdServer server = freshStart();
        ApiClient client = new ApiClient(AdsSdk.getBaseUrl());
        new LoadTask(client, AdsSdk.getBaseUrl() + "/page/1").execute(new Object[0]);
        waitFor(() -> !server.requests("/page/1").isEmpty());

        final boolean[] connected = {false};
        client.listener = () -> connected[0] = true;
        client.running = true;
        new ConnectivityTask(client).execute(new Object[0]);
        waitFor(() -> !client.running);
        assertFalse(connected[0]);
    }

    @Test
    public void countlyTracksWithoutItsServer() {
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d5");
        CountlyTracker.initialize(context(), "clock-key");
        CountlyTracker.trackEvent(context(), "banner shown");
        assertEquals("clock-key", PreferenceManager.getDefaultSharedPreferences(context())
                .getString(context().getPackageName() + ".prefs.ctv", null));
    }
}
