package com.IxreRel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.Calendar;

/**
 * Schedules the talking-clock alarms and re-schedules them whenever shared preferences change; it
 * registers itself as the listener in the constructor.
 */
public class AlarmTalcingTime implements SharedPreferences.OnSharedPreferenceChangeListener {

    static final  String ACTION_MYTIME = "alarmIxreRel";
    static final String ACTION_MORN = "TALKING_CLOCK_MORN";
    static final String ACTION_NIGHT = "TALKING_CLOCK_NIGHT";
    Context context;
    Time time;
    SharedPreferences sharedPreferences;

    boolean NoNotif = false;  // уведомления в не определенное время
    String timeSS = null;
    String timeDD = null;

    AlarmTalcingTime(Context context){
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        getTimeNight();
    }

    /**
     * Loads the quiet-hours window for today: weekend keys on Saturday and Sunday, weekday keys
     * otherwise. When the window is off, timeSS and timeDD keep whatever was loaded last.
     */
    private void getTimeNight(){
        Calendar c = Calendar.getInstance();
        int tUwu = c.get(Calendar.DAY_OF_WEEK);

        if(tUwu ==  Calendar.SATURDAY || tUwu == Calendar.SUNDAY){ // выходной

            Log.d("SetTime","Выходной ");
            NoNotif = sharedPreferences.getBoolean("NoNotif_weekends", true);  // проверяем вкл или таймер
            if(NoNotif){
                timeSS = sharedPreferences.getString("timeSS_weekends", "23:00");  // время отключения уведомлений
                timeDD = sharedPreferences.getString("timeDD_weekends", "9:00");   // время врубления уведомлений
            }
        }else{
            Log.d("SetTime","будни ");
            NoNotif = sharedPreferences.getBoolean("NoNotif_weekdays", true);
            Log.d("NightNotifTest","NoNotif = " + NoNotif);
            if(NoNotif){
                timeSS = sharedPreferences.getString("timeSS_weekdays", "23:00");  // время отключения уведомлений
                timeDD = sharedPreferences.getString("timeDD_weekdays", "8:00");   // время врубления уведомлений
                Log.d("NightNotifTest","timeSS = " + (SoondsPlayer.timeCal(timeSS)/1000/60/60));
                Log.d("NightNotifTest","timeDD = " + (SoondsPlayer.timeCal(timeDD)/1000/60/60));
            }
        }

    }

    /**
     * Sets the next chime with an elapsed-realtime alarm. Inside the quiet window the delay runs
     * to the switch-on time; otherwise it runs to the next interval boundary.
     */
    public void startAlarm() {
        Intent myIntent;
        long timeStart=0;
        time = new Time();

        long minute = time.getMinute();
        long second = time.getSecond() * 1000;
        long millisecond = time.getMillisecond();
        long interval = getIntervalNotifClock();


        long[] infoNight = null;  // время и отключения и время врубления
        long timeOn = 0;
        long timeOff = 0;

        if(getDaysSettingNight() != null)
            infoNight = getDaysSettingNight();

        if(infoNight != null) {
            timeOff = infoNight[0];         // время отключения уведомлений
            timeOn = infoNight[1];    // время врубления уведомлений

            // Quiet hours that cross midnight started at yesterday's switch-off before today's has
            // come, and run to tomorrow's switch-on after it.
            if(timeOff > timeOn) {
                if(System.currentTimeMillis() >= timeOff)
                    timeOn += DateUtils.DAY_IN_MILLIS;
                else
                    timeOff -= DateUtils.DAY_IN_MILLIS;
            }
        }

        // Inside the quiet hours the delay runs until the switch-on time.
        if(infoNight != null && System.currentTimeMillis() >= timeOff && System.currentTimeMillis() < timeOn){ // ночью отключаем уведомления стартуем после

            timeStart = (timeOn -  System.currentTimeMillis());
            Log.d("SetTime","интервал ночью- " + timeStart/1000/60);

        }  else if(interval == 30){  //тайм у нас разные варианты стандартные и не заданные
            Log.d("SetTime","minute  - " + minute);
            if(minute >= 30){
                timeStart = (60 - minute);
            }else {
                timeStart = (30 - minute);
            }
            timeStart *= 60 * 1000;
            timeStart -= second;
        }else if(interval == 1){
            // Fires at the start of the next minute: at second 12 the delay is 48 s.
            timeStart = (60 - time.getSecond());
            timeStart *= 1000;
        }else if(interval == 15){
            // Next quarter hour: at minute 22 this gives 30 - 22 = 8 minutes.
            if(minute >= 15 && minute < 30){
                timeStart = (30 - minute);
            }else if(minute >= 30 && minute < 45){
                timeStart = (45 - minute);
            }else if(minute >= 45){
                timeStart = (60 - minute);
            }else{
                timeStart = 15 - minute;
            }
            timeStart *= 60 * 1000;
            timeStart -= second;
        }else{
            // For hourly and longer intervals the delay is interval minus the current minute. For
            // 120 at minute 10 that is 110 minutes, counted from now, not from a clock boundary.
            timeStart = interval - time.getMinute();

            timeStart = (timeStart * 60) * 1000;

            timeStart -= second;
        }

        myIntent = new Intent(context,MyAlarmReceiver.class);
        myIntent.setAction(ACTION_MYTIME);
        // Request code 1 with FLAG_UPDATE_CURRENT, so each call replaces the pending chime instead
        // of adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The 7 s margin, less the current milliseconds, makes the alarm land just after the
        // boundary, so the spoken time is already the new one.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,SystemClock.elapsedRealtime()+ timeStart + 7000 - millisecond,pendingIntent);

        Log.d("SetTime","timeStart - " + timeStart/1000/60);
        // interval is in minutes, so this division logs 0.
        Log.d("SetTime","final interval - " + interval/1000/60);
    }

    /**
     * Maps the stored text of "clock_notif" to minutes. Any other value gives 0, and then
     * startAlarm falls into the last branch.
     */
    private long getIntervalNotifClock(){
        long interval = 0;
        String timeNotif = sharedPreferences.getString("clock_notif", "1 час");

        if(timeNotif.equals("1 мин.")){
            interval = 1;
        }else if(timeNotif.equals("15 мин.")){
            interval = 15;
        }else if(timeNotif.equals("30 мин.")){
            interval = 30;
        }else if(timeNotif.equals("1 час")){
            interval = 60;
        }else if(timeNotif.equals("2 часа")){
            interval = 120;
        }else if(timeNotif.equals("3 часа")){
            interval = 180;
        }else if(timeNotif.equals("4 часа")){
            interval = 240;
        }else if(timeNotif.equals("5 часов")){
            interval = 300;
        }
        Log.d("SetTime", " interval - " + interval);
        return interval;
    }

    /**
     * Returns {switch-off, switch-on} as produced by SoondsPlayer.timeCal, or null when quiet
     * hours are off.
     */
    private long[] getDaysSettingNight(){

        if(NoNotif == false){ // возвращаем null так как не приухано отключение уведомлений
            return null;
        }

        long[] arrTimeSS_DD = null;
        long timeSSD = SoondsPlayer.timeCal(timeSS); // время отключения уведомлений
        long timeDDD = SoondsPlayer.timeCal(timeDD); // время включения уведомлений

        arrTimeSS_DD = new long[]{timeSSD,timeDDD}; //0 это отключение а 1 врубление
        Log.d("NightNotifTest","timeSS = " + (System.currentTimeMillis() - SoondsPlayer.timeCal(timeSS))/1000/60);
        Log.d("NightNotifTest","timeDD = " + (System.currentTimeMillis() - SoondsPlayer.timeCal(timeDD))/1000/60);
        Log.d("NightNotifTest","timeSSD = " + timeSSD);
        Log.d("NightNotifTest","timeDDD = " + timeDDD);

        Log.d("NightNotifTest","timeSSV = " + timeSS);
        Log.d("NightNotifTest","timeDDV = " + timeDD);
        return  arrTimeSS_DD;
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d("OnOffTalkClock","Настройки изменены ");
        if(key.equals("clock_notif")){
            Log.d("SetTime", "Настройки изменены clock_notif");
            startAlarm();
        }else if(key.equals("OnOffTalkClock")){
            Log.d("OnOffTalkClock","Настройки изменены OnOffTalkClock ");
            boolean check = sharedPreferences.getBoolean(key,true);
            if(check == false){
                context.stopService(new Intent(context,MyService.class));
                Log.d("OnOffTalkClock","Настройки изменены  выключено");
            }else {
                context.startService(new Intent(context,MyService.class));
                Log.d("OnOffTalkClock","Настройки изменены  включено");
            }
        }
            // получаем время ночью и при каких уведомления авось не работают

        getTimeNight();
        setNightAlarm();
    }

    /**
     * Sets two wall-clock alarms: good night at switch-off (code 2) and morning at switch-on (code
     * 3). A time already past is moved one day ahead.
     */
    public void  setNightAlarm(){
        long timeStart = 0;
        long[] infoNight = getDaysSettingNight();

        // A zero switch-off time means none is set, so no night alarms are scheduled.
        if(infoNight == null || infoNight[0] == 0)
            return;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(infoNight[0] > System.currentTimeMillis()){
            timeStart = infoNight[0];
        }else {
            timeStart = (infoNight[0] + DateUtils.DAY_IN_MILLIS);
        }

        Intent myIntent = new Intent(context,MyAlarmReceiver.class);
        myIntent.setAction(ACTION_NIGHT);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The 1 s past the set time makes the receiver run after the boundary, not before it.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeStart + 1000 , pendingIntent);
        Log.d("TestAlarmNigth","время доброй ночи " + timeStart/1000/60/60);

        if(infoNight[1] > System.currentTimeMillis()){
            timeStart = infoNight[1];
        }else {
            timeStart = (infoNight[1] + DateUtils.DAY_IN_MILLIS);
        }
        Log.d("TestAlarmNigth","время " + timeStart/1000/60);
        Intent myIntent2 = new Intent(context,MyAlarmReceiver.class);
        myIntent2.setAction(ACTION_MORN);
        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 3, myIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeStart + 1000 , pendingIntent2);


    }
}
