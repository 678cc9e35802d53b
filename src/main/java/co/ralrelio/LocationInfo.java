package co.ralrelio;

import java.util.Locale;

/**
 * The user's country for analytics, taken from the default locale.
 */
public class LocationInfo {
    /**
     * Locale country, not a location fix. It is an empty string when the locale names no country.
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
