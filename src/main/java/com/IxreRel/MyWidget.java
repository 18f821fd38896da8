package com.IxreRel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

/**
 * Home-screen clock widget: background, time and date, and a button that speaks the time, each
 * drawn with the opacity ConfigWidgetActivity saved for that widget. While one is placed, an alarm
 * redraws them all each minute.
 */
public class MyWidget extends AppWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        long nextMinute = (System.currentTimeMillis() / DateUtils.MINUTE_IN_MILLIS + 1) * DateUtils.MINUTE_IN_MILLIS;
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setRepeating(AlarmManager.RTC, nextMinute, DateUtils.MINUTE_IN_MILLIS, minuteIntent(context));
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(minuteIntent(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (MyWidgetPlay.UPDATE_ALL_WIDGETS.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            for (int id : manager.getAppWidgetIds(new ComponentName(context, MyWidget.class))) {
                updateWidget(context, manager, id);
            }
        }
    }

    private static PendingIntent minuteIntent(Context context) {
        Intent intent = new Intent(context, MyWidget.class).setAction(MyWidgetPlay.UPDATE_ALL_WIDGETS);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int id : appWidgetIds) {
            updateWidget(context, appWidgetManager, id);
        }
    }

    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetID) {
        PrefenceMySettings prefenceMySettings = new PrefenceMySettings(context);
        int opacityBack = prefenceMySettings.loadTextL(widgetID + ConfigWidgetActivity.KeyOpacityBack);
        int opacityTime = prefenceMySettings.loadTextL(widgetID + ConfigWidgetActivity.KeyOpacityTime);
        int opacityButton = prefenceMySettings.loadTextL(widgetID + ConfigWidgetActivity.KeyOpacityButton);

        ImageMetCanvas imageMetCanvas = new ImageMetCanvas();
        Time time = new Time();
        int[] resImage = imageMetCanvas.getImageRes();

        RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.my_widget);
        widgetView.setImageViewBitmap(R.id.widgetBack, imageMetCanvas.getBackBitmap(resImage[0], context, opacityBack));
        widgetView.setImageViewBitmap(R.id.widgetTime,
                imageMetCanvas.convertToImg(time.getCurrentTime(), time.getDate(), opacityTime, context));
        widgetView.setImageViewBitmap(R.id.widgetButton, imageMetCanvas.getBackBitmap(resImage[1], context, opacityButton));

        // кнопка говорит время так же, как у MyWidgetPlay
        Intent buttonIntent = new Intent(context, MyWidgetPlay.class);
        buttonIntent.setAction(MyWidgetPlay.ACTION_BUTTON);
        buttonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        PendingIntent pIntent = PendingIntent.getBroadcast(context, widgetID, buttonIntent, 0);
        widgetView.setOnClickPendingIntent(R.id.widgetButton, pIntent);

        appWidgetManager.updateAppWidget(widgetID, widgetView);
    }
}
