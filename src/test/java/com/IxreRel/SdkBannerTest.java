package com.ixrerel;

import static com.ixrerel.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdServer;

/** Banner SDK: queues filled from the stand-in, the request and answer, limits and preloads. */
@RunWith(RobolectricTestRunner.class)
public class SdkBannerTest {

    private static BannerQueue queue(DisplayMode mode) {
        return AdsSdk.getDeviceInfo().presetsFor(mode).get(0);
    }

    private static List<AdServer.Request> fetches(AdServer server, String type) {
        List<AdServer.Request> found = new ArrayList<>();
        for (AdServer.Request r : server.requests("/v2/b/get")) {
            if (type.equals(r.param("bt"))) found.add(r);
        }
        return found;
    }

    private static AdServer startedWithQueuesFilled() throws Exception {
        AdServer server = freshStart();
        SdkBootstrap.bootstrap(context());
        waitFor(() -> queue(DisplayMode.Standard).banners.size() == 3 && queue(DisplayMode.Square).banners.size() == 2
                && queue(DisplayMode.Fullscreen).banners.size() == 2);
        return server;
    }

    @Test
    public void queuesFillFromTheServerAndRefillAtAFifth() throws Exception {
        AdServer server = startedWithQueuesFilled();
        BannerQueue standard = queue(DisplayMode.Standard);
        assertEquals(1, fetches(server, "ANDROID_STANDARD").size());

        assertEquals(101, standard.popBanner(context()).id);
        assertEquals(1, fetches(server, "ANDROID_STANDARD").size());
        assertEquals(102, standard.popBanner(context()).id);
        waitFor(() -> fetches(server, "ANDROID_STANDARD").size() == 2);
        waitFor(() -> standard.banners.size() == 4);
        assertEquals(103, standard.banners.get(0).id);
    }

    @Test
    public void requestCarriesTheSlotAndTheDescriptions() throws Exception {
        AdServer server = startedWithQueuesFilled();
        AdServer.Request fetch = fetches(server, "ANDROID_SQUARE").get(0);
        BannerQueue square = queue(DisplayMode.Square);
        assertEquals(String.valueOf(square.getWidth()), fetch.param("w"));
        assertEquals(String.valueOf(square.getHeight()), fetch.param("h"));
        assertEquals("5", fetch.param("c"));
        assertEquals("talking-clock", fetch.param("uid"));
        assertEquals(PreferenceManager.getDefaultSharedPreferences(context()).getString("ai.vid", null), fetch.param("s"));
        assertTrue(new JSONObject(fetch.param("info")).has("device"));
        assertTrue(new JSONObject(fetch.param("dynamic_info")).has("networkType"));
        assertEquals("2015-04-16", new JSONObject(fetch.param("client")).getString("versionName"));
        assertEquals("[]", fetch.param("idBlackListBanners"));
    }

    @Test
    public void answersParseInBothFormsAndABadOneYieldsNothing() throws Exception {
        String banner = "{\"id\":5,\"bannerType\":\"ANDROID_SQUARE\",\"openType\":\"external\",\"image\":\"null\"}";
        ResponseData object = BannerQueue.parseBanners("{\"banners\":[" + banner + "]}");
        ResponseData array = BannerQueue.parseBanners("[" + banner + "]");
        for (ResponseData data : Arrays.asList(object, array)) {
            BannerItem parsed = data.items.get(0);
            assertEquals(5, parsed.id);
            assertEquals(3, parsed.bannerType);
            assertEquals(2, parsed.openType);
            assertNull(parsed.image);
        }

        freshStart();
        ShadowLog.clear();
        final List<ResponseData> answers = new ArrayList<>();
        final boolean[] answered = {false};
        ApiClient client = new ApiClient(AdsSdk.getApiUrl() + "/page");
        client.request(context(), ApiClient.createRequest("talking-clock", context()), response -> {
            answered[0] = true;
            answers.add(response);
        });
        waitFor(() -> answered[0]);
        assertNull(answers.get(0));
        assertEquals(1, ShadowLog.getLogsForTag("ixrerel").size());
    }

    @Test
    public void limitsBlockBannersUntilTheyExpireAndBlockedOnesAreNotSent() throws Exception {
        AdServer server = startedWithQueuesFilled();
        BannerStateManager limits = BannerStateManager.getInstance();
        for (int i = 0; i < 3; i++) limits.recordShow(context(), 101);
        limits.recordClick(context(), 102);
        limits.recordClick(context(), 301);
        assertEquals(Arrays.asList(101, 301), limits.refreshBlockedIds(context()));

        limits.findBanner(301).lastClickMillis -= 3601 * 1000L;
        assertEquals(Arrays.asList(101), limits.refreshBlockedIds(context()));

        queue(DisplayMode.Standard).loadBanners(context());
        waitFor(() -> fetches(server, "ANDROID_STANDARD").size() == 2);
        assertEquals("[101]", fetches(server, "ANDROID_STANDARD").get(1).param("idBlackListBanners"));
        waitFor(() -> queue(DisplayMode.Standard).banners.size() == 5);
        for (BannerItem banner : queue(DisplayMode.Standard).banners.subList(3, 5)) {
            assertFalse(banner.id == 101);
        }
    }

    @Test
    public void remoteConfigInTheAnswerIsAppliedAndStored() throws Exception {
        startedWithQueuesFilled();
        waitFor(() -> RemoteConfig.getConfigVersion(context()) == 3);
        assertEquals(2, queue(DisplayMode.Fullscreen).getCapacity());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(context())
                .getInt(DeviceInfo.prefsKey(context(), "Fullscreen"), 0));
        assertEquals(new JSONObject("{\"Fullscreen\":2}").toString(), ServiceConfig.getEncodedPayload());
    }

    @Test
    public void imagesAndMoviesOfQueuedBannersArePreloaded() throws Exception {
        AdServer server = startedWithQueuesFilled();
        ImageLoader images = AdsSdk.getDeviceInfo().getConfig();
        waitFor(() -> images.isCached(queue(DisplayMode.Standard).banners.get(0).image)
                && images.isCached(queue(DisplayMode.Square).banners.get(0).image));
        waitFor(() -> !server.requests("/img/fullscreen.gif").isEmpty());
        assertTrue(images.isCached(queue(DisplayMode.Fullscreen).banners.get(1).image));
    }
}
