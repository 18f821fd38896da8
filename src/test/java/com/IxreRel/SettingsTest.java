package com.IxreRel;

import static com.IxreRel.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** Job 4: the settings screen, its dialogs, the picked sound, and what settings changes start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void screenShowsEveryPreferenceTheAppReads() {
        Prefs prefs = Robolectric.setupActivity(Prefs.class);
        // These are the keys the app reads. findPreference gives null for a key missing from the
        // screen, and the key is the failure message.
        for (String key : new String[] {"typeNotif", "zvuk", "OnOffTalkClock", "good_night_morning", "SayWhenThe",
                "now", "vibro", "NotifMODE_VIBRATE_SILENT", "myVolume", "fluentlyVolume", "NoNotif_weekdays",
                "NoNotif_weekends", "clock_notif", "flow", "timeSS_weekdays", "timeDD_weekdays", "timeSS_weekends",
                "timeDD_weekends"}) {
            assertNotNull(key, prefs.findPreference(key));
        }
        Preference votes = prefs.findPreference("votes");
        // The votes entry opens ManagerVotes through its intent, not through a click listener.
        assertEquals(ManagerVotes.class.getName(), votes.getIntent().getComponent().getClassName());
    }

    /**
     * This calls the click listener directly, then returns the newest dialog. It expects that
     * click to show an AlertDialog.
     */
    private static AlertDialog open(Prefs prefs, String key) {
        Preference preference = prefs.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void typeDialogSavesTheChoice() {
        Prefs prefs = Robolectric.setupActivity(Prefs.class);
        // Item 0 of the type dialog is stored as idTypeNotif 0.
        shadowOf(open(prefs, "typeNotif")).clickOnItem(0);
        assertEquals(0, new PrefenceMySettings(prefs).loadTextL("idTypeNotif"));
    }

    @Test
    public void volumePickedInSettingsIsTheLevelSpeakingSets() {
        Prefs prefs = Robolectric.setupActivity(Prefs.class);
        VolumePreference volume = (VolumePreference) prefs.findPreference("volume");
        volume.performClick(prefs.getPreferenceScreen());
        // Progress 5 is stored under "volume" only when the positive button is pressed. Idling
        // lets the save run.
        AlertDialog dialog = (AlertDialog) volume.getDialog();
        ((SeekBar) shadowOf(dialog).getView()).setProgress(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(context()).getInt("volume", 0));

        // With fluentlyVolume off, the stream level can be read straight after playTime.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("fluentlyVolume", false).commit();
        recordPlayback();
        new Time().playTime(context(), true);
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }

    @Test
    public void pickedRingtoneIsSavedForTheSoundToPlay() {
        Prefs prefs = Robolectric.setupActivity(Prefs.class);
        // Item 1 stores ZvukId 1 and opens the ringtone picker. The picked Uri is stored in
        // myPrefs under zvukDef.
        shadowOf(open(prefs, "zvuk")).clickOnItem(1);
        assertEquals(1, new PrefenceMySettings(prefs).loadTextL("ZvukId"));

        Intent picker = shadowOf(prefs).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/3");
        shadowOf(prefs).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(),
                prefs.getSharedPreferences("myPrefs", Context.MODE_MULTI_PROCESS).getString("zvukDef", null));
    }

    @Test
    public void pickedFileIsSavedUnderZvuk() {
        Prefs prefs = Robolectric.setupActivity(Prefs.class);
        // Item 2 opens a content picker instead. The chosen file is stored under zvuk, not
        // zvukDef.
        shadowOf(open(prefs, "zvuk")).clickOnItem(2);
        Intent picker = shadowOf(prefs).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(prefs).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://downloads/tone.mp3")));
        assertEquals("content://downloads/tone.mp3",
                prefs.getSharedPreferences("myPrefs", Context.MODE_MULTI_PROCESS).getString("zvuk", null));
    }

    @Test
    public void changingTheIntervalReschedulesAndTheSwitchStartsOrStopsTheService() {
        AlarmTalcingTime alarm = new AlarmTalcingTime(context());
        AlarmManager am = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        // Committing clock_notif alone must schedule an alarm. alarm is used again at the end, so
        // it stays reachable while these changes are made.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("clock_notif", "30 мин.").commit();
        assertNotNull(shadowOf(am).getNextScheduledAlarm());

        ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        // Setting the switch to false stops MyService and setting it to true starts it. Each check
        // takes the next recorded stop or start.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("OnOffTalkClock", false).commit();
        assertEquals(MyService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("OnOffTalkClock", true).commit();
        assertEquals(MyService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertNotNull(alarm);
    }
}
