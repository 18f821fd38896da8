package ru.pelraro.android.adman.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelraro.android.adman.AdmanTestSupport.page;
import static ru.pelraro.android.adman.AdmanTestSupport.server;
import static ru.pelraro.android.adman.AdmanTestSupport.waitFor;
import static ru.pelraro.android.adman.AdmanTestSupport.webView;
import static ru.pelraro.android.adman.mediation.MopubTestSupport.*;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;

import ru.pelraro.android.adman.Adman;
import ru.pelraro.android.adman.views.AdView;

/** The MoPub custom-event banner backed by Adman. */
@RunWith(RobolectricTestRunner.class)
public class AdmanMopubCustomEventBannerTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own activity, recorder and
     * banner.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final Recorder listener = new Recorder();
    private final AdmanMopubCustomEventBanner banner = new AdmanMopubCustomEventBanner();

    private void load(int slot) throws Exception {
        server();
        // config is static and applies to every custom event loaded after it, so it must precede
        // loadBanner.
        AdmanMopubCustomEventBanner.config(slot, "pad-1");
        // Both extras maps are empty; slot and pad come only from config.
        banner.loadBanner(activity, listener, new HashMap<String, Object>(), new HashMap<String, String>());
    }

    /** Loads slot 7 and plays the page until MoPub hears the banner loaded. */
    private WebView loaded() throws Exception {
        load(7);
        WebView web = webView(adman(banner));
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        page(web, null);
        page(web, "{\"type\":\"onReady\"}");
        waitFor(() -> !listener.heard.isEmpty());
        return web;
    }

    @Test
    public void loadedBannerShowsTheStandardAd() throws Exception {
        WebView web = loaded();
        assertEquals(Arrays.asList("onBannerLoaded"), listener.heard);
        assertSame(adman(banner), listener.banner);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"format\":\"standard_320x50\""));
        // The WebView sits directly in the AdView that shows the ad.
        AdView area = (AdView) web.getParent();
        assertEquals(View.VISIBLE, area.getVisibility());
    }

    @Test
    public void noAdAndLoadErrorFailTheBanner() throws Exception {
        load(8);
        waitFor(() -> !listener.heard.isEmpty());
        AdmanMopubCustomEventBanner failing = new AdmanMopubCustomEventBanner();
        Recorder failed = new Recorder();
        // The first banner has already loaded with slot 8, so configuring slot 9 now affects only
        // the failing banner.
        AdmanMopubCustomEventBanner.config(9, "pad-1");
        failing.loadBanner(activity, failed, new HashMap<String, Object>(), new HashMap<String, String>());
        waitFor(() -> !failed.heard.isEmpty());
        // No ad maps to NO_FILL and a load error to UNSPECIFIED.
        assertEquals(Arrays.asList("onBannerFailed NO_FILL"), listener.heard);
        assertEquals(Arrays.asList("onBannerFailed UNSPECIFIED"), failed.heard);
    }

    @Test
    public void clickIsReportedAsClickAndLeavingTheApp() throws Exception {
        WebView web = loaded();
        page(web, "{\"type\":\"onAdClick\",\"bannerId\":\"s1\",\"format\":\"standard_320x50\"}");
        // One page click gives both callbacks, the click first.
        assertEquals(Arrays.asList("onBannerLoaded", "onBannerClicked", "onLeaveApplication"), listener.heard);
    }

    @Test
    public void invalidateDestroysTheAdmanAndLoadingBeforeConfigThrows() throws Exception {
        loaded();
        Adman adman = adman(banner);
        banner.onInvalidate();
        assertTrue(adman.isDestroyed());
        // onInvalidate both destroys the Adman and drops the custom event's reference to it.
        assertNull(adman(banner));

        // Setting the static config back to null by reflection returns the class to its
        // unconfigured state, where loadBanner throws.
        ReflectionHelpers.setStaticField(AdmanMopubCustomEventBanner.class, "admanParams", null);
        assertThrows(IllegalStateException.class, () -> new AdmanMopubCustomEventBanner()
                .loadBanner(activity, listener, new HashMap<String, Object>(), new HashMap<String, String>()));
    }
}
