/*
 * getInstance keeps one instance and overwrites its duration on every call, so the latest caller's
 * value governs the next show.
 */
package com.prilatra.whita.cleand.without.unlock;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.coads.ads.LockPrefs;
import com.prilatra.whita.cleand.common.util.ProcessUtil;

/**
 * Short notice shown on unlock instead of CoUnLockActivity: frees memory the same way and shows
 * the freed size for the given number of milliseconds.
 */
public class UnlockToast {
    private static UnlockToast instance;
    private Context context;
    private int duration;
    private Toast toast;

    private UnlockToast(Context context) {
        // The application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static UnlockToast getInstance(Context context, int duration) {
        if (instance == null) {
            instance = new UnlockToast(context);
        }
        instance.duration = duration;
        return instance;
    }

    public void show() {
        LockPrefs.setUnlockIntervalTime(context, System.currentTimeMillis());
        String size = ProcessUtil.killProcessesAndFormat(ProcessUtil.getRunningProcesses(context), context);
        if (toast != null) {
            toast.cancel();
        }
        final Toast current = Toast.makeText(context, context.getString(R.string.unlock_toast_text, size), Toast.LENGTH_LONG);
        toast = current;
        current.show();
        // new Handler() uses the calling thread's looper, so show needs to run on a looper thread
        // such as the main one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cancels the toast captured for this call, so an older timer never cuts short a
                // newer toast.
                current.cancel();
            }
        }, duration);
    }
}
