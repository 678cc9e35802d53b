/*
 * Listens to system broadcasts from a service and decides when to start LockScreenManager, when to
 * show the unlock screen or toast, and when to send a quick-charging finish broadcast. One
 * receiver, registered in the constructor, routes each action. Screen on and power connected go
 * through the LockNewsConfig mode checks, and user present goes through scheduleUnlock with
 * UnlockConfig. Each path checks a mode, then either an hour window or a stored preference, and
 * posts its work after a delay. Call states turn LockScreenManager off and back on. The instance
 * is a lazily built singleton bound to the first service passed in; stop unregisters the receiver
 * and clears the singleton so that a later call builds a fresh one.
 */
package co.ralrelio;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.prilatra.whita.cleand.coads.ads.LockPrefs;
import com.prilatra.whita.cleand.common.MyAppSupportService;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.main.ComeApplication;
import com.prilatra.whita.cleand.without.unlock.CoUnLockActivity;
import com.prilatra.whita.cleand.without.unlock.UnlockToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScreenEventMonitor {
    /**
     * Cover state. Each cover broadcast writes it and reads it straight back to decide whether to
     * send the finish broadcast.
     */
    private boolean coverOpen = true;
    private boolean pending = false;

    /**
     * Cleared by stop, so that the next getInstance builds a new monitor and registers a new
     * receiver.
     */
    private static ScreenEventMonitor instance = null;
    private boolean screenOn = true;
    /**
     * The service that owns the receiver registration. It also supplies the PackageManager and the
     * system services used below.
     */
    private MyAppSupportService service;
    final private BroadcastReceiver screenReceiver = new ScreenEventReceiver(this);// 屏幕广播
    /**
     * A copy of LockPrefs.getLockActState, taken on each screen-on and power-connected event. When
     * it is true, those events do nothing more.
     */
    private boolean adShowing;
    /**
     * Packages that answer the home intent. They are loaded in the constructor and reloaded on
     * every power-connected event before isHomeForeground reads them.
     */
    private List<String> homePackages;

    /**
     * Once an instance exists it is returned even for a different service; the argument is used
     * only on first creation.
     */
    public static ScreenEventMonitor getInstance(MyAppSupportService service) {
        if (instance != null) return instance;
        instance = new ScreenEventMonitor(service);
        return instance;
    }

    /**
     * Registration happens here and lasts until stop unregisters it, so building a monitor without
     * later calling stop leaves the receiver registered on the service.
     */
    private ScreenEventMonitor(final MyAppSupportService service) {
        this.service = service;
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction("android.intent.action.SCREEN_ON");
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenFilter.addAction("com.speed.boost.cleaner.PRIVATE_ACTION_USER_PRESENT");
        screenFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        screenFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        screenFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        screenFilter.addAction("com.samsung.cover.OPEN");
        screenFilter.addAction("com.samsung.ssrm.COVER_OPEN");
        screenFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        screenFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        screenFilter.addAction("com.huawei.android.cover.STATE");
        screenFilter.addAction("com.samsung.ssrm.COVER_OPEN");
        screenFilter.addAction("com.lge.android.intent.action.ACCESSORY_COVER_EVENT");
        // Integer.MAX_VALUE requests the highest delivery priority, which only affects ordered
        // broadcasts.
        screenFilter.setPriority(Integer.MAX_VALUE);
        this.service.registerReceiver(screenReceiver, screenFilter);

        homePackages = loadHomePackages();

    }

    /**
     * 判断是否应该禁止自动展示锁屏
     */
    public static boolean shouldSuppress(Context context) {
        // True when any one of three things holds: LockPrefs reports a recent unlock, the keyguard
        // is locked, or LockScreenManager.isShowing is set. showUnlockScreen returns early when
        // this is true.
        return LockPrefs.isRecentlyUnlocked(context) || ActivityStateChecker.isScreenLocked(context) || LockScreenManager.isShowing;
    }

    /**
     * 获取所有home应用程序包名称
     */
    private List<String> loadHomePackages() {
        // 新建Intent，category为软件首屏
        List<String> homeList = new ArrayList<String>();
        // Every activity matching MAIN plus HOME with MATCH_DEFAULT_ONLY counts, so a device with
        // several launchers gives several packages. If none match, the list is empty and
        // isHomeForeground returns false.
        PackageManager packageManager = service.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // 收集所有home应用
        for (ResolveInfo resolveInfo : resolveInfoList)
            homeList.add(resolveInfo.activityInfo.packageName);

        return homeList;
    }

    /**
     * The singleton is cleared before unregistering, so it stays cleared even when
     * unregisterReceiver throws, for example on a second stop. That exception is only printed.
     */
    public void stop() {
        instance = null;
        try {
            service.unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 尝试解锁
    void scheduleUnlock(final Context context) {
        // Mode 0 does nothing. Mode 1 needs a network and a valid hour window. Any other value
        // shows the screen if the local unlock preference is set. Both paths wait 3000 ms on a
        // Handler built for the calling thread, which therefore needs a Looper; onReceive runs on
        // the main thread, which has one.
        boolean localUnlock = LockPrefs.getLocalUnlockState(context);
        int type = UnlockConfig.getUnlock();
        switch (type) {
            case 0://关闭
                break;
            case 1://分时间段开关
                boolean isNetLive = AppUtils.isNetworkAvailable(context);
                if (isNetLive) {
                    final int startHour = UnlockConfig.getUnlockStartHour();//开始时间
                    final int endHour = UnlockConfig.getUnlockEndHour();//结束时间
                    // When the start and end hours are equal, nothing is scheduled, so an equal
                    // pair turns the window off rather than covering the whole day.
                    if (startHour != endHour) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 获得时间戳(以毫秒为单位)
                                long time = System.currentTimeMillis();
                                Date date = new Date(time);
                                // Formatting the current time as HH gives the local hour, from 0
                                // to 23.
                                SimpleDateFormat format = new SimpleDateFormat("HH");
                                String hourText = format.format(date);
                                int hour = Integer.valueOf(hourText);
                                // Both ends are inclusive. A window that does not wrap, e.g. 9 to
                                // 18, matches from 9:00 through 18:59. A wrapping one, e.g. 22 to
                                // 6, matches from 22:00 to midnight and from 0:00 through 6:59.
                                if (endHour >= startHour) {
                                    if (hour >= startHour && hour <= endHour) {
                                        showUnlockScreen(context);

                                    }
                                } else {
                                    if ((hour >= startHour && hour <= 24) || (hour >= 0 && hour <= endHour)) {
                                        showUnlockScreen(context);

                                    }

                                }


                            }
                        }, 3000L);
                    }
                }
                break;
            default://始终开启
                // The local unlock flag is read when scheduleUnlock is called, not when the
                // delayed task runs 3000 ms later.
                if (localUnlock) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                showUnlockScreen(context);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 3000L);
                }
                break;

        }
    }

    // 判断当前处于home界面
    public boolean isHomeForeground() {
        // True only when the app the system reports in front belongs to a cached home package.
        // No report gives false.
        boolean isHome = false;
        // A monitor whose service is null gives false without asking any system service.
        if (service == null) {
            return false;
        }
        // From LOLLIPOP on, other apps' processes and tasks are hidden, so the last app moved to
        // the front in the usage events of the past day is used (it needs usage access). Below
        // that, the first running app process, or getRunningTasks(1) before KITKAT_WATCH.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) service.getSystemService(Context.USAGE_STATS_SERVICE);
            long now = System.currentTimeMillis();
            // The window covers the past 24 hours, 86,400,000 ms. Without usage access, or with no
            // foreground event in that window, front stays null and contains returns false.
            UsageEvents events = usageStatsManager.queryEvents(now - 1000 * 60 * 60 * 24, now);
            UsageEvents.Event event = new UsageEvents.Event();
            String front = null;
            while (events != null && events.getNextEvent(event)) {
                // Events come in time order, so each MOVE_TO_FOREGROUND replaces the one before
                // and the last one names the app most recently brought to the front.
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) front = event.getPackageName();
            }
            isHome = homePackages.contains(front);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
            // 获取栈顶app，即前台app
            List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
            if (processInfoList == null || processInfoList.size() == 0) return false;
            // Only the first process in the list is checked, and it is taken to be the foreground
            // app.
            isHome = homePackages.contains(processInfoList.get(0).processName);
        } else {
            ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (runningTaskInfos == null || runningTaskInfos.size() == 0) return false;
            isHome = homePackages.contains(runningTaskInfos.get(0).topActivity.getPackageName());
        }
        return isHome;
    }

    // 显示锁屏
    void showUnlockScreen(Context context) {
        // Three checks in order: shouldSuppress, then a minimum gap since the time stored in
        // LockPrefs, where -1 means no time is stored. For example, with a 60000 ms interval and a
        // last time 30000 ms ago, 30000 < 60000, so nothing is shown. Last, getShowTime picks
        // between the activity and the toast.
        if (shouldSuppress(context)) return;
        long lastTime = LockPrefs.getUnlockIntervalTime(context);
        long unlockInterval = UnlockConfig.getUnlockInterval();
        if (lastTime != -1 && (System.currentTimeMillis() - lastTime < unlockInterval)) return;


        // A show time below 1 opens CoUnLockActivity with from=unlock. A value of 1 or more shows
        // UnlockToast for that many seconds, e.g. 5 becomes 5000 ms.
        int toastShow = UnlockConfig.getShowTime();
        if (toastShow < 1) {

            Intent intent = new Intent(context, CoUnLockActivity.class);
            // NEW_TASK is needed because the context here can be the service or a receiver context
            // rather than an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from", "unlock");
            context.startActivity(intent);
        } else {

            UnlockToast.getInstance(context, toastShow * 1000).show();
        }

    }

    /**
     * A non-static inner class, so it reads and writes the outer monitor's fields directly. owner
     * is that same monitor, passed as this when the field is set up, and is used only to reach its
     * service.
     */
    class ScreenEventReceiver extends BroadcastReceiver {
        private final ScreenEventMonitor owner;

        ScreenEventReceiver(ScreenEventMonitor owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An outgoing call turns LockScreenManager off. It stays off until a phone state
            // broadcast reports idle.
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {//去电
                LockScreenManager.setEnabled(false);

            } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {//来电
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // Ringing and off-hook both turn LockScreenManager off; only idle turns it back
                // on. Any other state leaves it as it is.
                switch (tManager.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        LockScreenManager.setEnabled(false);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        LockScreenManager.setEnabled(false);
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        LockScreenManager.setEnabled(true);
                        break;
                    default:
                        break;
                }
            } else if ("android.intent.action.SCREEN_ON".equals(action)) {
                // screenOn is set before the lock activity check, so it stays current even when
                // the event is then ignored.
                screenOn = true;
                // 屏幕点亮
                adShowing = LockPrefs.getLockActState(context);
                if (adShowing) return;
                boolean localUnlock = LockPrefs.getUserLockState(context);
                // 满足锁屏新闻展示类型
                int type = LockNewsConfig.getLte();
                switch (type) {
                    case 0://关闭
                        break;
                    case 1://分时间段开关
                        boolean isNetLive = AppUtils.isNetworkAvailable(context);
                        if (isNetLive) {
                            final int startHour = LockNewsConfig.getLst();//开始时间
                            final int endHour = LockNewsConfig.getLet();//结束时间
                            if (startHour != endHour) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 获得时间戳(以毫秒为单位)
                                        long time = System.currentTimeMillis();
                                        Date date = new Date(time);
                                        SimpleDateFormat format = new SimpleDateFormat("HH");
                                        String hourText = format.format(date);
                                        int hour = Integer.valueOf(hourText);
                                        if (endHour >= startHour) {
                                            if (hour >= startHour && hour <= endHour) {
                                                LockScreenManager.start(context, action);


                                            }
                                        } else {
                                            if ((hour >= startHour && hour <= 24) || (hour >= 0 && hour <= endHour)) {
                                                LockScreenManager.start(context, action);

                                            }

                                        }


                                    }
                                }, 1010L);
                            }
                        }
                        break;
                    default://始终开启
                        if (localUnlock) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        LockScreenManager.start(context, action);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1010L);
                        }
                        break;

                }
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {//充电
                // Unlike screen on, this also needs the home screen in front. homePackages is
                // reloaded first, so launchers installed after construction are included. The user
                // lock preference is read before the lock activity check.
                boolean localUnlock = LockPrefs.getUserLockState(context);
                adShowing = LockPrefs.getLockActState(context);
                if (adShowing) return;
                homePackages = loadHomePackages();
                if (!isHomeForeground()) return;
                int type = LockNewsConfig.getLte();
                switch (type) {
                    case 0://关闭
                        break;
                    case 1://分时间段开关
                        boolean isNetLive = AppUtils.isNetworkAvailable(context);
                        if (isNetLive) {
                            final int startHour = LockNewsConfig.getLst();//开始时间
                            final int endHour = LockNewsConfig.getLet();//结束时间

                            if (startHour != endHour) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 获得时间戳(以毫秒为单位)
                                        long time = System.currentTimeMillis();
                                        Date date = new Date(time);
                                        SimpleDateFormat format = new SimpleDateFormat("HH");
                                        String hourText = format.format(date);
                                        int hour = Integer.valueOf(hourText);
                                        if (endHour >= startHour) {
                                            if (hour >= startHour && hour <= endHour) {
                                                LockScreenManager.start(context, action);

                                            }
                                        } else {
                                            if ((hour >= startHour && hour <= 24) || (hour >= 0 && hour <= endHour)) {
                                                LockScreenManager.start(context, action);

                                            }

                                        }

                                    }
                                }, 1010L);
                            }
                        }
                        break;
                    default://始终开启
                        if (localUnlock) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        LockScreenManager.start(context, action);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 1010L);
                        }
                        break;

                }


            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Only records the state; screen off triggers no other work.
                screenOn = false;

            } else if (action.equals("com.samsung.cover.OPEN")) {// 手机屏幕开关
                // These cover actions read a boolean coverOpen extra that defaults to false, so a
                // broadcast without the extra counts as closed and still sends the finish
                // broadcast.
                coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!coverOpen) {// 合
                    // The finish action is the application's package name followed by
                    // .action_finish_quick_charging, sent through the owning service.
                    Intent finishIntent = new Intent(ComeApplication.getAppContext().getPackageName() + ".action_finish_quick_charging");
                    owner.service.sendBroadcast(finishIntent);
                }
            } else if (action.equals("com.samsung.ssrm.COVER_OPEN")) {// 手机屏幕开关
                coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!coverOpen) {// 合
                    Intent finishIntent = new Intent(ComeApplication.getAppContext().getPackageName() + ".action_finish_quick_charging");
                    owner.service.sendBroadcast(finishIntent);
                }
            } else if (action.equals("com.huawei.android.cover.STATE")) {// 手机屏幕开关
                coverOpen = intent.getBooleanExtra("coverOpen", false);
                if (!coverOpen) {// 合
                    Intent finishIntent = new Intent(ComeApplication.getAppContext().getPackageName() + ".action_finish_quick_charging");
                    owner.service.sendBroadcast(finishIntent);
                }

            } else if (action.equals("com.lge.android.intent.action.ACCESSORY_COVER_EVENT")) {// 手机屏幕开关
                // This cover action uses an int extra instead, where 0 means open. Any other
                // value, e.g. 1, counts as closed, and a missing extra defaults to 0 and counts as
                // open.
                coverOpen = intent.getIntExtra("com.lge.intent.extra.ACCESSORY_COVER_STATE", 0) == 0;
                if (!coverOpen) {// 合
                    Intent finishIntent = new Intent(ComeApplication.getAppContext().getPackageName() + ".action_finish_quick_charging");
                    owner.service.sendBroadcast(finishIntent);
                }

            } else if (action.equals(Intent.ACTION_USER_PRESENT)
                    || action.equals("com.speed.boost.cleaner.PRIVATE_ACTION_USER_PRESENT")) {
                // 解锁亮屏
                scheduleUnlock(context);
            }

        }
    }
}
