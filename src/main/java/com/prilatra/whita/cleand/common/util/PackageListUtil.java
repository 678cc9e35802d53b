/*
 * Builds the sets of package names that are kept from being stopped. One is a fixed set of core
 * system packages. The other is read from the device and holds every app that answers the home
 * intent plus the package of the default keyboard. Each call returns a new, changeable HashSet.
 */
package com.prilatra.whita.cleand.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import java.util.HashSet;
import java.util.Set;

public final class PackageListUtil {

    /**
     * System packages that are never stopped.
     */
    public static Set<String> getDefaultPackages() {
        Set<String> set = new HashSet<>();
        set.add("android");
        set.add("system");
        set.add("com.android.systemui");
        set.add("com.android.phone");
        set.add("com.android.settings");
        set.add("com.android.providers.telephony");
        return set;
    }

    /**
     * The launchers and the current keyboard of this phone.
     */
    public static Set<String> getExtraPackages(Context context) {
        Set<String> set = new HashSet<>();
        // Any failure ends the query and returns what was gathered so far, possibly an empty set.
        try {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, 0)) {
                set.add(info.activityInfo.packageName);
            }
            String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            // The setting holds a component such as "pkg/.Service". The text before the first
            // slash is the package, and a value with no slash is skipped.
            if (ime != null && ime.contains("/")) {
                set.add(ime.substring(0, ime.indexOf("/")));
            }
        } catch (Exception e) {
        }
        return set;
    }
}
