/*
 * A small translucent square view that draws the label "debug" centered in itself and, when
 * tapped, opens its stored URL with an ACTION_VIEW intent. The constructor fixes the preferred
 * size and the text metrics from the screen density. onMeasure caps the size and works out the
 * text position that onDraw then uses. A click does nothing until setUrl has been given a non-null
 * value.
 */
package ru.pelraro.android.adman.views.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;

import ru.pelraro.android.adman.Tracer;
import ru.pelraro.android.adman.providers.FingerprintDataProvider;

public class AdInfoButton extends View implements View.OnClickListener {
    private static String COLOR = "#99333333";

    private Paint textPaint = new Paint();

    private String url;

    private int size;
    private float textX;
    private float textY;
    private float textHeight;
    private float textWidth;
    private static String LABEL = "debug";

    public AdInfoButton(Context context) {
        super(context);

        this.setBackgroundColor(Color.parseColor(COLOR));

        float density = FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().getDensity();

        // 60 density-independent units, rounded to whole pixels: density 1.5 gives 90.5, which
        // truncates to 90.
        this.size = (int) (60 * density + 0.5f);

        int textSize = (int) (10 * density + 0.5f);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        this.textWidth = textPaint.measureText(LABEL);
        this.textHeight = textPaint.getTextSize();

        this.setOnClickListener(this);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    @Override
    public void onClick(View view) {
        if (this.url != null) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
                // Starting an activity from a context that is not an Activity requires a new task,
                // so this flag lets the view work under any context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.getContext().startActivity(i);
            } catch (Throwable t) {
                // Failures such as a malformed URL or no app to handle it are only logged, so a
                // tap never crashes the host.
                Tracer.d(t.getMessage());
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawText(LABEL, this.textX, this.textY, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only AT_MOST is capped to the preferred size. EXACTLY and UNSPECIFIED keep the size they
        // are given, so UNSPECIFIED with a size of 0 measures as 0.
        if (widthMode == MeasureSpec.AT_MOST && widthSize > this.size) {
            widthSize = size;
        }
        if (heightMode == MeasureSpec.AT_MOST && heightSize > this.size){
            heightSize = size;
        }

        this.setMeasuredDimension(widthSize, heightSize);

        // Centers the label: X is its left edge, and Y is a baseline half the text size below the
        // middle. Height 90 with text size 15 gives Y = 52.5.
        this.textX = ((float)widthSize - this.textWidth) / 2;
        this.textY = ((float)heightSize + this.textHeight) / 2;
    }
}
