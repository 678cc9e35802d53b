/*
 * Static gates that turn integer remote states into feature switches and ad flags. Each getXState
 * call returns a raw state; the matching isXEnabled maps 0 to off, 1 to on and any other value to
 * the user's saved choice in LockPrefs. The value 2 is the state that MainTipsDialog and the
 * exit-ad check treat as prompting the user.
 */
package com.prilatra.whita.cleand.main;

import android.content.Context;

import co.ralrelio.AdCountConfig;
import co.ralrelio.InterstitialConfig;
import co.ralrelio.LockNewsConfig;
import co.ralrelio.RemoteConfig;
import co.ralrelio.UnlockConfig;

import com.prilatra.whita.cleand.coads.ads.LockPrefs;
import com.prilatra.whita.cleand.coads.apkclean.CleanPrefs;

public class MainConfig {
    /**
     * Example: state 2 with the user's lock flag true gives true; state 0 gives false whatever the
     * user chose.
     */
    public static boolean isBoostChargeEnabled(Context context) {
        boolean enabled = true;
        int configResult = getBoostChargeState(context);
        if (configResult == 0) {
            enabled = false;
        } else if (configResult == 1) {
        } else {
            enabled = LockPrefs.getUserLockState(context);
        }
        return enabled;
    }

    /**
     * 获取远程控制开关状态
     * | 0  功能关闭
     * | 1  功能开启
     * | 2  功能展示弹窗
     */
    public static int getBoostChargeState(Context context) {
        return LockNewsConfig.getLte();
    }

    public static boolean isShortcutEnabled(Context context) {
        boolean enabled = true;
        int configResult = getShortcutState(context);
        if (configResult == 0) {
            enabled = false;
        } else if (configResult == 1) {
        } else {
            enabled = LockPrefs.getUserShortcutState(context);
        }
        return enabled;
    }

    public static int getShortcutState(Context context) {
        return RemoteConfig.getShortcutState();
    }

    /**
     * 解锁设置
     */
    public static int getUnlockState(Context context) {
        // There is no isUnlockEnabled; callers compare this value with 2 and check
        // LockPrefs.getLocalUnlockState themselves.
        return UnlockConfig.getUnlock();
    }

    public static boolean isNotificationToggleEnabled(Context context) {
        boolean enabled = true;
        int configResult = getNotificationToggleState(context);
        if (configResult == 0) {
            enabled = false;
        } else if (configResult == 1) {
        } else {
            enabled = LockPrefs.getUserNotifybarState(context);
        }
        return enabled;
    }

    public static int getNotificationToggleState(Context context) {
        return AdCountConfig.getInbaValue();
    }

    public static boolean isApkCleanEnabled(Context context) {
        boolean enabled = true;
        int configResult = getApkCleanState(context);
        if (configResult == 0) {
            enabled = false;
        } else if (configResult == 1) {

        } else {
            enabled = LockPrefs.getUserApkcleanState(context);
        }
        return enabled;
    }

    public static int getApkCleanState(Context context) {
        return CleanPrefs.getApkCleanState();
    }

    /**
     * When true, the finish screen shows its exit interstitial without checking any feature state.
     */
    public static boolean shouldShowFullScreenAd(Context context) {
        return InterstitialConfig.isInterstitialEnabled();
    }

    /**
     * Checked first when the completion animation ends, to decide whether the finish interstitial
     * is shown.
     */
    public static boolean shouldShowSplashAd(Context context) {
        return InterstitialConfig.isLkhcEnabled();
    }

}
