/*
 * Integer ad positions that screens pass to AdDisplay and AdManager, each tagged with its
 * analytics name; getName turns a position back into that name through a map built once.
 */
package com.prilatra.whita.cleand.coads.ads;

import co.ralrelio.ConfigField;
import co.ralrelio.ReflectionUtils;

import java.util.HashMap;

/**
 * The ad positions screens use and their names in analytics events.
 */
public class AdPlacement {
    /**
     * The values are not contiguous (4, 6 to 8, 10 to 14, 28 to 32); AdManager keys all its
     * per-position state by these numbers, so each must stay unique.
     */
    @ConfigField("junk_finish")
    public static final int JUNK_FINISH = 4;
    @ConfigField("boost_finish")
    public static final int BOOST_FINISH = 6;
    @ConfigField("lock_screen")
    public static final int LOCK_SCREEN = 7;
    @ConfigField("finish")
    public static final int FINISH = 8;
    @ConfigField("launch_interstitial")
    public static final int LAUNCH_INTERSTITIAL = 10;
    @ConfigField("finish_interstitial")
    public static final int FINISH_INTERSTITIAL = 11;
    @ConfigField("app_manager_interstitial")
    public static final int APP_MANAGER_INTERSTITIAL = 12;
    @ConfigField("exit_interstitial")
    public static final int EXIT_INTERSTITIAL = 13;
    @ConfigField("app_lock")
    public static final int APP_LOCK = 14;
    @ConfigField("junk_top")
    public static final int JUNK_TOP = 28;
    @ConfigField("junk_bottom")
    public static final int JUNK_BOTTOM = 29;
    @ConfigField("boost_top")
    public static final int BOOST_TOP = 30;
    @ConfigField("boost_bottom")
    public static final int BOOST_BOTTOM = 31;
    @ConfigField("launch_banner")
    public static final int LAUNCH_BANNER = 32;

    /**
     * Filled from this class by ReflectionUtils when the class initializes, so getName needs no
     * setup.
     */
    private static final HashMap<Integer, String> names = ReflectionUtils.buildKeyNameMap(AdPlacement.class);

    /**
     * An unnamed position gives the position itself as text.
     */
    public static String getName(int position) {
        String name = names.get(position);
        return name != null ? name : String.valueOf(position);
    }
}
