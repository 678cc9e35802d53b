package co.ralrelio;

/**
 * Switches for the exit interstitial (ad 13) and the one at the end of the finish animation (ad
 * 11). Both are off until the server sends 1.
 */
public class InterstitialConfig extends ConfigBase {
    @ConfigKey
    private static final String interKey = "inter";

    @ConfigKey
    private static final String lkhcKey = "lkhc";

    /**
     * Any value but 1, including the unset 0, keeps the exit interstitial off.
     */
    public static boolean isInterstitialEnabled() {
        return getStore().getInt(interKey, 0) == 1;
    }

    /**
     * Same rule for the interstitial at the end of the finish animation.
     */
    public static boolean isLkhcEnabled() {
        return getStore().getInt(lkhcKey, 0) == 1;
    }
}
