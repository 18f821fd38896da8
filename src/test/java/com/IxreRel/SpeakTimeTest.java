package com.IxreRel;

import static com.IxreRel.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 2: the play button speaks the time in the order SoondsPlayer builds from the settings. */
@RunWith(RobolectricTestRunner.class)
public class SpeakTimeTest {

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
        context().getSharedPreferences("myPrefs", Context.MODE_MULTI_PROCESS).edit()
                .putString("zvukDef", "content://media/internal/audio/media/7").commit();
        List<String> played = recordPlayback();
        new Time().playTime(context(), true);
        finishPlayback();
        assertEquals(Arrays.asList("content://media/internal/audio/media/7"), played);
    }

    @Test
    public void chosenVoicePackageSpeaksTheTime() {
        new PrefenceMySettings(context()).saveTextString("package", "com.voice.other");
        new PrefenceMySettings(context()).saveTextL("idTypeNotif", 0);
        List<String> played = recordPlayback();
        new Time().playTime(context(), true);
        int hourId = context().getResources().getIdentifier(hourSound(), "raw", "com.IxreRel");
        assertEquals("android.resource://com.voice.other/" + hourId, played.get(0));
    }
}
