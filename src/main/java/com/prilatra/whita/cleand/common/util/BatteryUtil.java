package com.prilatra.whita.cleand.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Charging speed estimates, in milliseconds per battery percent.
 */
public class BatteryUtil {
    /**
     * One percent per minute on AC, so 40% takes 40 minutes. USB is three times slower, so the
     * same 40% takes 120 minutes.
     */
    private static final long AC_RATE = 60 * 1000L;
    private static final long USB_RATE = 3 * 60 * 1000L;

    public static long getRatePerPercent(boolean isAc) {
        return isAc ? AC_RATE : USB_RATE;
    }

    // Reads the plug type from the sticky battery broadcast; anything but AC counts as the slow rate.
    public static long getRatePerPercent(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plug = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        return getRatePerPercent(plug == BatteryManager.BATTERY_PLUGGED_AC);
    }
}
