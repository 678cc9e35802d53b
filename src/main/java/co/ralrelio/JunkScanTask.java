package co.ralrelio;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.MyLocalService;
import com.prilatra.whita.cleand.common.bean.RunningProcessBean;
import com.prilatra.whita.cleand.common.util.AppGroup;
import com.prilatra.whita.cleand.common.util.AppInfoLoader;
import com.prilatra.whita.cleand.common.util.AppRule;
import com.prilatra.whita.cleand.inside.junk.bean.JunkEntry;
import com.prilatra.whita.cleand.inside.junk.bean.JunkOptions;
import com.prilatra.whita.cleand.inside.junk.model.JunkItem;
import com.prilatra.whita.cleand.inside.junk.model.ScanFinishedEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The junk scan, run on its own thread. Each find is posted as an AppProcessEvent whose JunkItem
 * type names its group (2 cache, 1 apk, 5 residual, 10 ad) and whose state tells JunkCleaner how
 * to delete it; each finished category is posted as a ScanStepEvent (2 cache, 3 apks, 4 residual,
 * 5 ad), and the end as a ScanFinishedEvent. Folders in the rules are relative to every storage
 * root. A cancelled task posts nothing more.
 */
public final class JunkScanTask implements Runnable {

    Context context;
    long currentSize;
    long cacheBytes;
    /**
     * The size given to the state 1 system cache row.
     */
    long totalCache;
    /**
     * Set when the package size query cannot be made; the other categories still run.
     */
    boolean failed;
    /**
     * Compared against the number of queries sent. It is volatile because it is read while answers
     * arrive.
     */
    volatile int completed;

    private MyLocalService service;
    private List customFolders;
    private Map packageRules;
    private HashSet whitelist;
    private Set whitelistPaths;
    private Map packageLabels;
    private Map pathRules;
    private Map adRules;
    /**
     * Volatile because cancel comes from a thread other than the one running run.
     */
    private volatile boolean cancelled = false;

    /**
     * customFolders: the user's JunkOptions folders. packageRules: package to its cache rules
     * (AppGroup). whitelist: packages whose cache is left alone. whitelistPaths: folders never
     * offered. packageLabels: the installed packages and their labels. pathRules: package to the
     * folders it leaves behind (AppRule). adRules: name to ad folder (JunkEntry).
     */
    public JunkScanTask(MyLocalService service, List customFolders, Map packageRules, HashSet whitelist,
                        Set whitelistPaths, Map packageLabels, Map pathRules, Map adRules) {
        this.service = service;
        this.context = service;
        this.customFolders = customFolders;
        this.packageRules = packageRules;
        this.whitelist = whitelist;
        this.whitelistPaths = whitelistPaths;
        this.packageLabels = packageLabels;
        this.pathRules = pathRules;
        this.adRules = adRules;
    }

    public void start() {
        // Start once per task: a second call would run it again on another thread with the same
        // counters.
        new Thread(this).start();
    }

    public void cancel() {
        // Posts stop at once, and no ScanFinishedEvent follows. Loops stop at their next
        // per-package or per-rule check.
        cancelled = true;
    }

    /**
     * Shows the label of the package being measured as scan progress.
     */
    static void addEntry(JunkScanTask task, String label) {
        if (!task.cancelled) {
            EventBus.getDefault().post(new TextEvent(label));
        }
    }

    @Override
    public void run() {
        List<String> roots = new ArrayList<>();
        for (String root : new AppInfoLoader(context).getStoragePaths()) {
            roots.add(root);
        }

        // The platform answers the package size query only up to Android 7.1.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            scanSystemCache();
        }
        scanAppCaches(roots);
        scanCustomFolders();
        // A cancel seen here ends the run before the next category starts.
        if (!postStep(2)) return;
        scanApks(roots);
        if (!postStep(3)) return;
        scanResidualFiles(roots);
        if (!postStep(4)) return;
        scanAdFolders(roots);
        if (!postStep(5)) return;
        EventBus.getDefault().post(new ScanFinishedEvent());
    }

    private boolean postStep(int step) {
        if (cancelled) {
            return false;
        }
        EventBus.getDefault().post(new ScanStepEvent(step));
        return true;
    }

    private void post(JunkItem item) {
        if (!cancelled) {
            EventBus.getDefault().post(new AppProcessEvent(item));
        }
    }

    /**
     * The system cache of every installed package, measured by CacheSizeObserver, as one state 1
     * row. Waits at most 10 s for the answers.
     */
    private void scanSystemCache() {
        List<RunningProcessBean> results = Collections.synchronizedList(new ArrayList<RunningProcessBean>());
        int asked = 0;
        try {
            PackageManager pm = context.getPackageManager();
            // Reached by reflection. If that fails, failed is set and asked counts only the
            // queries already sent, 0 when getMethod fails, so the wait ends at once.
            Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            for (Object packageName : packageLabels.keySet()) {
                method.invoke(pm, packageName, new CacheSizeObserver(this, (String) packageName, results));
                asked++;
            }
        } catch (Throwable t) {
            failed = true;
        }
        // Polls every 20 ms until all asked packages have answered, the task is cancelled, or 10
        // 000 ms pass.
        long end = SystemClock.uptimeMillis() + 10000;
        while (completed < asked && !cancelled && SystemClock.uptimeMillis() < end) {
            SystemClock.sleep(20);
        }
        // A row needs at least one answer. It is built even after a cancel, but post drops it.
        if (results.size() > 0) {
            JunkItem item = new JunkItem(2, null, totalCache, null, 0, true, null,
                    context.getString(R.string.system_cache), null, null);
            item.state = 1;
            // Copied so answers arriving after the wait do not change the posted row.
            item.runningProcesses = new ArrayList<>(results);
            post(item);
        }
    }

    /**
     * One state 4 row per installed package whose rule folders hold files, labelled with the
     * app's name.
     */
    private void scanAppCaches(List<String> roots) {
        for (Object key : packageRules.keySet()) {
            String packageName = (String) key;
            if (cancelled) return;
            // Uninstalled packages are left to scanResidualFiles; whitelisted ones get no row.
            if (!packageLabels.containsKey(packageName) || whitelist.contains(packageName)) {
                continue;
            }
            Set<String> paths = new HashSet<>();
            long size = 0;
            for (AppGroup group : (List<AppGroup>) packageRules.get(packageName)) {
                for (String relative : group.paths) {
                    for (String root : roots) {
                        File dir = new File(root, relative);
                        // paths.add keeps a folder reached through two rules or two roots from
                        // being sized twice.
                        if (dir.exists() && !isLeftOut(dir.getPath(), relative) && paths.add(dir.getPath())) {
                            size += sizeOf(dir);
                        }
                    }
                }
            }
            if (size > 0) {
                String label = (String) packageLabels.get(packageName);
                addEntry(this, label);
                JunkItem item = new JunkItem(2, null, size, null, 0, true, null, label, null, null);
                item.priority = 2;
                item.state = 4;
                item.extraPaths = paths;
                post(item);
            }
        }
    }

    /**
     * The user's custom folders as one state 41 row.
     */
    private void scanCustomFolders() {
        Set<String> paths = new HashSet<>();
        long size = 0;
        for (Object folder : customFolders) {
            String path = ((JunkOptions) folder).title;
            // Titles are full paths, so the path serves as both whitelist forms.
            if (path != null && new File(path).exists() && !isLeftOut(path, path) && paths.add(path)) {
                size += sizeOf(new File(path));
            }
        }
        // This loop has no cancel check. After a cancel, post drops its row and postStep ends the
        // run.
        if (size > 0) {
            JunkItem item = new JunkItem(2, null, size, null, 0, true, null,
                    context.getString(R.string.customscan_title), null, null);
            item.priority = 2;
            item.state = 41;
            item.extraPaths = paths;
            post(item);
        }
    }

    /**
     * One row per .apk file that findApks gives.
     */
    private void scanApks(List<String> roots) {
        // Example: two roots and three apk folders give six searches.
        List<File> apks = findApks(roots, service.getRuleLoader().getApkPathList());
        Set<String> seen = new HashSet<>();
        for (File apk : apks) {
            if (cancelled) return;
            // seen drops a file found twice, as when one apk folder lies inside another.
            if (!seen.add(apk.getPath()) || isLeftOut(apk.getPath(), apk.getPath())) {
                continue;
            }
            // Size is the file length in bytes, 0 if the file is gone by now.
            JunkItem item = new JunkItem(1, null, apk.length(), null, 0, true, apk.getPath(),
                    apkLabel(apk), apk.getPath(), null);
            post(item);
        }
    }

    /**
     * Every .apk file in the apk rule folders under the storage roots and up to 3 levels below
     * them. The apk clean on app install looks in the same places.
     */
    public static List<File> findApks(Iterable<String> roots, List apkFolders) {
        List<File> apks = new ArrayList<>();
        for (String root : roots) {
            for (Object relative : apkFolders) {
                // Depth 3: x.apk in folder/a/b/c is found, but one level deeper is not.
                findApks(new File(root, (String) relative), 3, apks);
            }
        }
        return apks;
    }

    private static void findApks(File dir, int depth, List<File> apks) {
        File[] files = dir.listFiles();
        // Null for a missing folder, a plain file or a read error; nothing is added.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (depth > 0) {
                    findApks(file, depth - 1, apks);
                }
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                apks.add(file);
            }
        }
    }

    /**
     * The app name inside the archive, or the file name when it cannot be read.
     */
    private String apkLabel(File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
            if (info != null && info.applicationInfo != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                // The archive is not installed, so its paths are set to the file for loadLabel to
                // read its resources.
                appInfo.sourceDir = apk.getPath();
                appInfo.publicSourceDir = apk.getPath();
                return appInfo.loadLabel(pm).toString();
            }
        } catch (Exception e) {
        }
        return apk.getName();
    }

    /**
     * The rule folders of packages that are not installed, one row each, labelled with the
     * rule's app name.
     */
    private void scanResidualFiles(List<String> roots) {
        for (Object key : pathRules.keySet()) {
            if (cancelled) return;
            // Rules of installed packages are skipped; this step covers what uninstalled apps
            // leave.
            if (packageLabels.containsKey(key)) {
                continue;
            }
            for (AppRule rule : (List<AppRule>) pathRules.get(key)) {
                for (String root : roots) {
                    File dir = new File(root, rule.path);
                    // No dedup or size check: each root where the folder exists gives its own row,
                    // even at 0 bytes.
                    if (dir.exists() && !isLeftOut(dir.getPath(), rule.path)) {
                        JunkItem item = new JunkItem(5, null, sizeOf(dir), null, 0, true, dir.getPath(),
                                rule.name, dir.getPath(), null);
                        post(item);
                    }
                }
            }
        }
    }

    /**
     * One state 7 row per ad rule whose folders exist, labelled with the rule's name.
     */
    private void scanAdFolders(List<String> roots) {
        for (Object value : adRules.values()) {
            if (cancelled) return;
            JunkEntry rule = (JunkEntry) value;
            Set<String> paths = new HashSet<>();
            long size = 0;
            for (String root : roots) {
                File dir = new File(root, rule.path);
                if (dir.exists() && !isLeftOut(dir.getPath(), rule.path) && paths.add(dir.getPath())) {
                    size += sizeOf(dir);
                }
            }
            // A row is posted whenever a folder exists, even at size 0.
            if (!paths.isEmpty()) {
                // The path shown is an arbitrary one of the set; cacheSet holds them all.
                JunkItem item = new JunkItem(10, null, size, null, 0, true, null, rule.name,
                        paths.iterator().next(), null);
                item.priority = 2;
                item.state = 7;
                item.cacheSet = paths;
                post(item);
            }
        }
    }

    /**
     * True for a folder on the junk whitelist, whether it is stored there as a full path or as
     * the rule's relative path.
     */
    private boolean isLeftOut(String path, String relative) {
        return whitelistPaths != null && (whitelistPaths.contains(path) || whitelistPaths.contains(relative));
    }

    /**
     * Size in bytes, summed recursively. Missing files and unreadable folders count 0.
     */
    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
