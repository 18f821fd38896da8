/*
 * Builds the JSON envelope {method, data} for a call sent to the script side, and subclasses fill
 * the shared data object after this constructor runs.
 */
package ru.pelraro.android.adman.communication.js.calls;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractJSCall implements JSCall {

    protected JSONObject jsonData;

    private JSONObject json;
    private String type;

    public AbstractJSCall(String type) {
        this.jsonData = new JSONObject();
        this.type = type;
        this.json = new JSONObject();
        try {
            this.json.put("method", type);
            // The data object is stored by reference, so later puts made by subclasses appear
            // inside the envelope returned by getJSON.
            this.json.put("data", this.jsonData);
        } catch (JSONException e) {

        }
    }

    @Override
    public JSONObject getJSON() {
        return json;
    }

    @Override
    public String getType() {
        return type;
    }
}
