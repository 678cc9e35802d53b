package com.prilatra.whita.cleand.coads.apkclean;

import co.ralrelio.ConfigBase;
import co.ralrelio.ConfigField2;

/**
 * Apk-clean switch: 0 off, 1 on, 2 the user's choice. 0 when unset.
 */
public class CleanPrefs extends ConfigBase {
    @ConfigField2
    private static final String apkCleanKey = "apkc";

    public static int getApkCleanState() {
        return getStore().getInt2(apkCleanKey, 0);
    }
}
