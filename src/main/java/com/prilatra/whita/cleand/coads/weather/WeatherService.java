package com.prilatra.whita.cleand.coads.weather;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Weather widget service, started by MyAppSupportService when WeatherConfig enables the widget.
 */
public class WeatherService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so binding is refused.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The service stops at once. START_NOT_STICKY keeps the system from restarting it after it
        // is killed.
        stopSelf();
        return START_NOT_STICKY;
    }
}
