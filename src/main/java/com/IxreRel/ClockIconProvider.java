package com.ixrerel;

/**
 * The fullscreen close button ("ic_fullscreen_close_yellow"): a plain yellow placeholder, bitmap only.
 * One image serves every density.
 */
public class ClockIconProvider extends DensityResourceBase {
    private static final String png = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAAJUlEQVR42mP4elTiPy0xw6gFoxaMWjBqwagFoxaMWjBqwdCwAACFRlabGlRQVAAAAABJRU5ErkJggg==";

    @Override
    public final String getPngForDensity(final String density) {
        return png;
    }

    @Override
    public final String getDataForDensity(final String density) {
        return null;
    }
}
