package com.ixrerel;

/**
 * The popup's inside ("inside_popup"): a plain white nine-patch placeholder.
 * One image serves every density.
 */
public class PopupInsideDecor extends PlaceholderDecor {
    public PopupInsideDecor() {
        super("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAE0lEQVR42mP49evXf3yYYWQoAACTt/tB5qAacwAAAABJRU5ErkJggg==", NINE_PATCH_8X8);
    }
}
