package com.prilatra.whita.cleand.common.util;

import android.content.Context;
import android.os.Build;

public class SizeFormatter {

    // On Xiaomi devices the size is scaled before formatting.
    public static String formatSize(Context paramContext, long size) {
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            // Example: 1,000,000,000 bytes becomes 1,073,742,000 before formatting.
            size = (long) (1.073742 * (double) size);
            return AppInfoLoader.formatFileSize(paramContext, size);
        } else {
            return AppInfoLoader.formatFileSize(paramContext, size);
        }
    }

    /**
     * The literal text "null" is treated as empty, the same as null and "".
     */
    public static boolean isEmpty(CharSequence text) {
        return (text == null || text.equals("") || text.equals("null"));
    }
}
