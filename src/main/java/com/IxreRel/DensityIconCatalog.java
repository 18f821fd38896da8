package com.ixrerel;

/**
 * The popup's footer ("popup_footer"): a plain mid grey nine-patch placeholder.
 * One image serves every density.
 */
public class DensityIconCatalog extends DensityResourceBase {
    private static final String png = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mMoKKj4jw8zjAwFAAXrlcGQIsw9AAAAAElFTkSuQmCC";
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
