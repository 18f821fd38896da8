package ru.pelraro.android.adman.mediation;

import static ru.pelraro.android.adman.AdmanTestSupport.page;
import static ru.pelraro.android.adman.AdmanTestSupport.server;
import static ru.pelraro.android.adman.AdmanTestSupport.waitFor;
import static ru.pelraro.android.adman.AdmanTestSupport.webView;
import static ru.pelraro.android.adman.mediation.MopubTestSupport.*;

import android.app.Activity;
import android.webkit.WebView;

import com.mopub.mobileads.CustomEventBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;


/**
 * The custom banner as MoPub uses it: the app configures it, then MoPub creates the custom event,
 * loads a banner into its listener and invalidates it; each callback is printed. Robolectric's
 * WebView runs no JavaScript, so the example also plays the ad page's part (it loads and is ready).
 * Run: mvn -q test -Dtest=MopubExample
 */
@RunWith(RobolectricTestRunner.class)
public class MopubExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The server must run before loadBanner, which starts the load.
        server();

        // the app's part
        AdmanMopubCustomEventBanner.config(7, "pad-1");

        // MoPub's part
        CustomEventBanner banner = new AdmanMopubCustomEventBanner();
        Recorder listener = new Recorder();
        ((AdmanMopubCustomEventBanner) banner).loadBanner(activity, listener, new HashMap<String, Object>(),
                new HashMap<String, String>());

        // the page's part, in the Adman the custom event made
        WebView web = webView(adman(banner));
        waitFor(() -> org.robolectric.Shadows.shadowOf(web).getLastLoadData() != null);
        page(web, null);
        page(web, "{\"type\":\"onReady\"}");
        // The wait ends on any callback, onBannerFailed too, and then listener.banner below is
        // null.
        waitFor(() -> !listener.heard.isEmpty());
        page(web, "{\"type\":\"onAdClick\",\"bannerId\":\"s1\",\"format\":\"standard_320x50\"}");
        System.out.println("mopub heard: " + listener.heard + "; banner view: " + listener.banner.getClass().getSimpleName());

        ((AdmanMopubCustomEventBanner) banner).onInvalidate();
        System.out.println("invalidated; the Adman is " + (adman(banner) == null ? "gone" : "still there"));
    }
}
