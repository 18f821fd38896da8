/*
 * Keeps one ongoing notification showing whether spoken time is on or off, read from the key that
 * OnOffIxreRel toggles. Each start command rebuilds and reposts it under id 1, so starting the
 * service again refreshes its text and icon. onDestroy removes it using the same id.
 */
package com.IxreRel;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public class MyService extends Service {
    NotificationManager mn;

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate(){
        // Fetched once and shared by sentNotif and onDestroy.
        mn = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        sentNotif();


        // START_STICKY asks the system to recreate the service after it is killed. The system then
        // calls onStartCommand again, which reposts the notification.
        return Service.START_STICKY;
    }
    private void sentNotif(){
        PrefenceMySettings mySettings = new PrefenceMySettings(this);
        // loadBoolean defaults to true, so before the first toggle the notification shows the
        // enabled text and the colour icon.
        boolean onOff = mySettings.loadBoolean(OnOffIxreRel.OnOffTalClockKey);

        String title;
        String summary;
        int resIcon;

        if(onOff){
            title = "Включено";
            summary = "Нажмите, чтоб выключить увед. о времени";
            resIcon = R.drawable.ic_launcher;
        }
        else{
            title ="Выключено";
            summary = "Нажмите, чтоб включить увед. о времени";
            resIcon = R.drawable.ic_launcher_gray;
        }

        // Tapping the notification sends this action as a broadcast. Request code 0 with
        // FLAG_CANCEL_CURRENT replaces the previous PendingIntent on each repost.
        Intent intent = new Intent("COM_FLASHLIGHT");

        NotificationCompat.Builder  nb = new NotificationCompat.Builder(this)
                .setSmallIcon(resIcon)
                .setTicker(title)
                .setContentText(summary)
                .setContentIntent(PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setOngoing(true);

        Notification notification = nb.getNotification();
        mn.notify(1,notification);

    }
    @Override
    public void onDestroy(){
        super.onDestroy();

        if(mn !=null) mn.cancel(1);

    }
}
