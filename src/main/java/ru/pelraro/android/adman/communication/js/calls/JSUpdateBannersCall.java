/*
 * Update call whose data carries a new banner JSON object under bannersJSON and, unlike the init
 * call, no version field.
 */
package ru.pelraro.android.adman.communication.js.calls;

import org.json.JSONException;
import org.json.JSONObject;

public class JSUpdateBannersCall extends AbstractJSCall {

    public JSUpdateBannersCall(JSONObject bannersJSON) {
        super(UPDATE_BANNERS);

        try {
            jsonData.put("bannersJSON", bannersJSON);
        } catch (JSONException e) {

        }
    }
}
