package com.ixrerel;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import java.util.ArrayList;

/**
 * The platform notification builder from API 16: the fields of NotificationBuilderCompat's Builder,
 * plus actions and the big text, inbox and big picture styles.
 */
final class NotificationBuilder {
    private final Notification.Builder b;

    NotificationBuilder(Context context, Notification n, CharSequence contentTitle,
                        CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView,
                        int number, PendingIntent contentIntent, PendingIntent fullScreenIntent,
                        Bitmap largeIcon, int progressMax, int progress, boolean progressIndeterminate,
                        boolean showWhen, int priority, CharSequence subText) {
        b = new Notification.Builder(context)
                .setWhen(n.when)
                .setShowWhen(showWhen)
                .setSmallIcon(n.icon, n.iconLevel)
                .setContent(n.contentView)
                .setTicker(n.tickerText, tickerView)
                .setSound(n.sound, n.audioStreamType)
                .setVibrate(n.vibrate)
                .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
                .setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(n.defaults)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSubText(subText)
                .setContentInfo(contentInfo)
                .setContentIntent(contentIntent)
                .setDeleteIntent(n.deleteIntent)
                .setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIcon)
                .setNumber(number)
                .setPriority(priority)
                .setProgress(progressMax, progress, progressIndeterminate);
    }

    void addAction(int icon, CharSequence title, PendingIntent intent) {
        b.addAction(icon, title, intent);
    }

    void setBigTextStyle(CharSequence bigContentTitle, boolean useSummary, CharSequence summaryText,
                         CharSequence bigText) {
        Notification.BigTextStyle style = new Notification.BigTextStyle(b)
                .setBigContentTitle(bigContentTitle)
                .bigText(bigText);
        if (useSummary) {
            style.setSummaryText(summaryText);
        }
    }

    void setInboxStyle(CharSequence bigContentTitle, boolean useSummary, CharSequence summaryText,
                       ArrayList<CharSequence> lines) {
        Notification.InboxStyle style = new Notification.InboxStyle(b)
                .setBigContentTitle(bigContentTitle);
        if (useSummary) {
            style.setSummaryText(summaryText);
        }
        for (CharSequence line : lines) {
            style.addLine(line);
        }
    }

    void setBigPictureStyle(CharSequence bigContentTitle, boolean useSummary, CharSequence summaryText,
                            Bitmap bigPicture) {
        Notification.BigPictureStyle style = new Notification.BigPictureStyle(b)
                .setBigContentTitle(bigContentTitle)
                .bigPicture(bigPicture);
        if (useSummary) {
            style.setSummaryText(summaryText);
        }
    }

    Notification build() {
        return b.build();
    }
}
