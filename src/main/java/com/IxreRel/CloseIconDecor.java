package com.ixrerel;

/**
 * The fullscreen close button ("ic_fullscreen_close_yellow"): a plain yellow placeholder, bitmap only.
 * One image serves every density.
 */
public class CloseIconDecor extends PlaceholderDecor {
    public CloseIconDecor() {
        super("iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAAJUlEQVR42mP4elTiPy0xw6gFoxaMWjBqwagFoxaMWjBqwdCwAACFRlabGlRQVAAAAABJRU5ErkJggg==", null);
    }
}
