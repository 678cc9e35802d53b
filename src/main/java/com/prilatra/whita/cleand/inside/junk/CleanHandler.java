/*
 * Sorts scan progress messages into the activity's junkGroups mergers, choosing the target by
 * msg.what: 2 goes to group 0, 3 to group 1, 8 to group 2, 16 to group 3 and 7 to group 4, while 6
 * shows the result unless the activity is cleaning. The activity is read once per message from a
 * WeakReference. Most branches add the reported item's size to activity.junkSizeBytes and pass the
 * new total to sendJunkSize. After every message, whatever its code, postScanEvent is called so
 * JCScanFragment refreshes its size labels.
 */
package com.prilatra.whita.cleand.inside.junk;

import android.os.Handler;
import android.os.Message;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.bean.RunningProcessBean;
import com.prilatra.whita.cleand.inside.junk.model.AppJunkGroup;
import com.prilatra.whita.cleand.inside.junk.model.BaseJunk;
import com.prilatra.whita.cleand.inside.junk.model.JunkItem;
import com.prilatra.whita.cleand.inside.junk.model.JunkMerger;
import com.prilatra.whita.cleand.inside.junk.model.JunkNameList;
import com.prilatra.whita.cleand.inside.junk.model.JunkStats;
import com.prilatra.whita.cleand.inside.junk.model.SimpleJunk;

import java.lang.ref.WeakReference;

class CleanHandler extends Handler {
    private static final String TAG = CleanHandler.class.getSimpleName();

    /**
     * The handler does not keep the activity reachable; get() returns null once the activity has
     * been collected.
     */
    private WeakReference<CoJunkCleActivity> activityRef;

    CleanHandler(CoJunkCleActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        CoJunkCleActivity activity = activityRef.get();
        // Each case casts msg.obj to JunkItem only after a null check, so a message without an
        // object changes nothing but still triggers the scan event below.
        switch (msg.what) {
            case 1: {
                if (msg.obj != null) {
                    ((Long) msg.obj).longValue();
                    activity.updateSizeText();
                }
            }
            break;
            case 2: {
                if (msg.obj != null) {
                    JunkItem junkItem = (JunkItem) msg.obj;

                    // Only system items are handled in this case; non-system items are neither
                    // listed nor counted in the total.
                    if (junkItem.system) {
                        // Priority 2 items become a SimpleJunk leaf; every other priority is
                        // wrapped in an AppJunkGroup instead.
                        if (junkItem.priority == 2) {
                            SimpleJunk junk = new SimpleJunk();

                            // Preselected unless label matches an entry of selectedPaths.
                            boolean check = true;

                            // The loop does not stop at the first match, so duplicate entries in
                            // selectedPaths are harmless. The match uses the label as reported,
                            // before it may be renamed to system_cache below.
                            for (String cp : CoJunkCleActivity.selectedPaths) {
                                if (cp != null && junkItem.label != null && cp.equals(junkItem.label)) {
                                    check = false;
                                }
                            }

                            junk.setData(junkItem);
                            junk.setSelected(check);

                            // Without group 0 the item is not listed, but its size is still added
                            // at the end of this branch.
                            if (activity.junkGroups != null && activity.junkGroups.size() > 0) {
                                // States 1 and 7 are renamed to the system cache string and
                                // inserted at position 0, so cache entries lead the group.
                                if (junkItem.state == 1
                                        || junkItem.state == 7) {
                                    junkItem.name = activity.getString(R.string.system_cache);
                                    junkItem.label = activity.getString(R.string.system_cache);
                                    ((JunkMerger) activity.junkGroups.get(0)).add(junk, 0);
                                } else {
                                    // For state 41, the insert position depends on the first
                                    // child. If that child has state 1 or 7, the new row goes to
                                    // index 1, right after the cache row. Otherwise it goes to
                                    // index 0. For example, with children [cache(state 7), X], the
                                    // new row lands between them. With no children, this
                                    // positional insert is skipped.
                                    if (junkItem.state == 41) {
                                        junkItem.name = activity.getString(R.string.customscan_title);
                                        junkItem.label = activity.getString(R.string.customscan_title);
                                        if (((JunkMerger) activity.junkGroups.get(0)).getChildren().size() != 0) {
                                            boolean containItem = ((JunkItem) ((JunkMerger) activityRef.get().junkGroups.get(0)).getChildren().get(0).getData()).state == 1
                                                    || ((JunkItem) ((JunkMerger) activityRef.get().junkGroups.get(0)).getChildren().get(0).getData()).state == 7;
                                            if (containItem) {
                                                ((JunkMerger) activity.junkGroups.get(0)).add(junk, 1);
                                            } else {
                                                ((JunkMerger) activity.junkGroups.get(0)).add(junk, 0);
                                            }
                                        }
                                    }
                                    ((JunkMerger) activity.junkGroups.get(0)).add(junk);
                                }
                            }
                        } else {
                            // For state 1 the group gets one entry per running process, converted
                            // by toRunningProcessJunk. runningProcesses must be non-null here, or
                            // the for-each loop throws.
                            AppJunkGroup appJunkGroup = new AppJunkGroup();
                            if (junkItem.state == 1) {
                                junkItem.label = activity.getString(R.string.system_cache);
                                junkItem.name = activity.getString(R.string.system_cache);

                                for (RunningProcessBean bean : junkItem.runningProcesses) {
                                    appJunkGroup.addEntry(CoJunkCleActivity.toRunningProcessJunk(bean));
                                }
                            }

                            for (String cp : CoJunkCleActivity.selectedPaths) {
                                if (cp != null && junkItem.label != null && cp.equals(junkItem.label)) {
                                }
                            }

                            appJunkGroup.setData(junkItem);
                            // App groups start unselected, unlike the leaf items above, which
                            // depend on selectedPaths.
                            appJunkGroup.setSelected(false);

                            if (activity.junkGroups != null && activity.junkGroups.size() > 0) {
                                ((JunkMerger) activity.junkGroups.get(0)).add(appJunkGroup);
                            }
                        }
                        // Every system item in this case adds to the total, whether or not a group
                        // existed to hold it.
                        activity.junkSizeBytes += junkItem.size;
                        activity.sendJunkSize(activity.junkSizeBytes);
                    }
                }
            }
            break;
            case 3: { // 检测到安装包
                if (msg.obj != null) {
                    JunkItem junkItem = (JunkItem) msg.obj;

                    if (junkItem.system) {
                        SimpleJunk junk = new SimpleJunk();
                        junk.setData(junkItem);
                        junk.setSelected(true);

                        // Group 1 must exist; the size is counted only when the item is actually
                        // added.
                        if (activity.junkGroups != null && activity.junkGroups.size() > 1) {
                            ((JunkMerger) activity.junkGroups.get(1)).add(junk);
                            activity.junkSizeBytes += junkItem.size;
                            activity.sendJunkSize(activity.junkSizeBytes);
                        }
                    }
                }
            }
            break;
            // Residual files are accepted whether or not they are system items, and are unchecked
            // when their label matches an ignoredPaths entry.
            case 8: { // 检测到残余文件
                if (msg.obj != null) {
                    JunkItem junkItem = (JunkItem) msg.obj;
                    JunkNameList junk = new JunkNameList();

                    boolean check = true;

                    for (String cp : CoJunkCleActivity.ignoredPaths) {
                        if (cp != null && junkItem.label != null && cp.equals(junkItem.label)) {
                            check = false;
                        }
                    }

                    junk.setData(junkItem);
                    junk.setSelected(check);
                    // The item's absolute path is recorded as the first name of the JunkNameList.
                    junk.getNames().add(junkItem.absolutePath);


                    // At least three groups are required, and the size is counted only when the
                    // item is added.
                    if (activity.junkGroups != null && activity.junkGroups.size() > 2) {
                        ((JunkMerger) activity.junkGroups.get(2)).add(junk);
                        activity.junkSizeBytes += junkItem.size;
                        activity.sendJunkSize(activity.junkSizeBytes);
                    }
                }
            }
            break;
            case 5: {
                if (msg.obj != null) {
                }
            }
            break;
            case 6: {
                // While the activity's cleaning flag is set, the result screen is not shown.
                if (!activity.cleaning) {
                    /* 显示扫描结果 */
                    activity.showResult();
                }
            }
            break;
            case 7: {
                if (msg.obj != null) {
                    JunkItem junkItem = (JunkItem) msg.obj;

                    // Items without a name or not marked system leave the switch here, but
                    // postScanEvent below still runs.
                    if (junkItem.name == null || !junkItem.system) {
                        break;
                    }

                    SimpleJunk junk = new SimpleJunk();
                    junk.setData(junkItem);
                    junk.setSelected(true);

                    if (activity.junkGroups != null && activity.junkGroups.size() > 4) {
                        // 搜索该进程是否已添加，如果已添加，不再重复添加
                        boolean alreadyAdded = false;
                        // Entries are merged by name. A match grows the existing child's size
                        // instead of adding a row. For example, an existing "com.x" of 10 MB plus
                        // a new report of 5 MB gives 15 MB. The loop does not break, so every
                        // child with that name is grown.
                        for (BaseJunk existing : ((JunkMerger) activity.junkGroups.get(4)).children) {
                            String name = ((JunkItem) existing.getData()).name;
                            if (name != null && junkItem.name != null && name.equals(junkItem.name)) {
                                ((JunkItem) existing.getData()).size += junkItem.size;
                                alreadyAdded = true;
                            }
                        }
                        // On a merge, the group's JunkStats totalSize is raised by hand, since no
                        // row is added.
                        if (alreadyAdded) { // 如果已包含，更新总大小
                            ((JunkStats) ((JunkMerger) activity.junkGroups.get(4)).getData()).totalSize += junkItem.size;
                        } else {  // 如果不包含，则加入
                            // Locked items are inserted at the top of group 4; others are
                            // appended.
                            if (((JunkItem) junk.getData()).locked) {
                                ((JunkMerger) activity.junkGroups.get(4)).add(junk, 0);
                            } else {
                                ((JunkMerger) activity.junkGroups.get(4)).add(junk);
                            }
                        }
                        // The running total grows by the item's size in both the merge and the add
                        // path.
                        activity.junkSizeBytes += junkItem.size;
                        activity.sendJunkSize(activity.junkSizeBytes);
                    }
                }
            }
            break;
            case 16: {
                if (msg.obj != null) {
                    JunkItem junkItem = (JunkItem) msg.obj;
                    if (junkItem.system) {
                        // Here the uncheck list is scannedPaths, not selectedPaths.
                        boolean check = true;

                        for (String cp : CoJunkCleActivity.scannedPaths) {
                            if (cp != null && junkItem.label != null && cp.equals(junkItem.label)) {
                                check = false;
                            }
                        }

                        // Only priority 2 items get a row in group 3.
                        if (junkItem.priority == 2) {
                            SimpleJunk junk = new SimpleJunk();
                            junk.setData(junkItem);
                            junk.setSelected(check);

                            if (activity.junkGroups != null && activity.junkGroups.size() > 3) {
                                ((JunkMerger) activity.junkGroups.get(3)).add(junk);
                            }
                        }
                        // The size is counted for every system item in this case, including ones
                        // not listed because of their priority.
                        activity.junkSizeBytes += junkItem.size;
                        activity.sendJunkSize(activity.junkSizeBytes);
                    }
                }
            }
            break;
        }

        // This runs for every message code, including the early break in case 7.
        JCScanFragment.postScanEvent();
        super.handleMessage(msg);
    }

}
