package ru.pelraro.android.adman.communication.js;

import android.webkit.ConsoleMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.communication.js.events.DefaultJSEvent;
import ru.pelraro.android.adman.communication.js.events.JSAdClickEvent;
import ru.pelraro.android.adman.communication.js.events.JSAdStartEvent;
import ru.pelraro.android.adman.communication.js.events.JSErrorEvent;
import ru.pelraro.android.adman.communication.js.events.JSEvent;
import ru.pelraro.android.adman.communication.js.events.JSExpandEvent;
import ru.pelraro.android.adman.communication.js.events.JSReadyEvent;
import ru.pelraro.android.adman.communication.js.events.JSSizeChangeEvent;
import ru.pelraro.android.adman.communication.js.events.JSStatEvent;

/**
 * Reads the events the page sends as console messages: a JSON object whose "type" names the event,
 * with the event's fields beside it, e.g. {"type":"onAdClick","bannerId":"b1","format":"standard_320x50"}.
 * Any other console line is no event.
 */
public final class JSEventDeserializer {

    private JSEventDeserializer() {
    }

    /**
     * A missing array gives an empty list rather than a throw.
     */
    private static List<String> strings(JSONArray array) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            values.add(array.optString(i));
        }
        return values;
    }

    /**
     * Returns null for a message that is not an event.
     */
    public static JSEvent deserialize(ConsoleMessage message) {
        JSONObject json;
        try {
            // A console line that is not a JSON object ends here as no event.
            json = new JSONObject(message.message());
        } catch (JSONException e) {
            return null;
        }
        // A missing "type" stays null and means no event.
        String type = json.optString("type", null);
        if (type == null) {
            return null;
        }
        switch (type) {
            case JSEvent.ON_READY:
                return new JSReadyEvent();
            case JSEvent.ON_ERROR:
                // A missing "error" field gives a null message.
                return new JSErrorEvent(json.optString("error", null));
            // an ad error is an error event that keeps its own type, so its handler only logs it
            case JSEvent.ON_AD_ERROR:
                // Built as an error event, but getType reports ON_AD_ERROR, so the event is told
                // apart by its type.
                return new JSErrorEvent(json.optString("error", null)) {
                    @Override
                    public String getType() {
                        return ON_AD_ERROR;
                    }
                };
            case JSEvent.ON_EXPAND:
                // A missing or non-numeric width or height becomes 0.
                return new JSExpandEvent(json.optInt("width"), json.optInt("height"));
            case JSEvent.ON_SIZE_CHANGE:
                return new JSSizeChangeEvent(json.optInt("width"), json.optInt("height"));
            case JSEvent.ON_AD_START:
                // With no "banners" array the event gets an empty id array.
                return new JSAdStartEvent(strings(json.optJSONArray("banners")).toArray(new String[0]),
                        json.optString("format", null));
            case JSEvent.ON_AD_CLICK:
                return new JSAdClickEvent(json.optString("bannerId", null), json.optString("format", null));
            case JSEvent.ON_STAT:
                return new JSStatEvent(strings(json.optJSONArray("stats")), json.optString("statType", null));
            // An unrecognised type still yields an event that carries only its type, not null.
            default:
                return new DefaultJSEvent(type);
        }
    }
}
