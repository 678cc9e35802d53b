package com.prilatra.whita.cleand.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class PathParser {

    /**
     * Splits the paths column of a cache rule at ";" into its folders, e.g.
     * "tencent/MicroMsg/CDNTemp;Android/data/com.tencent.mm/cache" gives two paths. Blank parts
     * are left out. key is the rule's package.
     */
    public static List<String> parse(String pathsColumn, String key) {
        List<String> paths = new ArrayList<>();
        // A null column gives an empty list, never null.
        if (pathsColumn != null) {
            for (String path : pathsColumn.split(";")) {
                if (path.trim().length() > 0) {
                    // Each part is stored trimmed, so " a ; b " yields "a" and "b".
                    paths.add(path.trim());
                }
            }
        }
        return paths;
    }

    /**
     * The label of an installed package, or the package name itself when it has none.
     */
    public static String getAppLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            // A package that is not installed lands here too, so the name itself comes back.
            return packageName;
        }
    }
}
