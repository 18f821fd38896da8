package com.ixrerel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;

/**
 * Helper class for modifying {@link #params} as a popup is displayed.
 * <p>
 * Can set the window anchor point to the center of the window, then reposition without
 * needing to keep track of the width or height.
 */
public class PopupPositioner {
    /**
     * Sentinel meaning "leave this coordinate or dimension unchanged"; a real position or size
     * equal to Integer.MIN_VALUE can't be expressed.
     */
    private static int unset = Integer.MIN_VALUE;
    public PopupHost host;
    public float anchorX;
    public float anchorY;
    public OverlayManager.LayoutParams params;

    public PopupPositioner() {
    }

    public PopupPositioner(final PopupHost host) {
        this.host = host;
        this.params = host.getParams();
        this.anchorX = 0;
        this.anchorY = 0;
    }

    /**
     * Returns true whenever the state can't be read, so callers treat "unknown" as "online".
     */
    public static boolean isNetworkAvailable(final Context context) {
        boolean hasPermission =
                DeviceUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE");

        if (!hasPermission) {
            return true; // assume we have an enabled network because we can't tell
        } else {
            ConnectivityManager connectivityManager;
            connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // A null active network means no connection, so this returns false.
                return networkInfo != null && networkInfo.isConnected();
            }
            return true; // assume we have an enabled network because the service is unavailable
        }
    }

    /**
     * Places the popup at the given fractions of the host width and height.
     *
     * @param anchorX Fraction of the host width
     * @param anchorY Fraction of the host height
     */
    public PopupPositioner setPositionFraction(final float anchorX, final float anchorY) {
        // Fractions are not range-checked here; 0.5 on a 1080-wide host gives x = 540, and values
        // outside 0..1 land off the host.
        final int xPos = (int) (host.hostWidth * anchorX);
        final int yPos = (int) (host.hostHeight * anchorY);
        return moveTo(xPos, yPos);
    }

    /**
     * Either coordinate may be the unset sentinel to keep the current value on that axis.
     */
    public PopupPositioner setPosition(final int xPos, final int yPos) {
        if (this.params != null) {
            // The anchor fields must lie in 0..1 before any write to params.
            if (anchorX < 0 || anchorX > 1 || anchorY < 0 || anchorY > 1) {
                throw new IllegalStateException("Anchor point must be between 0 and 1, inclusive.");
            }

            // Position the popup so that its anchor point lies on the given coordinates
            if (xPos != unset) {
                // With anchorX 0.5 and width 200, xPos 540 puts params.x at 440, so the popup's
                // center sits at 540.
                this.params.x = (int) (xPos - (params.width * anchorX));
            }
            if (yPos != unset) {
                this.params.y = (int) (yPos - (params.height * anchorY));
            }

            // Clamping assumes x and y are measured from the top-left corner, so any other gravity
            // is refused before params are clamped.
            if (FlagUtils.hasFlags(host.hostFlags,
                    BitFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE)) {

                // Windows that anchor to the edge limits must have top/left gravity
                if (params.gravity != Gravity.TOP + Gravity.LEFT) {
                    throw new IllegalStateException("The window " + host.hostTag + " gravity must be "
                            + "TOP|LEFT if FLAG_WINDOW_EDGE_LIMITS_ENABLE or "
                            + "FLAG_WINDOW_EDGE_TILE_ENABLE is set.");
                }

                // Ensure the popup stays within the host bounds.
                params.x = Math.min(Math.max(params.x, 0), host.hostWidth - params.width);
                // The min is applied last, so a popup taller than the host ends up with a negative
                // y.
                params.y = Math.min(Math.max(params.y, 0), host.hostHeight - params.height);
            }
        }

        return this;
    }

    /**
     * The arguments are ignored; the anchor is always set to the center.
     */
    public PopupPositioner setAnchorCenter(final float anchorX, final float anchorY) {
        this.anchorX = 0.5f;
        this.anchorY = 0.5f;
        return this;
    }

    /**
     * Sets the size of {@link #params} (in pixels), clamped between the minimum and maximum
     * sizes of the params.
     * <p>
     * After resizing, the window is repositioned so that the anchor point remains at the same
     * location as before the resize occurred.
     * </p>
     */
    public PopupPositioner setSize(final int width, final int height) {
        return resize(width, height, false);
    }

    /**
     * Width and height may be the unset sentinel; the size is clamped to min/max before the anchor
     * is restored.
     */
    public PopupPositioner resize(final int width, final int height, final boolean keepAspect) {
        if (this.params != null) {
            if (anchorX < 0 || anchorX > 1 || anchorY < 0 || anchorY > 1) {
                throw new IllegalStateException("Anchor point must be between 0 and 1, inclusive.");
            }

            // Save the size to restore the position about the anchor
            final int oldWidth = this.params.width;
            // The old size is captured before the new size is written, so the anchor position can
            // be recomputed afterwards.
            final int oldHeight = this.params.height;

            if (width != unset) {
                this.params.width = width;
            }
            if (height != unset) {
                this.params.height = height;
            }

            int max_width = this.params.maxWidth;
            int max_height = this.params.maxHeight;

            // Edge limited windows may not exceed the host
            if (FlagUtils.hasFlags(host.hostFlags, BitFlags.FLAG_WINDOW_EDGE_LIMITS_ENABLE)) {
                // The host size caps only the maximum; a minWidth larger than the host still wins
                // through the following max.
                max_width = Math.min(max_width, host.hostWidth);
                max_height = Math.min(max_height, host.hostHeight);
            }

            // Ensure the bounds
            this.params.width = Math.min(Math.max(this.params.width, this.params.minWidth),
                    max_width);
            this.params.height = Math.min(Math.max(this.params.height, this.params.minHeight),
                    max_height);

            // Keep the host's aspect ratio, adjusting the height if it fits, else the width
            if (FlagUtils.hasFlags(host.hostFlags, BitFlags.FLAG_KEEP_ASPECT_RATIO)) {
                // Both candidates are computed from the clamped size; with aspect 2.0 and 400x300,
                // inv_height is 200 and inv_width 600.
                int inv_width = (int) (this.params.height * host.hostConfig.aspectRatio);
                int inv_height = (int) (this.params.width / host.hostConfig.aspectRatio);
                // Both candidates are kept within the same bounds as the size above.
                if (inv_height >= this.params.minHeight && inv_height <= max_height) {
                    this.params.height = inv_height;
                } else {
                    this.params.width = Math.min(Math.max(inv_width, this.params.minWidth), max_width);
                }
            }

            // Ensure the popup stays about the resized anchor.
            moveTo((int) (this.params.x + (oldWidth * anchorX)),
                    (int) (this.params.y + (oldHeight * anchorY)));
        }

        return this;
    }

    /**
     * Dispose of this popup.
     */
    public void dismiss() {
        // Params set to null afterwards makes further calls to dismiss, setPosition and resize
        // no-ops.
        if (params != null) {
            // Remove the view
            PopupHost.getManager(host).removeView(host.hostTag, params);
            params = null;
        }
    }

    /**
     * Sets the popup to occupy the host's full width and height.
     */
    public PopupPositioner setSizeToHost(final float xPerc, final float yPerc) {
        // The percentage arguments are ignored; the host size is always used in full.
        return setSize(host.hostWidth,
                host.hostHeight);
    }

    /**
     * Places the popup at the given coordinates relative to the parent window.
     */
    public PopupPositioner moveTo(final int xPos, final int yPos) {
        // The anchor point is placed at xPos/yPos, not the popup's top-left corner.
        return setPosition(xPos, yPos);
    }
}
