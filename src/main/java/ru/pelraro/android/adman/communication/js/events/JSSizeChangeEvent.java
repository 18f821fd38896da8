package ru.pelraro.android.adman.communication.js.events;

/**
 * The page's content now has the given size, in dp.
 */
public class JSSizeChangeEvent extends AbstractJSEvent {

    private int width;

    private int height;

    /**
     * When the event comes from the page's message, a missing width or height arrives here as 0.
     */
    public JSSizeChangeEvent(int width, int height) {
        super(ON_SIZE_CHANGE);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
