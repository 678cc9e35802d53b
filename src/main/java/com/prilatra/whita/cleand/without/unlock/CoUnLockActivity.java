/*
 * All the work happens in onCreate, which ends with finish, so the activity shows nothing of its
 * own. It reports an analytics event, stores the show time, preloads the ad for its position,
 * frees memory and starts GuideActivity. getCountKey, getNextActivityName and getAdPosition are
 * protected, so a subclass can change the event key, the result screen and the ad position while
 * keeping this order.
 */
package com.prilatra.whita.cleand.without.unlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import co.ralrelio.AnalyticsReporter;

import com.prilatra.whita.cleand.coads.ads.AdDisplay;
import com.prilatra.whita.cleand.coads.ads.LockPrefs;
import com.prilatra.whita.cleand.common.BaseActivity;
import com.prilatra.whita.cleand.common.util.ProcessUtil;
import com.prilatra.whita.cleand.main.GuideActivity;

/**
 * Unlock clean screen: frees memory, then hands the freed size to GuideActivity's "desktop" route,
 * which opens the result screen named by getNextActivityName().
 */
public class CoUnLockActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CoUnLockActivity.class);
        // NEW_TASK lets start be called from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    protected String getCountKey() {
        return "entry_unlock_activity_count";
    }

    protected String getNextActivityName() {
        return UnLockEndActivity.class.getSimpleName();
    }

    protected int getAdPosition() {
        return 9;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsReporter.reportSingleEvent(getCountKey());
        // Read by ScreenEventMonitor.showUnlockScreen as the last time the unlock screen was shown.
        LockPrefs.setUnlockIntervalTime(this, System.currentTimeMillis());
        AdDisplay.preloadAd(getAdPosition());

        // Runs on the main thread before GuideActivity is started.
        String size = ProcessUtil.killProcessesAndFormat(ProcessUtil.getRunningProcesses(this), this);

        Intent intent = new Intent(this, GuideActivity.class);
        intent.putExtra("from", "desktop");
        intent.putExtra("to", getNextActivityName());
        intent.putExtra("size", size);
        startActivity(intent);
        finish();
    }
}
