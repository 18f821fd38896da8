package com.ixrerel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A banner's show and click limits and counters, stored under the keys parseBanners reads.
 */
public final class AdRecord {
    public int adId;
    public int maxShowTimes;
    public boolean blockIfClicked;
    public long resetClickedSeconds;
    public long resetShowedSeconds;
    public int showTimes;
    public long lastShowMillis;
    public long lastClickMillis;
    public boolean blackByShowTimes;
    public boolean blackByClicked;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", adId);
            json.put("showBannerMaxTimes", maxShowTimes);
            json.put("blockBannerIfClicked", blockIfClicked);
            json.put("resetTimeForClickedBannerSeconds", resetClickedSeconds);
            json.put("resetTimeForShowedBannerSeconds", resetShowedSeconds);
            json.put("showTimes", showTimes);
            json.put("lastShowMillis", lastShowMillis);
            json.put("lastClickMillis", lastClickMillis);
            json.put("isBlackByShowTimes", blackByShowTimes);
            json.put("isBlackByClicked", blackByClicked);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        return json;
    }
}
