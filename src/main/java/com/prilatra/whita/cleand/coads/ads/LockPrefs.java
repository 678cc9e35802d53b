package com.prilatra.whita.cleand.coads.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's own choices for the remote switches (value 2 defers to them) and the lock and unlock
 * screen times. Reads the Context it is given, so it works before AppInitializer.init.
 */
public class LockPrefs {
    /**
     * All keys live in one private file. Renaming a key loses its stored value.
     */
    private static final String PREFS_NAME = "lock_prefs";
    private static final String USER_LOCK = "user_lock_state";
    private static final String LOCAL_UNLOCK = "local_unlock_state";
    private static final String USER_SHORTCUT = "user_shortcut_state";
    private static final String USER_NOTIFYBAR = "user_notifybar_state";
    private static final String USER_APKCLEAN = "user_apkclean_state";
    private static final String LOCK_ACT = "lock_act_state";
    private static final String INSTALL_TIME = "install_time";
    private static final String UNLOCK_TIME = "unlock_time";
    private static final String UNLOCK_INTERVAL_TIME = "unlock_interval_time";
    /**
     * How long after a recorded unlock the lock screen stays suppressed.
     */
    private static final long RECENT_UNLOCK_WINDOW = 60 * 1000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background, but a read made right after already sees the
        // new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * Like the other user switches, this reads false until the user has set it.
     */
    public static boolean getUserLockState(Context context) {
        return prefs(context).getBoolean(USER_LOCK, false);
    }

    public static void setUserLockState(Context context, boolean enabled) {
        putBoolean(context, USER_LOCK, enabled);
    }

    public static boolean getLocalUnlockState(Context context) {
        return prefs(context).getBoolean(LOCAL_UNLOCK, false);
    }

    public static void setLocalUnlockState(Context context, boolean enabled) {
        putBoolean(context, LOCAL_UNLOCK, enabled);
    }

    public static boolean getUserShortcutState(Context context) {
        return prefs(context).getBoolean(USER_SHORTCUT, false);
    }

    public static void setUserShortcutState(Context context, boolean enabled) {
        putBoolean(context, USER_SHORTCUT, enabled);
    }

    public static boolean getUserNotifybarState(Context context) {
        return prefs(context).getBoolean(USER_NOTIFYBAR, false);
    }

    public static void setUserNotifybarState(Context context, boolean enabled) {
        putBoolean(context, USER_NOTIFYBAR, enabled);
    }

    public static boolean getUserApkcleanState(Context context) {
        return prefs(context).getBoolean(USER_APKCLEAN, false);
    }

    public static void setUserApkcleanState(Context context, boolean enabled) {
        putBoolean(context, USER_APKCLEAN, enabled);
    }

    /**
     * Set while an ad activity is showing (ScreenEventMonitor then shows nothing); cleared at every
     * app start.
     */
    public static boolean getLockActState(Context context) {
        return prefs(context).getBoolean(LOCK_ACT, false);
    }

    /**
     * A value left at true stays true until the next app start clears it.
     */
    public static void setLockActState(Context context, boolean showing) {
        putBoolean(context, LOCK_ACT, showing);
    }

    /**
     * 0 until the first start stores it.
     */
    public static long getInstallTime(Context context) {
        return prefs(context).getLong(INSTALL_TIME, 0);
    }

    /**
     * Overwrites any stored value. Keeping the first install time is left to the caller.
     */
    public static void setInstallTime(Context context, long time) {
        putLong(context, INSTALL_TIME, time);
    }

    public static void setUnlockTime(Context context, long time) {
        putLong(context, UNLOCK_TIME, time);
    }

    /**
     * True within RECENT_UNLOCK_WINDOW after the time stored by setUnlockTime.
     */
    public static boolean isRecentlyUnlocked(Context context) {
        // With nothing stored, unlockTime is 0, so elapsed is the whole epoch time and the result
        // is false.
        long unlockTime = prefs(context).getLong(UNLOCK_TIME, 0);
        long elapsed = System.currentTimeMillis() - unlockTime;
        // The elapsed >= 0 test rejects a stored time in the future, e.g. after the clock was set
        // back. An elapsed time of 59,999 ms counts as recent and 60,000 ms does not.
        return elapsed >= 0 && elapsed < RECENT_UNLOCK_WINDOW;
    }

    /**
     * Time the unlock screen was last shown, -1 when never.
     */
    public static long getUnlockIntervalTime(Context context) {
        return prefs(context).getLong(UNLOCK_INTERVAL_TIME, -1);
    }

    public static void setUnlockIntervalTime(Context context, long time) {
        putLong(context, UNLOCK_INTERVAL_TIME, time);
    }
}
