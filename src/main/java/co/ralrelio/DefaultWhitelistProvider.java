package co.ralrelio;

import java.util.HashSet;
import java.util.Set;

/**
 * Packages that are on the whitelist of every install: stopping them breaks the phone or the
 * store.
 */
public final class DefaultWhitelistProvider {

    /**
     * A new mutable set on each call, so callers may add to it without changing the defaults.
     */
    public static Set<String> getDefaults() {
        Set<String> set = new HashSet<>();
        set.add("com.google.android.gms");
        set.add("com.google.android.gsf");
        set.add("com.android.vending");
        set.add("com.android.providers.downloads");
        set.add("com.android.bluetooth");
        return set;
    }
}
