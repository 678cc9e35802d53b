/*
 * Covers the splash screen's routing. Application startup already queues two services and stores
 * an install time. A plain launch reaches MainActivity between 2 and 4 seconds of looper time,
 * while a locked keyguard holds the splash until the screen is unlocked. A launch whose from extra
 * is "toolbar" goes to the screen named in its to extra and passes its extras along.
 */
package com.prilatra.whita.cleand.main;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.prilatra.whita.cleand.coads.ads.LockPrefs;
import com.prilatra.whita.cleand.common.MyAppSupportService;
import com.prilatra.whita.cleand.inside.pb.CoPhoneBoActivity;
import com.prilatra.whita.cleand.receiver.ComeNotifyBgService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * Each test gets the application Robolectric built before the test ran, so startup side
     * effects are already visible.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private GuideActivity start(Intent intent) {
        // setup() takes the splash to resumed, which starts its timers.
        return Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
    }

    /**
     * Builds no activity, so the two services must have been started during application creation,
     * in the order asserted. getNextStartedService consumes them one at a time.
     */
    @Test
    public void appStartStartsServicesAndStoresInstallTime() {
        assertEquals(MyAppSupportService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ComeNotifyBgService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The install time is nonzero once the app has started.
        assertNotEquals(0L, LockPrefs.getInstallTime(app));
    }

    @Test
    public void launcherIconOpensHomeAfterSplash() {
        GuideActivity guide = start(new Intent(app, GuideActivity.class));
        // Nothing is started at 2 seconds of looper time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(guide).getNextStartedActivity());

        // By 4 seconds in total, MainActivity is started and the splash finishes itself.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void waitsWhileScreenIsLocked() {
        // The keyguard is locked before the splash is built.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        GuideActivity guide = start(new Intent(app, GuideActivity.class));
        // After 10 seconds, still nothing has been started while locked.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(shadowOf(guide).getNextStartedActivity());

        // Unlocking later is enough to proceed within 4 seconds, so the lock state must be
        // rechecked while waiting, not only at creation.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void toolbarEntryOpensItsTarget() {
        // The to extra is the target's simple class name, which the splash resolves to the full
        // activity.
        Intent intent = new Intent(app, GuideActivity.class)
                .putExtra("from", "toolbar").putExtra("to", CoPhoneBoActivity.class.getSimpleName());
        GuideActivity guide = start(intent);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(CoPhoneBoActivity.class.getName(), next.getComponent().getClassName());
        // The from extra is forwarded, and isFromStart is added, so the target knows it came
        // through the splash.
        assertEquals("toolbar", next.getStringExtra("from"));
        assertTrue(next.getBooleanExtra("isFromStart", false));
    }
}
