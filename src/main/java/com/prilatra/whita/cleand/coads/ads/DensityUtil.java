/*
 * Converts pixels to dp by display density, rounding by adding 0.5 before truncating: 75 px at
 * density 2.0 gives 38.
 */
package com.prilatra.whita.cleand.coads.ads;

import android.content.Context;

public class DensityUtil {
    /**
     * Pixels to dp, rounded.
     */
    public static int px2dp(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
