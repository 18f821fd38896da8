package com.ixrerel;

/**
 * The popup's footer ("popup_footer"): a plain mid grey nine-patch placeholder.
 * One image serves every density.
 */
public class PopupFooterDecor extends PlaceholderDecor {
    public PopupFooterDecor() {
        super("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mMoKKj4jw8zjAwFAAXrlcGQIsw9AAAAAElFTkSuQmCC", NINE_PATCH_8X8);
    }
}
