/*
 * Integer codes for ad networks, each tagged with its analytics name; getName turns a code back
 * into that name through a map built once when the class loads.
 */
package com.prilatra.whita.cleand.coads.ads;

import co.ralrelio.ConfigField;
import co.ralrelio.ReflectionUtils;

import java.util.HashMap;

/**
 * Ad network codes (AdSpec.adType) and their names in analytics events.
 */
public class AdSource {
    /**
     * In AdManager.countDisplay, codes 2, 8 and 12 share one display counter, 9 has its own, and
     * 3, 11 and 13 share another; 14 and 15 count toward none.
     */
    @ConfigField("facebook")
    public static final int FACEBOOK = 2;
    @ConfigField("admob_3")
    public static final int ADMOB_3 = 3;
    @ConfigField("facebook_8")
    public static final int FACEBOOK_8 = 8;
    @ConfigField("adx")
    public static final int ADX = 9;
    @ConfigField("admob")
    public static final int ADMOB = 11;
    @ConfigField("facebook_12")
    public static final int FACEBOOK_12 = 12;
    @ConfigField("admob_13")
    public static final int ADMOB_13 = 13;
    @ConfigField("appnext")
    public static final int APPNEXT = 14;
    @ConfigField("mopub")
    public static final int MOPUB = 15;

    private static final HashMap<Integer, String> names = ReflectionUtils.buildKeyNameMap(AdSource.class);

    /**
     * An unnamed code gives the code itself as text.
     */
    public static String getName(int code) {
        String name = names.get(code);
        return name != null ? name : String.valueOf(code);
    }
}
