/*
 * Drives a running AppLockService end to end. setUp saves PIN 1234, installs a launcher app and
 * gives the shadow UsageStatsManager a record saying that app was used just now, so the service
 * sees it as the current app. The test checks that the PIN screen appears only after the app is
 * locked. After the right PIN the guard must stay quiet, and a screen-off then screen-on cycle
 * must make it ask again. Started activities are polled with real sleeps, with the main looper
 * idled after each change.
 */
package com.prilatra.whita.cleand.without.applock;

import static com.prilatra.whita.cleand.without.applock.SetPasActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.prilatra.whita.cleand.common.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
    private static final String LOCKED = "com.whatsapp";
    private Application app;
    private ShadowApplication shadowApp;
    private ServiceController<AppLockService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        AppUtils.saveConfigString(app, "app_lock_psw", "1234");
        AppLockedActivityTest.installLauncherApp(LOCKED);
        // the usage stats the system reports: the locked app was used just now
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The first and last timestamps sit a minute either side of now, so a query window around
        // the present includes this record, and lastTimeUsed of now marks LOCKED as the latest app
        // used.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(LOCKED).setFirstTimeStamp(now - 60000).setLastTimeStamp(now + 60000)
                .setLastTimeUsed(now).build());
        // Only created, not given a start command; tearDown destroys it so its work stops after
        // each test.
        service = Robolectric.buildService(AppLockService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    /**
     * Polls every 50 ms until millis have passed, then checks one last time; for 800 that is 16
     * polls plus the final one, and it returns null if nothing was started.
     */
    private Intent waitForStartedActivity(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            Intent intent = shadowApp.getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return shadowApp.getNextStartedActivity();
    }

    /**
     * Empties the queue of started activities so later checks see only launches that happen
     * afterwards.
     */
    private void drainStartedActivities() {
        while (shadowApp.getNextStartedActivity() != null) ;
    }

    @Test
    public void guardAsksPinForLockedAppUntilRightPinLetsItGo() throws Exception {
        // Before anything is locked, the foreground app must not trigger the PIN screen.
        assertNull(waitForStartedActivity(800));

        new LockedAppStore(app).lockPackage(LOCKED);
        // Runs whatever the lock change posted to the main thread before waiting for the guard.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pinScreen = waitForStartedActivity(2000);
        assertEquals(AppPassSureActivity.class.getName(), pinScreen.getComponent().getClassName());
        assertEquals(LOCKED, pinScreen.getStringExtra("app_letgo_packagename"));

        AppPassSureActivity activity = Robolectric.buildActivity(AppPassSureActivity.class, pinScreen)
                .setup().get();
        tap(activity, "1234");
        assertTrue(activity.isFinishing());
        // Gives the service time to finish a check already running when the PIN was accepted;
        // anything it launched in that window is drained, so the next wait sees only launches
        // after the let-go.
        Thread.sleep(400);
        drainStartedActivities();
        assertNull(waitForStartedActivity(800));

        // turning the screen off forgets the let-go list
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Screen on after screen off; the app is still the latest used, so an emptied let-go list
        // makes the guard show the PIN screen again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(waitForStartedActivity(2000));
    }
}
