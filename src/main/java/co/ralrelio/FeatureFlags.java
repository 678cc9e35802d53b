/*
 * Feature switch that reports disabled: isEnabled always returns false.
 */
package co.ralrelio;

public class FeatureFlags {

    public static boolean isEnabled() {
        return false;
    }
}
