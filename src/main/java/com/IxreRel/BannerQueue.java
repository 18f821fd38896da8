/*
 * Keeps a per-placement queue of banners stocked from the server and turns server JSON into
 * BannerItem objects. init clears the list and sets the capacity, popBanner takes the head item,
 * and both then call refillIfNeeded, which calls loadBanners once the queue falls to a fifth of
 * the capacity or less. loadBanners builds an AdSlotConfig from capacity, size and display mode
 * and hands the ApiClient a BannerLoadCallback bound to this queue. The static helpers map type
 * strings to integer codes and parse a whole response into ResponseData.
 */
package com.ixrerel;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerQueue {
    /**
     * Index 0 is the next banner handed out; only the four-argument constructor creates the list.
     */
    public List<BannerItem> banners;
    /**
     * Zero or less turns refilling off entirely, as needsRefill shows.
     */
    public int capacity;
    public ApiClient loader;
    public ImageLoader placement;
    public DisplayMode mode;
    public int width;
    public int height;

    /**
     * Leaves every field at its default, so banners and loader stay null until assigned and init,
     * popBanner or loadBanners would throw before then.
     */
    public BannerQueue() {
    }

    public BannerQueue(ImageLoader placement, DisplayMode mode, int width, int height) {
        banners = new LinkedList<BannerItem>();
        this.placement = placement;
        this.mode = mode;
        this.width = width;
        this.height = height;
        loader = new ApiClient(AdsSdk.getApiUrl());
    }


    public boolean hasCapacity() {
        return (capacity > 0);
    }

    public int getHeight() {
        return height;
    }

    public void logState(String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(message);
        sb.append(". type: ").append(mode.toString()).append(", capacity: ").append(capacity);
        sb.append(". size: ").append(banners.size());
        sb.append(". width: ").append(width);
        sb.append(". height: ").append(height);
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returns null on an empty queue, then tests the threshold against the size after removal;
     * e.g. capacity 10 with 3 queued leaves 2, which is at most 10/5, so a request is sent.
     */
    public BannerItem popBanner(Context context) {
        logState("pop");
        BannerItem banner = null;
        if (banners.size() > 0) {
            banner = banners.get(0);
            banners.remove(0);
        }
        refillIfNeeded(context);
        return banner;
    }

    public int getCapacity() {
        return capacity;
    }


    /**
     * Sends a request on every call; the only limit on calls is the needsRefill test in
     * refillIfNeeded.
     */
    public void loadBanners(Context context) {
        logState("try request");

        String device = AdsSdk.getServerName();
        AdSlotConfig request = ApiClient.createRequest(device, context);
        // The server reads the capacity as c, the queue size as w and h, and the type as bt.
        request.count = capacity;
        request.width = width;
        request.height = height;

        // Fullscreen asks for fullscreen banners, Square for square ones and every other mode
        // for standard ones.
        ServiceAction type = ServiceAction.SQUARE;
        if (mode == DisplayMode.Fullscreen) {
            type = ServiceAction.FULLSCREEN;
        } else if (mode != DisplayMode.Square) {
            type = ServiceAction.STANDARD;
        }
        request.type = type;
        loader.request(context, request, new BannerLoadCallback(this));
    }

    /**
     * Clearing first means any positive capacity meets the threshold at once, so a request is
     * always sent.
     */
    public void init(Context context, int capacity) {
        banners.clear();
        this.capacity = capacity;
        logState("init");
        refillIfNeeded(context);
    }

    /**
     * Integer division sets the threshold: capacity 10 refills at 2 or fewer, capacity 4 gives 4/5
     * = 0 so only an empty queue refills.
     */
    public boolean needsRefill() {
        return ((capacity > 0) && (banners.size() <= (capacity / 5)));
    }

    public DisplayMode getMode() {
        return mode;
    }

    /**
     * Only stores the value; a raised capacity causes a request only at the next pop or init.
     */
    public void setCapacity(int value) {
        this.capacity = value;
        logState("change capacity");
    }

    public void refillIfNeeded(Context context) {
        if (needsRefill()) {
            loadBanners(context);
        }
    }

    /**
     * returns:
     * 0   -- unknown or empty type
     * type == "ANDROID_STANDARD" -> 4
     * type == "ANDROID_FULLSCREEN" -> 1
     * type == "ANDROID_SQUARE" -> 3
     * type == "ANDROID_PANEL" -> 6
     * type == "ANDROID_IN_APP" -> 7
     * type == "ANDROID_RECOMMENDATION" -> 8
     * type == "ANDROID_SIMILAR_APP" -> 9
     * type == "ANDROID_LINK" -> 10
     * type == "ANDROID_SDK" -> 11
     * type == "ANDROID_NOTIFICATION" -> 12
     * type == "ANDROID_WIDGET" -> 13
     */
    public static int parseBannerType(String type) {
        int result = 0;
        // Matching ignores case, so "android_square" also gives 3; null, empty and unlisted
        // strings all give 0, and codes 2 and 5 never come out of here.
        if (!TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase("ANDROID_STANDARD")) {
                result = 4;
            } else if (type.equalsIgnoreCase("ANDROID_FULLSCREEN")) {
                result = 1;
            } else if (type.equalsIgnoreCase("ANDROID_SQUARE")) {
                result = 3;
            } else if (type.equalsIgnoreCase("ANDROID_PANEL")) {
                result = 6;
            } else if (type.equalsIgnoreCase("ANDROID_IN_APP")) {
                result = 7;
            } else if (type.equalsIgnoreCase("ANDROID_RECOMMENDATION")) {
                result = 8;
            } else if (type.equalsIgnoreCase("ANDROID_SIMILAR_APP")) {
                result = 9;
            } else if (type.equalsIgnoreCase("ANDROID_LINK")) {
                result = 10;
            } else if (type.equalsIgnoreCase("ANDROID_SDK")) {
                result = 11;
            } else if (type.equalsIgnoreCase("ANDROID_NOTIFICATION")) {
                result = 12;
            } else if (type.equalsIgnoreCase("ANDROID_WIDGET")) {
                result = 13;
            }
        }
        return result;
    }

    /**
     * Converts internal representation of banner type to string
     * 1, 2 -- ANDROID_FULLSCREEN
     * 3    -- ANDROID_SQUARE
     * 4, 5 -- ANDROID_STANDARD
     * 6..13 -- the remaining types
     *
     * @param type internal type representation
     * @return string name of the type, or null if it has none
     */
    public static String bannerTypeName(int type) {
        String result = null;
        // Codes 2 and 5 share the names of 1 and 4, so name to code to name round-trips; 0,
        // negatives and values above 13 return null.
        switch (type) {
            case 1:
            case 2:
                result = "ANDROID_FULLSCREEN";
                break;
            case 3:
                result = "ANDROID_SQUARE";
                break;
            case 4:
            case 5:
                result = "ANDROID_STANDARD";
                break;
            case 6:
                result = "ANDROID_PANEL";
                break;
            case 7:
                result = "ANDROID_IN_APP";
                break;
            case 8:
                result = "ANDROID_RECOMMENDATION";
                break;
            case 9:
                result = "ANDROID_SIMILAR_APP";
                break;
            case 10:
                result = "ANDROID_LINK";
                break;
            case 11:
                result = "ANDROID_SDK";
                break;
            case 12:
                result = "ANDROID_NOTIFICATION";
                break;
            case 13:
                result = "ANDROID_WIDGET";
                break;
        }
        return result;
    }


    /**
     * These accessors return the queue's own list and loader, so changes made through the result
     * affect the queue.
     */
    public static List getBanners(BannerQueue queue) {
        return queue.banners;
    }

    public static ImageLoader getPlacement(BannerQueue queue) {
        return queue.placement;
    }

    /**
     * returns openType:
     * 0   undefined
     * 1   internal
     * 2   external
     */
    public static int parseOpenType(String type) {
        int result = 0;
        // Case is ignored; null, empty or any other string gives 0.
        if (!TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase("internal")) {
                result = 1;
            } else if (type.equalsIgnoreCase("external")) {
                result = 2;
            }
        }
        return result;
    }

    /**
     * Parses a banners response: either an object with a "banners" array
     * (and optional config updates) or a plain array of banners.
     *
     * @param json JSON string of the response
     * @return parsed data, or null if the JSON is invalid
     */
    public static ResponseData parseBanners(final String json) {
        ResponseData data = null;

        try {
            data = new ResponseData();

            JSONArray array = null;
            // A string that is not an object, or an object without a banners array, throws here
            // and is swallowed so the plain-array form is tried next.
            try {
                JSONObject dataObject = new JSONObject(json);
                array = dataObject.getJSONArray("banners");
                // Reached only when a banners array exists, since getJSONArray throws first
                // otherwise; configVersion 0 or absent leaves the config fields of data untouched.
                long configVersion = dataObject.optLong("configVersion", 0);
                if (configVersion != 0) {
                    data.jsonObject = dataObject.optJSONObject("configUpdates");
                    data.jsonItems = dataObject.optJSONArray("domains");
                    data.timestamp = configVersion;
                }
            } catch (JSONException ignored) {
            }
            // A string that is neither form throws here and the outer catch returns null.
            if (array == null) {
                array = new JSONArray(json);
            }
            for (int index = 0; index < array.length(); index++) {
                JSONObject jb = array.getJSONObject(index);
                BannerItem banner = new BannerItem();
                banner.id = jb.optInt("id");

                String type = jb.optString("bannerType");
                // A missing or empty bannerType leaves the field as BannerItem set it; an unlisted
                // non-empty one sets 0.
                if (!TextUtils.isEmpty(type)) {
                    banner.bannerType = BannerQueue.parseBannerType(type);
                }

                String status = jb.optString("status");
                /**
                 * openType:
                 * 0   undefined
                 * 1   internal
                 * 2   external
                 */
                String openType = jb.optString("openType");
                // optString gives "" for a missing key and the text "null" for a JSON null, so
                // both count as absent.
                if ((TextUtils.isEmpty(openType)) ||
                        (openType.equalsIgnoreCase("null"))) {
                    // E.g. an ANDROID_LINK banner with no open type gets 2 (external); an
                    // unrecognised non-empty openType gets 0.
                    banner.openType = (banner.bannerType == 10 ||
                            banner.bannerType == 13) ?
                            2 : 1;
                } else {
                    banner.openType = BannerQueue.parseOpenType(openType);
                }

                int campaignId = jb.optInt("campaignId");
                banner.guid = jb.optString("guid");

                int width = jb.optInt("imageWidth");
                int height = jb.optInt("imageHeight");
                banner.width = width;
                banner.height = height;
                String imageSource = jb.optString("image");

                // Only the "null" text becomes Java null; a missing key stays an empty string, so
                // readers of these fields may see either.
                if (imageSource != null &&
                        imageSource.equalsIgnoreCase("null")) {
                    imageSource = null;
                }
                banner.image = imageSource;

                String title = jb.optString("title");
                if ((title != null) && (title.equalsIgnoreCase("null"))) {
                    title = null;
                }
                banner.title = title;

                String clickUrl = jb.optString("url");
                if (clickUrl != null &&
                        clickUrl.equalsIgnoreCase("null")) {
                    clickUrl = null;
                }
                banner.url = clickUrl;

                banner.htmlBody = jb.optString("html");
                if (banner.htmlBody != null &&
                        banner.htmlBody.equalsIgnoreCase("null")) {
                    banner.htmlBody = null;
                }
                banner.openUrlsFromHtml = jb.optBoolean("openUrlsFromHtml", false);

                // Entries go in as text through optString, so non-string elements are stored in
                // their string form.
                JSONArray urls = jb.optJSONArray("externalUrls");
                if (urls != null) {
                    for (int i = 0; i < urls.length(); i++) {
                        String item = urls.optString(i);
                        banner.urlFilters.add(item);
                    }
                }
                // add main pattern
                String filter = "googleads.g.doubleclick.net/aclk";

                // Added to every banner after the server's entries, so urlFilters gains this entry
                // even without externalUrls.
                banner.urlFilters.add(filter);

                int contentWidth = jb.optInt("contentWidth");
                int contentHeight = jb.optInt("contentHeight");
                banner.contentWidth = contentWidth;
                banner.contentHeight = contentHeight;

                banner.description = jb.optString("description");
                if (banner.description != null &&
                        banner.description.equalsIgnoreCase("null")) {
                    banner.description = null;
                }

                banner.buttonOkText = jb.optString("buttonOkText");
                if (banner.buttonOkText != null &&
                        banner.buttonOkText.equalsIgnoreCase("null")) {
                    banner.buttonOkText = null;
                }

                banner.buttonCancelText = jb.optString("buttonCancelText");
                if (banner.buttonCancelText != null &&
                        banner.buttonCancelText.equalsIgnoreCase("null")) {
                    banner.buttonCancelText = null;
                }

                banner.sdk = jb.optString("sdk");
                if (banner.sdk != null &&
                        banner.sdk.equalsIgnoreCase("null")) {
                    banner.sdk = null;
                }

                // The has check leaves sdkOptions alone when the key is missing; a present
                // non-object value sets it to null.
                if (jb.has("sdkOptions")) {
                    banner.sdkOptions = jb.optJSONObject("sdkOptions");
                }

                // Missing limits, flags and reset times read as 0 or false.
                banner.maxShowTimes = jb.optInt("showBannerMaxTimes");
                banner.blockIfClicked = jb.optBoolean("blockBannerIfClicked");
                banner.resetClickedSeconds = jb.optLong("resetTimeForClickedBanner");
                banner.resetShowedSeconds = jb.optLong("resetTimeForShowedBanner");

                data.items.add(banner);
            }
        } catch (JSONException ex) {
            // One bad element, such as a non-object entry in the array, drops every banner parsed
            // so far and the method returns null, not partial data.
            ErrorLogger.log(ex);
            data = null;
        }
        return data;
    }
}
