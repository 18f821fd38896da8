package com.ixrerel;

/**
 * The popup's header ("popup_header"): a plain dark grey nine-patch placeholder.
 * One image serves every density.
 */
public class DensityImageTable extends DensityResourceBase {
    private static final String png = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mNwcPD4jw8zjAwFAGLOccE0jKhmAAAAAElFTkSuQmCC";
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
