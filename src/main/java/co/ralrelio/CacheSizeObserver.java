/*
 * Receives the package manager's size callback for one package and folds its cache size into the
 * shared JunkScanTask. When the cache is non-empty, it adds an entry to the given list and reports
 * the label to the task. It then adds the bytes to the task's running total and counts the
 * callback as completed. On Ice Cream Sandwich and later, external cache is added to the count.
 * Earlier versions use internal cache only and prefix the label with the system-cache string. An
 * exception marks the task failed, which stops entries from being added to the list.
 */
package co.ralrelio;

import android.annotation.SuppressLint;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Build;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.bean.RunningProcessBean;
import com.prilatra.whita.cleand.common.util.PathParser;

import java.util.List;

final class CacheSizeObserver extends IPackageStatsObserver.Stub {
    final JunkScanTask owner;

    long size;
    private List<RunningProcessBean> results;
    String packageName;

    public CacheSizeObserver(JunkScanTask task, String packageName, List<RunningProcessBean> packages) {
        owner = task;
        size = 0;
        this.packageName = packageName;
        results = packages;
    }

    @SuppressLint("NewApi")
    @Override
    public final void onGetStatsCompleted(final PackageStats pStats, final boolean pSucceeded) {
        // Callbacks for one scan arrive on several binder threads, so each one holds the task while
        // it uses the task's shared fields.
        synchronized (owner) {
            // cacheBytes is a single task field reused by every callback, so its value holds only
            // while this lock is held.
            owner.currentSize = 0;
            owner.cacheBytes = pStats.cacheSize;
            try {
                // get sdcard cache
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    owner.cacheBytes += pStats.externalCacheSize;
                    if (owner.cacheBytes > 0) {
                        RunningProcessBean entry = new RunningProcessBean();
                        entry.label = PathParser.getAppLabel(owner.context, packageName);
                        entry.packageName = packageName;
                        entry.size = owner.cacheBytes;
                        // Once any callback sets failed, later packages still add to totalCache
                        // but no longer reach the list or addEntry.
                        if (!owner.failed) {
                            results.add(entry);
                            JunkScanTask.addEntry(owner, entry.label);
                        }
                    }
                    // add to total cache size
                    owner.totalCache += owner.cacheBytes;
                } else {
                    if (pStats.cacheSize > 0) {
                        RunningProcessBean entry = new RunningProcessBean();
                        entry.label = PathParser.getAppLabel(owner.context, packageName);
                        entry.packageName = packageName;
                        entry.size = pStats.cacheSize;
                        if (!owner.failed) {
                            results.add(entry);
                            JunkScanTask.addEntry(owner, owner.context.getString(R.string.system_cache)
                                    + entry.label);
                        }
                    }
                    // add to total cache size
                    owner.totalCache += pStats.cacheSize;
                }
            } catch (Exception e) {
                // The exception is swallowed here, so the caller sees it only through the failed
                // flag.
                owner.failed = true;
            }
            // Counted whether or not an exception occurred, so completed counts callbacks, not
            // successful packages.
            owner.completed++;
        }
    }
}
