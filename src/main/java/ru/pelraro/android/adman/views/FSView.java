/*
 * Draws one of two full-screen ad bitmaps, picking the landscape or the portrait one by the shape
 * of the space offered, and sizes itself to the rectangle the bitmap is drawn into. setImages
 * stores the bitmaps and requests a layout. onMeasure picks the bitmap and fills srcRect and
 * destRect. onDraw then draws the whole bitmap into destRect, at the top left and with bitmap
 * filtering. A close button sits at the top right, 10dp in from the edges, and is visible only
 * when setImages asks for it.
 */
package ru.pelraro.android.adman.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ru.pelraro.android.adman.providers.FingerprintDataProvider;
import ru.pelraro.android.adman.views.controls.CloseButton;

public class FSView extends RelativeLayout {
    private Bitmap horizontal;
    private Bitmap vertical;
    private android.graphics.Paint bitmapPaint;
    /**
     * Reused on every pass. destRect always starts at 0,0, so its right and bottom are also its
     * width and height.
     */
    private android.graphics.Rect srcRect = new android.graphics.Rect();
    private android.graphics.Rect destRect = new android.graphics.Rect();
    private Bitmap currentBitmap;
    private CloseButton closeButton;

    public FSView(Context context) {
        super(context);
        // Setting a background, even a transparent one, keeps Android from skipping onDraw for
        // this layout.
        setBackgroundColor(Color.TRANSPARENT);
        //фильтруем изображение на выходе, чтобы немного повысить качество изображения
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

        closeButton = new CloseButton(context);
        closeButton.setVisibility(View.INVISIBLE);

        float d = FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().getDensity();
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 10 times the density turns 10dp into pixels, for example 20 px at density 2.
        lp.rightMargin = lp.topMargin = (int)(10 * d);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(closeButton, lp);
    }

    /**
     * onMeasure calls this only when both sizes are above zero, so the ratio never divides by
     * zero. With both bitmaps, a square or wider area (ratio at least 1) takes horizontal and a
     * taller one takes vertical. With only one bitmap, that one is used whatever the shape.
     */
    private void setBitmapForSize(int width, int height) {
        float layoutRatio = width / (float) height;

        currentBitmap = null;
        if (null != horizontal && null != vertical) {
            currentBitmap = vertical;
            if (layoutRatio >= 1) {
                currentBitmap = horizontal;
            }
        } else if (null != horizontal) {
            currentBitmap = horizontal;
        } else if (null != vertical) {
            currentBitmap = vertical;
        }

        if (null != currentBitmap) {
            srcRect.set(0, 0, currentBitmap.getWidth(), currentBitmap.getHeight());

            if (currentBitmap.getWidth() <= width && currentBitmap.getHeight() <= height) {
                //так и пусть будет, с фиксированным размером, не растягиваем на весь экран
                destRect.set(srcRect);
            } else{
                float bitmapRatio = currentBitmap.getWidth() / (float) currentBitmap.getHeight();
                // Example: a 1280x720 bitmap (ratio 1.78) in a 720x1280 area (ratio 0.56) is the
                // wider of the two, so destRect becomes 720 by 720/1.78 = 405.
                if(bitmapRatio >= layoutRatio)
                {
                    //по высоте будет правильно
                    destRect.set(0, 0, width, (int)(width/bitmapRatio));
                }else {
                    //по ширине
                    destRect.set(0, 0, (int)(height*bitmapRatio), height);
                }
            }

        }
    }

    public CloseButton getCloseButton() {
        return closeButton;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (null != currentBitmap) {
            canvas.drawBitmap(currentBitmap, srcRect, destRect, bitmapPaint);
        }

        // The children, the close button among them, are drawn after onDraw, so the button appears
        // over the bitmap.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (width > 0 && height > 0) {
            setBitmapForSize(width, height);

            if (null != currentBitmap) {
                //размер вью равен целевому прямоугольнику изображения
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(destRect.right, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(destRect.bottom, MeasureSpec.EXACTLY));
            }else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Either bitmap may be null. With both null nothing is drawn and measuring falls back to the
     * parent's specs. requestLayout makes onMeasure pick the bitmap again for the current size.
     */
    public void setImages(Bitmap horizontal, Bitmap vertical, boolean showCloseButton) {
        this.horizontal = horizontal;
        this.vertical = vertical;

        if(showCloseButton){
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.INVISIBLE);
        }

        requestLayout();
    }
}
