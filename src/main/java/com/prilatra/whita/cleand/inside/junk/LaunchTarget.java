package com.prilatra.whita.cleand.inside.junk;

import android.app.Activity;

/**
 * Names an activity to launch plus two flags. All fields are set only in the constructor.
 */
public class LaunchTarget {
    private Class<? extends Activity> targetActivity;
    private boolean resetOnExit = false;
    private boolean notifyOnFinish = false;

    public LaunchTarget(Class<? extends Activity> targetActivity, boolean resetOnExit, boolean notifyOnFinish) {
        this.targetActivity = targetActivity;
        this.resetOnExit = resetOnExit;
        this.notifyOnFinish = notifyOnFinish;
    }

    public Class<? extends Activity> getTargetActivity() {
        return targetActivity;
    }

    public boolean isResetOnExit() {
        return resetOnExit;
    }

    public boolean isNotifyOnFinish() {
        return notifyOnFinish;
    }
}
