package com.IxreRel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Shared test helpers: a local hour of choice, the default settings, and what the player played. */
final class AppTestSupport {
    static final TimeZone ORIGINAL = TimeZone.getDefault();

    private AppTestSupport() {}

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Moves the default time zone so the local hour is the given one; minutes stay real. */
    static void atHour(int hour) {
        // Uses the real UTC hour, so the minutes and seconds stay those of the clock.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = hour - utcHour;
        // Keeps the offset within the real zone range of -12 to +14. For example, UTC hour 20 with
        // a wanted hour of 6 gives -14, which becomes +10.
        if (offset < -12) offset += 24;
        if (offset > 14) offset -= 24;
        // +5 is formatted as "GMT+05:00" and -3 as "GMT-03:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    static void quietHours(boolean on, String from, String to) {
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean("NoNotif_weekdays", on).putBoolean("NoNotif_weekends", on)
                .putString("timeSS_weekdays", from).putString("timeSS_weekends", from)
                .putString("timeDD_weekdays", to).putString("timeDD_weekends", to).commit();
    }

    /** Records, in order, each sound the MediaPlayer is given. */
    static List<String> recordPlayback() {
        final List<String> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            String name = name(ds);
            // Back-to-back requests for the same sound are recorded once.
            if (played.isEmpty() || !played.get(played.size() - 1).equals(name)) played.add(name);
            // Each sound lasts 10 ms and is ready at once.
            return new ShadowMediaPlayer.MediaInfo(10, 0);
        });
        return played;
    }

    static void finishPlayback() {
        // Advances the main looper six seconds in one-second steps, so that delayed posts along
        // the way run in order.
        for (int i = 0; i < 6; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** "hour_5" for a resource of this app, the URI itself otherwise. */
    static String name(DataSource ds) {
        // A private field of DataSource is read by reflection.
        String uri = ReflectionHelpers.getField(ds, "dataSource");
        String prefix = "android.resource://com.IxreRel/";
        if (!uri.startsWith(prefix)) return uri;
        // The URI ends with the resource id, which is turned into its entry name; a non-numeric
        // tail throws.
        return context().getResources().getResourceEntryName(Integer.parseInt(uri.substring(prefix.length())));
    }

    static String hourSound() {
        return "hour_" + new Time().getHour();
    }

    static String minuteSound() {
        int minute = new Time().getMinute();
        // Null at minute 0, where no minute sound is expected.
        return minute == 0 ? null : "minute_" + minute;
    }
}
