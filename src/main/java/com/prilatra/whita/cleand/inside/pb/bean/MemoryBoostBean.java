package com.prilatra.whita.cleand.inside.pb.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import co.ralrelio.ExternalJunkEvent;
import co.ralrelio.KillProcessEvent;
import co.ralrelio.ScanStatusEvent;
import co.ralrelio.WhitelistManager;

import com.prilatra.whita.cleand.common.bean.RunningProcessBean;
import com.prilatra.whita.cleand.common.util.MemoryUtil;
import com.prilatra.whita.cleand.inside.junk.model.ScanServicePingEvent;
import com.prilatra.whita.cleand.inside.junk.model.ScanServiceReadyEvent;
import com.prilatra.whita.cleand.inside.junk.model.ScanStartEvent;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The phone boost engine, started and stopped by MyLocalService. It answers the boost screen's
 * ping, scans on request and stops the apps the screen sends back.
 * Since Android 5 the platform only reports this app's own processes, so the scan lists the
 * installed launchable non-system apps, less the whitelist and this app. Memory comes from the
 * platform when one of the app's processes is reported, and is 0 otherwise.
 */
public class MemoryBoostBean {

    private static MemoryBoostBean instance = null;

    private Context context;
    private ActivityManager activityManager;

    /**
     * Only the first call's context is kept. Later calls return the same instance and ignore their
     * argument.
     */
    public static synchronized MemoryBoostBean getInstance(Context context) {
        if (instance == null) {
            instance = new MemoryBoostBean(context);
        }
        return instance;
    }

    private MemoryBoostBean(Context context) {
        this.context = context;
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * The package the boost never stops: this app itself.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public void start() {
        // EventBus throws when an object registers twice, so repeated start calls are guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void stop() {
        // Stopping an engine that never started does nothing here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        synchronized (MemoryBoostBean.class) {
            // Only this object clears the singleton, so a stale engine cannot drop a newer one.
            // The next getInstance builds a fresh engine.
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ScanServicePingEvent event) {
        // With POSTING, the reply is delivered on the pinging thread before the ping's post
        // returns.
        EventBus.getDefault().post(new ScanServiceReadyEvent());
    }

    /**
     * Both screens post the request from a worker thread, so the scan runs on that thread and
     * every result is posted before the poster goes on. The results are posted one by one, then
     * status 2, so the status arrives after the last result.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventAsync(ScanStartEvent event) {
        PackageManager pm = context.getPackageManager();
        List<String> whitelist = WhitelistManager.getInstance(context).getAllWhitelist();
        String ownPackage = getPackageName(context);
        // This can be null, which the check below treats as no memory for every app.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            String pkg = info.packageName;
            // The cheap flag and name checks come first. The launch intent lookup runs only for
            // apps that pass them.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || pkg.equals(ownPackage)
                    || whitelist.contains(pkg) || pm.getLaunchIntentForPackage(pkg) == null) {
                continue;
            }
            long memory = 0;
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    // One process can list several packages, so its memory counts toward each
                    // package in it.
                    if (process.pkgList != null && Arrays.asList(process.pkgList).contains(pkg)) {
                        memory += MemoryUtil.getProcessPss(context, process.pid);
                    }
                }
            }
            String label = info.loadLabel(pm).toString();
            EventBus.getDefault().post(new ExternalJunkEvent(new ProcessInfo(pkg, label, memory, false, false)));
        }
        EventBus.getDefault().post(new ScanStatusEvent(2));
    }

    /**
     * Type 0 names one package, type 1 carries the boosted rows.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(KillProcessEvent event) {
        // Either field or both may be set. Each non-null package name is stopped.
        if (event.getPackageName() != null) {
            // Only processes the system regards as background are stopped; foreground ones stay.
            activityManager.killBackgroundProcesses(event.getPackageName());
        }
        if (event.getProcesses() != null) {
            for (RunningProcessBean bean : event.getProcesses()) {
                if (bean.getPackageName() != null) {
                    activityManager.killBackgroundProcesses(bean.getPackageName());
                }
            }
        }
    }
}
