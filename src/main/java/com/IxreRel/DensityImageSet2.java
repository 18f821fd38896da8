package com.ixrerel;

/**
 * The popup's button ("button"): a plain green nine-patch placeholder.
 * One image serves every density.
 */
public class DensityImageSet2 extends DensityResourceBase {
    private static final String png = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mPQ6w7/jw8zjAwFAKwVg8H9E/JXAAAAAElFTkSuQmCC";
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
