package com.ixrerel;

/**
 * The popup's header ("popup_header"): a plain dark grey nine-patch placeholder.
 * One image serves every density.
 */
public class PopupHeaderDecor extends PlaceholderDecor {
    public PopupHeaderDecor() {
        super("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mNwcPD4jw8zjAwFAGLOccE0jKhmAAAAAElFTkSuQmCC", NINE_PATCH_8X8);
    }
}
