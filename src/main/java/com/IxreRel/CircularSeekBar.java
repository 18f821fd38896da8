package com.IxreRel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring around the clock face: the arc shows the current second, 0 to 59, out of a full turn.
 */
public class CircularSeekBar extends View {
    static final int MAX = 60;
    int progress;
    Paint paintArc = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint paintRing = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF oval = new RectF();

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 6 * getResources().getDisplayMetrics().density;
        paintArc.setStyle(Paint.Style.STROKE);
        paintArc.setStrokeWidth(stroke);
        paintArc.setColor(Color.WHITE);
        paintRing.setStyle(Paint.Style.STROKE);
        paintRing.setStrokeWidth(stroke);
        paintRing.setColor(Color.argb(60, 255, 255, 255));
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setColor(int color) {
        paintArc.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paintArc.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(oval, paintRing);
        // 6 градусов на секунду
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paintArc);
    }
}
