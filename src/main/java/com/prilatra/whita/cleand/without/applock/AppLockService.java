/*
 * Watches which app is in the foreground and launches the password screen whenever a locked
 * package comes to the front. A timer polls every 200 ms, using the running task list before
 * Lollipop and usage statistics from Lollipop on. It checks the result against the locked list
 * from LockedAppStore, which a content observer keeps refreshed. Packages whose password was
 * entered arrive through a local broadcast and stay exempt until the screen turns off. Screen-off
 * also stops polling, and screen-on restarts it.
 */
package com.prilatra.whita.cleand.without.applock;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class AppLockService extends Service {
    private LockedAppStore lockStore = null;
    /**
     * The observer replaces this list on the main thread while the timer thread reads it, hence
     * volatile.
     */
    private volatile List<String> lockedPackages = null;
    /**
     * Synchronized because the let-go and screen-off receivers write it on the main thread while
     * the timer thread reads it.
     */
    private List<String> letGoPackages = Collections.synchronizedList(new ArrayList<String>());
    private ContentObserver observer;
    private String currentPackage;
    private Intent passIntent;
    private Timer timer;
    private TimerTask timerTask;
    private BroadcastReceiver screenReceiver;
    private BroadcastReceiver letGoReceiver;
    /**
     * Last package found by refreshForegroundPackage; it keeps its old value when the query
     * returns nothing.
     */
    private String foregroundPackage;

    public static String getForegroundPackage(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Reads only the top task and assumes the list has at least one entry.
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfoList.get(0);
        return runningTaskInfo.topActivity.getPackageName();
    }

    private void startMonitoring() {
        try {
            // Cancels any existing task and timer first, so repeated SCREEN_ON broadcasts leave a
            // single polling timer.
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            timerTask = new TimerTask() {
                public void run() {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                        currentPackage = getForegroundPackage(getBaseContext());
                    }else{
                        refreshForegroundPackage();
                        currentPackage = foregroundPackage;
                    }
                    // A null currentPackage, as before the first successful usage query, matches
                    // no locked package.
                    if (lockedPackages.contains(currentPackage)) {
                        if (letGoPackages.contains(currentPackage)) {
                            Log.d("APPLOCK", "let it go");
                        } else {
                            // This is launched again on every 200 ms tick while the locked app
                            // stays in front and has not been let go.
                            passIntent = new Intent(getBaseContext(), AppPassSureActivity.class);
                            passIntent.putExtra("app_letgo_packagename", currentPackage);
                            passIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(passIntent);
                        }
                    }
                }
            };
            timer = new Timer();
            // The first check runs after 500 ms, then every 200 ms.
            timer.schedule(timerTask, 500, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopMonitoring() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshForegroundPackage(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usageStatsManager = (UsageStatsManager)getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // Looks back only ten seconds, so apps idle for longer than that are not seen.
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000*10, time);
            if (stats != null) {
                // Keyed by last-used time so that lastKey gives the most recent app. When two
                // stats share a time, the one later in the list wins.
                SortedMap<Long, UsageStats> byLastUsed = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : stats) {
                    byLastUsed.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (!byLastUsed.isEmpty()) {
                    foregroundPackage = byLastUsed.get(byLastUsed.lastKey()).getPackageName();
                }
            }

        }
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Callbacks arrive through a Handler on the thread running onCreate, so they cannot run
        // before lockStore is assigned below.
        this.observer = new ContentObserver(new Handler()) {
            public void onChange(boolean selfChange) {
                // Any change reported under the observed URI reloads the whole locked list.
                AppLockService.this.lockedPackages = AppLockService.this.lockStore.getLockedPackages();
            }

            public void onChange(boolean selfChange, Uri uri) {
                AppLockService.this.lockedPackages = AppLockService.this.lockStore.getLockedPackages();
            }
        };
        // Observes a URI built from the store's class name, descendants included.
        Uri uri = Uri.parse("content://" + LockedAppStore.class.getName());
        getContentResolver().registerContentObserver(uri, true, this.observer);

        this.letGoReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if ("broadcast_action_letgo".equals(intent.getAction())) {
                    String letgoPackage = intent.getStringExtra("app_letgo_packagename");
                    AppLockService.this.letGoPackages.add(letgoPackage);
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(this.letGoReceiver,
                new IntentFilter("broadcast_action_letgo"));

        this.screenReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                    AppLockService.this.startMonitoring();
                } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    // Clearing here means every exempted app asks for the password again after the
                    // screen has been off.
                    AppLockService.this.letGoPackages.clear();
                    AppLockService.this.stopMonitoring();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        registerReceiver(this.screenReceiver, filter);

        this.lockStore = new LockedAppStore(getBaseContext());
        this.lockedPackages = lockStore.getLockedPackages();

        // Polling starts right away because no SCREEN_ON arrives for a screen that is already on.
        startMonitoring();
    }

    @Override
    public void onDestroy() {
        stopMonitoring();
        unregisterReceiver(screenReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(letGoReceiver);

        getContentResolver().unregisterContentObserver(observer);
    }
}
