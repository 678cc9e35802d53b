package com.prilatra.whita.cleand.coads.ads;

import co.ralrelio.ConfigBase;
import co.ralrelio.ConfigField2;

public class AdCacheSettings extends ConfigBase {
    @ConfigField2(valueType = Long.class)
    private static final String lastRequestTimeKey = "lgot";
    @ConfigField2(valueType = Integer.class)
    private static final String fbCacheTimeKey = "fbadcachetime";
    @ConfigField2(valueType = Integer.class)
    public static String fbTimeKey = "qjfbtime";
    @ConfigField2(valueType = Integer.class)
    private static final String sessionNumKey = "snm";

    /**
     * Stored in seconds, default 1800, and returned in milliseconds: 1800 gives 1800000.
     */
    public static long getFbCacheTime() {
        return getStore().getInt2(fbCacheTimeKey, 1800) * 1000;
    }

    /**
     * Default 0 seconds, so this returns 0 until a value is stored.
     */
    public static int getFbTime() {
        return getStore().getInt2(fbTimeKey, 0) * 1000;
    }
}
