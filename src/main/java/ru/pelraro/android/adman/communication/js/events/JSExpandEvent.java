package ru.pelraro.android.adman.communication.js.events;

/**
 * The page asks to be expanded to the given size, in dp.
 */
public class JSExpandEvent extends AbstractJSEvent {

    private int width;

    private int height;

    /**
     * When the event comes from the page's message, a missing width or height arrives here as 0.
     */
    public JSExpandEvent(int width, int height) {
        super(ON_EXPAND);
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
