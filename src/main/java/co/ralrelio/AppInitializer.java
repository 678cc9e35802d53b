package co.ralrelio;

import android.content.Context;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.coads.ads.AdCacheSettings;
import com.prilatra.whita.cleand.coads.apkclean.CleanPrefs;
import com.prilatra.whita.cleand.coads.weather.WeatherConfig;

/**
 * Holds the application context for the static helpers and starts analytics and the remote
 * config request once per app start.
 */
public class AppInitializer {
    public static Context appContext;

    /**
     * Call before any helper that reads appContext. The application context is kept, not the one
     * passed, so no activity is held.
     */
    public static void init(Context context) {
        // Set first: PrefsStore, AnalyticsReporter, StrategyStore and UnlockReceiver read it.
        appContext = context.getApplicationContext();
        AnalyticsReporter.initUmeng(appContext);
        // The config holders are new instances; their values are read later through static
        // getters.
        new ServerRequest(appContext.getString(R.string.config_server_url),
                new com.prilatra.whita.cleand.coads.ads.AdConfig(), new AdCacheSettings(),
                new RemoteConfig(), new LockNewsConfig(), new UnlockConfig(), new AdCountConfig(),
                new InterstitialConfig(), new CleanPrefs(), new WeatherConfig()).start();
    }
}
