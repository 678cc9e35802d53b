/*
 * Keeps the number of boosts done as an int under one key of the private "config" preferences,
 * read with a default of 0 and written with an asynchronous apply.
 */
package com.prilatra.whita.cleand.common.util;

import android.content.Context;

/**
 * Counts the boosts done, kept in the "config" preferences.
 */
public class BoostCounter {

    private static final String PREFS = "config";
    private static final String KEY = "boost_count";

    public static boolean isCounting(Context context) {
        return true;
    }

    public static int getBoostCount(Context context) {
        // Gives 0 until a count has first been written.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY, 0);
    }

    public static void setBoostCount(Context context, int count) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY, count).apply();
    }
}
