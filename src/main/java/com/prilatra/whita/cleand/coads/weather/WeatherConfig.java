package com.prilatra.whita.cleand.coads.weather;

import co.ralrelio.ConfigBase;
import co.ralrelio.ConfigKey;

/**
 * Weather widget switch, off until the server sends 1.
 */
public class WeatherConfig extends ConfigBase {
    @ConfigKey
    private static final String weatherKey = "wea";

    public static boolean isWeatherWidgetEnabled() {
        // Only exactly 1 turns the widget on. A value of 0, 2 or anything else keeps it off.
        return getStore().getInt(weatherKey, 0) == 1;
    }
}
