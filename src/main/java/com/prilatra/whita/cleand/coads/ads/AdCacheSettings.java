/*
 * Reads ad cache timing values from the shared config store and turns them from seconds into
 * milliseconds; the @ConfigKey annotation on each key field gives the stored value's type.
 */
package com.prilatra.whita.cleand.coads.ads;

import co.ralrelio.ConfigBase;
import co.ralrelio.ConfigKey;

public class AdCacheSettings extends ConfigBase {
    @ConfigKey(valueType = Long.class)
    private static final String lastRequestTimeKey = "lgot";
    @ConfigKey(valueType = Integer.class)
    private static final String fbCacheTimeKey = "fbadcachetime";
    @ConfigKey(valueType = Integer.class)
    public static String fbTimeKey = "qjfbtime";
    @ConfigKey(valueType = Integer.class)
    private static final String sessionNumKey = "snm";

    public static long getFbCacheTime() {
        // With no stored value, the default of 1800 seconds gives 1,800,000 ms.
        return getStore().getInt(fbCacheTimeKey, 1800) * 1000;
    }

    public static int getFbTime() {
        // With no stored value, the default of 0 gives 0 ms.
        return getStore().getInt(fbTimeKey, 0) * 1000;
    }
}
