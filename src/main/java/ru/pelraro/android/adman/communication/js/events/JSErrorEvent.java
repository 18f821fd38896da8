/*
 * Event of type onError with an optional message; getError returns null when the no-argument
 * constructor is used.
 */
package ru.pelraro.android.adman.communication.js.events;

public class JSErrorEvent extends AbstractJSEvent {

    private String error;

    public JSErrorEvent() {
        super(ON_ERROR);
    }

    public JSErrorEvent(String error) {
        super(ON_ERROR);
        this.error = error;
    }

    public String getError() {
        return error;
    }

}
