package com.prilatra.whita.cleand.common.util;

public class TimeUtil {

    /**
     * Splits a duration in milliseconds into {hours, minutes}.
     */
    public static long[] toHourMinute(long millis) {
        // Seconds are dropped: 5,430,000 ms gives 90 minutes, so {1, 30}.
        long minutes = millis / (60 * 1000L);
        return new long[]{minutes / 60, minutes % 60};
    }
}
