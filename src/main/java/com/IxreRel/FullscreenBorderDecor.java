package com.ixrerel;

/**
 * The fullscreen banner's border ("fullscreen_border_yellow"): a plain yellow nine-patch placeholder.
 * One image serves every density.
 */
public class FullscreenBorderDecor extends DensityResourceBase {
    private static final String png = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAE0lEQVR42mN4sEHgPz7MMDIUAACNcqfB7gQgZgAAAABJRU5ErkJggg==";
    private static final String data = "AQICCQAAAAAAAAAAAgAAAAIAAAACAAAAAgAAAAAAAAACAAAABgAAAAIAAAAGAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAA";

    @Override
    public final String getPngForDensity(final String density) {
        return png;
    }

    @Override
    public final String getDataForDensity(final String density) {
        return data;
    }
}
