/*
 * Decides whether to offer a junk clean or a memory boost. Each check first requires a randomized
 * minimum time since the last run, taken from AppUtils, and then a usage threshold measured
 * through StorageUtil.
 */
package com.prilatra.whita.cleand.common.util;

import android.content.Context;

import co.ralrelio.StorageInfo;

import java.util.Random;

public class CleanPolicy {

    public static boolean needsJunkClean(Context context) {
        // The wait is drawn again on every call, between 10 and 15 whole minutes, so two calls
        // close to the boundary can give different answers.
        if ((System.currentTimeMillis() - AppUtils.getJunkCleanTime(context)) < randomIntervalHigh()) {
            return false;
        }
        StorageInfo externalStorageInfo = StorageUtil.getExternalStorageInfo();
        StorageInfo internalStorageInfo = StorageUtil.getInternalStorageInfo(context);
        long allSize;
        long free;
        if (externalStorageInfo == null) {
            free = internalStorageInfo.free;
            allSize = internalStorageInfo.total;
        } else {
            free = externalStorageInfo.free + internalStorageInfo.free;
            allSize = externalStorageInfo.total + internalStorageInfo.total;
        }
        long used = allSize - free;

        // percentage of free space
        int i = 100 - Long.valueOf(used * 100 / allSize).intValue();
        int threshold = 50;
        if (i <= threshold) {
            return true;
        }
        return false;
    }

    public static boolean needsBoost(Context context) {
        long lastBoostTime = AppUtils.getBoostTime(context);

        if ((System.currentTimeMillis() - lastBoostTime) < randomIntervalLow()) {
            return false;
        }

        long avail = StorageUtil.getAvailableMemory(context);
        long total = StorageUtil.getTotalMemory(context);

        // For example, 2500 used of 4000 total gives 62 percent, which is at least 60, so a boost
        // is due.
        long now = Long.valueOf((total - avail) * 100 / total);
        if (now < 60) {
            return false;
        }
        return true;
    }

    private static long randomIntervalLow() {
        Random r = new Random();
        // nextInt(10) yields 0 to 9 and modulo 6 folds that to 0 to 5, so the wait is 5 to 10
        // minutes, returned in milliseconds.
        int nextInt = 5 + (r.nextInt(10)) % 6;
        return nextInt * 60 * 1000;
    }


    private static long randomIntervalHigh() {
        Random r = new Random();
        // Works like randomIntervalLow but starts from 10. A draw of 13 gives 13 % 6 = 1, so 11
        // minutes, or 660000 ms.
        int nextInt = 10 + (r.nextInt(15)) % 6;
        return nextInt * 60 * 1000;
    }
}
