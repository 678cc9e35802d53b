/*
 * Turns a byte count into a short string using 1024-based steps: GB with one decimal, MB and KB
 * with no decimal above 100 and one decimal otherwise, and plain bytes below 1024.
 */
package com.prilatra.whita.cleand.appmanager;

public class SizeFormatter {

    public static String formatSize(long size) {
        long mb = 1024l * 1024;
        long gb = 1024l * 1024 * 1024;
        String stringSize;
        if (size >= gb) {
            float value = (float) size / gb;
            stringSize = String.format("%.1f GB", value);
        } else if (size >= mb) {
            float value = (float) size / mb;
            // The test is strict, so exactly 100 MB shows as 100.0 MB while 150 MB shows as 150
            // MB.
            if (value > 100) {
                stringSize = String.format("%.0f MB", value);
            } else {
                stringSize = String.format("%.1f MB", value);
            }
        } else if (size >= 1024l) {
            float value = (float) size / 1024l;
            if (value > 100) {
                stringSize = String.format("%.0f KB", value);
            } else {
                stringSize = String.format("%.1f KB", value);
            }
        } else {
            stringSize = String.format("%d B", size);
        }
        return stringSize;
    }
}
