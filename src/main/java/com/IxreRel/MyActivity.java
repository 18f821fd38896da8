/*
 * Shows a full-screen digital clock whose background, buttons and accent colour follow the time of
 * day, and starts the app's background parts: the notification service (when the OnOffTalkClock
 * preference is on or unset) and the scheduled spoken-time alarms. onCreate wires the views and
 * picks the time-of-day theme once. onStart creates a Timer that hands an update to the UI thread
 * every second to redraw hours, minutes, seconds and the circular seek bar. onStop cancels that
 * Timer, so each onStart/onStop pair owns exactly one. Launch counters kept in PrefenceMySettings
 * decide whether a banner ad or a fixed image is shown.
 */
package com.IxreRel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixrerel.BannerDisplay;

import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MyActivity extends Activity{
    public TextView timeHour;
    public TextView timeMinute;
    public TextView timeSecond;
    public TextView textDate;
    public TextView textColon;
    /**
     * Flipped on each tick, so the colon alternates between white and grey and blinks with a
     * two-second period.
     */
    boolean textColonEnabled;
    private Timer timer;
    CircularSeekBar seekbar;
    Context context;
    /**
     * Accent colours indexed by MORNING, DAYTIME and NIGHT (0, 1, 2), so their order must match
     * those constants.
     */
    final String SeedColor[] ={"#fce647", "#ff785e", "#5cf5bf"};
    int color;
    Time time = new Time();
    boolean oneStart =true;
    final int MORNING = 0;
    final int DAYTIME = 1;
    final int NIGHT =2;
    AlarmTalcingTime alarm;

    private final String ID_ADMOB = "ca-app-pub-0000000000000000/0000000000";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setOrientationScreen();
        setContentView(R.layout.main);

        BannerDisplay.closeBanners(this);

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        if(sharedPreferences.getBoolean("OnOffTalkClock", true)){

            startService(new Intent(this, MyService.class));//запускаем службу уведомлений
        }

        //GA
        Tracker t = ((IxreRel)getApplication()).getTracker(
                IxreRel.TrackerName.APP_TRACKER);
        t.setScreenName("Home");
        t.send(new HitBuilders.AppViewBuilder().build());

        //счетчик открытия приложений
        PrefenceMySettings prefenceMySettings = new PrefenceMySettings(this);
        // loadTextL returns -1 when the key is absent, so the first launch stores 0. The count
        // then rises by one per launch up to 6 and stays there, because both branches only write
        // while it is 5 or less.
        int count = prefenceMySettings.loadTextL("CoundOpen");
        if(count == 5)
            prefenceMySettings.saveTextL("CoundOpen",count+1);
        else if(count<5) prefenceMySettings.saveTextL("CoundOpen", count+1);


        RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout);
        ImageView imageDays = (ImageView)findViewById(R.id.imageView);
        Button but_settings = (Button)findViewById(R.id.button_settings);
        Button but_play = (Button)findViewById(R.id.button_play);
        String custom_font = "fonts/font.ttf";
        Typeface CF =Typeface.createFromAsset(getAssets(), custom_font);

        timeHour =(TextView) findViewById(R.id.text_hour);
        timeMinute =(TextView) findViewById(R.id.text_minute);
        timeSecond =(TextView) findViewById(R.id.text_second);
        textDate = (TextView)findViewById(R.id.text_date);
        textColon = (TextView)findViewById(R.id.text_colon);

        timeHour.setTypeface(CF);
        timeMinute.setTypeface(CF);
        timeSecond.setTypeface(CF);
        textColon.setTypeface(CF);
        textDate.setTypeface(CF);
        // The date is set only here; the per-second tick in onStart never refreshes it.
        textDate.setText(time.getDate());

        //запускаем будильник
        alarm = new AlarmTalcingTime(this);
        // Reschedules the spoken-time alarm each time this screen is created; the receivers call
        // the same method after each firing.
        alarm.startAlarm();

        //проверка на утро,ночь
        if(sharedPreferences.getBoolean("good_night_morning", true))
            alarm.setNightAlarm();

        seekbar = (CircularSeekBar)findViewById(R.id.circularSeekBar1);
        seekbar.setProgress(0);

        // Stored for the tick Runnable in onStart, which needs a Context to load the scale
        // animation.
        context = this;

        //загрузка фона  в зависимости от времени суток
        int days = getDaysTime();
        switch (days){
            case MORNING:
                layout.setBackgroundResource(R.drawable.background_morning);
                imageDays.setImageResource(R.drawable.days_morning);

                but_play.setBackgroundResource(R.drawable.button_play_morning);
                but_settings.setBackgroundResource(R.drawable.button_settings_morning);

                break;

            case DAYTIME:
                layout.setBackgroundResource(R.drawable.background_daystime);
                imageDays.setImageResource(R.drawable.days_daytime);

                but_play.setBackgroundResource(R.drawable.button_play_daytime);
                but_settings.setBackgroundResource(R.drawable.button_settings_daytime);

                break;
            case NIGHT:
                layout.setBackgroundResource(R.drawable.background_night);
                imageDays.setImageResource(R.drawable.days_night);

                but_play.setBackgroundResource(R.drawable.button_play_night);
                but_settings.setBackgroundResource(R.drawable.button_settings_night);
                break;
        }

        setRecklam();//Реклама, реклама
    }

    /**
     * Locks portrait only when the screen diagonal is under 6.7 inches; larger screens keep the
     * default rotation. Each axis is pixels divided by physical dots per inch. For example, 720 px
     * / 320 dpi = 2.25 in and 1280 / 320 = 4 in give sqrt(2.25² + 4²) ≈ 4.59 in, so that device is
     * locked to portrait.
     */
    private void setOrientationScreen(){
        DisplayMetrics dm = new DisplayMetrics();
        double x,y;
        double screenInches = 0;

        getWindowManager().getDefaultDisplay().getMetrics(dm);
        x = Math.pow(dm.widthPixels/dm.xdpi,2);
        y = Math.pow(dm.heightPixels/dm.ydpi,2);
        screenInches = Math.sqrt(x+y);
        Log.d("debug", "Screen inches : " + screenInches);
        if(screenInches < 6.7f){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new Timer is needed on every start, because onStop cancels the old one and a cancelled
        // Timer rejects new tasks.
        timer = new Timer("DigitalClock");

        // The accent colour is chosen from the current hour on every start, so it can change when
        // the app returns from the background. The background drawables set in onCreate do not
        // change.
        color =  Color.parseColor(SeedColor[getDaysTime()]);
        seekbar.setColor(color);
        timeSecond.setTextColor(color);

        final Calendar calendar = Calendar.getInstance();

        // Posted to the UI thread because views must not be touched from the Timer's own thread. A
        // fresh scale animation is loaded and started on the seconds view every tick.
        final Runnable updateTask = new Runnable() {
            public void run() {

                int hour = time.getHour();
                int min = time.getMinute();

                timeHour.setText(getStringTime(hour));
                timeMinute.setText(getStringTime(min));
                timeSecond.setText(getStringTime(time.getSecond()));
                seekbar.setProgress(time.getSecond());

                Animation scaleAni;
                scaleAni = AnimationUtils.loadAnimation(context,R.anim.myscale);

                timeSecond.startAnimation(scaleAni);

                if(textColonEnabled == false){
                    textColon.setTextColor(Color.WHITE);
                    textColonEnabled = true;
                }
                else{
                    textColon.setTextColor(Color.parseColor("#d7cfcf"));
                    textColonEnabled = false;
                }
            }
        };

        // Waiting 999 - ms lines the first tick up with the next whole second; for example ms = 300
        // waits 699 ms.
        int millis = calendar.get(Calendar.MILLISECOND);
        int syncTime = 999 - millis;

        // Fixed-rate scheduling keeps ticks on a 1000 ms grid from the synced start. If a run is
        // delayed, later runs catch up instead of drifting.
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                runOnUiThread(updateTask);
            }
        }, syncTime, 1000);
    }

    /**
     * Pads to two digits: 7 gives "07", 12 gives "12".
     */
    private String getStringTime(int time){
        String stringTime="";
        if(time<10) stringTime = "0"+time;
        else stringTime=String.valueOf(time);
        return stringTime;
    }
    @Override
    protected void onStop() {
        super.onStop();
        // cancel stops future ticks and purge drops cancelled tasks from the queue. Nulling the
        // field leaves onStart to build the next Timer.
        timer.cancel();
        timer.purge();
        timer = null;
    }

    public void butSettings(View v){

        startActivity(new Intent(this, Prefs.class));
    }
    /**
     * Passes true, as the widget button does; the alarm-driven calls in the receivers pass false.
     */
    public void butPlay(View v){
        time.playTime(this, true);

    }

    /**
     * Maps the hour to a theme index: 4 to 9 is MORNING, 10 to 19 is DAYTIME, and 20 to 23 or 0 to
     * 3 is NIGHT. For example, hour 3 fails the first two tests and returns NIGHT. The result
     * indexes SeedColor in onStart and selects the drawables in onCreate.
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
       // Every handled item opens its address in a viewing app through ACTION_VIEW and reports
       // true. Other items go to the superclass, and its answer is returned.
       boolean result = true;
       Uri address,address2,address3;
       Intent surf;
       switch(item.getItemId()){
               //оценить программу
           case R.id.review:
               address = Uri.parse("http://market.android.com/details?id=com.IxreRel");
                    surf = new Intent(Intent.ACTION_VIEW, address);
               startActivity(surf);
               break;

            //Другие приложения
           case R.id.other_app:

               address2 = Uri.parse("http://market.android.com/details?id=SampleDeveloper");
               surf = new Intent(Intent.ACTION_VIEW, address2);
               startActivity(surf);

               break;

           case R.id.instal_uc_brauser:

               address3 = Uri.parse("http://down3.ucweb.com/ucbrowser/en/v2/?pub=publisher%40example&version=2");
                surf = new Intent(Intent.ACTION_VIEW, address3);
               startActivity(surf);
               break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
       }

        return result;
    }

    @Override
    public void onBackPressed() {

        // Ends the whole process at once instead of the default finishing of the activity.
        System.exit(0);
    }

    /**
     * Runs only while a network is up. The stored value is -1 when missing, so the first run
     * stores 0 and loads a banner. Values 10 and 20 step on and show the fixed image instead of a
     * banner. Value 30 resets to 0 and shows neither. Any other value steps by one and loads a
     * banner.
     */
    private void setRecklam (){
        if(isConnectivity()){
            PrefenceMySettings prefenceMySettings = new PrefenceMySettings(this);

            int countOpen = prefenceMySettings.loadTextL("CountOpen");
            if(countOpen == 10 || countOpen == 20){
                countOpen+=1;
                prefenceMySettings.saveTextL("CountOpen", countOpen);
                ImageView imageView = (ImageView)findViewById(R.id.ucweb);
                imageView.setImageResource(R.drawable.alixpress);
            }
            else if(countOpen == 30){ prefenceMySettings.saveTextL("CountOpen", 0);}
            else {
                countOpen+=1;
                prefenceMySettings.saveTextL("CountOpen", countOpen);
                setMyAdMob();
            }
        }
    }


    public void onClickReclamM(View view){
        Uri address = Uri.parse("https://vk.com/examplepage");
        Intent surf = new Intent(Intent.ACTION_VIEW, address);
        startActivity(surf);
    }

    /**
     * getActiveNetworkInfo gives null when no network is active, which yields false. Otherwise the
     * result is true while the network is connected or connecting.
     */
    private boolean isConnectivity(){

        ConnectivityManager connectivityManager  =(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return(networkInfo !=null && networkInfo.isConnectedOrConnecting());

    }

    private boolean getRandBoolean(){
        Random random = new Random();

        return random.nextBoolean();
    }
    //AdMob
    public void setMyAdMob(){
        // The banner is built in code and appended as the last child of mainLayout; each call adds
        // another AdView.
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.mainLayout);

        AdView adView = new AdView(this);
        adView.setAdUnitId(ID_ADMOB);
        adView.setAdSize(AdSize.BANNER);

        linearLayout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

    }

}
