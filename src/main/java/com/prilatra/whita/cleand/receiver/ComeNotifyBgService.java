package com.prilatra.whita.cleand.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Schedules the next clean reminder: an inexact alarm that fires ComeAlarmTimeReceiver some hours
 * ahead. Started at every app start and by the receiver after each reminder.
 */
public class ComeNotifyBgService extends Service {

    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms.
     */
    public static final long REMIND_INTERVAL = 6 * 60 * 60 * 1000L;  // 6 hours

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent alarmIntent = new Intent(this, ComeAlarmTimeReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
        // every start replaces the pending alarm instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + REMIND_INTERVAL, pendingIntent);
        // Stops right after scheduling; START_NOT_STICKY keeps the system from restarting it.
        stopSelf();
        return START_NOT_STICKY;
    }
}
