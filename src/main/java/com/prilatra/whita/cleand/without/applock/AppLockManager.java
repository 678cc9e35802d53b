/*
 * Keeps the app lock's on or off choice as a config boolean and starts or stops AppLockService to
 * match it. A lazily created singleton holds a context given through setAppContext.
 * resumeLockIfEnabled uses that context to start the service again later without a caller's
 * context. isServiceRunning looks a service up by class name in the running services list.
 */
package com.prilatra.whita.cleand.without.applock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.prilatra.whita.cleand.common.util.AppUtils;

import java.util.List;

/**
 * 应用锁服务的开关：开启/关闭AppLockService并记住用户的选择。
 */
public class AppLockManager {
    private static final String KEY_LOCK_ENABLED = "applock_enabled";
    private static AppLockManager instance;
    /**
     * Null until setAppContext runs; while it is null, resumeLockIfEnabled starts nothing.
     */
    private Context appContext;

    public static synchronized AppLockManager getInstance() {
        if (instance == null) {
            instance = new AppLockManager();
        }
        return instance;
    }

    public void setAppContext(Context context) {
        this.appContext = context;
    }

    public void enableLock(Context context) {
        AppUtils.saveConfigBoolean(context, KEY_LOCK_ENABLED, true);
        context.startService(new Intent(context, AppLockService.class));
    }

    public void disableLock(Context context) {
        AppUtils.saveConfigBoolean(context, KEY_LOCK_ENABLED, false);
        context.stopService(new Intent(context, AppLockService.class));
    }

    //重启后（如开机）按用户的选择恢复应用锁服务
    public void resumeLockIfEnabled() {
        // The flag defaults to false, so a device where the lock was never enabled starts no
        // service.
        if (appContext != null && AppUtils.getConfigBoolean(appContext, KEY_LOCK_ENABLED, false)) {
            appContext.startService(new Intent(appContext, AppLockService.class));
        }
    }

    public boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Matches the fully qualified class name, so pass the full name, such as
            // AppLockService.class.getName(), not a simple name.
            if (serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
