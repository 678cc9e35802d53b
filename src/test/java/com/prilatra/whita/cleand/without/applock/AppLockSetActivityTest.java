/*
 * Tests the lock settings screen and the restart path of the guard service. Clicking the switch
 * row starts AppLockService and shows switch_on. The second click is made after the shadow
 * ActivityManager reports the service as running, and it stops the service and shows switch_off.
 * Another test starts MyAppSupportService and expects the guard to be relaunched only after
 * AppLockManager has enabled the lock. The reset row must open the PIN setup screen.
 */
package com.prilatra.whita.cleand.without.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.MyAppSupportService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppLockSetActivityTest {

    private static int switchImage(AppLockSetActivity activity) {
        // Reads which drawable resource the switch image was built from, so its state is checked
        // by resource id rather than by pixels.
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_applock)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchStartsAndStopsGuard() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.clearStartedServices();
        AppLockSetActivity activity = Robolectric.buildActivity(AppLockSetActivity.class).setup().get();
        // On a fresh start no guard is running, so the switch shows off.
        assertEquals(R.drawable.switch_off, switchImage(activity));

        activity.findViewById(R.id.rl_lock_service).performClick();
        assertEquals(AppLockService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(R.drawable.switch_on, switchImage(activity));

        // the system now reports the guard as running
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AppLockService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        activity.findViewById(R.id.rl_lock_service).performClick();
        assertEquals(AppLockService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(R.drawable.switch_off, switchImage(activity));
    }

    /**
     * Drains the started-services queue and reports whether any entry targets AppLockService;
     * other services are skipped, and the queue is left empty either way.
     */
    private static boolean guardStarted(ShadowApplication shadowApp) {
        Intent started;
        while ((started = shadowApp.getNextStartedService()) != null) {
            if (AppLockService.class.getName().equals(started.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void guardComesBackAfterRestartOnlyWhenEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // the support service, as the boot receiver starts it
        ServiceController<MyAppSupportService> support = Robolectric.buildService(MyAppSupportService.class).create();
        try {
            // Cleared after create, so only services started by this start command are counted.
            shadowApp.clearStartedServices();
            support.startCommand(0, 1);
            assertFalse(guardStarted(shadowApp));

            // Enabling the lock before the second start command (startId 2) is the only change
            // between the two checks.
            AppLockManager.getInstance().enableLock(app);
            shadowApp.clearStartedServices();
            support.startCommand(0, 2);
            assertTrue(guardStarted(shadowApp));
        } finally {
            // Destroyed in finally, so the service is torn down even when an assertion fails.
            support.destroy();
        }
    }

    @Test
    public void resetRowOpensPinSetting() {
        AppLockSetActivity activity = Robolectric.buildActivity(AppLockSetActivity.class).setup().get();
        activity.findViewById(R.id.rl_reset_password).performClick();
        assertEquals(SetPasActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
