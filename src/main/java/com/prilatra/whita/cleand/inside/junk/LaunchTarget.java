/*
 * Holds an Activity class to launch together with two flags, justCleaned and fromStart. All three
 * are set only in the constructor and exposed through getters, with no setters.
 */
package com.prilatra.whita.cleand.inside.junk;

import android.app.Activity;

public class LaunchTarget {
    private Class<? extends Activity> targetActivity;
    private boolean justCleaned = false;
    private boolean fromStart = false;

    /**
     * This is the only constructor, so the false initializers above are always overwritten.
     */
    public LaunchTarget(Class<? extends Activity> targetActivity, boolean justCleaned, boolean fromStart) {
        this.targetActivity = targetActivity;
        this.justCleaned = justCleaned;
        this.fromStart = fromStart;
    }

    public Class<? extends Activity> getTargetActivity() {
        return targetActivity;
    }

    public boolean isJustCleaned() {
        return justCleaned;
    }

    public boolean isFromStart() {
        return fromStart;
    }
}
