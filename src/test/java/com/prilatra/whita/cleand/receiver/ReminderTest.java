/*
 * Checks the reminder cycle under Robolectric. Starting ComeNotifyBgService must schedule an alarm
 * at least an hour ahead that fires ComeAlarmTimeReceiver. That receiver must post notification
 * 12250 only once the remote "inba" value is 1, and it restarts the service in both cases so the
 * next alarm gets set. All state is read back through the shadowed AlarmManager,
 * NotificationManager and the application's queue of started services.
 */
package com.prilatra.whita.cleand.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import co.ralrelio.ServerRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void serviceSetsReminderAlarmHoursAhead() {
        // Taken before the service runs, so the measured gap to the trigger time can only be
        // larger than the real delay; 60 * 60 * 1000 ms is one hour.
        long now = System.currentTimeMillis();
        Robolectric.buildService(ComeNotifyBgService.class).startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime - now >= 60 * 60 * 1000L);
        // Unwraps the alarm's PendingIntent to the intent it will deliver, which must target the
        // receiver class.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ComeAlarmTimeReceiver.class.getName(), fired.getComponent().getClassName());
    }

    @Test
    public void receiverPostsReminderAndSchedulesTheNext() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared first so that getNextStartedService below returns the service this receiver
        // starts, not one left over from application startup.
        shadowOf(app).clearStartedServices();
        new ComeAlarmTimeReceiver().onReceive(app, new Intent());
        // Notification bar switched off (remote state 0): no reminder, but the next one is scheduled.
        assertNull(shadowOf(manager).getNotification(12250));
        assertEquals(ComeNotifyBgService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Turns the remote switch on in the shared command store; the same receiver must now post
        // the notification and still restart the service, adding a second entry to the
        // started-services queue.
        ServerRequest.SERVER_COMMAND_STORE.setInt("inba", 1);
        new ComeAlarmTimeReceiver().onReceive(app, new Intent());
        assertNotNull(shadowOf(manager).getNotification(12250));
        assertEquals(ComeNotifyBgService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
