/*
 * Robolectric tests for BatteryMonitor as MyLocalService runs it. One test sends battery
 * broadcasts and checks that each temperature reaches ComeApplication.displayedTemperature. It
 * then checks that a hotter CPU sensor reading taken right after shows a little below the last
 * battery value. The other test checks that destroying the service unregisters its battery
 * receiver and that a new service registers one again. Since the service and the monitor work on
 * threads of their own, the tests wait by joining new threads or by polling the receiver count.
 */
package co.ralrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import com.prilatra.whita.cleand.common.MyLocalService;
import com.prilatra.whita.cleand.common.util.TempReader;
import com.prilatra.whita.cleand.main.ComeApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileWriter;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The monitor is a singleton: one an earlier test left is let go.
        if (MyLocalService.batteryMonitor != null) {
            MyLocalService.batteryMonitor.release();
        }
        MyLocalService.batteryMonitor = null;
    }

    private void battery(int degrees) {
        // The temperature extra is in tenths of a degree, so 33 is sent as 330.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", degrees * 10));
        // Running the main looper lets the receiver handle the broadcast before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int batteryReceivers() {
        int count = 0;
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED))) {
            // Only BatteryReceiver instances count, so other listeners for the same action do not
            // change the total.
            if (receiver instanceof BatteryMonitor.BatteryReceiver) count++;
        }
        return count;
    }

    @Test
    public void eachBatteryReadingIsShownAndAHotterSensorReadingRightAfterShowsBelowIt() throws Exception {
        File sensor = new File(app.getFilesDir(), "cpu_temp");
        try (FileWriter writer = new FileWriter(sensor)) {
            writer.write("45");
        }
        // Points the monitor at a file holding 45; commit writes the path before the monitor is
        // built.
        TempReader.getTempPrefs(app).edit().putString("global_temp_path", sensor.getPath()).commit();
        // The monitor's own first sensor reading runs on a new thread, awaited while no monitor is set.
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        BatteryMonitor monitor = BatteryMonitor.getInstance(Robolectric.buildService(MyLocalService.class).get());
        // Each thread started since the snapshot is joined for up to one second.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(thread)) thread.join(1000);
        }
        MyLocalService.batteryMonitor = monitor;

        battery(33);
        assertEquals(33, ComeApplication.displayedTemperature);
        battery(36);
        assertEquals(36, ComeApplication.displayedTemperature);

        // Within 15 minutes of the battery reading, the 45 degree sensor shows 1 to 3 below it.
        monitor.new TemperatureRunnable(monitor).run();
        int shown = ComeApplication.displayedTemperature;
        // Within the window the shown value is 36 less 1 to 3; the message carries the value on
        // failure.
        assertTrue("" + shown, shown >= 33 && shown <= 35);
        monitor.release();
    }

    @Test
    public void aDestroyedServiceLetsGoOfTheBatteryAndARecreatedOneListensAgain() throws Exception {
        ServiceController<MyLocalService> first = Robolectric.buildService(MyLocalService.class).create();
        awaitBatteryReceivers(1);
        // The service keeps the monitor only once it has registered: a destroy before that lets go of nothing.
        for (int i = 0; i < 250 && MyLocalService.batteryMonitor == null; i++) {
            Thread.sleep(20);
        }
        first.destroy();
        // Destroying the service must leave no BatteryReceiver registered.
        assertEquals(0, batteryReceivers());

        ServiceController<MyLocalService> second = Robolectric.buildService(MyLocalService.class).create();
        awaitBatteryReceivers(1);
        assertEquals(1, batteryReceivers());
        second.destroy();
    }

    /** The service builds the monitor on a thread of its own. */
    private void awaitBatteryReceivers(int count) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, and returns without failing; callers
        // assert afterwards.
        for (int i = 0; i < 250 && batteryReceivers() != count; i++) {
            Thread.sleep(20);
        }
    }
}
