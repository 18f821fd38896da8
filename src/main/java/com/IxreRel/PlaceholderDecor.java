package com.ixrerel;

/**
 * Built-in decor that is a plain placeholder: one base64 PNG for every density and, for a
 * nine-patch, its base64 chunk.
 */
public abstract class PlaceholderDecor extends DensityResourceBase {
    // The chunk of an 8x8 nine-patch: stretches between 2 and 6 on both axes, padding 2 all round.
    static final String NINE_PATCH_8X8 = "AQICCQAAAAAAAAAAAgAAAAIAAAACAAAAAgAAAAAAAAACAAAABgAAAAIAAAAGAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAAAQAAAAEAAAABAAAA";

    private final String png;
    private final String data;

    protected PlaceholderDecor(String png, String data) {
        this.png = png;
        this.data = data;
    }

    @Override
    public final String getPngForDensity(final String density) {
        return png;
    }

    @Override
    public final String getDataForDensity(final String density) {
        return data;
    }
}
