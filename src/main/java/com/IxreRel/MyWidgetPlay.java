/*
 * Home-screen widget with a single play button whose image follows the time of day. onUpdate draws
 * each widget instance and gives its button a broadcast back to this provider carrying
 * ACTION_BUTTON. onReceive first lets the base class dispatch the standard widget broadcasts, then
 * speaks the time when that action arrives.
 */
package com.IxreRel;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Arrays;

public class MyWidgetPlay extends AppWidgetProvider {

    final String LOG_TAG = "myLogs";
    static final String UPDATE_ALL_WIDGETS = "update_all_widgets";
    final int MORNING = 0;
    final int DAYTIME = 1;
    final int NIGHT =2;

    static final String ACTION_BUTTON = "Button_Click_Play";

    Time time;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Log.d(LOG_TAG, "onUpdate " + Arrays.toString(appWidgetIds));
        // Must be assigned before getImageRes, which reads the hour through getDaysTime.
        time = new Time();
        // обновляем все экземпляры
        for (int i : appWidgetIds) {

            RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                    R.layout.widget_play);

            widgetView.setImageViewResource(R.id.imageButtonPlay,getImageRes());

            Intent buttonIntent = new Intent(context, MyWidgetPlay.class);
            // Задаем действие
            buttonIntent.setAction(ACTION_BUTTON);

            buttonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, i);
            // The widget id serves as the request code, which keeps each instance's PendingIntent
            // distinct. Intents that differ only in extras would otherwise share one.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, i,
                    buttonIntent, 0);

            widgetView.setOnClickPendingIntent(R.id.imageButtonPlay, pIntent);

            appWidgetManager.updateAppWidget(i, widgetView);
        }

    }

    // реагируем на нажатие
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        Log.d(LOG_TAG, "onReceive " );

        // Standard widget broadcasts also arrive here; their action does not match, so only a
        // button press speaks.
        if (intent.getAction().equalsIgnoreCase(ACTION_BUTTON)) {

            time = new Time();

            time.playTime(context,true);
        }
    }

    private int getImageRes(){
        switch (getDaysTime()){
            case MORNING:
                return R.drawable.button_widget_morning;

            case DAYTIME:
                return R.drawable.button_widget_daytime;

            case NIGHT:
                return R.drawable.button_widget_night;
        }
        return -1;
    }
    /**
     * Uses the same hour bands as the main screen: 4 to 9 is morning, 10 to 19 is daytime, and the
     * rest is night.
     */
    private int getDaysTime(){
        int hour = time.getHour();


        if((hour>=4)&&(hour<=9)){
            return MORNING;
        }
        else{
            if((hour>9)&&(hour<20))
                return DAYTIME;
            else if((hour<20)&&(hour >=4))
                return -1;
            else return NIGHT;
        }
    }

}
