package com.ixrerel;

/**
 * The popup's inside ("inside_popup"): a plain white nine-patch placeholder.
 * One image serves every density.
 */
public class DensityImageSet extends DensityResourceBase {
    private static final String png = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAE0lEQVR42mP49evXf3yYYWQoAACTt/tB5qAacwAAAABJRU5ErkJggg==";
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
