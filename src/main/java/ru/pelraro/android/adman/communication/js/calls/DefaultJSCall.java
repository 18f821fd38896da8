/*
 * Call with the given method name and an empty data object.
 */
package ru.pelraro.android.adman.communication.js.calls;

public class DefaultJSCall extends AbstractJSCall {

    public DefaultJSCall(String type) {
        super(type);
    }

}
