/*
 * Base event holding the type string that JSEventProcessor uses to choose which handlers to run.
 */
package ru.pelraro.android.adman.communication.js.events;

public abstract class AbstractJSEvent implements JSEvent {

    private String type;

    public AbstractJSEvent(String type) {
        super();
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

}
