package com.IxreRel;

import static com.IxreRel.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Job 3: chimes are scheduled from clock_notif and the quiet hours, spoken, and rescheduled. */
@RunWith(RobolectricTestRunner.class)
public class ChimesTest {
    private final ShadowAlarmManager alarms =
            shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));

    @After
    public void restoreZone() {
        // atHour changes the default zone for the whole JVM, so it is restored after every test.
        TimeZone.setDefault(ORIGINAL);
    }

    private static void interval(String value) {
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("clock_notif", value).commit();
    }

    private ScheduledAlarm alarmFor(String action) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        throw new AssertionError("no alarm for " + action);
    }

    @Test
    public void chimeIsSetForTheNextQuarterHour() {
        quietHours(false, "23:00", "8:00");
        interval("15 мин.");
        Calendar now = Calendar.getInstance();
        new AlarmTalcingTime(context()).startAlarm();

        ScheduledAlarm alarm = alarmFor(AlarmTalcingTime.ACTION_MYTIME);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // For example, at 10:07:20.500 this is 480000 - 20000 + 7000 - 500 = 466500 ms. At minute
        // 15 it gives a full quarter hour, never 0.
        long expected = (15 - now.get(Calendar.MINUTE) % 15) * 60000L - now.get(Calendar.SECOND) * 1000L
                + 7000 - now.get(Calendar.MILLISECOND);
        // The 1500 ms allows for the time between reading now and setting the alarm.
        assertEquals(expected, alarm.triggerAtTime - SystemClock.elapsedRealtime(), 1500);
    }

    @Test
    public void chimeInQuietHoursWaitsForTheirEnd() {
        atHour(3);
        quietHours(true, "23:00", "8:00");
        // At 3:00 inside quiet hours of 23:00 to 8:00, the wait is until 8:00 the same day.
        long delay = SoondsPlayer.timeCal("8:00") - System.currentTimeMillis();
        new AlarmTalcingTime(context()).startAlarm();

        ScheduledAlarm alarm = alarmFor(AlarmTalcingTime.ACTION_MYTIME);
        assertEquals(delay + 7000, alarm.triggerAtTime - SystemClock.elapsedRealtime(), 1500);

        // begun before midnight, they last until tomorrow's end
        atHour(23);
        // At 23:00, 8:00 today has passed, so the end of the quiet hours is a day later.
        long untilTomorrow = SoondsPlayer.timeCal("8:00") + DateUtils.DAY_IN_MILLIS - System.currentTimeMillis();
        new AlarmTalcingTime(context()).startAlarm();
        assertEquals(untilTomorrow + 7000, alarmFor(AlarmTalcingTime.ACTION_MYTIME).triggerAtTime - SystemClock.elapsedRealtime(), 1500);
    }

    @Test
    public void beforeQuietHoursThatStartAfterMidnightTheChimeSounds() throws Exception {
        atHour(0);
        quietHours(true, "1:00", "9:00");
        interval("1 мин.");
        new AlarmTalcingTime(context()).startAlarm();
        ScheduledAlarm alarm = alarmFor(AlarmTalcingTime.ACTION_MYTIME);
        // The 1-minute interval plus 7 s and 1 s of slack: 60000 + 7000 + 1000 = 68000 ms.
        assertTrue(alarm.triggerAtTime - SystemClock.elapsedRealtime() <= 68000);

        List<String> played = recordPlayback();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        finishPlayback();
        assertEquals("zvuk", played.get(0));
    }

    @Test
    public void firedChimeSpeaksTheTimeAndSetsTheNext() throws Exception {
        quietHours(false, "23:00", "8:00");
        interval("1 мин.");
        new AlarmTalcingTime(context()).startAlarm();
        // Taking the alarm removes it from the shadow's list, so the lookup after firing finds
        // only the newly set one.
        ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        List<String> played = recordPlayback();
        String hour = hourSound();

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        finishPlayback();

        assertEquals(Arrays.asList("zvuk", hour), played.subList(0, 2));
        // Throws unless the fired chime has set the next alarm.
        alarmFor(AlarmTalcingTime.ACTION_MYTIME);
    }

    @Test
    public void goodNightAndGoodMorningAtTheEdgesOfQuietHours() throws Exception {
        quietHours(true, "23:00", "8:00");
        new AlarmTalcingTime(context()).setNightAlarm();

        ScheduledAlarm night = alarmFor(AlarmTalcingTime.ACTION_NIGHT);
        ScheduledAlarm morning = alarmFor(AlarmTalcingTime.ACTION_MORN);
        // RTC_WAKEUP, so triggerAtTime is wall-clock time and is compared with timeCal directly.
        assertEquals(AlarmManager.RTC_WAKEUP, night.type);
        long off = SoondsPlayer.timeCal("23:00");
        long on = SoondsPlayer.timeCal("8:00");
        long now = System.currentTimeMillis();
        // The next 23:00 still to come, plus one second.
        assertEquals((off > now ? off : off + DateUtils.DAY_IN_MILLIS) + 1000, night.triggerAtTime);
        assertEquals((on > now ? on : on + DateUtils.DAY_IN_MILLIS) + 1000, morning.triggerAtTime);

        List<String> played = recordPlayback();
        night.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        finishPlayback();
        morning.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        finishPlayback();
        assertEquals(Arrays.asList("zvuk", "good_night", "zvuk", "good_morning"), played);
    }

    @Test
    public void goodNightIsSilentWhenSwitchedOff() throws Exception {
        quietHours(true, "23:00", "8:00");
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("good_night_morning", false).commit();
        new AlarmTalcingTime(context()).setNightAlarm();
        List<String> played = recordPlayback();
        alarmFor(AlarmTalcingTime.ACTION_NIGHT).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // With the switch off, not even the opening sound plays.
        assertTrue(played.isEmpty());
    }
}
