package com.ixrerel;

/**
 * A banner window: its layout, the size of the screen it lives on, its flags and its manager.
 */
public class Callback {
    final String hostTag;
    final OverlayService manager;
    final OverlayService.LayoutParams params;
    final HostConfig hostConfig = new HostConfig();
    int hostWidth;
    int hostHeight;
    int hostFlags;

    static final class HostConfig {
        float aspectRatio = 1;
    }

    Callback(String tag, OverlayService manager, int hostWidth, int hostHeight, int flags) {
        this.hostTag = tag;
        this.manager = manager;
        this.hostWidth = hostWidth;
        this.hostHeight = hostHeight;
        this.hostFlags = flags;
        this.params = new OverlayService.LayoutParams(hostWidth, hostHeight, hostWidth, hostHeight);
    }

    OverlayService.LayoutParams getParams() {
        return params;
    }

    static OverlayService getManager(Callback callback) {
        return callback.manager;
    }
}
