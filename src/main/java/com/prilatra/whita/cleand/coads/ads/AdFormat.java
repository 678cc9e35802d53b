package com.prilatra.whita.cleand.coads.ads;

import co.ralrelio.ConfigField;
import co.ralrelio.ReflectionUtils;

import java.util.HashMap;

/**
 * Ad variant codes (AdSpec.adVariant) and their names in analytics events.
 */
public class AdFormat {
    /**
     * These values are what AdSpec.adVariant holds, so changing one changes which variant existing
     * specs mean.
     */
    @ConfigField("banner_large")
    public static final int BANNER_LARGE = 1;
    @ConfigField("banner")
    public static final int BANNER = 2;
    @ConfigField("interstitial")
    public static final int INTERSTITIAL = 3;
    @ConfigField("native")
    public static final int NATIVE = 4;

    /**
     * Built once at class load. Codes are the keys, so two constants with the same value would
     * share one entry.
     */
    private static final HashMap<Integer, String> names = ReflectionUtils.buildKeyNameMap(AdFormat.class);

    /**
     * An unnamed code gives the code itself as text.
     */
    public static String getName(int code) {
        String name = names.get(code);
        return name != null ? name : String.valueOf(code);
    }
}
