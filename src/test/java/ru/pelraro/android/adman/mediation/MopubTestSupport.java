package ru.pelraro.android.adman.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.ArrayList;
import java.util.List;

/** MoPub's side of a custom banner: a listener that records, and the page's part in the WebView. */
final class MopubTestSupport {
    private MopubTestSupport() {}

    static final class Recorder implements CustomEventBanner.CustomEventBannerListener {
        final List<String> heard = new ArrayList<>();
        View banner;

        @Override public void onBannerLoaded(View bannerView) { banner = bannerView; heard.add("onBannerLoaded"); }
        @Override public void onBannerFailed(MoPubErrorCode errorCode) { heard.add("onBannerFailed " + errorCode); }
        @Override public void onBannerClicked() { heard.add("onBannerClicked"); }
        @Override public void onLeaveApplication() { heard.add("onLeaveApplication"); }
    }

    /** The Adman a custom event holds, which MoPub never sees until it is loaded. */
    static ru.pelraro.android.adman.Adman adman(CustomEventBanner banner) {
        return org.robolectric.util.ReflectionHelpers.getField(banner, "adman");
    }

    static WebView webView(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Robolectric's WebView runs no JavaScript: the page's events are handed to it as console lines. */
    static void page(WebView web, String event) {
        if (event == null) {
            shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        } else {
            shadowOf(web).getWebChromeClient().onConsoleMessage(new ConsoleMessage(event, "", 1, ConsoleMessage.MessageLevel.LOG));
        }
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
