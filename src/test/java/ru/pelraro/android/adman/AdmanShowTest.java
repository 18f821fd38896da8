package ru.pelraro.android.adman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelraro.android.adman.AdmanTestSupport.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import ru.pelraro.android.adman.dialogs.AdDialog;
import ru.pelraro.android.adman.engines.FullscreenEngine;
import ru.pelraro.android.adman.models.AdmanDB;
import ru.pelraro.android.adman.net.Hosts;
import ru.pelraro.android.adman.parsers.RBParser;
import ru.pelraro.android.adman.utils.DiskImageCache;
import ru.pelraro.android.adman.utils.ImageCache;
import ru.pelraro.android.adman.views.AdView;
import ru.pelraro.android.adman.views.CacheImageView;
import ru.pelraro.android.adman.views.FSView;
import ru.pelraro.android.adman.views.ShowcaseBannerView;
import ru.pelraro.android.adman.views.ShowcaseSectionLayout;
import standin.AdServer;

/** Ad player: fullscreen, showcase and web ads shown, with their shows, clicks and closes. */
@RunWith(RobolectricTestRunner.class)
public class AdmanShowTest {
    private AdServer server;
    private final Calls calls = new Calls();

    /**
     * Depth-first, the root itself first; the first match wins, and null means none.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** An Adman in an activity, loaded from the stand-in's slot 7 with the given format. */
    private Adman loaded(String format, boolean appLayout, boolean nativeShowcase) throws Exception {
        server = server();
        Activity activity = Robolectric.setupActivity(Activity.class);
        Adman adman = new Adman(activity);
        activity.setContentView(adman);
        AdmanParams params = new AdmanParams(7);
        params.addFormat(format);
        // Without the app layout the ad opens in an AdDialog rather than inside the Adman.
        params.setUseAppLayout(appLayout);
        // With the native showcase the showcase is a ShowcaseSectionLayout of ShowcaseBannerViews.
        params.setUseNativeShowcase(nativeShowcase);
        adman.init(params);
        adman.setListener(calls);
        adman.load();
        WebView web = webView(adman);
        // A format shown without a WebView skips the page steps, and its load then completes
        // without onReady.
        if (web != null) {
            waitFor(() -> shadowOf(web).getLastLoadData() != null);
            page(web, null);
            page(web, "{\"type\":\"onReady\"}");
        }
        waitFor(() -> calls.heard.contains("onLoadComplete"));
        return adman;
    }

    /** The stand-in's address, which its answers' URLs start with. */
    private static String base() {
        return Hosts.getAdHost().replace("adman/", "");
    }

    private static Intent nextOpened() {
        // Each call takes the next started intent off the queue, so a second call will not see the
        // same one; null means none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void fullscreenShowsItsImagesAndCountsShowsClicksAndCloses() throws Exception {
        Adman adman = loaded("fullscreen", true, false);
        // Load already put the image in the memory cache, before start.
        assertTrue(ImageCache.getCache().get(base() + "img/fullscreen.png") != null);
        adman.start("fullscreen");
        FSView view = find(adman, FSView.class);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, view.getCloseButton().getVisibility());
        // Stats are sent off the main thread, hence waiting for the server to count them.
        waitFor(() -> server.requests("/adman/stat/show/f1").size() == 1);

        view.performClick();
        waitFor(() -> server.requests("/adman/stat/click/f1").size() == 1);
        assertEquals("/adman/click/f1", nextOpened().getData().getPath());

        view.getCloseButton().performClick();
        // Close comes before complete, and closing leaves the view INVISIBLE rather than GONE.
        assertEquals(Arrays.asList("onLoadComplete", "onClick", "onClose", "onComplete"), calls.heard);
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void nativeShowcaseShowsEachBannerCountsItOnceAndOpensClicks() throws Exception {
        Adman adman = loaded("showcase_apps", true, true);
        adman.start("showcase_apps");
        ShowcaseSectionLayout layout = find(adman, ShowcaseSectionLayout.class);
        assertEquals(View.VISIBLE, layout.getVisibility());
        ShowcaseBannerView first = find(layout, ShowcaseBannerView.class);
        assertEquals("a1", first.getBanner().getId());
        waitFor(() -> server.requests("/adman/stat/show/a1").size() == 1 && server.requests("/adman/stat/show/a2").size() == 1);
        // A new layout pass must not count a banner shown a second time.
        layout.requestLayout();
        // waitFor with a true condition only idles the main looper once; the sleep between gives a
        // second stat request time to reach the server.
        waitFor(() -> true);
        Thread.sleep(200);
        waitFor(() -> true);
        assertEquals(1, server.requests("/adman/stat/show/a1").size());

        first.performClick();
        waitFor(() -> server.requests("/adman/stat/click/a1").size() == 1);
        assertEquals("/adman/click/a1", nextOpened().getData().getPath());
        // A click clears the banner's notification flag.
        assertTrue(!first.getBanner().isHasNotification());
        assertTrue(calls.heard.contains("onClick"));
    }

    @Test
    public void webAdFollowsThePageEvents() throws Exception {
        Adman adman = loaded("standard_320x50", true, false);
        WebView web = webView(adman);
        adman.start("standard_320x50");
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"method\":\"start\""));

        // Page events are JSON sent as console messages; onAdStart names the banners shown.
        page(web, "{\"type\":\"onAdStart\",\"banners\":[\"s1\"],\"format\":\"standard_320x50\"}");
        waitFor(() -> server.requests("/adman/stat/show/s1").size() == 1);
        page(web, "{\"type\":\"onAdClick\",\"bannerId\":\"s1\",\"format\":\"standard_320x50\"}");
        waitFor(() -> server.requests("/adman/stat/click/s1").size() == 1);
        assertEquals("/adman/click/s1", nextOpened().getData().getPath());
        // Each URL in an onStat event is requested as given.
        page(web, "{\"type\":\"onStat\",\"stats\":[\"" + base() + "adman/stat/custom\"]}");
        waitFor(() -> server.requests("/adman/stat/custom").size() == 1);

        AdView area = find(adman, AdView.class);
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        page(web, "{\"type\":\"onExpand\",\"width\":300,\"height\":250}");
        // Page sizes are dp turned to px and rounded half up: at density 1.5, 300 gives
        // (int)(450.5) = 450.
        assertEquals((int) (300 * density + 0.5f), area.getDesiredWidth());
        page(web, "{\"type\":\"onSizeChange\",\"width\":320,\"height\":100}");
        assertEquals((int) (100 * density + 0.5f), area.getDesiredHeight());

        page(web, "{\"type\":\"onCloseClick\"}");
        adman.pause();
        // After onCloseClick, pause sends stop to the page rather than pause.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"method\":\"stop\""));
        page(web, "{\"type\":\"onComplete\"}");
        assertEquals(Arrays.asList("onLoadComplete", "onClick", "onClose", "onComplete"), calls.heard);
    }

    @Test
    public void aPageAdErrorIsOnlyLoggedAndAnErrorReachesTheApp() throws Exception {
        Adman adman = loaded("standard_320x50", true, false);
        WebView web = webView(adman);
        adman.start("standard_320x50");
        // onAdError goes only to the log endpoint, prefixed "JS error: "; the ad stays visible and
        // the app hears no onError.
        page(web, "{\"type\":\"onAdError\",\"error\":\"no image\"}");
        waitFor(() -> !server.requests("/adman/log").isEmpty());
        assertEquals("JS error: no image", new JSONObject(server.requests("/adman/log").get(0).body).getString("message"));
        assertEquals(View.VISIBLE, find(adman, AdView.class).getVisibility());
        assertFalse(calls.heard.contains("onError"));

        // A page onError does reach the app.
        page(web, "{\"type\":\"onError\",\"error\":\"script failed\"}");
        waitFor(() -> calls.heard.contains("onError"));
    }

    @Test
    public void aSecondInitKeepsTheAppsListener() throws Exception {
        Adman adman = loaded("fullscreen", true, false);
        AdmanParams params = new AdmanParams(7);
        params.addFormat("fullscreen");
        // These params carry no listener; the second load must still be heard by the same Calls.
        adman.init(params);
        adman.load();
        waitFor(() -> calls.heard.size() == 2);
        assertEquals(Arrays.asList("onLoadComplete", "onLoadComplete"), calls.heard);
    }

    @Test
    public void aFullscreenBannerWithoutImagesOpensNoDialog() throws Exception {
        // This Adman is never put in a content view, and the banner parsed below has no images.
        Adman adman = new Adman(Robolectric.setupActivity(Activity.class));
        AdmanParams params = new AdmanParams(7);
        params.addFormat("fullscreen");
        params.setUseAppLayout(false);
        AdmanDB db = new AdmanDB("none");
        RBParser.parse(new JSONObject("{\"fullscreen\":{\"index\":1,\"banners\":[{\"id\":\"f9\",\"type\":\"fullscreen\"}]}}"),
                db, params.getFormats(), context());
        FullscreenEngine engine = new FullscreenEngine(adman);
        engine.init(params, db);
        // With the app layout off, start would open a dialog; a banner without images must open
        // none.
        engine.start(db.getSection("fullscreen"), null);
        assertTrue(ShadowDialog.getLatestDialog() == null);
    }

    @Test
    public void anImageLoadForAnEarlierUrlDoesNotReplaceTheCurrentImage() throws Exception {
        DiskImageCache.openCache(context());
        // The path is relative to the working directory, so the test must run from the project
        // root.
        DiskImageCache.getCache().put("http://example.org/old.png", Files.readAllBytes(Paths.get("stubs/standin/img/square.png")));
        // The new URL's bitmap sits in the memory cache already, so it can be checked by identity.
        Bitmap current = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ImageCache.getCache().put("http://example.org/new.png", current);
        CacheImageView view = new CacheImageView(context());
        // The disk read runs off the main thread; the loop below waits in real time and does not
        // idle the main looper, so what the old load posts stays queued until the idle below.
        view.setImageUrl("http://example.org/old.png");
        while (ImageCache.getCache().get("http://example.org/old.png") == null) Thread.sleep(10);
        view.setImageUrl("http://example.org/new.png");
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap() == current);
    }

    @Test
    public void withoutTheAppLayoutTheAdOpensInADialog() throws Exception {
        Adman adman = loaded("fullscreen", false, false);
        adman.start("fullscreen");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdDialog);
        assertTrue(dialog.isShowing());
        FSView view = find(dialog.getWindow().getDecorView(), FSView.class);
        assertEquals(View.VISIBLE, view.getVisibility());

        view.getCloseButton().performClick();
        waitFor(() -> !dialog.isShowing());
        assertTrue(calls.heard.contains("onClose"));
        // After the dialog closes, an FSView is again found under the Adman itself.
        assertTrue(find(adman, FSView.class) != null);
    }
}
