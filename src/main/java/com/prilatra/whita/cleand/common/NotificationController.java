/*
 * Builds and maintains an ongoing notification bar whose buttons open app screens, and tracks
 * battery state from system broadcasts. A single instance, created by MyAppSupportService,
 * registers one receiver for battery changes and custom actions. Each relevant broadcast updates
 * fields and queues message 1 on the handler, which rebuilds the bar after 500 ms if the toggle
 * setting is on. applyNotificationState either cancels at once or queues that same rebuild.
 * release cancels the bar, clears the singleton and unregisters the receiver.
 */
package com.prilatra.whita.cleand.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import co.ralrelio.AnalyticsReporter;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.appmanager.UserAppActivity;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.inside.junk.CoJunkCleActivity;
import com.prilatra.whita.cleand.inside.pb.CoPhoneBoActivity;
import com.prilatra.whita.cleand.main.ComeApplication;
import com.prilatra.whita.cleand.main.GuideActivity;
import com.prilatra.whita.cleand.main.MainActivity;
import com.prilatra.whita.cleand.main.MainConfig;
import com.prilatra.whita.cleand.main.SetUpActivity;
import com.prilatra.whita.cleand.without.applock.PasVerifyActivity;
import com.prilatra.whita.cleand.without.applock.SetPasActivity;

/**
 * 通知栏功能控制类
 *
 */
public class NotificationController {
  private int temperature;
  private MyAppSupportService service;
  private ComeApplication application;
  private int batteryLevel;
  private double voltage;
  private boolean charging;
  private boolean pluggedIn;
  /**
   * Seconds for a countdown: stop_trickle_action resets it to 15, and update_countdown_action
   * replaces it.
   */
  private int countdownSeconds = 15;
  /**
   * Timestamp passed to setWhen; nothing in this class changes it, so every rebuild posts with 0.
   */
  private long whenTime = 0L;
  /**
   * The single shared controller; release clears it so the next getInstance builds a fresh one.
   */
  private static NotificationController instance = null;
  private final BroadcastReceiver eventReceiver = new NotificationEventReceiver(this);
  /**
   * Bound to the looper of the thread that constructs the controller, so its messages, and the
   * rebuilds they trigger, run on that thread.
   */
  private Handler handler = new NotificationHandler(this);

  private NotificationController(MyAppSupportService service) {
    super();
    this.voltage = 3.9D;
    this.charging = false;
    this.pluggedIn = false;
    this.service = service;
    this.application = (ComeApplication)service.getApplication();
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.BATTERY_CHANGED");
    filter.addAction("com.notifications.intent.action.ButtonClick");
    filter.addAction("stop_trickle_action");
    filter.addAction("update_countdown_action");
    filter.addAction("com.prilatra.whita.cleand.ACTION_CLOSE_NOTIFY");
    // Below Honeycomb the receiver is never registered, so release has to tolerate unregistering a
    // receiver that was never added.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      this.service.registerReceiver(this.eventReceiver, filter);
      if (MainConfig.isNotificationToggleEnabled(this.service)) {
        // Message 1 means "rebuild the bar"; every trigger in this class uses the same 500 ms
        // delay.
        this.handler.sendEmptyMessageDelayed(1, 500L);
      }
    }

  }

  public static NotificationController getInstance(MyAppSupportService service) {
    NotificationController controller;
    // Once an instance exists the service argument is ignored, so the controller keeps its first
    // service until release.
    if (instance != null) {
      controller = instance;
    } else {
      instance = new NotificationController(service);
      controller = instance;
    }

    return controller;
  }

  private void bindCloseButton(RemoteViews remoteViews, int id, int requestCode) {
    Intent closeIntent = new Intent("com.prilatra.whita.cleand.ACTION_CLOSE_NOTIFY");
    // FLAG_ONE_SHOT lets this close intent fire only once; each rebuild creates a fresh one.
    remoteViews.setOnClickPendingIntent(id, PendingIntent.getBroadcast(this.service, requestCode, closeIntent, PendingIntent.FLAG_ONE_SHOT));
  }

  private void bindActivityClick(RemoteViews remoteViews, Class<?> cls, int id, int requestCode) {
    // Every button opens GuideActivity, not cls; the target's simple class name travels in the to
    // extra, together with from=toolbar. Android treats intents that differ only in extras as the
    // same, so each button needs its own request code; otherwise FLAG_UPDATE_CURRENT would
    // overwrite one button's extras with another's.
    Intent  intent = new Intent(service, GuideActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.putExtra("from", "toolbar");
    intent.putExtra("to", cls.getSimpleName());
    remoteViews.setOnClickPendingIntent(id, PendingIntent.getActivity(this.service, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
  }

  private void showNotification() {
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this.service);
    builder.setOngoing(true);
    builder.setPriority(NotificationCompat.PRIORITY_MAX);
    builder.setWhen(this.whenTime);
    RemoteViews remoteViews = new RemoteViews(this.service.getPackageName(), R.layout.notification_bar);
    remoteViews.setImageViewResource(R.id.imageView, R.drawable.logo);
    remoteViews.setTextViewText(R.id.optimize_text, this.service.getResources().getString(R.string.junk_clean));
    this.bindActivityClick(remoteViews, MainActivity.class, R.id.liner_main, 1);
    this.bindActivityClick(remoteViews, CoPhoneBoActivity.class, R.id.liner_memory_speed, 2);
    this.bindActivityClick(remoteViews, UserAppActivity.class, R.id.liner_app_manage, 3);
    this.bindActivityClick(remoteViews, CoJunkCleActivity.class, R.id.liner_rubbish_clean, 5);
    Class appLockCls;
    // The lock button opens SetPasActivity while applock_isfirst is true (the default) and
    // PasVerifyActivity otherwise.
    if (AppUtils.getConfigBoolean(this.service, "applock_isfirst", true)) {
      appLockCls = SetPasActivity.class;
    } else {
      appLockCls = PasVerifyActivity.class;
    }
    this.bindActivityClick(remoteViews, appLockCls, R.id.liner_app_lock, 4);
    this.bindCloseButton(remoteViews, R.id.notification_close, 10000);
    builder.setContent(remoteViews);
    builder.setSmallIcon(R.drawable.logo);
    Notification notification = builder.build();
    // Assigning flags replaces every flag the builder set with just the ongoing flag.
    notification.flags = Notification.FLAG_ONGOING_EVENT;
    NotificationManager mNotificationManager = (NotificationManager)this.service.getSystemService(Context.NOTIFICATION_SERVICE);
    // cancelNotification uses the same fixed id 10002, so each rebuild replaces the existing bar
    // instead of adding another.
    mNotificationManager.notify(10002, notification);
  }

  public void cancelNotification() {
    NotificationManager mNotificationManager = (NotificationManager)this.service.getSystemService(Context.NOTIFICATION_SERVICE);
    mNotificationManager.cancel(10002);
  }

  public void applyNotificationState(boolean enabled) {
    if (!enabled) {
      this.cancelNotification();
    } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
      this.handler.sendEmptyMessageDelayed(1, 500L);
    }

  }

  public void refreshNotification() {
    // Builds only on API 15 and up; failures are printed, and any existing bar stays as it was.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      try {
        this.showNotification();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  public void release() {
    this.cancelNotification();
    // A recreated service gets a new controller with its own receiver.
    instance = null;

    // unregisterReceiver throws if the receiver is not registered (below Honeycomb, for example),
    // so the exception is swallowed.
    try {
      this.service.unregisterReceiver(this.eventReceiver);
    } catch (Exception e) {
    }

  }

  class NotificationHandler extends Handler {
    final NotificationController owner;
    public NotificationHandler(final NotificationController owner){
      this.owner=owner;
    }
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch(msg.what) {
        case 1:
          // The toggle setting is read again when the message is handled, so a queued rebuild is
          // dropped if the bar was switched off during the delay.
          if (MainConfig.isNotificationToggleEnabled(ComeApplication.appContext)) {
            owner.refreshNotification();
          }
          break;
        default:
          break;
      }

    }
  }

  class NotificationEventReceiver extends BroadcastReceiver {
    final NotificationController owner;
    public  NotificationEventReceiver(final NotificationController owner){
        this.owner=owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      byte actionIndex = -1;
      // Maps the action to an index from 0 to 4. Each case buckets by the string's hashCode and
      // then confirms the match with equals, so an unmatched action stays -1 and no later case
      // runs.
      switch(action.hashCode()) {
        case -1538406691:
          if (action.equals("android.intent.action.BATTERY_CHANGED")) {
            actionIndex = 0;
          }
          break;
        case -1296653402:
          if (action.equals("stop_trickle_action")) {
            actionIndex = 2;
          }
          break;
        case -729847223:
          if (action.equals("com.prilatra.whita.cleand.ACTION_CLOSE_NOTIFY")) {
            actionIndex = 4;
          }
          break;
        case 522124605:
          if (action.equals("com.notifications.intent.action.ButtonClick")) {
            actionIndex = 1;
          }
          break;
        case 1981657274:
          if (action.equals("update_countdown_action")) {
            actionIndex = 3;
          }
      }

      int voltage;
      switch(actionIndex) {
        case 0:
          // The raw temperature is stored in ComeApplication.heapLevel, then divided by ten until
          // it is at most 100. For example, 345 becomes 34, and 3450 becomes 345 and then 34. Zero
          // or negative values skip the loop.
          owner.temperature = intent.getIntExtra("temperature", 0);
          ComeApplication.heapLevel = owner.temperature;
          if (owner.temperature > 0) {
            while(owner.temperature > 100) {
              NotificationController.divideTemperature(owner,10);
            }
          }

          // Percentage from level and scale using integer division; for example, level 50 with
          // scale 200 gives 25.
          owner.batteryLevel = intent.getIntExtra("level", 100) * 100 / intent.getIntExtra("scale", 0);
          voltage = intent.getIntExtra("voltage", 0);

          double voltage2;
          // Converts voltage to volts according to its size: 1000 and above is treated as
          // millivolts (4200 gives 4.2), 10 to 999 is divided by 100 (420 gives 4.2), and below 10
          // is taken as volts already (4 gives 4.0).
          if (voltage < 1000) {
            if (voltage < 10) {
              voltage2 = voltage / 1.0;
            } else {
              voltage2 = voltage / 100.0;
            }
          } else {
            voltage2 = voltage / 1000.0;
          }

          owner.voltage = voltage2;
          // A full battery also counts as charging; any other status, including a missing one
          // (default 1), clears the flag.
          switch(intent.getIntExtra("status", 1)) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
              owner.charging = true;
              break;
            case BatteryManager.BATTERY_STATUS_FULL:
              owner.charging = true;
              break;
            default:
              owner.charging = false;
              break;
          }

          // Only AC sets pluggedIn; USB, wireless and any other source clear it, and when not
          // charging the previous value is left as it was.
          if (owner.charging) {
            switch(intent.getIntExtra("plugged", 1)) {
              case BatteryManager.BATTERY_PLUGGED_AC:
                owner.pluggedIn = true;
                break;
              case BatteryManager.BATTERY_PLUGGED_USB:
              case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                owner.pluggedIn = false;
                break;
              case 3:
              default:
                owner.pluggedIn = false;
            }
          }

          // Each battery update queues another delayed rebuild.
          owner.handler.sendEmptyMessageDelayed(1, 500L);
          break;
        case 2:
          owner.countdownSeconds = 15;
          owner.handler.sendEmptyMessageDelayed(1, 500L);
          break;
        case 3:
          // A missing countdown_extra sets the countdown to 0.
          owner.countdownSeconds = intent.getIntExtra("countdown_extra", 0);
          owner.handler.sendEmptyMessageDelayed(1, 500L);
          break;
        case 4:
            // Closing hands off to SetUpActivity.setNotificationEnabled with false and records an
            // analytics event; this branch does not cancel the notification itself.
            SetUpActivity.setNotificationEnabled(context, false);
          AnalyticsReporter.reportSingleEvent("notifybar_close_notification_count");
      }

    }
  }

  /**
   * Divides the controller's temperature in place and returns the new value; the receiver's
   * scaling loop calls it.
   */
  static int divideTemperature(NotificationController controller, int modT) {
    return controller.temperature /= modT;
  }
}
