/*
 * Handles the three scheduled alarm broadcasts. On every receipt it first schedules the next
 * regular alarm. If speech is enabled, it then speaks the time for the regular action, or plays
 * the night or morning phrase for the other two and reschedules the night alarm. A partial wake
 * lock is held from the start to the end of onReceive so the CPU stays awake while this work runs.
 */
package com.IxreRel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

public class MyAlarmReceiver extends BroadcastReceiver{
    /**
     * Compared case-insensitively against the received intent's action.
     */
    final String ACTION_NIGHT = "TALKING_CLOCK_NIGHT";
    final String ACTION_MORN = "TALKING_CLOCK_MORN";
    final String ACTION_MYTIME = "alarmIxreRel";
    final String OnOffTalClockKey = "OnOfTalkKey";


    @Override
    public void onReceive(final Context context, Intent intent){
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmTime");
        wl.acquire();

        Log.d("TestAlarmReceiver", "Сработало");
        final Time time = new Time();

        final AlarmTalcingTime alarmTalcingTime =new AlarmTalcingTime(context);

        //запускаем следующий будильник
        alarmTalcingTime.startAlarm();

        PrefenceMySettings mySettings = new PrefenceMySettings(context);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        boolean notifOnOff = sharedPreferences.getBoolean("OnOffTalkClock", true);
        // Same key as OnOffIxreRel.OnOffTalClockKey, and it defaults to true when unset.
        // Speech runs when the notification preference is off or this switch is on.
        boolean onOff = mySettings.loadBoolean(OnOffTalClockKey);

        boolean goodNightMorning = sharedPreferences.getBoolean("good_night_morning", true);
        //проверка на ночной перерыв
        Log.d("TestAlarmReceiver", "Ночь " +(intent.getAction().equalsIgnoreCase(ACTION_NIGHT)&&
                (!notifOnOff||onOff)&&(goodNightMorning)));

        Log.d("TestAlarmReceiver",intent.getAction());
        // The regular alarm needs only the speech condition, not the good_night_morning
        // preference.
        if((intent.getAction().equalsIgnoreCase(ACTION_MYTIME)) && (!notifOnOff||onOff)){
            time.playTime(context,false);

            // Calls startAlarm a second time on a background thread after speaking.
            Thread t =new Thread(new Runnable() {
                @Override
                public void run() {
                    alarmTalcingTime.startAlarm();

                }
            });
            t.start();
        }
        else if((intent.getAction().equalsIgnoreCase(ACTION_NIGHT))&&(!notifOnOff||onOff)&&(goodNightMorning)){

            // true selects the night phrase, while the morning branch passes false; after either,
            // setNightAlarm schedules the next one.
            time.playTimeNightAndMorn(context,true);

            alarmTalcingTime.setNightAlarm();

        }
        else if((intent.getAction().equalsIgnoreCase(ACTION_MORN))&&(!notifOnOff||onOff)&&(goodNightMorning)){

            time.playTimeNightAndMorn(context,false);

            alarmTalcingTime.setNightAlarm();

        }
        wl.release();

    }
}
