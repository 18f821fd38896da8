package com.IxreRel;

import static com.IxreRel.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

/** Jobs 5, 6 and 7: the voice picker, the status notification and its tap, and the boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class VoicesAndStatusTest {
    /**
     * Both fields are built for each test instance, after the test application exists.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private final NotificationManager nm =
            (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void choosingAVoiceSavesItsIndexAndPackage() {
        ManagerVotes votes = Robolectric.setupActivity(ManagerVotes.class);
        ListView list = votes.findViewById(R.id.listView);
        shadowOf(list).performItemClick(0);
        PrefenceMySettings settings = new PrefenceMySettings(votes);
        assertEquals(0, settings.loadTextL("idVotes"));
        assertEquals("com.IxreRel", settings.loadTextString("package"));
        assertTrue(votes.isFinishing());
    }

    /**
     * Each call creates a new service and returns the notification it posted under id 1, so the
     * title reflects the switch as it is now.
     */
    private Notification runService() {
        Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        return shadowOf(nm).getNotification(1);
    }

    @Test
    public void tappingTheStatusNotificationTogglesTalking() throws Exception {
        Notification on = runService();
        assertEquals("Включено", shadowOf(on).getContentTitle().toString());

        // The tap saves the switch as false and starts MyService again, which is then run to see
        // the new title.
        on.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, new PrefenceMySettings(context()).loadBoolean(OnOffIxreRel.OnOffTalClockKey));
        assertEquals(MyService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        Notification off = runService();
        assertEquals("Выключено", shadowOf(off).getContentTitle().toString());

        // Tapping again saves true, which must also schedule the speaking alarm.
        off.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, new PrefenceMySettings(context()).loadBoolean(OnOffIxreRel.OnOffTalClockKey));
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(am).getScheduledAlarms().size() > 0);
    }

    @Test
    public void bootReschedulesSpeaksAndStartsTheService() {
        // Quiet hours are set before the broadcast, because the boot receiver speaks the time and
        // the test expects playback.
        quietHours(false, "23:00", "8:00");
        List<String> played = recordPlayback();
        String hour = hourSound();
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        finishPlayback();

        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(am).getScheduledAlarms().size() > 0);
        // Index 1 is the hour: one sound comes before it, as in the expected lists of the speaking
        // tests.
        assertEquals(hour, played.get(1));
        assertEquals(MyService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }
}
