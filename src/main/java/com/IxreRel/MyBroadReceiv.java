/*
 * On each broadcast it receives, reschedules the regular and night alarms. It speaks the time when
 * SayWhenThe is on or unset, and starts the notification service when OnOffTalkClock is on or
 * unset.
 */
package com.IxreRel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyBroadReceiv extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);
        //запускаем будильник
        AlarmTalcingTime alarmTalcingTime= new AlarmTalcingTime(context);
        alarmTalcingTime.startAlarm();//вначале рассчитываем очередной будильник

        alarmTalcingTime.setNightAlarm();

        if(sharedPreferences.getBoolean("SayWhenThe", true)){
            Time time = new Time();

            time.playTime(context,false);
        }

        if(sharedPreferences.getBoolean("OnOffTalkClock", true))
            context.startService(new Intent(context, MyService.class));

    }

}
