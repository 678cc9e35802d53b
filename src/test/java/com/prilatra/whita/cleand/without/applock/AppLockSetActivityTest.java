package com.prilatra.whita.cleand.without.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.widget.ImageView;

import com.prilatra.whita.cleand.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppLockSetActivityTest {

    private static int switchImage(AppLockSetActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_applock)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void switchStartsAndStopsGuard() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.clearStartedServices();
        AppLockSetActivity activity = Robolectric.buildActivity(AppLockSetActivity.class).setup().get();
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

    @Test
    public void guardComesBackAfterRestartOnlyWhenEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.clearStartedServices();
        AppLockManager manager = AppLockManager.getInstance();
        manager.setAppContext(app);
        manager.resumeLockIfEnabled();
        assertNull(shadowApp.getNextStartedService());

        manager.enableLock(app);
        shadowApp.clearStartedServices();
        manager.resumeLockIfEnabled();
        assertEquals(AppLockService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void resetRowOpensPinSetting() {
        AppLockSetActivity activity = Robolectric.buildActivity(AppLockSetActivity.class).setup().get();
        activity.findViewById(R.id.rl_reset_password).performClick();
        assertEquals(SetPasActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
