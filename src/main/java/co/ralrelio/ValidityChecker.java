package co.ralrelio;

import com.prilatra.whita.cleand.coads.ads.AdSpec;

/**
 * Picks the no-image native layout for a spec. No spec is marked for it, so every native ad
 * gets the layout with the main image.
 */
public class ValidityChecker {
    /**
     * Always false whatever the spec, null included, since the spec is never read.
     */
    public static boolean isValid(AdSpec spec) {
        return false;
    }
}
