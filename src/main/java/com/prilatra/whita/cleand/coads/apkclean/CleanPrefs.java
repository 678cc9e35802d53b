package com.prilatra.whita.cleand.coads.apkclean;

import co.ralrelio.ConfigBase;
import co.ralrelio.ConfigKey;

/**
 * Apk-clean switch: 0 off, 1 on, 2 the user's choice. 0 when unset.
 */
public class CleanPrefs extends ConfigBase {
    @ConfigKey
    private static final String apkCleanKey = "apkc";

    /**
     * Values outside 0 to 2 are returned exactly as stored.
     */
    public static int getApkCleanState() {
        return getStore().getInt(apkCleanKey, 0);
    }
}
