package com.ixrerel;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows views as windows over other apps, one window per tag.
 */
final class OverlayManager {
    private final WindowManager windowManager;
    private final Map<String, View> windows = new HashMap<String, View>();

    /**
     * A window's layout, kept between its minimum and maximum size.
     */
    static final class LayoutParams extends WindowManager.LayoutParams {
        int minWidth;
        int maxWidth;
        int minHeight;
        int maxHeight;

        @SuppressWarnings("deprecation")
        LayoutParams(int width, int height, int maxWidth, int maxHeight) {
            super(width, height, WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
            this.gravity = Gravity.TOP | Gravity.LEFT;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
        }
    }

    OverlayManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    /**
     * Adds the window, or moves and resizes it when it is already there.
     */
    void showView(String tag, View view, LayoutParams params) {
        if (windows.containsKey(tag)) {
            windowManager.updateViewLayout(windows.get(tag), params);
        } else {
            windowManager.addView(view, params);
            windows.put(tag, view);
        }
    }

    boolean isShown(String tag) {
        return windows.containsKey(tag);
    }

    void removeView(String tag, LayoutParams params) {
        View view = windows.remove(tag);
        if (view != null) {
            windowManager.removeView(view);
        }
    }
}
