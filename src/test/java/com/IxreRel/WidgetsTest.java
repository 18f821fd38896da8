package com.IxreRel;

import static com.IxreRel.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;
import java.util.TimeZone;

/** Jobs 8 and 9: the play widget and the clock widget with its configuration screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context()));

    @After
    public void restoreZone() {
        // This puts back the default time zone, which later tests in the same process read.
        TimeZone.setDefault(ORIGINAL);
    }

    @Test
    public void playWidgetButtonFollowsTheHourAndSpeaks() {
        // At hour 22 the play button must show the night drawable.
        atHour(22);
        int id = widgets.createWidget(MyWidgetPlay.class, R.layout.widget_play);
        ImageView button = widgets.getViewFor(id).findViewById(R.id.imageButtonPlay);
        assertEquals(R.drawable.button_widget_night, shadowOf(button.getDrawable()).getCreatedFromResId());

        List<String> played = recordPlayback();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        finishPlayback();
        // Index 1 is the hour, after one leading sound.
        assertEquals(hourSound(), played.get(1));
    }

    @Test
    public void configurationPreviewsAndSavesTheOpacities() {
        int id = widgets.createWidget(MyWidget.class, R.layout.my_widget);
        ConfigWidgetActivity config = Robolectric.buildActivity(ConfigWidgetActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        assertNotNull(((ImageView) config.findViewById(R.id.imgConfBack)).getDrawable());
        assertNotNull(((ImageView) config.findViewById(R.id.imgTimeConf)).getDrawable());
        assertNotNull(((ImageView) config.findViewById(R.id.imageButtonConf)).getDrawable());

        // Only the time opacity is changed. OK still saves the other two at their starting values,
        // 240 and 255.
        config.seekBarOpacityTime.setProgress(100);
        config.onClickOk(null);

        PrefenceMySettings settings = new PrefenceMySettings(config);
        // Keys are the widget id followed by the name, for example "7OpacityBack" for widget 7.
        assertEquals(240, settings.loadTextL(id + "OpacityBack"));
        assertEquals(100, settings.loadTextL(id + "OpacityTime"));
        assertEquals(255, settings.loadTextL(id + "OpacityButton"));
        View widget = widgets.getViewFor(id);
        assertNotNull(((ImageView) widget.findViewById(R.id.widgetTime)).getDrawable());
        assertTrue(config.isFinishing());
    }

    private static Bitmap shown(View widget, int viewId) {
        return ((BitmapDrawable) ((ImageView) widget.findViewById(viewId)).getDrawable()).getBitmap();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clockWidgetIsRedrawnEachMinuteWhilePlaced() throws Exception {
        atHour(9);
        int id = widgets.createWidget(MyWidget.class, R.layout.my_widget);
        // ENABLED starts the redraw alarm, which must repeat every 60000 ms, one minute.
        new MyWidget().onReceive(context(), new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm minute = alarms.getNextScheduledAlarm();
        assertEquals(60000, minute.getIntervalMs());

        PrefenceMySettings settings = new PrefenceMySettings(context());
        // The opacities are saved before the tick, so the redraw must read them for this widget
        // id.
        settings.saveTextL(id + ConfigWidgetActivity.KeyOpacityBack, 120);
        settings.saveTextL(id + ConfigWidgetActivity.KeyOpacityTime, 100);
        // Moving to 22 switches the background to the night drawable. The redraw is compared to
        // freshly drawn bitmaps pixel by pixel with sameAs.
        atHour(22);
        minute.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Time time = new Time();
        ImageMetCanvas canvas = new ImageMetCanvas();
        View widget = widgets.getViewFor(id);
        assertTrue(canvas.convertToImg(time.getCurrentTime(), time.getDate(), 100, context()).sameAs(shown(widget, R.id.widgetTime)));
        assertTrue(canvas.getBackBitmap(R.drawable.back_widget_night, context(), 120).sameAs(shown(widget, R.id.widgetBack)));

        // DISABLED must cancel the minute alarm, so no alarm is left.
        new MyWidget().onReceive(context(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void configurationWithoutAWidgetIdFinishes() {
        // Without EXTRA_APPWIDGET_ID the screen finishes during create.
        ConfigWidgetActivity config = Robolectric.buildActivity(ConfigWidgetActivity.class).create().get();
        assertTrue(config.isFinishing());
    }
}
