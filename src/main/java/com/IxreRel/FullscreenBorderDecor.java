package com.ixrerel;

/**
 * The fullscreen banner's border ("fullscreen_border_yellow"): a plain yellow nine-patch placeholder.
 * One image serves every density.
 */
public class FullscreenBorderDecor extends PlaceholderDecor {
    public FullscreenBorderDecor() {
        super("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAE0lEQVR42mN4sEHgPz7MMDIUAACNcqfB7gQgZgAAAABJRU5ErkJggg==", NINE_PATCH_8X8);
    }
}
