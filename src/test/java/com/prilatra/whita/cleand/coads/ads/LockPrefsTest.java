/*
 * Checks LockPrefs.isRecentlyUnlocked. It is false with no unlock time stored and false for an
 * unlock five minutes ago. It is true for an unlock just now, so the recent window is shorter than
 * five minutes.
 */
package com.prilatra.whita.cleand.coads.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onlyARecentUnlockSuppressesTheLockScreen() {
        assertFalse(LockPrefs.isRecentlyUnlocked(context));
        LockPrefs.setUnlockTime(context, System.currentTimeMillis() - 5 * 60 * 1000);
        assertFalse(LockPrefs.isRecentlyUnlocked(context));
        LockPrefs.setUnlockTime(context, System.currentTimeMillis());
        assertTrue(LockPrefs.isRecentlyUnlocked(context));
    }
}
