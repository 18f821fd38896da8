/*
 * A view sized exactly to the shared close icon, which it draws at its top-left corner. Touch
 * handling tints the icon while it is pressed. A press only counts as a click when the finger is
 * released inside the view's bounds. The tint is cleared on release or cancel.
 */
package ru.pelraro.android.adman.views.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import ru.pelraro.android.adman.resources.AdmanResources;

public class CloseButton extends View {
    private Paint paint = new Paint();
    /**
     * Multiplies each channel by light gray and adds 1, which darkens the icon as press feedback.
     */
    private ColorFilter colorFilter = new LightingColorFilter(Color.LTGRAY, 1);
    private Bitmap closeIcon;

    public CloseButton(Context context) {
        super(context);
        closeIcon = AdmanResources.getCloseIcon();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(closeIcon, 0, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints entirely, so the view always takes the icon's pixel
        // size.
        this.setMeasuredDimension(closeIcon.getWidth(), closeIcon.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down, up and cancel all return true, so this view keeps receiving the rest of the
        // gesture.
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                paint.setColorFilter(colorFilter);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A release outside the bounds drops the click, like a standard button, but the
                // tint is still cleared below.
                if (event.getX() >= 0 && event.getX() <= this.getMeasuredWidth()
                        && event.getY() >= 0 && event.getY() <= this.getMeasuredHeight()) {
                    this.performClick();
                }
                // falls through to clear the pressed highlight
            case MotionEvent.ACTION_CANCEL:
                paint.setColorFilter(null);
                invalidate();
                break;
            default:
                result = super.onTouchEvent(event);
        }

        return result;
    }
}
