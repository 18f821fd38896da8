package ru.pelraro.android.adman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelraro.android.adman.AdmanTestSupport.*;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.AdServer;

/** Ad player: init and load, the player's lifecycle, and what the request carries. */
@RunWith(RobolectricTestRunner.class)
public class AdmanLoadTest {

    /**
     * Every request built here carries pad "pad-1", which the request test checks as pad_id.
     */
    private static AdmanParams params(int slot, String... formats) {
        AdmanParams params = new AdmanParams(slot, "pad-1");
        params.addFormats(formats);
        return params;
    }

    /**
     * The Adman is attached to a started activity's content view before init, as an app would do,
     * and the listener is set only after init.
     */
    private static Adman adman(AdmanParams params, Calls calls) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Adman adman = new Adman(activity);
        activity.setContentView(adman);
        adman.init(params);
        adman.setListener(calls);
        return adman;
    }

    @Test
    public void loadCompletesWithTheSectionsTheServerSent() throws Exception {
        AdServer server = server();
        Calls calls = new Calls();
        Adman adman = adman(params(7, "standard_320x50", "fullscreen"), calls);
        adman.load();
        WebView web = webView(adman);
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        // Finishing the page is what sends the init call to it; the call travels as JSON in the
        // last loaded URL.
        page(web, null);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"method\":\"init\""));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("standard_320x50"));
        // onLoadComplete comes only after the page reports onReady.
        page(web, "{\"type\":\"onReady\"}");
        waitFor(() -> !calls.heard.isEmpty());
        assertEquals(Arrays.asList("onLoadComplete"), calls.heard);
        // Formats go out comma-joined in the order they were added.
        assertEquals("standard_320x50,fullscreen", server.requests("/adman/7/").get(0).param("formats"));
    }

    @Test
    public void emptySlotGivesNoAd() throws Exception {
        // Slot 8 gives no ad, so there is no page to play and onNoAd comes straight from the
        // answer.
        server();
        Calls calls = new Calls();
        adman(params(8, "standard_320x50"), calls).load();
        waitFor(() -> !calls.heard.isEmpty());
        assertEquals(Arrays.asList("onNoAd"), calls.heard);
    }

    @Test
    public void badAnswerOrNoneGivesLoadErrorAfterTheRetries() throws Exception {
        AdServer server = server();
        Calls bad = new Calls();
        adman(params(9, "standard_320x50"), bad).load();
        waitFor(() -> !bad.heard.isEmpty());
        assertEquals(Arrays.asList("onLoadError"), bad.heard);
        // A bad answer from slot 9 is not retried: one request only.
        assertEquals(1, server.requests("/adman/9/").size());

        Calls none = new Calls();
        adman(params(99, "standard_320x50"), none).load();
        waitFor(() -> !none.heard.isEmpty());
        assertEquals(Arrays.asList("onLoadError"), none.heard);
        // Slot 99 gets no answer: 3 requests in all, the first plus 2 retries, before onLoadError.
        assertEquals(3, server.requests("/adman/99/").size());
    }

    @Test
    public void lifecycleCallsReachThePageAndCallsBeforeInitAreIgnored() throws Exception {
        server();
        // This Adman is neither inited nor attached; pause and start must neither throw nor init
        // it.
        Adman idle = new Adman(context());
        idle.pause();
        idle.start("standard_320x50");
        assertFalse(idle.isInitialized());

        Calls calls = new Calls();
        Adman adman = adman(params(7, "standard_320x50"), calls);
        adman.load();
        WebView web = webView(adman);
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        page(web, null);
        page(web, "{\"type\":\"onReady\"}");
        waitFor(() -> calls.heard.contains("onLoadComplete"));
        // Each call replaces the last loaded URL, so each must be checked right after it is made.
        adman.start("standard_320x50");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"method\":\"start\""));
        adman.pause();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"method\":\"pause\""));
        adman.resume();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"method\":\"resume\""));
        adman.stop();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"method\":\"stop\""));
        adman.destroy();
        assertTrue(adman.isDestroyed());
    }

    @Test
    public void requestCarriesVersionPadFormatsCustomAndDeviceParams() throws Exception {
        AdServer server = server();
        AdmanParams params = params(8, "standard_320x50");
        ru.pelraro.android.adman.providers.CustomParamsDataProvider custom =
                new ru.pelraro.android.adman.providers.CustomParamsDataProvider();
        custom.setCustomParam("theme", "night");
        params.setCustomParams(custom);
        Calls calls = new Calls();
        adman(params, calls).load();
        waitFor(() -> !calls.heard.isEmpty());
        AdServer.Request request = server.requests("/adman/8/").get(0);
        assertEquals(AdmanVersion.VERSION, request.param("adman_ver"));
        assertEquals("pad-1", request.param("pad_id"));
        assertEquals("standard_320x50", request.param("formats"));
        assertEquals("night", request.param("theme"));
        assertEquals("Android", request.param("os"));
        assertEquals(context().getPackageName(), request.param("app"));
        // Only checked to be non-empty; the test does not fix its value.
        assertTrue(request.param("advertising_id").length() > 0);
    }
}
