package com.prilatra.whita.cleand.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public final class SystemUtils {

    /**
     * Up to Android 5.1 the hidden PackageManager.freeStorageAndNotify asks the system to empty
     * the cache folders of all apps, which is the only way to clear the system cache. Failures
     * are ignored.
     */
    public static void clearSystemCache(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // The method is hidden, so it is looked up by reflection. If the lookup fails, the
            // catch below swallows it.
            Method method = pm.getClass().getMethod("freeStorageAndNotify", long.class,
                    Class.forName("android.content.pm.IPackageDataObserver"));
            // Long.MAX_VALUE asks for as much space as possible. The null observer means no
            // completion callback.
            method.invoke(pm, Long.MAX_VALUE, null);
        } catch (Throwable t) {
        }
    }
}
