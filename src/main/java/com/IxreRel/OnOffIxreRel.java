/*
 * Flips the stored spoken-time switch on each broadcast and shows a toast with the new state. It
 * then starts MyService, so the ongoing notification is reposted with the new text and icon.
 */
package com.IxreRel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class OnOffIxreRel extends BroadcastReceiver {


    static final String OnOffTalClockKey = "OnOfTalkKey";

    @Override
    public void onReceive(Context context, Intent intent) {

        onAndOff(context);


    }

    private void onAndOff(Context context){
        PrefenceMySettings mySettings= new PrefenceMySettings(context);
        // An unset key reads as true, so the first broadcast turns speech off.
        boolean onOff = mySettings.loadBoolean(OnOffTalClockKey);

        if(!onOff){
            mySettings.saveBoolean(OnOffTalClockKey, true);
            Toast.makeText(context,"Включено", Toast.LENGTH_LONG).show();

            //запускаем будильники
            AlarmTalcingTime alarmTalcingTime = new AlarmTalcingTime(context);
            // Alarms are rescheduled only when turning on. Turning off leaves them scheduled, and
            // MyAlarmReceiver checks this switch before speaking.
            alarmTalcingTime.setNightAlarm();//ночной режим
            alarmTalcingTime.startAlarm();//будильник
        }
        else{
            Toast.makeText(context,"Выключено", Toast.LENGTH_LONG).show();
            mySettings.saveBoolean(OnOffTalClockKey,false);
        }
        Log.d(OnOffTalClockKey, "Метод включения и выключения приложения");
        context.startService(new Intent(context, MyService.class));

    }
}
