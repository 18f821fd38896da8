package com.ixrerel;

/**
 * Flags of a banner window.
 */
final class BitFlags {
    // The window stays inside the screen.
    static final int FLAG_WINDOW_EDGE_LIMITS_ENABLE = 1 << 6;
    // The window keeps the aspect ratio of its host's config.
    static final int FLAG_KEEP_ASPECT_RATIO = 1 << 11;
}
