package com.ixrerel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResponseData {
    /**
     * Starts empty, not null; the JSON fields stay null until set.
     */
    public List<BannerItem> items = new ArrayList<>();
    public long timestamp = 0L;
    public JSONArray jsonItems = null;
    public JSONObject jsonObject = null;
}
