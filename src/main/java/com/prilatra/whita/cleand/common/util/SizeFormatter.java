package com.prilatra.whita.cleand.common.util;

import android.content.Context;
import android.os.Build;

public class SizeFormatter {

    // On Xiaomi devices the size is scaled before formatting.
    public static String formatSize(Context context, long size) {
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            // Example: 1,000,000,000 bytes becomes 1,073,742,000 before formatting.
            size = (long) (1.073742 * size);
            return AppInfoLoader.formatFileSize(context, size);
        } else {
            return AppInfoLoader.formatFileSize(context, size);
        }
    }

    /**
     * The unit formatSize(int) shows a byte count in: 3 = GB, 2 = MB, 1 = KB.
     */
    public static int getSizeUnit(int size) {
        if (size >= 1024 * 1024 * 1024) {
            return 3;
        } else if (size >= 1024 * 1024) {
            return 2;
        }
        return 1;
    }

    /**
     * The number only, in the unit getSizeUnit gives, e.g. 2621440 gives "2.5".
     */
    public static String formatSize(int size) {
        switch (getSizeUnit(size)) {
            case 3:
                return String.format("%.2f", size / (1024f * 1024f * 1024f));
            case 2:
                return String.format("%.1f", size / (1024f * 1024f));
            default:
                return String.format("%.1f", size / 1024f);
        }
    }

    /**
     * Number and unit, e.g. 2621440 gives "2.5 MB".
     */
    public static String convertSize(long size) {
        return com.prilatra.whita.cleand.appmanager.SizeFormatter.formatSize(size);
    }

    /**
     * The literal text "null" is treated as empty, the same as null and "".
     */
    public static boolean isEmpty(CharSequence text) {
        return (text == null || text.equals("") || text.equals("null"));
    }
}
