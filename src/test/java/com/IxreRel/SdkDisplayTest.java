package com.ixrerel;

import static com.ixrerel.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdServer;

/** Banner SDK display: each banner type in its view, clicks, closes. */
@RunWith(RobolectricTestRunner.class)
public class SdkDisplayTest {
    private final ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
    private AdServer server;

    private final Map<Integer, BannerItem> fetched = new HashMap<>();

    private BannerItem banner(int id) {
        for (DisplayMode mode : DisplayMode.values()) {
            for (BannerItem config : AdsSdk.getDeviceInfo().presetsFor(mode).get(0).banners) {
                if (!fetched.containsKey(config.id)) fetched.put(config.id, config);
            }
        }
        return fetched.get(id);
    }

    /** The SDK started, its queues filled from the stand-in, and its display service running. */
    private ThicknessPhysicallyService startedService() throws Exception {
        server = freshStart();
        SdkBootstrap.bootstrap(context());
        waitFor(() -> AdsSdk.getDeviceInfo().presetsFor(DisplayMode.Square).get(0).banners.size() == 2
                && AdsSdk.getDeviceInfo().presetsFor(DisplayMode.Standard).get(0).banners.size() == 3
                && AdsSdk.getDeviceInfo().getConfig().isCached(banner(302).image));
        return Robolectric.buildService(ThicknessPhysicallyService.class).create().get();
    }

    /** Queues only these banners, in order, and lets the service show one; returns the window's content. */
    private ViewGroup show(ThicknessPhysicallyService service, int... ids) throws Exception {
        List<BannerItem> configs = new ArrayList<>();
        for (int id : ids) configs.add(banner(id));
        for (DisplayMode mode : DisplayMode.values()) {
            AdsSdk.getDeviceInfo().presetsFor(mode).get(0).banners.clear();
        }
        AdsSdk.getDeviceInfo().presetsFor(DisplayMode.Standard).get(0).banners.addAll(configs);
        service.onStartCommand(null, 0, 1);
        return service.getContainer();
    }

    private static View window() {
        ShadowWindowManagerImpl windows = Shadow.extract(context().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view.getLayoutParams() instanceof OverlayManager.LayoutParams) return view;
        }
        return null;
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void eachBannerTypeIsShownInItsView() throws Exception {
        ThicknessPhysicallyService service = startedService();
        assertTrue(show(service, 101).getChildAt(0) instanceof ImageView);
        assertTrue(window() != null);
        assertEquals(1, BannerStateManager.getInstance().findBanner(101).showTimes);
        service.hideBanner();
        assertTrue(show(service, 102).getChildAt(0) instanceof WebView);
        assertTrue(window() != null);
        service.hideBanner();
        ViewGroup slot = show(service, 302);
        assertTrue(slot.getChildAt(0) instanceof FrameLayout);
        TextView label = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) slot.getChildAt(0)).getChildAt(0)).getChildAt(4)).getChildAt(0);
        assertEquals("Because you play:", label.getText().toString());
        assertEquals(16f, label.getTextSize(), 0.01f);
        assertTrue(window() != null);
        service.hideBanner();
        // Robolectric decodes no movies, so the GIF banner's view is built and its movie fetched,
        // but it is not shown here.
        assertTrue(show(service, 201).getChildAt(0) instanceof MovieBannerView.MovieView);
        waitFor(() -> !server.requests("/img/fullscreen.gif").isEmpty());
    }

    @Test
    public void bannersBlockedByTheirShowsOrAClickArePassedOver() throws Exception {
        ThicknessPhysicallyService service = startedService();
        BannerStateManager limits = BannerStateManager.getInstance();
        for (int i = 0; i < 3; i++) limits.recordShow(context(), 101);
        limits.recordClick(context(), 301);
        assertTrue(show(service, 101, 301, 102).getChildAt(0) instanceof WebView);
        assertEquals(3, limits.findBanner(101).showTimes);
        assertEquals(0, limits.findBanner(301).showTimes);
        assertEquals(1, limits.findBanner(102).showTimes);
    }

    @Test
    public void aQueueEmptiedByAnUnreadableAnswerIsAskedAgain() throws Exception {
        ThicknessPhysicallyService service = startedService();
        BannerQueue standard = AdsSdk.getDeviceInfo().presetsFor(DisplayMode.Standard).get(0);
        standard.loader = new ApiClient(AdsSdk.getApiUrl() + "/page");
        standard.banners.clear();
        standard.loadBanners(context());
        waitFor(() -> !server.requests("/page/v2/b/get").isEmpty());
        assertTrue(standard.banners.isEmpty());

        standard.loader = new ApiClient(AdsSdk.getApiUrl());
        int asked = server.requests("/v2/b/get").size();
        service.onStartCommand(null, 0, 1);
        waitFor(() -> standard.banners.size() == 3);
        assertEquals(asked + 1, server.requests("/v2/b/get").size());
    }

    @Test
    public void clicksOpenTheLinkAndCount() throws Exception {
        ThicknessPhysicallyService service = startedService();
        BannerItem external = banner(101);
        show(service, 101).getChildAt(0).performClick();
        Intent opened = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(external.url, opened.getDataString());
        assertTrue(BannerStateManager.getInstance().findBanner(101).blackByClicked);
        assertTrue(window() == null);

        BannerItem internal = banner(301);
        show(service, 301).getChildAt(0).performClick();
        opened = app.getNextStartedActivity();
        assertEquals(Search.class.getName(), opened.getComponent().getClassName());
        assertEquals(internal.url, opened.getStringExtra("url"));

        WebView page = (WebView) show(service, 102).getChildAt(0);
        String store = "https://play.google.com/store/apps/details?id=com.weather";
        shadowOf(page).getWebViewClient().shouldInterceptRequest(page, store);
        assertEquals(store, app.getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void closeHidesTheBannerAndReportsIt() throws Exception {
        ThicknessPhysicallyService service = startedService();
        show(service, 301);
        ((FrameLayout) window()).getChildAt(2).performClick();
        assertTrue(window() == null);
        waitFor(() -> !server.requests("/v2/b/close").isEmpty());
        AdServer.Request close = server.requests("/v2/b/close").get(0);
        assertEquals("talking-clock", close.param("agid"));
        JSONObject report = new JSONObject(close.param("banner"));
        assertEquals("301", report.getString("bgid"));
        assertEquals("closed", report.getString("reason"));
        assertTrue(new JSONObject(close.param("info")).has("device"));
        assertFalse(close.param("client").isEmpty());
    }

    @Test
    public void searchOpensPagesHandsOnOtherLinksAndSavesDownloads() throws Exception {
        AdServer server = freshStart();
        String page = AdsSdk.getBaseUrl() + "/page/help";
        Search search = Robolectric.buildActivity(Search.class, Search.createIntent(context(), page)).setup().get();
        WebView web = (WebView) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.weather"));
        assertEquals("market://details?id=com.weather", shadowOf(search).getNextStartedActivity().getDataString());
        assertTrue(search.isFinishing());

        download(page, AdsSdk.getBaseUrl() + "/img/app.png");
        File saved = new File(Environment.getExternalStorageDirectory(), "temp/app.png");
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/standin/img/app.png")), Files.readAllBytes(saved.toPath())));
        Intent opened = app.getNextStartedActivity();
        assertEquals(Uri.fromFile(saved), opened.getData());
        assertEquals("application/octet-stream", opened.getType());

        // A failed download, or one from an address with no path, also ends the page
        download(page, AdsSdk.getBaseUrl() + "/img/missing.png");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "temp/missing.png").exists());
        assertTrue(app.getNextStartedActivity() == null);
        download(page, AdsSdk.getBaseUrl());
    }

    /** Opens the page in Search, starts a download from its web view and waits for the page to end. */
    private static void download(String page, String file) throws Exception {
        Search search = Robolectric.buildActivity(Search.class, Search.createIntent(context(), page)).setup().get();
        WebView web = (WebView) ((ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(web).getDownloadListener().onDownloadStart(file, "", "", "application/octet-stream", 0);
        waitFor(search::isFinishing);
    }

    @Test
    public void positionerKeepsTheWindowInsideTheScreenWhenItsFlagsAsk() {
        OverlayManager overlay = new OverlayManager((android.view.WindowManager) context().getSystemService(Context.WINDOW_SERVICE));
        PopupHost limited = new PopupHost("limited", overlay, 1080, 1920, BitFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE);
        new PopupPositioner(limited).setAnchorCenter(0.5f, 0.5f).setSize(400, 300).setPosition(1050, 10);
        assertEquals(680, limited.params.x);
        assertEquals(0, limited.params.y);

        PopupHost kept = new PopupHost("kept", overlay, 1080, 1920, BitFlags.FLAG_KEEP_ASPECT_RATIO);
        kept.hostConfig.aspectRatio = 2;
        kept.params.minHeight = 700;
        new PopupPositioner(kept).setAnchorCenter(0.5f, 0.5f).setSize(400, 300);
        assertEquals(700, kept.params.height);
        assertEquals(1080, kept.params.width);

        PopupHost free = new PopupHost("free", overlay, 1080, 1920, 0);
        new PopupPositioner(free).setAnchorCenter(0.5f, 0.5f).setSize(400, 300).setPosition(1050, 10);
        assertEquals(850, free.params.x);
        assertEquals(-140, free.params.y);
    }

    @Test
    public void decorNinePatchPaddingIsReadWhateverTheChunksFirstByte() {
        byte[] chunk = Base64.decode(PlaceholderDecor.NINE_PATCH_8X8, Base64.DEFAULT);
        chunk[0] = 0;
        assertEquals(2, NinePatchChunkReader.fromChunk(chunk).padding.left);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleImageViewTakesItsAttributesAndStyleAndDrawsAColourTintedInsideItsBorder() {
        CircleImageView view = new CircleImageView(context(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@android:drawable/ic_dialog_info").build());
        assertTrue(view.getDrawable() != null);
        assertTrue(new CircleImageView(context(), null, android.R.attr.imageButtonStyle).isClickable());
        boolean[] touched = {false};
        view.setOnTouchListener((v, event) -> touched[0] = true);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(touched[0]);

        view.setImageDrawable(new ColorDrawable(Color.WHITE));
        view.setTintColor(Color.RED);
        view.enableBorder(3);
        int exactly = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        view.measure(exactly, exactly);
        assertEquals(100, view.getMeasuredHeight());
        view.layout(0, 0, 100, 100);
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        assertEquals(Color.RED, drawn.getPixel(50, 50));
        // 41.5 pixels from the centre: inside the image for a border of 3, on the ring for one of 5
        assertEquals(Color.RED, drawn.getPixel(91, 50));
    }

    @Test
    public void withNothingQueuedShowBannerShowsNothing() throws Exception {
        freshStart();
        BannerDisplay.showBanner(Robolectric.setupActivity(android.app.Activity.class), true);
        assertTrue(AdsSdk.isReady());
        Robolectric.buildService(ThicknessPhysicallyService.class).create().startCommand(0, 1);
        assertTrue(window() == null);
    }
}
