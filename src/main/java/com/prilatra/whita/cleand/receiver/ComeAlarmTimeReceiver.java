/*
 * Handles an alarm broadcast by posting one of three randomly chosen reminder notifications and
 * then starting a background service. A tap on the notification opens the unlock screen. The
 * notification is posted only while the notification toggle read from MainConfig is on, but the
 * service is started either way. Every variant uses the same notification id, so a new post
 * replaces the previous one instead of stacking.
 */
package com.prilatra.whita.cleand.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.main.MainConfig;
import com.prilatra.whita.cleand.without.unlock.CoUnLockActivity;

import java.util.Random;

public class ComeAlarmTimeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        showAlarmNotification(context, intent);
    }

    private void showAlarmNotification(Context context, Intent intent) {
        // When the toggle is off, the whole notification block is skipped, but the service start
        // below still runs.
        if (MainConfig.isNotificationToggleEnabled(context)) {
            Intent mainintent = new Intent(context, CoUnLockActivity.class);
            mainintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 4 with FLAG_UPDATE_CURRENT reuses one pending intent across posts and
            // updates it instead of creating a new one each time.
            PendingIntent mainpendingIntent = PendingIntent.getActivity(context, 4, mainintent, PendingIntent.FLAG_UPDATE_CURRENT);
            String cleantitle = null;
            // Value 0 has no branch of its own and falls to the final else, which shows the third
            // title and summary.
            int variant = pickRandomIndex();
            String cleansummary = null;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (variant == 1) {
                cleantitle = context.getString(R.string.notify_clean_title1);
                cleansummary = context.getString(R.string.notifyclean_summary1);
                // Auto-cancel removes the notification once it is tapped. The vibrate pattern
                // waits 500 ms and then vibrates for 200 ms.
                Notification notification = new NotificationCompat.Builder(context)
                        .setTicker(cleantitle)
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                        .setContentTitle(cleantitle).setContentText(cleansummary).setAutoCancel(true).setOngoing(false).setSound(getDefaultRingtoneUri())
                        .setVibrate(new long[]{500, 200})
                        .setContentIntent(mainpendingIntent).build();
                // The fixed id 12250 makes this post replace any earlier reminder still on screen.
                notificationManager.notify(12250, notification);
            } else if (variant == 2) {
                cleantitle = context.getString(R.string.notify_clean_title2);
                cleansummary = context.getString(R.string.notifyclean_summary2);
                Notification notification = new NotificationCompat.Builder(context)
                        .setTicker(cleantitle)
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                        .setContentTitle(cleantitle).setContentText(cleansummary).setAutoCancel(true).setOngoing(false).setSound(getDefaultRingtoneUri())
                        .setVibrate(new long[]{500, 200})
                        .setContentIntent(mainpendingIntent).build();
                notificationManager.notify(12250, notification);
            } else {
                cleantitle = context.getString(R.string.notify_clean_title3);
                cleansummary = context.getString(R.string.notifyclean_summary3);
                Notification notification = new NotificationCompat.Builder(context)
                        .setTicker(cleantitle)
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                        .setContentTitle(cleantitle).setContentText(cleansummary).setAutoCancel(true).setOngoing(false).setSound(getDefaultRingtoneUri())
                        .setVibrate(new long[]{500, 200})
                        .setContentIntent(mainpendingIntent).build();
                notificationManager.notify(12250, notification);
            }
        }
        // Runs whether or not a notification was shown.
        context.startService(new Intent(context, ComeNotifyBgService.class));
    }

    public static Uri getDefaultRingtoneUri() {
        // Returns the system default notification sound, which every variant plays.
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    // Picks one of the three notification variants (0, 1 or 2)
    public static int pickRandomIndex() {
        // nextInt(10) yields 0 to 9, and modulo 3 maps 0, 3, 6 and 9 to 0. So index 0 comes up
        // four times in ten, while 1 and 2 come up three times each.
        Random rnd = new Random();
        return rnd.nextInt(10) % 3;
    }

}
