package com.ixrerel;

/**
 * A banner window: its layout, the size of the screen it lives on, its flags and its manager.
 */
public class PopupHost {
    final String hostTag;
    final OverlayManager manager;
    final OverlayManager.LayoutParams params;
    final HostConfig hostConfig = new HostConfig();
    int hostWidth;
    int hostHeight;
    int hostFlags;

    static final class HostConfig {
        float aspectRatio = 1;
    }

    PopupHost(String tag, OverlayManager manager, int hostWidth, int hostHeight, int flags) {
        this.hostTag = tag;
        this.manager = manager;
        this.hostWidth = hostWidth;
        this.hostHeight = hostHeight;
        this.hostFlags = flags;
        this.params = new OverlayManager.LayoutParams(hostWidth, hostHeight, hostWidth, hostHeight);
    }

    OverlayManager.LayoutParams getParams() {
        return params;
    }

    static OverlayManager getManager(PopupHost host) {
        return host.manager;
    }
}
