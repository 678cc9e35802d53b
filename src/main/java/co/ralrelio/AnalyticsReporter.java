/*
 * Builds Umeng analytics events about ad loads, displays, clicks and errors, and sends them
 * through MobclickAgent using AppInitializer.appContext. Each public report method calls a set of
 * private builders. These read the AdSpec and position from an AdProvider and join the ad id,
 * source name, format name and state with underscores into map values. The provider's displayCount
 * decides whether a display counts as a first one (0 or 1) or a repeat, which switches several
 * keys. AppInitializer.appContext must be set before events are sent or the channel is read.
 * initUmeng sets the agent's scenario, encryption and tracking options.
 */
package co.ralrelio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.prilatra.whita.cleand.coads.ads.AdFormat;
import com.prilatra.whita.cleand.coads.ads.AdPlacement;
import com.prilatra.whita.cleand.coads.ads.AdSource;
import com.prilatra.whita.cleand.coads.ads.AdSpec;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsReporter {

    /**
     * Reads the UMENG_CHANNEL value from the application's manifest meta-data. If the package
     * lookup fails, the stack trace is printed and the empty string is returned.
     */
    public static String getChannel() {
        Context context = AppInitializer.appContext;
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        String channel = "";
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    private static String putTotal(AdProvider adProvider, HashMap<String, String> eventMap) {
        // Stores position, source and type in the map and the joined key under total, then returns
        // that key for the caller's country keys.
        String total = buildAdKey(adProvider, eventMap, adProvider.getPosition());
        eventMap.put("total", total);
        return total;
    }

    /**
     * Resolves the position, source and format names and returns them joined as
     * placement_source_type. A null map skips the put calls, so the method can build just the key.
     */
    private static String buildAdKey(AdProvider adProvider, HashMap<String, String> eventMap, int pos) {
        AdSpec adSpec = adProvider.getAdSpec();
        String placement = AdPlacement.getName(pos);
        String source = AdSource.getName(adSpec.getAdType());
        String type = AdFormat.getName(adSpec.getAdVariant());
        if (eventMap != null) {
            eventMap.put("position", placement);
            eventMap.put("source", source);
            eventMap.put("type", type);
        }
        return placement + "_" + source + "_" + type;
    }

    public static void sendPreparedInTime(int pos, boolean ok) {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        // For position 2 and ok true, this is the placement name followed by _2_true.
        String adidState = AdPlacement.getName(pos) + "_" + pos + "_" + ok;
        eventMap.put("adid_state", adidState);
        eventMap.put("_total", String.valueOf(ok));

        sendEvent("prepared_in_time", eventMap);
    }

    static void initUmeng(Context context) {
        // NoClassDefFoundError is caught, so missing analytics classes at runtime leave startup
        // running instead of crashing it.
        try {
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.setDebugMode(false);
            MobclickAgent.enableEncrypt(true);
            MobclickAgent.openActivityDurationTrack(false);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    public static void reportEvent(Context context, String eventName, HashMap<String, String> eventMap) {
        Context application = AppInitializer.appContext;
        MobclickAgent.onEvent(application, eventName, eventMap);
    }

    public static void reportDisplay(AdProvider adProvider) {
        // The load-to-show gap is sent only when displayCount is exactly 1, and the state event
        // only when it is at most 1. Repeated displays therefore add only to the rate events.
        reportGapLoadDisplay(adProvider);
        if (adProvider.displayCount <= 1) {
            reportStateEvent(adProvider, "displayed");
        }

        reportCoverage(adProvider, "displayed");
        reportClickRate(adProvider, "displayed");
    }

    private static void reportCoverage(AdProvider adProvider, String event) {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        AdSpec adSpec =adProvider.getAdSpec();
        String source = AdSource.getName(adSpec.getAdType());
        String type = AdFormat.getName(adSpec.getAdVariant());
        String id = adSpec.getAdId();

        // coverage_A is set only for a first display, or before any display, so it counts each ad
        // once. coverage_B below is set every time.
        if (adProvider.displayCount <= 1) {
            String coverage_a = id + "_" + type + "_" + event;
            eventMap.put("coverage_A", coverage_a);
        }

        String coverage_b = id + "_" + type + "_" + event;
        eventMap.put("coverage_B", coverage_b);
        eventMap.put("state", event);
        eventMap.put("state_country", event + "_country");
        eventMap.put("type_state", type + "_" + event);

        String eventName = source + "_display_rate";
        sendEvent(eventName, eventMap);
    }

    public static void reportLoaded(AdLoader loader, AdProvider adProvider) {
        reportStateEvent(adProvider, "loaded");
        reportFullRate(adProvider, "loaded");
        reportCoverage(adProvider, "loaded");
    }

    public static void reportSingleEvent(String event) {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        // Single events pair the country from LocationInfo with the event name under a_event.
        eventMap.put("country", LocationInfo.getCountry());
        eventMap.put("a_event", event);
        sendEvent("AppSingleEvent", eventMap);
    }

    public static void reportErrorEvent(String eventName, String errorCode) {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("country", LocationInfo.getCountry());
        eventMap.put("error", errorCode);
        sendEvent(eventName, eventMap);
    }

    public static void sendEvent(String event, HashMap<String, String> eventMap) {
        Context application = AppInitializer.appContext;
        MobclickAgent.onEvent(application, event, eventMap);
    }

    private static void putCountry(Map<String, String> eventMap, String key) {
        // country is always written. country_total is added only when a key is given, as the
        // country followed by _ and the key.
        eventMap.put("country", LocationInfo.getCountry());

        if (key != null) {
            eventMap.put("country_total", LocationInfo.getCountry() + "_" + key);
        }
    }

    public static void reportError(AdProvider adProvider) {
        String event = "error";
        reportStateEvent(adProvider, event);
        reportFullRate(adProvider, event);
    }

    /**
     * Sent under the source name plus _full_rate, with the id_type_state string in state and the
     * bare state in state_total.
     */
    private static void reportFullRate(AdProvider adProvider, String event) {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        AdSpec adSpec = adProvider.getAdSpec();
        String type = AdFormat.getName(adSpec.getAdVariant());
        String id = adSpec.getAdId();
        eventMap.put("state_total", event);
        eventMap.put("state", id + "_" + type + "_" + event);
        eventMap.put("type_state", type + "_" + event);
        eventMap.put("state_country", event + "_country");

        String source = AdSource.getName(adSpec.getAdType());
        String eventName = source + "_full_rate";
        sendEvent(eventName, eventMap);
    }

    public static void reportCodeError(String errorCode) {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        // Joins the app's version code and the error code as versionCode_errorCode.
        eventMap.put("version_error", AppInfo.getVersionCode() + "_" + errorCode);
        sendEvent("CODE_ERROR", eventMap);
    }

    public static void reportClicked(AdProvider adProvider) {
        String event = "clicked";
        reportStateEvent(adProvider, event);
        reportClickRate(adProvider, event);
    }

    private static void reportClickRate(AdProvider adProvider, String event) {
        HashMap<String, String> eventMap = new HashMap<String, String>();
        AdSpec adSpec = adProvider.getAdSpec();
        String type = AdFormat.getName(adSpec.getAdVariant());
        String id = adSpec.getAdId();

        // display_count separates first displays (displayCount of 0 or 1) from duplicates, and
        // cr_A is set only for the first.
        if (adProvider.displayCount <= 1) {
            String cr_A = id + "_" + type + "_" + event;
            eventMap.put("cr_A", cr_A);
            eventMap.put("display_count", "first");
        } else {
            eventMap.put("display_count", "duplicate");
        }

        // Only display events record where the ad was shown, as id_type_placement.
        if (event.equals("displayed")) {
            eventMap.put("display_at", id + "_" + type + "_" + AdPlacement.getName(adProvider.getPosition()));
        }

        eventMap.put("state", event);
        String cr_B = id + "_" + type + "_" + event;
        eventMap.put("cr_B", cr_B);
        eventMap.put("type_state", type + "_" + event);
        eventMap.put("state_country", event + "_country");

        String source = AdSource.getName(adSpec.getAdType());
        String eventName = source + "_click_rate";
        sendEvent(eventName, eventMap);
    }

    private static void reportGapLoadDisplay(AdProvider adProvider) {
        if (adProvider.displayCount == 1) {
            // This is the milliseconds since the provider's loaded time. Dividing by 1000 below
            // truncates to whole seconds, so 12500 ms is sent as 12.
            int countDiff = (int) (System.currentTimeMillis() - adProvider.getLoadedTime());
            String eventKey = "gap_load_show";
            HashMap<String, String> map = new HashMap<String, String>();
            String total = putTotal(adProvider, map);
            map.put("country_total", LocationInfo.getCountry() + "_" + total);
            putCountry(map, total);
            Log.e("UMENG_EVENT", "reportGapLoadDisplay: " + (countDiff / 1000));
            // onEventValue attaches the seconds as a numeric value to the gap_load_show event,
            // alongside the key map.
            MobclickAgent.onEventValue(AppInitializer.appContext, eventKey, map, countDiff / 1000);
        }
    }

    private static void reportStateEvent(AdProvider adProvider, String state) {
        AdSpec adSpec = adProvider.getAdSpec();
        String source = AdSource.getName(adSpec.getAdType());
        String type = AdFormat.getName(adSpec.getAdVariant());
        String id = adSpec.getAdId();
        String eventName = source + "_event";

        HashMap<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("state", state);
        eventMap.put("type_state", type + "_" + state);
        eventMap.put("adid_state", id + "_" + type + "_" + state);
        // The placement goes under a key built from the state, such as clicked_at or displayed_at.
        eventMap.put(state + "_at", AdPlacement.getName(adProvider.getPosition()));
        sendEvent(eventName, eventMap);
    }


}
