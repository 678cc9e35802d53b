/*
 * Tests the notification bar that MyAppSupportService posts with id 10002, and the start of that
 * service at boot. The bar shows when the remote value inba in ServerRequest.SERVER_COMMAND_STORE
 * is 2 and the user's notify-bar state is on. It stays hidden when only the user state is on. A
 * close broadcast turns the user state off, and the bar is then cancelled off the main thread.
 * BootReceiver, given ACTION_BOOT_COMPLETED, starts the service.
 */
package com.prilatra.whita.cleand.common;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import co.ralrelio.ServerRequest;

import com.prilatra.whita.cleand.coads.ads.LockPrefs;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationBarTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The shadow of the app's NotificationManager lets the tests look up posted notifications by
     * id and count them.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void barShowsWhenSwitchedOnAndCloseButtonSwitchesItOff() throws Exception {
        // Writes the remote value directly instead of fetching it. The value 2 leaves the decision
        // to the user's own state, which is set on next.
        ServerRequest.SERVER_COMMAND_STORE.setInt("inba", 2);
        LockPrefs.setUserNotifybarState(app, true);
        ServiceController<MyAppSupportService> service = Robolectric.buildService(MyAppSupportService.class).create();
        try {
            // Runs one second of main-looper time so the service's start-up work posts the bar.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertNotNull(notifications().getNotification(10002));

            // The close action is a plain app broadcast, and the following idle delivers it to its
            // receiver.
            app.sendBroadcast(new Intent("com.prilatra.whita.cleand.ACTION_CLOSE_NOTIFY"));
            ShadowLooper.idleMainLooper();
            assertFalse(LockPrefs.getUserNotifybarState(app));
            // The service cancels the bar on an EventBus background thread.
            for (int i = 0; i < 50 && notifications().getNotification(10002) != null; i++) {
                // Polls up to 50 times with 20 ms between checks, about 1 s in all, for the cancel
                // done on the background thread.
                Thread.sleep(20);
            }
            assertNull(notifications().getNotification(10002));
        } finally {
            // Destroyed in finally so a failed assert does not leave the service alive for the
            // next test.
            service.destroy();
        }
    }

    @Test
    public void barStaysHiddenWhenRemoteSwitchIsOff() {
        // The remote switch is never set in this test, so the user state alone must not show the
        // bar.
        LockPrefs.setUserNotifybarState(app, true);
        ServiceController<MyAppSupportService> service = Robolectric.buildService(MyAppSupportService.class).create();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, notifications().size());
        service.destroy();
    }

    @Test
    public void bootStartsSupportService() {
        // Cleared first so getNextStartedService returns the service that the receiver starts.
        shadowOf(app).clearStartedServices();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MyAppSupportService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
