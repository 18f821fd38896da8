package com.IxreRel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class ImageMetCanvas {
    final int MORNING = 0;
    final int DAYTIME = 1;
    final int NIGHT= 2;

    public ImageMetCanvas(){}

    /**
     * Draws time and date in white text on a clear 400x200 bitmap. alpha runs 0–255 and applies to
     * both lines.
     */
    public Bitmap convertToImg(String time,String date, int alpha,Context context) {
        Bitmap btmText = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_4444);
        Canvas cnvText = new Canvas(btmText);
        String custom_font = "fonts/font.ttf";
        Typeface CF = Typeface.createFromAsset(context.getAssets(), custom_font);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(CF);
        paint.setColor(Color.WHITE);
        paint.setTextSize(145);

        paint.setAlpha(alpha);
        cnvText.drawText(time, 42, 165, paint);
        paint.setTextSize(45);
        // The date starts at x = 400/5.5 ≈ 72.7 px.
        cnvText.drawText(date, (float) (400 / 5.5), 40, paint);
        return btmText;
    }



    /**
     * Copies the drawable into a new ARGB_8888 bitmap at the given alpha (0–255), leaving the
     * source unchanged.
     */
    public Bitmap getBackBitmap(int resImageBack, Context context, int alpha) {

        Bitmap srcBitmapLocal = BitmapFactory.decodeResource(context.getResources(), resImageBack);
        Bitmap transBitmap = Bitmap.createBitmap(srcBitmapLocal.getWidth(), srcBitmapLocal.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transBitmap);
        Paint alphaChannel = new Paint();
        alphaChannel.setAlpha(alpha);
        canvas.drawBitmap(srcBitmapLocal, 0, 0, alphaChannel);
        return transBitmap;
    }

    /**
     * Background and button drawables for the current time of day; these button resources differ
     * from the ones ConfigWidgetActivity uses.
     */
    public int[] getImageRes(){
        int []resImage = null;
        switch(getDaysTime()){
            case MORNING:
                resImage = new int[]{R.drawable.back_widget_morning,R.drawable.button_widget_morning};
                break;
            case DAYTIME:
                resImage = new int[]{R.drawable.back_widget_day_time,R.drawable.button_widget_daytime};
                break;
            case NIGHT:
                resImage = new int[]{R.drawable.back_widget_night,R.drawable.button_widget_night};
                break;
        }
        return resImage;
    }

    /**
     * The hour bands cover 0–23, so -1 is never returned and getImageRes always gets a case.
     */
    private int getDaysTime(){
        Time time = new Time();
        if(time.getHour() >= 4 && time.getHour() <= 9){
            return MORNING;
        }else if(time.getHour() > 9 && time.getHour() < 20){
            return  DAYTIME;
        }else if(time.getHour() >= 20 || time.getHour() < 4){
            return NIGHT;
        }
        return  -1;
    }
}
