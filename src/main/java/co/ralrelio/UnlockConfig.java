/*
 * Unlock-view settings read from ConfigBase's store: a mode, a start hour and an end hour, a
 * display interval and a show time.
 */
package co.ralrelio;

public class UnlockConfig extends ConfigBase {

    @ConfigKey
    private static final String ulkKey = "ulk";

    @ConfigKey
    private static final String ulksKey = "ulks";

    @ConfigKey
    private static final String ulkeKey = "ulke";

    @ConfigKey
    private static final String ulktimeKey = "ulktime";

    @ConfigKey
    private static final String ulkshowtimeKey = "ulkshowtime";

    public static int getUnlock() {
        return getStore().getInt(ulkKey, 0);
    }

    public static int getShowTime() {
        return getStore().getInt(ulkshowtimeKey, 0);
    }

    public static long getUnlockInterval() {
        // The value is stored in seconds and converted to milliseconds; when it is missing, the
        // default of 3600 seconds gives 3,600,000 ms, one hour.
        return getStore().getInt(ulktimeKey, 3600 * 1) * 1000;
    }

    public static int getUnlockStartHour() {
        return getStore().getInt(ulksKey, 0);
    }
    
    public static int getUnlockEndHour() {
        return getStore().getInt(ulkeKey, 0);
    }


}
