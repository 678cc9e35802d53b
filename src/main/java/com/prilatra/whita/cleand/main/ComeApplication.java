/*
 * Application object that sets up process-wide state at startup and exposes it through static
 * fields and getters. onCreate stores the static context references, runs main-process setup,
 * creates the analytics tracker, calls AppInitializer, and registers an unlock listener that opens
 * CoUnLockActivity one second later. It then stores the install time on first launch and starts
 * two background services. Other code reads and writes the static fields directly; for example
 * runningProcesses is cleared here and later passed on by cleanSelectedProcesses. The app groups,
 * white list and tracker are created lazily on first request and then reused.
 */
package com.prilatra.whita.cleand.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import co.ralrelio.AppInitializer;
import co.ralrelio.AppStartedEvent;
import co.ralrelio.UnlockReceiver;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.prilatra.whita.cleand.coads.ads.LockPrefs;
import com.prilatra.whita.cleand.common.MyAppSupportService;
import com.prilatra.whita.cleand.common.bean.RunningProcessBean;
import com.prilatra.whita.cleand.common.util.AppGroup;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.common.util.ProcessUtil;
import com.prilatra.whita.cleand.receiver.ComeNotifyBgService;
import com.prilatra.whita.cleand.without.unlock.CoUnLockActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ComeApplication extends Application {

    /**
     * Assigned in onCreate, so it stays null until the Application has been created.
     */
    public static ComeApplication instance;
    public static boolean running = false;
    public static String temperaturePath;
    public static int heapLevel = 0;

    public static Context appContext;
    public static Context baseContext;
    /**
     * Reset to null in onCreate; cleanSelectedProcesses passes whatever list is held here straight
     * to ProcessUtil.
     */
    public static ArrayList<RunningProcessBean> runningProcesses = null;
    public static int memoryLevel = 0;
    public static int temperature;
    public static int displayedTemperature;
    private Tracker tracker;

    private long lastShowTime = 0;
    private long lastCheckTime = 0;
    private boolean initialized;
    private boolean inForeground;
    private Map<String, List<AppGroup>> appGroups;
    private Set selectedSet;
    private long scanResultTime;
    private HashSet whiteList;

    /**
     * Clears the lock activity flag and caches every app name; onCreate calls it only in the main
     * process.
     */
    private static void initMainProcess(Context context) {
        LockPrefs.setLockActState(context, false);
        AppUtils.cacheAllAppNames(context);
    }
    private long splashDelayMs = 3 * 1000;
    public static void postAppStartedEvent() {
        EventBus.getDefault().post(new AppStartedEvent());
    }

    public static ComeApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public long getScanResultTime() {
        return scanResultTime;
    }

    public void setScanResultTime(long scanResultTime) {
        this.scanResultTime = scanResultTime;
    }

    /**
     * Uses the same lock as getTracker; when no tracker could be created (unsupported device) the
     * screen view is simply not sent.
     */
    public synchronized void trackScreen(String screenName) {
        Tracker tracker = getTracker();
        if (tracker != null) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ComeApplication.instance = this;
        appContext = getApplicationContext();
        baseContext = getApplicationContext();

        // Runs only in the process whose name equals AppUtils.getOwnPackageName()
        // (case-insensitive); other processes of this app skip it.
        if (AppUtils.getProcessName(appContext).equalsIgnoreCase(AppUtils.getOwnPackageName())) {
            initMainProcess(appContext);
        }
        // Starts every process with no running-process scan result held.
        ComeApplication.running = false;
        ComeApplication.runningProcesses = null;
        // Called for its side effect, so the tracker exists before the first screen is tracked.
        getTracker();
        try {
            AppInitializer.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Registered in finally so the unlock listener is set up even when AppInitializer.init
            // throws.
            UnlockReceiver.register(new UnlockReceiver.UnlockListener() {
                @Override
                public void onUserPresent() {

                }

                @Override
                public void onShowUnlockView() {
                    // A no-argument Handler binds to the calling thread's Looper, so this callback
                    // must arrive on a looper thread; CoUnLockActivity then starts after 1000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CoUnLockActivity.start(appContext);
                        }
                    }, 1 * 1000);
                }
            });
        }

        // The time is written only while the stored value is 0, so the first launch's timestamp
        // survives later launches.
        long installTime = LockPrefs.getInstallTime(appContext);
        if (0 == installTime) {
            LockPrefs.setInstallTime(appContext, System.currentTimeMillis());
        }

        startServices("", 1);
    }

    private void startServices(final String className, int delay) {
        startService(new Intent(appContext, MyAppSupportService.class));
        startService(new Intent(appContext, ComeNotifyBgService.class));
    }

    public void setProcessList(List processList) {
    }

    /**
     * Kills the processes the boost screen selected into runningProcesses.
     */
    public void cleanSelectedProcesses() {
        ProcessUtil.killProcessesAndFormat(runningProcesses, this);
    }

    public void setCurrentPage(String page) {
        trackScreen(page);
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Returns 0 when the package info lookup fails.
     */
    public long getFirstInstallTime() {
        long installTime = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            installTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installTime;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks for a garbage collection after the framework's own low-memory handling.
        System.gc();
    }

    public void setInForeground(boolean inForeground) {
        this.inForeground = inForeground;
    }

    public SharedPreferences getPreferences() {
        // The preferences file is named after the package plus ".preferences" and opened in
        // private mode.
        return this.getSharedPreferences(getAppContext().getPackageName() + ".preferences", Context.MODE_PRIVATE);
    }

    public Map<String, List<AppGroup>> getAppGroups() {
        // Loaded from RuleLoader's cache on first call; if that cache returns null, the load is
        // retried on the next call.
        if (appGroups == null) appGroups = com.prilatra.whita.cleand.common.util.RuleLoader.getInstance().getCacheRuleMap();
        return appGroups;
    }

    public HashSet getWhiteList() {
        // Created empty on first call and the same set is returned afterwards, so callers share
        // and mutate one instance.
        if (whiteList == null) {
            whiteList = new HashSet();
        }
        return whiteList;
    }

    public Set getSelectedSet() {
        return selectedSet;
    }

    /**
     * Builds the tracker at most once and only when AppUtils.isSupported() is true; otherwise it
     * returns null, which trackScreen tolerates.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null && AppUtils.isSupported()) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // setLocalDispatchPeriod takes seconds, so 0x708 is 1800 s, meaning hits are batched
            // and sent every 30 minutes.
            analytics.setLocalDispatchPeriod(0x708);
            tracker = analytics.newTracker("UA-XXXXXXXXX-X");
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
            tracker.enableExceptionReporting(true);
        }
        return tracker;
    }
}
