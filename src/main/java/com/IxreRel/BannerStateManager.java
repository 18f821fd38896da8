/*
 * Tracks, for each banner id, how often it was shown and whether it was clicked, and turns those
 * counts into temporary blocks. Records live in one in-memory list that is loaded lazily from
 * default SharedPreferences under "bl.l" the first time it is needed. recordShow and recordClick
 * set blocks, updateBanners merges server limits into the records, and refreshBlockedIds and
 * expireBanners lift blocks whose reset time has passed. Each mutating method rewrites the whole
 * list as a JSON string afterwards.
 */
package com.ixrerel;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BannerStateManager {

	/**
	 * Created on first getInstance call and kept for the life of the process, so every caller
	 * shares one banner list.
	 */
	private static BannerStateManager instance = null;
	
    public List<AdRecord> banners = new ArrayList<AdRecord>();
    /**
     * Becomes true after the first loadBanners call even when nothing was stored, so later calls
     * never reread preferences over in-memory changes.
     */
    public boolean loaded = false;

	public static BannerStateManager getInstance() {
		if (instance == null) {
			instance = new BannerStateManager();
		}
		return instance;
	}

    /**
     * Parses banner records from a JSON array. A record whose fields fail to parse is still added.
     *
     * @param array The JSON array of banner records.
     * @return The parsed records.
     * @throws JSONException if an element is not a JSON object.
     */
    public static List<AdRecord> parseBanners(JSONArray array) throws JSONException {
        List<AdRecord> results = new ArrayList<AdRecord>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            AdRecord value = new AdRecord();
            // Fields are read in order, so a missing key keeps the values already read and leaves
            // every later field unset. Example: if "showTimes" is absent, adId through
            // resetShowedSeconds are filled but the two timestamps and both block flags are not.
            try {
            	value.adId = jsonObject.getInt("id");
                value.maxShowTimes = jsonObject.getInt("showBannerMaxTimes");
                value.blockIfClicked = jsonObject.getBoolean("blockBannerIfClicked");
                value.resetClickedSeconds = jsonObject.getLong("resetTimeForClickedBannerSeconds");
                value.resetShowedSeconds = jsonObject.getLong("resetTimeForShowedBannerSeconds");
                value.showTimes = jsonObject.getInt("showTimes");
                value.lastShowMillis = jsonObject.getLong("lastShowMillis");
                value.lastClickMillis = jsonObject.getLong("lastClickMillis");
                value.blackByShowTimes = jsonObject.getBoolean("isBlackByShowTimes");
                value.blackByClicked = jsonObject.getBoolean("isBlackByClicked");            
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
            results.add(value);
        }
        return results;
    }

    /**
     * Clears the show and click blocks whose reset time has passed.
     *
     * @param adRecord
     * @param time Current time in milliseconds.
     */
    protected static void applyExpiry(AdRecord adRecord, long time) {
        // Example: with resetShowedSeconds 3600 and lastShowMillis 1,000,000, a time of 4,600,000
        // gives a difference of 3,600,000, which meets 3600 × 1000, so the block and counter
        // clear. A reset of 0 or less keeps the block for good.
        if ((adRecord.blackByShowTimes && adRecord.resetShowedSeconds > 0) && (time - adRecord.lastShowMillis >= adRecord.resetShowedSeconds * 1000)) {
        	adRecord.blackByShowTimes = false;
        	adRecord.lastShowMillis = 0;
        	adRecord.showTimes = 0;
        }
        // Clearing a click block leaves showTimes and the show block as they are.
        if ((adRecord.blackByClicked && adRecord.resetClickedSeconds > 0) && (time - adRecord.lastClickMillis >= adRecord.resetClickedSeconds * 1000)) {
        	adRecord.blackByClicked = false;
        	adRecord.lastClickMillis = 0;
        }
    }

    /**
     * Converts banner records to a JSON array.
     *
     * @param values Banner records.
     * @return
     */
    public static JSONArray toJsonArray(List<AdRecord> values) {
        JSONArray jsonArray = new JSONArray();
        for (AdRecord value : values) {
            JSONObject jsonObject = value.toJson();
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

	public final void saveBanners(Context context) {
		List<AdRecord> values = banners;
		JSONArray jsonArray = toJsonArray(values);
		String string = jsonArray.toString();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// commit() writes before returning, and the full list is serialized each time, not just
		// the changed record.
		preferences.edit().putString("bl.l", string).commit();
	}


	public final void loadBanners(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String string = preferences.getString("bl.l", null);
		// An absent or empty value, or JSON that fails to parse (null from parseBannersJson),
		// keeps the current list instead of replacing it.
		if (!TextUtils.isEmpty(string)) {
			List<AdRecord> list = parseBannersJson(string);
			if (list != null) {
				banners = list;
			}
		}
		loaded = true;
	}

	/**
	 * Linear scan that returns the first record with this id, or null when none matches.
	 */
	public AdRecord findBanner(int candidateId) {
		Iterator<AdRecord> iterator = banners.iterator();
		while (iterator.hasNext()) {
			AdRecord item = iterator.next();
			if (item.adId == candidateId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Yields the same text as toJsonArray(list).toString().
	 */
	public final String toJsonString(List<AdRecord> list) {
		JSONArray jsonArray = new JSONArray();
		for (AdRecord item : list) {
			JSONObject jsonObject = item.toJson();
			jsonArray.put(jsonObject);
		}
		return jsonArray.toString();
	}

	public final List<Integer> refreshBlockedIds(Context context) {
		if (!loaded) {
			loadBanners(context);
		}
		long currentTime = System.currentTimeMillis();
		List<AdRecord> banners = this.banners;
		for (AdRecord item : banners) {
			// Same expiry rules as applyExpiry, applied to every stored record against one
			// timestamp taken before the loop.
			if (item.blackByShowTimes && item.resetShowedSeconds > 0 && currentTime - item.lastShowMillis >= item.resetShowedSeconds * 1000) {
				item.blackByShowTimes = false;
				item.lastShowMillis = 0;
				item.showTimes = 0;
			}
			if (item.blackByClicked && item.resetClickedSeconds > 0 && currentTime - item.lastClickMillis >= item.resetClickedSeconds * 1000) {
				item.blackByClicked = false;
				item.lastClickMillis = 0;
			}
		}
		// Saves even if no block was cleared.
		saveBanners(context);
		List<Integer> result = new ArrayList<Integer>();
		banners = this.banners;
		for (AdRecord item : banners) {
			// An id is reported if either the show-count block or the click block is still set
			// after expiry.
			boolean blocked = item.blackByShowTimes || item.blackByClicked;
			if (blocked) {
				result.add(item.adId);
			}
		}
		return result;
	}

	/**
	 * Returns null when the text is not a JSON array or an element is not an object; missing
	 * fields inside an element are handled by parseBanners instead.
	 */
	public final List<AdRecord> parseBannersJson(String string) {
		List<AdRecord> parsed = null;
		try {
			JSONArray jsonArray = new JSONArray(string);
			parsed = parseBanners(jsonArray);
			return parsed;
		} catch (JSONException e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	public final void recordShow(Context context, int adId) {
		if (!loaded) {
			loadBanners(context);
		}
		AdRecord matchedAd = findBanner(adId);
		if (matchedAd == null) {
			return;
		}
		// A limit of 0 or less means shows are not counted at all.
		if (matchedAd.maxShowTimes <= 0) {
			return;
		}
		if (matchedAd.blackByShowTimes) {
			return;
		}
		// Example: with maxShowTimes 3, the third show makes showTimes 3, sets the block and
		// stamps lastShowMillis, so the reset period runs from the show that reached the limit.
		// Early returns above skip the save.
		matchedAd.showTimes = matchedAd.showTimes + 1;
		if (matchedAd.showTimes >= matchedAd.maxShowTimes) {
			matchedAd.blackByShowTimes = true;
			matchedAd.lastShowMillis = System.currentTimeMillis();
		}
		saveBanners(context);
	}

	/**
	 * Configs with id 0 are skipped. Otherwise a record is created or updated with the limit
	 * and reset settings, while existing counters and block flags are kept.
	 */
	public final void updateBanners(Context context, List<BannerItem> configs) {
		if (!loaded) {
			loadBanners(context);
		}

		for (BannerItem config : configs) {
			if (config.id != 0) {
				AdRecord matchedAd = findBanner(config.id);
				if (matchedAd == null) {
					matchedAd = new AdRecord();
					// A new record starts with its counters, timestamps and block flags unset;
					// only the config fields below are filled.
					banners.add(matchedAd);
				}

				matchedAd.adId = config.id;
				matchedAd.maxShowTimes = config.maxShowTimes;
				matchedAd.blockIfClicked = config.blockIfClicked;
				matchedAd.resetClickedSeconds = config.resetClickedSeconds;
				matchedAd.resetShowedSeconds = config.resetShowedSeconds;
			}
		}

		saveBanners(context);
	}

	/**
	 * Reads memory only, with no load or expiry, so before anything is loaded it returns an empty
	 * list and expired blocks may still be listed.
	 */
	public final List<Integer> getBlockedIds() {
		List<Integer> blocked = new ArrayList<Integer>();
		for (AdRecord item : banners) {
			boolean isBlocked = item.blackByShowTimes || item.blackByClicked;
			if (isBlocked) {
				blocked.add(item.adId);
			}
		}
		return blocked;
	}

	public final void expireBanners(Context context) {
		if (!loaded) {
			loadBanners(context);
		}

		long now = System.currentTimeMillis();
		List<AdRecord> ads = banners;
		for (AdRecord ad : ads) {
			// keepShown is true when there is no show block, no reset time, or the reset period
			// has not yet passed; otherwise the block and counter are cleared.
			boolean keepShown = (!ad.blackByShowTimes || ad.resetShowedSeconds <= 0 || now - ad.lastShowMillis < ad.resetShowedSeconds * 1000);
			if (!keepShown) {
				ad.blackByShowTimes = false;
				ad.lastShowMillis = 0;
				ad.showTimes = 0;
			}

			// Same test for the click block, using resetClickedSeconds and lastClickMillis.
			boolean keepBlocked = (!ad.blackByClicked || ad.resetClickedSeconds <= 0 || now - ad.lastClickMillis < ad.resetClickedSeconds * 1000);
			if (!keepBlocked) {
				ad.blackByClicked = false;
				ad.lastClickMillis = 0;
			}
		}

		saveBanners(context);
	}

	public final void recordClick(Context context, int adId) {
		if (!loaded) {
			loadBanners(context);
		}

		AdRecord matchedAd = findBanner(adId);
		if (matchedAd == null) {
			return;
		}
		// Clicks only block records whose config asks for it, and a repeated click while blocked
		// keeps the first click's timestamp.
		if (!matchedAd.blockIfClicked) {
			return;
		}
		if (matchedAd.blackByClicked) {
			return;
		}

		matchedAd.blackByClicked = true;
		matchedAd.lastClickMillis = System.currentTimeMillis();

		saveBanners(context);
	}

}
