package com.IxreRel;

import static com.IxreRel.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;
import java.util.TimeZone;

/** Jobs 1 and 10: the clock screen and its menu. */
@RunWith(RobolectricTestRunner.class)
public class ClockScreenTest {

    @After
    public void restoreZone() {
        TimeZone.setDefault(ORIGINAL);
    }

    private static String two(int value) {
        // Pads to two digits: 7 becomes "07".
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    private static boolean hasAdView(MyActivity activity) {
        LinearLayout area = activity.findViewById(R.id.mainLayout);
        for (int i = 0; i < area.getChildCount(); i++) {
            if (area.getChildAt(i) instanceof AdView) return true;
        }
        return false;
    }

    @Test
    public void clockTicksInTheMorningThemeAndCountsTheOpen() throws InterruptedException {
        // 6:00 local time selects the morning theme checked below.
        atHour(6);
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        MyActivity activity = controller.get();
        // The clock's Timer runs in real time and posts each tick to the UI thread.
        for (int i = 0; i < 60 && activity.timeHour.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Calendar now = Calendar.getInstance();
        assertEquals(two(now.get(Calendar.HOUR_OF_DAY)), activity.timeHour.getText().toString());
        assertEquals(two(now.get(Calendar.MINUTE)), activity.timeMinute.getText().toString());
        assertEquals(two(activity.seekbar.progress), activity.timeSecond.getText().toString());
        assertEquals(new Time().getDate(), activity.textDate.getText().toString());

        assertEquals(R.drawable.background_morning,
                shadowOf(activity.findViewById(R.id.layout).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.days_morning,
                shadowOf(((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.button_play_morning,
                shadowOf(activity.findViewById(R.id.button_play).getBackground()).getCreatedFromResId());
        assertEquals(Color.parseColor("#fce647"), activity.timeSecond.getCurrentTextColor());

        PrefenceMySettings settings = new PrefenceMySettings(activity);
        // Both counters, under their own keys, read 0 after the first open.
        assertEquals(0, settings.loadTextL("CoundOpen"));
        assertEquals(0, settings.loadTextL("CountOpen"));
        assertTrue(hasAdView(activity));
        assertEquals("Home", ((IxreRel) activity.getApplication()).getTracker(IxreRel.TrackerName.APP_TRACKER)
                .hits.get(0).get("&cd"));
        controller.pause().stop();
    }

    @Test
    public void tenthOpenShowsTheFixedImageInsteadOfAnAd() {
        // At a count of 10, this open shows the fixed image and raises the count to 11.
        new PrefenceMySettings(context()).saveTextL("CountOpen", 10);
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals(R.drawable.alixpress,
                shadowOf(((ImageView) activity.findViewById(R.id.ucweb)).getDrawable()).getCreatedFromResId());
        assertTrue(!hasAdView(activity));
        assertEquals(11, new PrefenceMySettings(context()).loadTextL("CountOpen"));
    }

    @Test
    public void offlineShowsNoAdAndCountsNothing() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, no ad is added and the count stays at -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertTrue(!hasAdView(activity));
        assertEquals(-1, new PrefenceMySettings(context()).loadTextL("CountOpen"));
    }

    @Test
    public void menuItemsOpenTheirLinks() {
        MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        int[] items = {R.id.review, R.id.other_app, R.id.instal_uc_brauser};
        String[] links = {"http://market.android.com/details?id=com.IxreRel",
                "http://market.android.com/details?id=SampleDeveloper",
                "http://down3.ucweb.com/ucbrowser/en/v2/?pub=publisher%40example&version=2"};
        for (int i = 0; i < items.length; i++) {
            activity.onOptionsItemSelected(new RoboMenuItem(items[i]));
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(links[i], opened.getDataString());
        }
        // Each item starts exactly one activity, and nothing else is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
