/*
 * Init call whose data carries the given banner JSON under bannersJSON together with the protocol
 * version.
 */
package ru.pelraro.android.adman.communication.js.calls;

import org.json.JSONException;
import org.json.JSONObject;

public class JSInitCall extends AbstractJSCall {

    public JSInitCall(JSONObject bannersJSON) {
        super(INIT);
        try {
            jsonData.put("bannersJSON", bannersJSON);
            jsonData.put("version", PROTOCOL_VERSION);
        } catch (JSONException e) {

        }
    }
}
