package com.ixrerel;

/**
 * The popup's button ("button"): a plain green nine-patch placeholder.
 * One image serves every density.
 */
public class PopupButtonDecor extends PlaceholderDecor {
    public PopupButtonDecor() {
        super("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mPQ6w7/jw8zjAwFAKwVg8H9E/JXAAAAAElFTkSuQmCC", NINE_PATCH_8X8);
    }
}
