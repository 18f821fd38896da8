/*
 * Contract for calls sent to the script side: the known method names, the protocol version, and
 * access to the JSON envelope and its method name.
 */
package ru.pelraro.android.adman.communication.js.calls;

import org.json.JSONObject;

public interface JSCall {

    public static final String INIT = "init";

    public static final String UPDATE_BANNERS = "updateBanners";

    public static final String EXPAND = "expand";

    public static final String COLLAPSE = "collapse";

    public static final String STOP = "stop";

    public static final String PAUSE = "pause";

    public static final String RESUME = "resume";

    public static final String START = "start";

    /**
     * Sent as the version field of the init call.
     */
    public static final int PROTOCOL_VERSION = 20;

    public JSONObject getJSON();

    public String getType();

}
