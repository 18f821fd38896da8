package com.ixrerel;

import static com.ixrerel.SdkTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.AdServer;

/** Banner SDK: notification banners, the events NotificationActivity reports, the builder. */
@RunWith(RobolectricTestRunner.class)
public class SdkNotificationTest {
    private final NotificationManager notifications =
            (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void notificationBannerBecomesANotificationThatOpensItsActivity() throws Exception {
        freshStart();
        SdkBootstrap.bootstrap(context());
        BannerQueue standard = AdsSdk.getDeviceInfo().presetsFor(DisplayMode.Standard).get(0);
        waitFor(() -> standard.banners.size() == 3);
        BannerItem banner = standard.banners.get(2);
        standard.banners.clear();
        standard.banners.add(banner);
        Robolectric.buildService(ThicknessPhysicallyService.class).create().startCommand(0, 1);
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Новая тема для часов", shadowOf(notification).getContentTitle().toString());
        assertEquals("Ночная тема уже доступна", shadowOf(notification).getContentText().toString());
        assertNotNull(notification.getLargeIcon());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("103", tap.getStringExtra("pbi"));
        assertEquals(banner.url, tap.getStringExtra("puc"));
    }

    private static ActivityController<NotificationActivity> open() {
        Intent intent = new Intent(context(), NotificationActivity.class)
                .putExtra("pbi", "103").putExtra("puc", AdsSdk.getBaseUrl() + "/click/103");
        return Robolectric.buildActivity(NotificationActivity.class, intent);
    }

    private static String reason(AdServer.Request close) throws Exception {
        return new JSONObject(close.param("banner")).getString("reason");
    }

    @Test
    public void activityReportsShownLaunchAndReasonsOnce() throws Exception {
        AdServer server = freshStart();
        SdkBootstrap.bootstrap(context());

        ActivityController<NotificationActivity> tapped = open().setup();
        waitFor(() -> server.requests("/v2/b/show").size() == 1);
        assertEquals("103", server.requests("/v2/b/show").get(0).param("bgid"));
        tapped.get().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> server.requests("/click/103").size() == 1);
        tapped.pause().stop();

        ActivityController<NotificationActivity> back = open().setup();
        back.get().onBackPressed();
        back.pause().stop();
        open().setup().pause().stop();
        waitFor(() -> server.requests("/v2/b/close").size() == 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, server.requests("/v2/b/close").size());
        assertEquals("back pressed", reason(server.requests("/v2/b/close").get(0)));
        assertEquals("unknown stop", reason(server.requests("/v2/b/close").get(1)));
        assertEquals("103", new JSONObject(server.requests("/v2/b/close").get(0).param("banner")).getString("bgid"));
    }

    @Test
    public void activityBeforeTheSdkIsReadySchedulesAReloadAndFinishes() throws Exception {
        freshStart();
        NotificationActivity activity = open().create().get();
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(AdsSdk.isReady());
    }

    @Test
    public void builderMakesThePlainNotificationEachStyleAndActions() {
        PendingIntent intent = PendingIntent.getActivity(context(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilderCompat.Builder plain = new NotificationBuilderCompat.Builder(context())
                .setSmallIcon(android.R.drawable.ic_dialog_info, 0)
                .setContentTitle("Часы").setContentText("Сейчас 12:00").setAutoCancel(true).setAutoCancel(false)
                .addAction(android.R.drawable.ic_media_play, "Сказать", intent);
        Notification built = plain.build();
        assertEquals("Часы", built.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Сейчас 12:00", built.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Сказать", built.actions[0].title.toString());
        assertEquals(0, built.flags & Notification.FLAG_AUTO_CANCEL);

        plain.setStyle(new NotificationBuilderCompat.BigTextStyle().setBigText("Длинный текст"));
        assertEquals("Длинный текст", plain.build().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        plain.setStyle(new NotificationBuilderCompat.InboxStyle().addLine("раз").addLine("два").setSummaryText("итог"));
        Notification inbox = plain.build();
        assertEquals(2, inbox.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        assertEquals("итог", inbox.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        plain.setStyle(new NotificationBuilderCompat.BigPictureStyle().setBigPicture(picture));
        assertTrue(plain.build().extras.containsKey(Notification.EXTRA_PICTURE));
    }
}
