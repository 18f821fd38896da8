package com.IxreRel;

import static com.IxreRel.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 2: the play button speaks the time in the order SoondsPlayer builds from the settings. */
@RunWith(RobolectricTestRunner.class)
public class SpeakTimeTest {

    /**
     * minuteSound may be null, and then no minute sound is expected. For example, expected("zvuk")
     * gives zvuk, then the hour sound, then the minute sound if there is one.
     */
    private static List<String> expected(String... first) {
        List<String> out = new ArrayList<>(Arrays.asList(first));
        out.add(hourSound());
        if (minuteSound() != null) out.add(minuteSound());
        return out;
    }

    @Test
    public void playButtonPlaysStandardSoundThenHourAndMinute() {
        List<String> played = recordPlayback();
        List<String> want = expected("zvuk");
        new Time().playTime(context(), true);
        finishPlayback();
        assertEquals(want, played);
    }

    @Test
    public void voiceOnlySaysNowFirst() {
        // With "now" on and type 0, the "now" sound takes the place of the standard one.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("now", true).commit();
        new PrefenceMySettings(context()).saveTextL("idTypeNotif", 0);
        List<String> played = recordPlayback();
        List<String> want = expected("now");
        new Time().playTime(context(), true);
        finishPlayback();
        assertEquals(want, played);
    }

    @Test
    public void soundOnlyPlaysTheRingtonePickedInSettings() {
        PrefenceMySettings settings = new PrefenceMySettings(context());
        settings.saveTextL("idTypeNotif", 1);
        settings.saveTextL("ZvukId", 1);
        // Type 1 with ZvukId 1 plays only the zvukDef Uri, with no hour or minute sounds.
        context().getSharedPreferences("myPrefs", Context.MODE_MULTI_PROCESS).edit()
                .putString("zvukDef", "content://media/internal/audio/media/7").commit();
        List<String> played = recordPlayback();
        new Time().playTime(context(), true);
        finishPlayback();
        assertEquals(Arrays.asList("content://media/internal/audio/media/7"), played);
    }

    @Test
    public void volumeAndRingerComeBackWhenPlaybackEndsIsRefusedOrCannotReadItsSound() throws Exception {
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // Level 3 must come back in all three cases: normal end, refused focus and unreadable
        // sound.
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 3, 0);
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("myVolume", false).commit();
        recordPlayback();
        new Time().playTime(context(), true);
        finishPlayback();
        // the fluent ramp, four seconds long, has stopped with the short sounds
        Thread.sleep(1000);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // With focus refused, playTime returns without playing, and the silent ringer mode must
        // stay as it was.
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        new Time().playTime(context(), true);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // the sound picked in settings was never saved
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        new PrefenceMySettings(context()).saveTextL("idTypeNotif", 1);
        new PrefenceMySettings(context()).saveTextL("ZvukId", 1);
        // zvukDef was never saved, so the player is handed the Uri "null". Making that source
        // throw covers a sound that cannot be read.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context(), Uri.parse("null")), new IOException("no sound"));
        new Time().playTime(context(), true);
        finishPlayback();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }

    @Test
    public void chosenVoicePackageSpeaksTheTime() {
        new PrefenceMySettings(context()).saveTextString("package", "com.voice.other");
        new PrefenceMySettings(context()).saveTextL("idTypeNotif", 0);
        List<String> played = recordPlayback();
        new Time().playTime(context(), true);
        // The id comes from this app's raw resources. Only the package in the played Uri changes.
        int hourId = context().getResources().getIdentifier(hourSound(), "raw", "com.IxreRel");
        assertEquals("android.resource://com.voice.other/" + hourId, played.get(0));
    }
}
