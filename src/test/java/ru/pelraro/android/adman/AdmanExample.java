package ru.pelraro.android.adman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.AdServer;

/**
 * The ad player in an app: an Activity holding an Adman that inits, loads and starts a fullscreen
 * ad from the stand-in ad server, printing each callback.
 * Run: mvn -q test -Dtest=AdmanExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdmanExample {

    public static class AdActivity extends Activity {
        Adman adman;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            adman = new Adman(this);
            setContentView(adman);
            // Slot 7 is the slot the other tests load with onLoadComplete expected, so this
            // example shows a filled ad.
            AdmanParams params = new AdmanParams(7);
            params.addFormat("fullscreen");
            adman.init(params);
            // The listener must be in place before load below, or the load's outcome is not heard;
            // start is called only once the load has completed.
            adman.setListener(new AdmanListener() {
                @Override public void onLoadComplete() { print("onLoadComplete"); adman.start("fullscreen"); }
                @Override public void onNoAd() { print("onNoAd"); }
                @Override public void onLoadError() { print("onLoadError"); }
                @Override public void onError() { print("onError"); }
                @Override public void onClick() { print("onClick"); }
                @Override public void onClose() { print("onClose"); }
                @Override public void onComplete() { print("onComplete"); }
            });
            adman.load();
        }

        private static void print(String callback) {
            System.out.println("adman: " + callback);
        }
    }

    @Test
    public void run() throws Exception {
        // The server must run before the activity is built, because onCreate already calls load.
        AdServer server = AdmanTestSupport.server();
        AdActivity activity = Robolectric.buildActivity(AdActivity.class).setup().get();
        // Sleeping lets background work reach the server, and idling the main looper then runs
        // what it posted: 40 rounds give about 2 s of real time and 4 s of looper time.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // getChildAt gives null when the Adman holds no view yet, and the next line would then
        // throw.
        View ad = activity.adman.getChildAt(0);
        System.out.println("showing " + ad.getClass().getSimpleName() + ", visible: " + (ad.getVisibility() == View.VISIBLE));
        System.out.println("ad server got " + server.received.size() + " requests");
        activity.adman.destroy();
    }
}
