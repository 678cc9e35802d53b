/*
 * Long-running helper service that starts background features when it is created and tears them
 * down when it is destroyed. onCreate reports a start event, may launch WeatherService, gets the
 * screen monitor and notification controller singletons, gives AppLockManager the application
 * context, subscribes to EventBus and registers the call-log watcher; onDestroy undoes each of
 * these. FlagHolder events turn the notification bar on or off, and each start command re-applies
 * the bar and resumes app locking.
 */
package com.prilatra.whita.cleand.common;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import co.ralrelio.AnalyticsReporter;
import co.ralrelio.FlagHolder;
import co.ralrelio.ScreenEventMonitor;

import com.prilatra.whita.cleand.coads.phone.CallLogWatcher;
import com.prilatra.whita.cleand.coads.weather.WeatherConfig;
import com.prilatra.whita.cleand.coads.weather.WeatherService;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.main.MainConfig;
import com.prilatra.whita.cleand.without.applock.AppLockManager;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 各种辅助功能支持服务
 */
public class MyAppSupportService extends Service {

	private String logTag = MyAppSupportService.class.getSimpleName();
	private ScreenEventMonitor screenWatcher;
	private NotificationController notificationController;
	private CallLogWatcher callLogWatcher;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void startForegroundNotification() {
		// Foreground promotion is only attempted below Android 4.3, and any exception it throws is
		// swallowed, so the service runs on either way.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			try {
				startForeground(9527518, null);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 开启或禁用通知。
	 */
	public void setNotificationEnabled(boolean enabled) {
		// Requires onCreate to have run, since notificationController is assigned there.
		notificationController.applyNotificationState(enabled);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 启动成功确认
		AnalyticsReporter.reportSingleEvent("create_support_service_count");
		if (WeatherConfig.isWeatherWidgetEnabled()) {
			Intent weatherIntent = new Intent(this, WeatherService.class);
			startService(weatherIntent);
		}
		screenWatcher = ScreenEventMonitor.getInstance(this);
		// Creating the controller registers its broadcast receiver and, if the toggle setting is
		// on, queues the first bar refresh.
		notificationController = NotificationController.getInstance(this);
		AppLockManager.getInstance().setAppContext(this.getApplicationContext());

		String lastShowDay = (String) AppUtils.getPreference(this, "config", "splash_int_show_day", String.class, "");
		String date = AppUtils.getCurrentDate();
		int showCount = (Integer) AppUtils.getPreference(this, "config", "splash_int_show_count", Integer.class, 0);
		boolean isFirstUse = (Boolean) AppUtils.getPreference(this, "config", "is_new_user", Boolean.class, true);
		startForegroundNotification();
		// The isRegistered check prevents a second registration, which EventBus rejects with an
		// exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		MobclickAgent.onResume(this);
		callLogWatcher = CallLogWatcher.getInstance(this);
		callLogWatcher.register();
	}

	@Override
	public void onDestroy() {
		// Removes any foreground notification before the watchers and the controller's bar are
		// released.
		stopForeground(true);
		if (screenWatcher != null) {
			screenWatcher.stop();
		}
		if (notificationController != null) {
			notificationController.release();
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (callLogWatcher != null) {
			callLogWatcher.unregister();
		}
		super.onDestroy();
	}

	/**
	 * 切换通知栏
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventAsync(FlagHolder flagHolder) {
		// Runs on an EventBus background thread: disabling cancels the bar directly from this
		// thread, while enabling only queues a refresh on the controller's handler. Exceptions are
		// printed so they do not escape to EventBus.
		try {
			boolean enableNotify = flagHolder.getEnabled();
			notificationController.applyNotificationState(enableNotify);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (MainConfig.isNotificationToggleEnabled(this)) {
			// After one second the bar is cancelled and then re-queued, so each start rebuilds it
			// from current state; the rebuild itself still waits out the controller's 500 ms
			// delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setNotificationEnabled(false);
					setNotificationEnabled(true);
				}
			}, 1000);
		}
		AppLockManager.getInstance().resumeLockIfEnabled();
		// With START_NOT_STICKY, a service killed by the system is not recreated until something
		// starts it again.
		return Service.START_NOT_STICKY;
	}
}
