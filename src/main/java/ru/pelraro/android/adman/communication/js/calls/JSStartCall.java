/*
 * Start call whose data carries the format, the view orientation and, when banners are given, a
 * filter listing the ids of banners to leave out.
 */
package ru.pelraro.android.adman.communication.js.calls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.android.adman.models.banners.Banner;

public class JSStartCall extends AbstractJSCall {

    public JSStartCall(String format, Banner[] excludeBanners, int viewOrientation) {
        super(START);
        try {
            jsonData.put("format", format);
            jsonData.put("orientation", viewOrientation);
            // The filter key is left out entirely for a null or empty array; for example, two
            // banners with ids a and b give filter {excludeBanners:[a,b]}.
            if (excludeBanners != null && excludeBanners.length > 0) {
                JSONArray data = new JSONArray();
                for (Banner banner : excludeBanners) {
                    data.put(banner.getId());
                }
                JSONObject excludeBannersFilter = new JSONObject();
                excludeBannersFilter.put("excludeBanners", data);
                jsonData.put("filter", excludeBannersFilter);
            }
        } catch (JSONException e) {

        }
    }
}
