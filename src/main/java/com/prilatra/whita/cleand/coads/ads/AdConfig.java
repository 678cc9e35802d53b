/*
 * Parses the server's ad configuration response and keeps per-position ad settings in a
 * preferences store named "ads". onResponse first lets the base class handle the response.
 * parseAdList then replaces the stored ad strategies and clears AdKeyRepository's cache, and
 * parseIntervals writes a request interval, click zone and cache interval for each position.
 * Static getters read these values back with defaults. The display counters are raised by package
 * code and reset to zero each time they are read.
 */
package com.prilatra.whita.cleand.coads.ads;

import co.ralrelio.ConfigBase;
import co.ralrelio.ConfigKey;
import co.ralrelio.PrefsStore;
import co.ralrelio.StrategyItem;
import co.ralrelio.StrategyStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig extends ConfigBase {
    /**
     * Per-position values go here under a fixed prefix plus the position number, so position 3's
     * request interval is stored as "ad_req_interval_key3".
     */
    private static final PrefsStore prefs = new PrefsStore("ads");
    private static String adListKey = "cl";
    private static String adIdKey = "ai";
    private static String positionKey = "po";
    private static String typeKey = "ty";
    private static String platformKey = "pa";
    private static String priorityKey = "pr";
    private static String timeKey = "ti";
    public static String intervalKey = "it";
    private static String clickZoneKey = "cz";
    private static String cacheIntervalKey = "cacti";
    @ConfigKey(valueType = Integer.class)
    private static String cacheKey = "cac";
    @ConfigKey(valueType = Integer.class)
    private static String isOutKey = "isout";
    @ConfigKey(valueType = Integer.class)
    private static String fillFirstKey = "fillfirst";

    public static int getClickZone(int position) {
        String key = "ad_click_zone_key" + position;
        // Returns 1 when no click zone has been stored for this position.
        return prefs.getInt(key, 1);
    }

    /**
     * Read-and-reset: a stored count of 5 returns 5 and leaves 0, so a second call right after
     * returns 0.
     */
    private static int consumeCount(String key) {
        int count = prefs.getInt(key, 0);
        prefs.setInt(key, 0);
        return count;
    }

    private void setClickZone(int position, int zone) {
        String key = "ad_click_zone_key" + position;
        prefs.setInt(key, zone);
    }

    private void setCacheInterval(int position, long seconds) {
        String key = "ad_cac_interval_key" + position;
        prefs.setLong(key, seconds);
    }

    public static boolean isCacheEnabled() {
        // A missing value counts as enabled because the default is 1; any stored value other than
        // 1 disables caching.
        return getStore().getInt(cacheKey, 1) == 1;
    }

    public static long getRequestInterval(int position) {
        String key = "ad_req_interval_key" + position;
        // Stored in seconds with a default of 15, so a position with no stored interval gives
        // 15000 ms.
        int seconds = prefs.getInt(key, 15);
        return seconds * 1000;
    }

    private void setRequestInterval(int position, int time) {
        String key = "ad_req_interval_key" + position;
        prefs.setInt(key, time);
    }

    private static void incrementCount(String key) {
        int count = prefs.getInt(key, 0);
        prefs.setInt(key, count + 1);
    }

    private void parseAdList(JSONObject response) throws JSONException {
        if (response.has(adListKey)) {
            JSONArray jsonArray = response.getJSONArray(adListKey);
            // Only a non-empty list resets the StrategyStore and clears AdKeyRepository's
            // per-position cache, so the next getAdKeys call rebuilds from the new strategies.
            if (jsonArray != null && jsonArray.length() > 0) {
                StrategyStore.getInstance().reset();
                AdKeyRepository.clearCache();
            }
            List<StrategyItem> adKeys = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element is read as a string and parsed again as a JSON object; fields
                // missing from an element keep the StrategyItem's own defaults.
                JSONObject json = new JSONObject(jsonArray.getString(i));
                StrategyItem key = new StrategyItem();
                if (json.has(adIdKey)) {
                    key.adId = json.optString(adIdKey);
                }
                if (json.has(positionKey)) {
                    key.position = json.optInt(positionKey);
                }
                if (json.has(typeKey)) {
                    key.adVariant = json.optInt(typeKey);
                }
                if (json.has(platformKey)) {
                    key.adType = json.optInt(platformKey);
                }
                if (json.has(priorityKey)) {
                    key.priority = json.optInt(priorityKey);
                }
                adKeys.add(key);
            }
            StrategyStore.getInstance().saveAll(adKeys);
        }

        // An IllegalAccessException here is printed and not rethrown, so onResponse still goes on
        // to parseIntervals.
        try {
            notifyUpdated();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static boolean isOut() {
        return getStore().getInt(isOutKey, 0) == 1;
    }

    /**
     * Each element can set any of three per-position values, and each is written only when the
     * element also has a position. The request interval uses optInt, while the click zone and
     * cache interval use getInt and getLong, which throw JSONException on non-numeric values and
     * stop the rest of the list.
     */
    private void parseIntervals(JSONObject response) throws JSONException {
        if (response.has(intervalKey)) {
            JSONArray intervals = response.getJSONArray(intervalKey);
            for (int i = 0; i < intervals.length(); i++) {
                JSONObject item = new JSONObject(intervals.getString(i));
                if (item.has(timeKey) && item.has(positionKey)) {
                    int position = item.optInt(positionKey);
                    int interval = item.optInt(timeKey);
                    setRequestInterval(position, interval);
                }
                if (item.has(clickZoneKey) && item.has(positionKey)) {
                    int position = item.getInt(positionKey);
                    int layout = item.getInt(clickZoneKey);
                    setClickZone(position, layout);
                }
                if (item.has(cacheIntervalKey) && item.has(positionKey)) {
                    int position = item.getInt(positionKey);
                    long seconds = item.getLong(cacheIntervalKey);
                    setCacheInterval(position, seconds);
                }
            }
        }
    }

    private static void notifyUpdated() throws IllegalAccessException {

    }

    @Override
    public void onResponse(JSONObject response) throws JSONException {
        // Order matters: the base class handles the response first, then the ad list, then the
        // intervals; a JSONException from parseAdList means the intervals are not parsed.
        super.onResponse(response);
        parseAdList(response);
        parseIntervals(response);
    }

    public static boolean isFillFirst() {
        return getStore().getInt(fillFirstKey, 0) == 1;
    }

    public static int getFbDisplayCount() {
        // Because the count is reset on read, each call returns only the displays counted since
        // the previous call.
        return consumeCount("fbdisplaycount");
    }

    static void incrementFbDisplayCount() {
        incrementCount("fbdisplaycount");
    }

    static void incrementAdmobDisplayCount() {
        incrementCount("admobdisplaycount");
    }

    public static int getAdmobDisplayCount() {
        return consumeCount("admobdisplaycount");
    }

    static void incrementAdxDisplayCount() {
        incrementCount("adxdisplayedcount");
    }

    public static int getAdxDisplayCount() {
        return consumeCount("adxdisplayedcount");
    }
}
