/*
 * Loads four tab-separated rule tables (cache, app, custompath and apkpath) into in-memory maps
 * and a list. Each loadRules call first unpacks missing or empty copies from zipped assets into
 * the private cougarcloud folder. It then clears every collection and refills it from those
 * copies, all while holding the lock that getLock exposes. The getters return the live
 * collections, so a reader that needs a complete table synchronizes on that lock.
 */
package com.prilatra.whita.cleand.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.prilatra.whita.cleand.inside.junk.bean.JunkEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipInputStream;

public final class RuleLoader {
    /**
     * getInstance creates the shared instance lazily under staticLock. The first RuleLoader
     * constructed by any route also becomes the shared instance.
     */
    private static RuleLoader instance = null;
    private static Object staticLock = new Object();
    private Object lock = new Object();
    boolean loaded = false;
    /**
     * Maps each group key to a List of AppGroup for type-1 cache rows, in file order. Rows of any
     * other type go to cacheRuleOtherMap.
     */
    private Map cacheRuleMap;
    private Map appRuleMap;
    private Map cacheRuleOtherMap;
    private Map unusedRuleMap;
    private Map unusedMap;
    /**
     * Holds JunkEntry objects keyed by entry name. A later row with the same name replaces an
     * earlier one.
     */
    private Map customPathMap;
    /**
     * Holds the first column of each apkpath row, in file order. It is a plain ArrayList, unlike
     * the maps, so concurrent access depends on the lock.
     */
    private List apkPathList;

    public RuleLoader() {
        // Only a null instance is replaced, so later constructions leave the shared one alone but
        // still get their own fresh, empty collections.
        if (instance == null) {
            instance = this;
        }
        cacheRuleMap = new ConcurrentHashMap();
        appRuleMap = new ConcurrentHashMap();
        cacheRuleOtherMap = new ConcurrentHashMap();
        unusedRuleMap = new ConcurrentHashMap();
        unusedMap = new ConcurrentHashMap();
        customPathMap = new ConcurrentHashMap();
        apkPathList = new ArrayList();
    }

    public static RuleLoader getInstance() {
        synchronized (staticLock) {
            if (instance == null)
                instance = new RuleLoader();
        }
        return instance;
    }

    private void copyAssetIfMissing(File file, AssetManager am, String rulename) {
        // A file that exists but is empty counts as missing, so an earlier copy that produced
        // nothing is retried.
        if (!file.exists() || file.length() <= 0L) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                FileOutputStream out = new FileOutputStream(file);
                // The asset is a zip, and only its first entry is written out.
                // FileNotFoundException is caught before IOException and keeps the empty file
                // created above; on the next load the length test treats that file as missing.
                copyZipStream(am.open(rulename), out);
                out.close();
                out.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is dropped, so the next load copies the rule again.
                file.delete();
            }
        }
    }

    /**
     * Reads column 1 as name, 2 as path and 3 as group key; column 0 is not read. This method runs
     * only from loadRules under the lock, so the check-then-put grouping cannot race.
     */
    private void parseAppRule(String[] columns) {
        AppRule appRuleIns = new AppRule();
        appRuleIns.name = columns[1];
        appRuleIns.path = columns[2];
        appRuleIns.groupKey = columns[3];

        if (appRuleMap.keySet().contains(appRuleIns.groupKey))
            ((List) appRuleMap.get(appRuleIns.groupKey)).add(appRuleIns);
        else {
            ArrayList list = new ArrayList();
            list.add(appRuleIns);
            appRuleMap.put(appRuleIns.groupKey, list);
        }
    }

    private void parseCacheRule(String[] columns) {

        AppGroup group = new AppGroup();
        // Columns 0, 5 and 6 must be integers, or NumberFormatException propagates out of
        // loadRules.
        group.id = Integer.parseInt(columns[0]);
        group.key = columns[1];
        group.name = columns[2];
        group.label = columns[3];
        group.paths = PathParser.parse(columns[4], group.key);
        if (TextUtils.isEmpty(group.label)) {
            group.label = "Cache";
        }
        group.type = Integer.parseInt(columns[5]);
        group.priority = Integer.parseInt(columns[6]);

        if (group.type == 1) {
            if (cacheRuleMap.keySet().contains(group.key))
                ((List) cacheRuleMap.get(group.key)).add(group);
            else {
                ArrayList li = new ArrayList();
                li.add(group);
                cacheRuleMap.put(group.key, li);
            }
        } else {
            if (cacheRuleOtherMap.keySet().contains(group.key))
                ((List) cacheRuleOtherMap.get(group.key)).add(group);
            else {
                ArrayList li = new ArrayList();
                li.add(group);
                cacheRuleOtherMap.put(group.key, li);
            }
        }
    }

    public final void loadRules(Context context) {
        synchronized (lock) {
            File folder = new File(context.getFilesDir().getPath() + "/cougarcloud");
            if (!folder.exists())
                folder.mkdir();

            File fcache = new File(context.getFilesDir().getPath() + "/cougarcloud/cougarrule1");

            File fapp = new File(context.getFilesDir().getPath() + "/cougarcloud/cougarrule2");

            File fcustompath = new File(context.getFilesDir().getPath() + "/cougarcloud/cougarrule3");

            File fapkpath = new File(context.getFilesDir().getPath() + "/cougarcloud/cougarrule4");

            // copy the rule tables from assets to the private folder
            AssetManager am = context.getAssets();
            copyAssetIfMissing(fcache, am, "cache");
            copyAssetIfMissing(fapp, am, "app");
            copyAssetIfMissing(fcustompath, am, "custompath");
            copyAssetIfMissing(fapkpath, am, "apkpath");

            // Clearing comes after the copies and before any parsing, so rows from two loads never
            // mix. An early return below leaves every collection empty.
            cacheRuleMap.clear();
            appRuleMap.clear();
            cacheRuleOtherMap.clear();
            unusedRuleMap.clear();
            unusedMap.clear();
            customPathMap.clear();
            apkPathList.clear();

            String ruleStr = DiskUsageHelper.getInstance().readFile(fcache.getPath());
            new StringReader(ruleStr);

            // Rows must be separated by CRLF. With bare LF line ends the whole text is one line,
            // which is taken as the header, so no rows load.
            String[] lines = ruleStr.split("\r\n");

            // the first line is the table header: "cougartable", table name, rule count
            String[] header = lines[0].split("\\t");
            // Only a cache header that names this table and has a non-numeric count stops the
            // load, and it does so before any table is parsed. Any other header is passed over.
            if (header[0].equals("cougartable") && header[1].equals("cache")) {
                try {
                    Long.parseLong(header[2]);
                } catch (Exception e) {
                    return;
                }
            }

            for (int k = 1; k < lines.length; k++) {
                String[] columns = lines[k].split("\\t");
                // Rows with any other column count are ignored. split drops trailing empty fields,
                // so an empty last column also makes a row too short.
                if (columns.length == 7) {
                    parseCacheRule(columns);
                }
            }

            String ruleStr2 = DiskUsageHelper.getInstance().readFile(fapp.getPath());
            lines = ruleStr2.split("\r\n");

            header = lines[0].split("\\t");
            if (header[0].equals("cougartable") && header[1].equals("app")) {
            }

            // Starting at 1 treats the first line as the header, whatever it holds. App rows then
            // need exactly four columns.
            for (int k = 1; k < lines.length; k++) {
                String[] columns = lines[k].split("\\t");
                if (columns.length == 4) {
                    parseAppRule(columns);
                }
            }

            String ruleStr3 = DiskUsageHelper.getInstance().readFile(fcustompath.getPath());
            lines = ruleStr3.split("\r\n");

            header = lines[0].split("\\t");
            if (header[0].equals("cougartable") && header[1].equals("custompath")) {
            }

            for (int k = 1; k < lines.length; k++) {
                String[] columns = lines[k].split("\\t");
                if (columns.length == 2) {
                    JunkEntry entry = new JunkEntry(columns[0], columns[1]);
                    customPathMap.put(entry.name, entry);
                }
            }

            String ruleStr4 = DiskUsageHelper.getInstance().readFile(fapkpath.getPath());
            lines = ruleStr4.split("\r\n");

            header = lines[0].split("\\t");
            if (header[0].equals("cougartable") && header[1].equals("apkpath")) {
            }

            for (int k = 1; k < lines.length; k++) {
                String[] columns = lines[k].split("\\t");
                // Every later line adds its first column, whatever its column count. An empty line
                // between rows adds an empty string.
                apkPathList.add(columns[0]);
            }
        }
    }

    protected final void copyZipStream(InputStream is, OutputStream os)
            throws IOException {
        byte[] buff = new byte[1024];
        ZipInputStream zis = new ZipInputStream(is);
        // Only the first zip entry is read. getNextEntry moves to it, and the loop ends when read
        // reports the end of that entry.
        zis.getNextEntry();
        int nread = zis.read(buff);
        while (nread > 0) {
            os.write(buff, 0, nread);
            nread = zis.read(buff);
        }
        zis.close();
    }

    public final List getApkPathList() {
        return apkPathList;
    }

    public final Map getCacheRuleMap() {
        return cacheRuleMap;
    }

    public final Map getAppRuleMap() {
        return appRuleMap;
    }

    /**
     * A reader holding this lock cannot overlap a loadRules refill.
     */
    public final Object getLock() {
        return lock;
    }

    public final Map getCustomPathMap() {
        return customPathMap;
    }
}
