package ru.pelraro.android.adman;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdServer;

/** The stand-in where the player's settings point, a listener that records, and the page's part. */
public final class AdmanTestSupport {
    private AdmanTestSupport() {}

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static AdServer server() throws Exception {
        // The server's port is taken from the manifest meta-data the player reads its host from;
        // without that meta-data, metaData is null and this throws.
        String host = context().getPackageManager().getApplicationInfo(context().getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("ru.pelraro.android.adman.AD_HOST");
        return AdServer.start(Uri.parse(host).getPort());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 10 s limit is wall-clock time, so background threads count towards it.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs what other threads posted to the main looper before the condition
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // The sleep lets background threads progress between rounds.
            Thread.sleep(20);
        }
    }

    /** Keeps the names of the callbacks it hears, in order. */
    static final class Calls extends AdmanListener {
        final List<String> heard = new ArrayList<>();

        @Override public void onLoadComplete() { heard.add("onLoadComplete"); }
        @Override public void onNoAd() { heard.add("onNoAd"); }
        @Override public void onLoadError() { heard.add("onLoadError"); }
        @Override public void onError() { heard.add("onError"); }
        @Override public void onComplete() { heard.add("onComplete"); }
        @Override public void onClick() { heard.add("onClick"); }
        @Override public void onClose() { heard.add("onClose"); }
    }

    /**
     * Depth-first, first WebView found; null for ads shown without one.
     */
    public static WebView webView(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Robolectric's WebView runs no JavaScript, so the page's part is played here: the page
     * finishes loading, then sends the event as a console message.
     */
    public static void page(WebView web, String event) {
        // A null event plays the page finishing its load rather than sending an event.
        if (event == null) {
            shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        } else {
            shadowOf(web).getWebChromeClient().onConsoleMessage(
                    new ConsoleMessage(event, "", 1, ConsoleMessage.MessageLevel.LOG));
        }
    }
}
