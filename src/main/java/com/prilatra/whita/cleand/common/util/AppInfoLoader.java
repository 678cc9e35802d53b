package com.prilatra.whita.cleand.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.format.Formatter;

import co.ralrelio.CustomFolderLoader;
import co.ralrelio.WhitelistManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Storage roots, installed app labels and whitelist look-ups for the junk scan and the boost.
 */
public class AppInfoLoader {

    private Context context;

    public AppInfoLoader(Context context) {
        this.context = context;
    }

    /**
     * The primary external storage, then every other mounted volume the app can reach, e.g.
     * "/storage/emulated/0" and "/storage/1A2B-3C4D".
     */
    public Iterable<String> getStoragePaths() {
        List<String> paths = new ArrayList<>();
        // The primary root always comes first. It is skipped when it does not exist, e.g. when
        // storage is not mounted.
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null && primary.exists()) {
            paths.add(primary.getPath());
        }
        try {
            // The list has one entry per volume, and an entry is null for a volume that is not
            // available now.
            for (File dir : context.getExternalFilesDirs(null)) {
                // <volume>/Android/data/<pkg>/files: the volume root is the part before /Android/.
                if (dir != null && dir.getPath().indexOf("/Android/") > 0) {
                    // For example, "/storage/1A2B-3C4D/Android/data/<pkg>/files" gives
                    // "/storage/1A2B-3C4D". The primary volume's entry repeats the first root, and
                    // contains skips it.
                    String root = dir.getPath().substring(0, dir.getPath().indexOf("/Android/"));
                    if (!paths.contains(root)) {
                        paths.add(root);
                    }
                }
            }
        } catch (Exception e) {
        }
        return paths;
    }

    /**
     * The folders the user added for the custom scan.
     */
    public List loadCustomFolders() {
        return CustomFolderLoader.loadCustomFolders(context);
    }

    /**
     * Package name to label of every installed app.
     */
    public Map<String, String> loadAppLabels() {
        Map<String, String> labels = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        // With flag 0 the listing carries no extra metadata. Every installed package appears once,
        // since map keys are unique.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            CharSequence label = pm.getApplicationLabel(info);
            labels.put(info.packageName, label == null ? info.packageName : label.toString());
        }
        return labels;
    }

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * True for a package on the boost whitelist.
     */
    public boolean isWhitelisted(String packageName) {
        // Uses the application context whatever context this loader was given.
        return WhitelistManager.getInstance(context.getApplicationContext()).getAllWhitelist().contains(packageName);
    }

    /**
     * True for a package the boost never stops (system parts, this app, the launcher).
     */
    public boolean isIgnored(String packageName) {
        return WhitelistManager.getInstance(context.getApplicationContext()).getIgnoredPackages().contains(packageName);
    }
}
