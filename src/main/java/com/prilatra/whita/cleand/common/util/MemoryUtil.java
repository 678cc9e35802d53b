/*
 * Reports memory figures in bytes: total RAM parsed from /proc/meminfo, free RAM from
 * ActivityManager, and the proportional set size of a single process.
 */
package com.prilatra.whita.cleand.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryUtil {

    public static long getTotalMemory() {
        long totalMemory = 0;
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");/* total Memory */

            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            String firstLine = localBufferedReader.readLine();

            // The first line of /proc/meminfo is MemTotal in kB. For example, "MemTotal: 3876544
            // kB" splits to 3876544 at index 1, and multiplying by 1024 gives bytes. Any exception
            // leaves the result at 0.
            totalMemory = Long.parseLong(firstLine.split("\\s+")[1]) * 1024;

            localBufferedReader.close();
            localFileReader.close();
        } catch (Exception e) {
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        return totalMemory;
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is already in bytes, so no scaling is applied.
        return mi.availMem;
    }

    public static long getProcessPss(Context context, int pid) {

        long pss = 0;


        ActivityManager mgr = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        Debug.MemoryInfo[] proclist = mgr.getProcessMemoryInfo(new int[]{pid});

        if (proclist != null && proclist.length > 0) {
            // getTotalPss is in kB, and the 1024L keeps the product in long. When no entries come
            // back, the result stays 0.
            pss = proclist[0].getTotalPss() * 1024L;
        }

        return pss;

    }

}
