/*
 * Keeps a battery temperature reading for display and tracks whether the device is charging. The
 * constructor registers a receiver for battery-changed broadcasts and starts one thread that reads
 * the temperature once through TempReader. Both paths call updateBattery, which stores a baseline
 * in the static fields and writes the value to show into ComeApplication.displayedTemperature.
 * Both act only while MyLocalService.batteryMonitor is set. getInstance hands out one shared
 * instance, and release clears it and unregisters the receiver so a later service can build a new
 * one.
 */
package co.ralrelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.prilatra.whita.cleand.common.MyLocalService;
import com.prilatra.whita.cleand.common.util.TempReader;
import com.prilatra.whita.cleand.main.ComeApplication;

import org.greenrobot.eventbus.EventBus;

public final class BatteryMonitor {
	/**
	 * Fifteen minutes in milliseconds (1000 * 60 * 15 = 900,000). A type 0 reading replaces the
	 * baseline only when more than this has passed since the last type 1 or 2 update.
	 */
	private final int interval = 1000 * 60 * 15;
	private MyLocalService service;
	private long lastUpdate;
	private long lastCheck;

	private final BroadcastReceiver batteryReceiver = new BatteryReceiver(
			this);

	/**
	 * Static, so a monitor built after release starts from the previous baseline values rather
	 * than zero.
	 */
	private static int baseTemp;
	private static int baseLevel;

	private boolean charging = false;

	private static BatteryMonitor instance = null;

	private BatteryMonitor(MyLocalService service) {
		this.service = service;

		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		service.registerReceiver(batteryReceiver, filter);

		new Thread(new TemperatureRunnable(this)).start();
	}

	/**
	 * Later calls return the first instance and ignore their service argument until release sets
	 * instance back to null.
	 */
	public static BatteryMonitor getInstance(MyLocalService service) {
		if (instance != null) {
			return instance;
		}

		instance = new BatteryMonitor(service);
		return instance;
	}

	/**
	 * Called when the service is destroyed, so the next service builds and registers a new one.
	 */
	public void release() {
		instance = null;
		try {
			// Unregistering a receiver that is not registered, as on a second release call,
			// throws; the exception is printed and swallowed.
			service.unregisterReceiver(batteryReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The offset is always 0 here, so types 1 to 3 store the value unchanged. A value of 0 leaves
	 * the baselines as they are.
	 */
	private final void updateBattery(final int value, final int type) {
		applyBatteryData(value, type, 0);
	}

	/**
	 * Store new battery values
	 * 
	 * @param value
	 *            Value of battery/temperature
	 * @param type
	 *            1 and 2 update both stored values, 3 only the second, 0 only the first
	 * @param offset
	 *            amount subtracted from the stored values
	 */
	private final void applyBatteryData(final int value, final int type,
			final int offset) {
		// Case 0 ends with a break. Types 1 and 2 fall through to the 3 branch, so they also
		// update baseTemp, as the Javadoc says.
		switch (type) {
		case 0: {
			// Example: with a baseline of 35 and an update five minutes ago, a reading of 38 shows
			// 35 minus 1 to 3, and a reading of 33 shows 33.
			if (System.currentTimeMillis() - lastUpdate > interval) {
				baseLevel = value;
				ComeApplication.displayedTemperature = value;
			} else {
				if (value > baseLevel) {
					// Math.random() * 10 lies in [0, 10), % 3.0 gives [0, 3), and adding 1 gives
					// [1, 4). The cast truncates this to 1, 2 or 3.
					int deviation = (int) (Math.random() * 10 % 3.0 + 1.0);
					ComeApplication.displayedTemperature = (baseLevel - deviation);
				} else {
					ComeApplication.displayedTemperature = value;
				}
			}
			break;
		}
		case 1:
		case 2: {
			// A reading of 0 only lowers the baseline by offset; any other reading becomes the
			// baseline.
			if (value == 0) {
				baseLevel -= offset;
			} else {
				baseLevel = value - offset;
			}

			ComeApplication.displayedTemperature = baseLevel;
			// Restarts the fifteen-minute window that case 0 checks before it replaces the
			// baseline.
			lastUpdate = System.currentTimeMillis();
		}
		case 3: {
			if (value == 0) {
				baseTemp -= offset;
			} else {
				baseTemp = value - offset;
			}

			lastCheck = System.currentTimeMillis();
			break;
		}
		}
	}

	final class BatteryReceiver extends BroadcastReceiver {
		final BatteryMonitor owner;

		BatteryReceiver(final BatteryMonitor monitor) {
			owner = monitor;
		}

		@Override
		public final void onReceive(final Context context, final Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				// A missing extra gives 0, which skips both the scaling and the update below.
				int temp = intent.getIntExtra("temperature", 0);

				if (temp > 0) {
					// Divides by ten until the value is at most 100. For example, 312 becomes 31,
					// and 1500 becomes 150 and then 15.
					while (temp > 100) {
						temp /= 10;
					}
				}

				// Also skips a reading equal to ComeApplication.temperature, so an unchanged value
				// posts no event.
				if (temp != 0 && ComeApplication.temperature != temp) {
					if (MyLocalService.batteryMonitor != null) {
						MyLocalService.batteryMonitor.updateBattery(temp, 1);
						final TemperatureEvent event = new TemperatureEvent(
								temp);
						// Reads the display value that updateBattery has just set, so the update
						// must come before building the event.
						event.setDisplayedTemperature(ComeApplication.displayedTemperature);

						EventBus.getDefault().post(event);
					}
				}

				// The default of 1 equals BATTERY_PLUGGED_AC, so a broadcast without the extra
				// counts as charging. Wireless and unplugged both fall to the default branch.
				switch (intent.getIntExtra("plugged", 1)) {
				case BatteryManager.BATTERY_PLUGGED_AC:
				case BatteryManager.BATTERY_PLUGGED_USB: {
					owner.charging = true;
					break;
				}

				default: {
					owner.charging = false;
					break;
				}
				}
			}
		}
	}

	final class TemperatureRunnable implements Runnable {
		final BatteryMonitor owner;

		TemperatureRunnable(final BatteryMonitor monitor) {
			owner = monitor;
		}

		@Override
		public final void run() {
			// Runs once on the thread the constructor starts, so TempReader is never called on the
			// main thread from here.
			if (MyLocalService.batteryMonitor != null) {
				MyLocalService.batteryMonitor.updateBattery(TempReader.getTemperature(owner.service.getApplicationContext()),
						0);
			}
		}
	}
}
