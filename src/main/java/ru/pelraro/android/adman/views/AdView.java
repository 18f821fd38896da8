/*
 * Sizes itself to a requested pixel size when that size fits the space the parent offers.
 * Otherwise it takes the largest box with the same aspect ratio that fits. setDesiredSize stores
 * the size and works out the ratio that onMeasure reads on the next measure pass.
 */
package ru.pelraro.android.adman.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {
    private int desiredWidth = 0;
    private int desiredHeight = 0;
    /**
     * Width divided by height of the desired size; 0 means there is no ratio and turns aspect
     * fitting off.
     */
    private float aspectRatio = 0.0f;

    public AdView(Context context) {
        super(context);
    }

    public int getDesiredHeight() {
        return desiredHeight;
    }

    public int getDesiredWidth() {
        return desiredWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Example: a desired 320x50 (ratio 6.4) in an offered 300x600 does not fit; the layout
        // ratio 0.5 is below 6.4, so the height becomes 300/6.4 = 46, giving 300x46.
        if (aspectRatio > 0 && (width > 0) && (height > 0)) {
            float layoutRatio = width / (float) height;

            int sizeWidth = desiredWidth;
            int sizeHeight = desiredHeight;

            if (sizeWidth <= width && sizeHeight <= height) {

                //так и пусть будет, с фиксированным размером, не растягиваем на весь экран
                width = sizeWidth;
                height = sizeHeight;
            } else if (layoutRatio > aspectRatio) {
                width = (int) (height * aspectRatio);
            } else {
                height = (int) (width / aspectRatio);
            }

            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else if (width > 0 && height > 0) {
            super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * A zero or negative value in either dimension clears the ratio, so onMeasure then fills the
     * offered space.
     */
    public void setDesiredSize(int _desiredWidth, int _desiredHeight) {
        desiredWidth = _desiredWidth;
        desiredHeight = _desiredHeight;

        if (desiredWidth > 0 && desiredHeight > 0) {
            aspectRatio = (float) desiredWidth / desiredHeight;
        } else {
            aspectRatio = 0.0f;
        }

    }
}
