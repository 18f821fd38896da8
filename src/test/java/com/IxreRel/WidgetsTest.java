package com.IxreRel;

import static com.IxreRel.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;
import java.util.TimeZone;

/** Jobs 8 and 9: the play widget and the clock widget with its configuration screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context()));

    @After
    public void restoreZone() {
        TimeZone.setDefault(ORIGINAL);
    }

    @Test
    public void playWidgetButtonFollowsTheHourAndSpeaks() {
        atHour(22);
        int id = widgets.createWidget(MyWidgetPlay.class, R.layout.widget_play);
        ImageView button = widgets.getViewFor(id).findViewById(R.id.imageButtonPlay);
        assertEquals(R.drawable.button_widget_night, shadowOf(button.getDrawable()).getCreatedFromResId());

        List<String> played = recordPlayback();
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        finishPlayback();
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

        config.seekBarOpacityTime.setProgress(100);
        config.onClickOk(null);

        PrefenceMySettings settings = new PrefenceMySettings(config);
        assertEquals(240, settings.loadTextL(id + "OpacityBack"));
        assertEquals(100, settings.loadTextL(id + "OpacityTime"));
        assertEquals(255, settings.loadTextL(id + "OpacityButton"));
        View widget = widgets.getViewFor(id);
        assertNotNull(((ImageView) widget.findViewById(R.id.widgetTime)).getDrawable());
        assertTrue(config.isFinishing());
    }

    @Test
    public void configurationWithoutAWidgetIdFinishes() {
        ConfigWidgetActivity config = Robolectric.buildActivity(ConfigWidgetActivity.class).create().get();
        assertTrue(config.isFinishing());
    }
}
