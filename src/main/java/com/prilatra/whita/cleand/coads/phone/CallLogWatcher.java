package com.prilatra.whita.cleand.coads.phone;

import android.content.Context;

/**
 * Call watcher held by MyAppSupportService, which registers it in onCreate and unregisters it in
 * onDestroy. Nothing in the app listens to calls through it yet, so both calls only record the state.
 */
public class CallLogWatcher {
    private static CallLogWatcher instance;
    private boolean registered;

    /**
     * Created lazily, one per process. The context is not kept.
     */
    public static synchronized CallLogWatcher getInstance(Context context) {
        if (instance == null) {
            instance = new CallLogWatcher();
        }
        return instance;
    }

    /**
     * Calling it twice has no further effect: the flag simply stays true.
     */
    public void register() {
        registered = true;
    }

    public void unregister() {
        registered = false;
    }
}
