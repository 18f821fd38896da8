package com.IxreRel;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * Configuration screen for a home-screen widget. It previews three opacity levels and stores them
 * under keys that begin with the widget ID.
 */
public class ConfigWidgetActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
    public static final String WIDGET_PREF = "widget_pref";
    public static final String WIDGET_TEXT = "widget_text_";
    public static final String WIDGET_COLOR = "widget_color_";

    public static final String KeyOpacityBack = "OpacityBack";
    public static final String KeyOpacityTime = "OpacityTime";
    public static final String KeyOpacityButton = "OpacityButton";

    SeekBar seekBarOpacityBack;
    SeekBar seekBarOpacityTime;
    SeekBar seekBarOpacityButton;

    ImageView imageBack;
    ImageView imgTime;
    ImageView imgBut;


    Intent resultValue;
    int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;
    final String LOG_TAG = "myLogs";
    ImageMetCanvas imageMetCanvas;
    Time time;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(LOG_TAG, "onCreate config");
        imageMetCanvas = new ImageMetCanvas();
        time = new Time();
        // извлекаем ID конфигурируемого виджета
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetID = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // и проверяем его корректность
        if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Stops here when no valid widget ID came in; with no ID the settings could not be
            // stored.
            finish();
        }


        // формируем intent ответа
        resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);

        // отрицательный ответ
        setResult(RESULT_CANCELED, resultValue);

        setContentView(R.layout.config_widget);

        imageBack = (ImageView)findViewById(R.id.imgConfBack);
        imgTime = (ImageView)findViewById(R.id.imgTimeConf);
        imgBut = (ImageView)findViewById(R.id.imageButtonConf);

        seekBarOpacityBack = (SeekBar)findViewById(R.id.seekBarConfAlphaBack);
        seekBarOpacityTime = (SeekBar)findViewById(R.id.seekBarConfAlphaTime);
        seekBarOpacityButton= (SeekBar)findViewById(R.id.seekBarConfAlphaButton);

        seekBarOpacityBack.setOnSeekBarChangeListener(this);
        // Setting progress calls onProgressChanged, which draws each preview with its starting
        // opacity.
        seekBarOpacityBack.setProgress(240);
        seekBarOpacityTime.setOnSeekBarChangeListener(this);
        seekBarOpacityTime.setProgress(255);
        seekBarOpacityButton.setOnSeekBarChangeListener(this);
        seekBarOpacityButton.setProgress(255);


    }

    /**
     * The hour bands 4–9, 10–19 and 20–3 cover every hour, so the trailing null is never returned.
     */
    private  int[] getDaysTimeRes(){
        Time time = new Time();
        if(time.getHour() >= 4 && time.getHour() <= 9){
            return new int[]{R.drawable.back_widget_morning,R.drawable.but_widget_morning};
        }else if(time.getHour() > 9 && time.getHour() < 20){
            return  new int[]{R.drawable.back_widget_day_time,R.drawable.but_widget_daytime};
        }else if(time.getHour() >= 20 || time.getHour() < 4){
            return new int[]{R.drawable.back_widget_night,R.drawable.but_widget_night};
        }
        return null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        boolean isSeekBarBack = false;
        boolean isSeekBarTime = false;
        boolean isSeekBarButton = false;

        int id = seekBar.getId();

        if(id == seekBarOpacityBack.getId()){
            isSeekBarBack = true;
        }
        if(id == seekBarOpacityTime.getId()){
            isSeekBarTime = true;
        }
        if(id == seekBarOpacityButton.getId()){
            isSeekBarButton = true;
        }

        int []resImage = getDaysTimeRes();

        // resImage is always non-null here, because getDaysTimeRes covers all hours.
        Log.d(LOG_TAG,"resImage = " + resImage[1]);

        if(isSeekBarBack){
            imageBack.setImageBitmap(imageMetCanvas.getBackBitmap(resImage[0],this,progress));
        }else if(isSeekBarTime){
            imgTime.setImageBitmap(imageMetCanvas.convertToImg(time.getCurrentTime(),time.getDate(),progress,this));
        }else if(isSeekBarButton){
            imgBut.setImageBitmap(imageMetCanvas.getBackBitmap(resImage[1], this, progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public void onClickOk(View view) {

        PrefenceMySettings prefenceMySettings = new PrefenceMySettings(this);
        // Keys are widget ID plus a name, e.g. "7OpacityBack", so each widget keeps its own
        // opacity values.
        prefenceMySettings.saveTextL(widgetID + KeyOpacityBack, seekBarOpacityBack.getProgress());
        prefenceMySettings.saveTextL(widgetID + KeyOpacityButton, seekBarOpacityButton.getProgress());
        prefenceMySettings.saveTextL(widgetID + KeyOpacityTime, seekBarOpacityTime.getProgress());

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Redraws the widget before RESULT_OK, so it first appears with the chosen opacity.
        MyWidget.updateWidget(this, appWidgetManager, widgetID);

        // положительный ответ
        setResult(RESULT_OK, resultValue);
        finish();
    }
}
