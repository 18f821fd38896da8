/*
 * Event carrying only a type, for types that have no extra fields.
 */
package ru.pelraro.android.adman.communication.js.events;

public class DefaultJSEvent extends AbstractJSEvent {

    public DefaultJSEvent(String type) {
        super(type);
    }

}
