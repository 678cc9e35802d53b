package com.prilatra.whita.cleand.inside.junk.model;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Group whose data is a JunkStats; its children carry JunkItem data, and each accepted size is
 * added to totalSize.
 */
public final class JunkMerger extends JunkGroup {

    /**
     * Set once the junk screen has re-sorted this group for its result list.
     */
    public boolean loaded;

    // Folds the item into a matching existing child; only unmatched items are appended.
    @Override
    public final void add(BaseJunk item) {

        boolean merged = false;
        for (BaseJunk current : children) {
            // Type 1 items match on an equal, non-empty absolutePath; a matched item is dropped
            // without touching totalSize.
            if (((JunkItem) item.getData()).type == 1) {

                if (!TextUtils.isEmpty(((JunkItem) current.getData()).absolutePath) && !TextUtils
                        .isEmpty(((JunkItem) item.getData()).absolutePath) && (((JunkItem) current.getData()).absolutePath
                        .equals(((JunkItem) item.getData()).absolutePath))) {
                    merged = true;
                    break;
                }

            } else if (((JunkItem) item.getData()).type == 5) {

                // Type 5 items match on equal label, and the matched child is cast to
                // JunkNameList, so it must be one.
                if (!TextUtils.isEmpty(((JunkItem) item.getData()).absolutePath) && ((JunkItem) item.getData()).label != null && (
                        (((JunkItem) current.getData()).label != null) && ((JunkItem) current.getData()).label.equals(((JunkItem) item
                                .getData()).label))) {

                    JunkNameList jnl = (JunkNameList) current;
                    List nameList = jnl.getNames();

                    // A path already in the name list adds nothing. Example: a child at 100 plus a
                    // new path of 30 gives 130, and totalSize also grows by 30.
                    if (!nameList.contains(((JunkItem) item.getData()).absolutePath)) {
                        ((JunkItem) jnl.getData()).size += ((JunkItem) item.getData()).size;
                        ((JunkStats) getData()).totalSize += ((JunkItem) item.getData()).size;
                        nameList.add(((JunkItem) item.getData()).absolutePath);
                    }

                    merged = true;
                    break;
                }

            } else if (((JunkItem) item.getData()).name != null) {

                // Items with a name match on an equal name; the match is discarded with no size
                // change.
                if (((JunkItem) item.getData()).name.equals(((JunkItem) current.getData()).name)) {
                    merged = true;
                    break;
                }

            } else if ((((JunkItem) item.getData()).label != null) && ((JunkItem) item.getData()).label.equals(((JunkItem) current
                    .getData()).label)) {

                // A state 4 child takes the item's extraPaths unless it already holds all of them,
                // adding the size once. A label match always stops the scan, even when nothing is
                // merged.
                if (((JunkItem) current.getData()).state == 4 && ((JunkItem) item.getData()).extraPaths != null && !((JunkItem)
                        current.getData()).extraPaths.containsAll(((JunkItem) item.getData()).extraPaths)) {
                    ((JunkItem) current.getData()).extraPaths.addAll(((JunkItem) item.getData()).extraPaths);
                    ((JunkStats) getData()).totalSize += ((JunkItem) item.getData()).size;
                    ((JunkItem) current.getData()).size += ((JunkItem) item.getData()).size;

                }

                merged = true;
                break;
            }
        }

        // Only unmatched items are counted in totalSize and appended to children.
        if (!merged) {
            ((JunkStats) getData()).totalSize += ((JunkItem) item.getData()).size;
            super.add(item);
        }
    }

    /**
     * Indexed insert does no matching; the size is always added to totalSize.
     */
    @Override
    public final void add(BaseJunk item, int index) {
        ((JunkStats) getData()).totalSize += ((JunkItem) item.getData()).size;
        super.add(item, index);
    }

    // Adds the group's entry to an existing group of the same name, or adds the group itself.
    public final void addGroup(AppJunkGroup group) {
        JunkItem item = ((JunkItem) group.getData());
        // A state 1 group is kept at most once, at position 0. It is dropped if the first child
        // already has state 1.
        if (((JunkItem) group.getData()).state == 1) {

            boolean isSystemCache = false;
            if (children.size() > 0) {
                isSystemCache = ((JunkItem) children.get(0).getData()).state == 1;
            }

            if (!isSystemCache) {
                ((JunkStats) getData()).totalSize += item.size;
                super.add(group, 0);
            }
            return;
        }

        JunkEntry entry = new JunkEntry();

        entry.thumbnail = item.thumbnail;
        entry.visible = true;
        entry.size = item.size;
        entry.system = item.system;
        entry.grouped = item.grouped;

        if (entry.grouped) {
            entry.initChildren();
            entry.groupKey = item.groupKey;
        }

        // The entry's label is the item's label when path is null or empty.
        if (TextUtils.isEmpty(item.path)) {
            entry.label = item.label;
        } else {
            entry.label = item.path;
        }

        entry.absolutePath = item.absolutePath;
        AppJunkGroup sameGroup = null;
        // Only AppJunkGroup children are scanned; the first one with the same name takes the
        // entry, and the method returns.
        for (int i = 0; i < children.size(); i++) {
            if (!(children.get(i) instanceof AppJunkGroup)) {
                continue;
            }
            sameGroup = (AppJunkGroup) children.get(i);
            JunkItem first = (JunkItem) sameGroup.getData();
            // first.name must be non-null, because isSameName calls equals on it.
            if (first.isSameName(item)) {
                List entries = sameGroup.getItems();
                for (Iterator e_itr = entries.iterator(); e_itr.hasNext(); ) {
                    JunkEntry currEntry = (JunkEntry) e_itr.next();

                    // A grouped entry folds into an entry with the same non-empty groupKey by
                    // recording its path there. If children is null the scan moves on; a path it
                    // already holds is dropped without counting its size.
                    if (entry.grouped) {
                        if ((TextUtils.isEmpty(currEntry.absolutePath)) || (TextUtils.isEmpty(entry.absolutePath))) {
                            continue;
                        }

                        if (TextUtils.isEmpty(entry.groupKey) || TextUtils.isEmpty(currEntry.groupKey) || (!entry.groupKey.equals(currEntry.groupKey))) {
                            continue;
                        }

                        if (currEntry.children != null && currEntry.children.contains(entry.absolutePath)) {
                            return;
                        }
                        if (currEntry.children != null) {
                            currEntry.children.add(entry.absolutePath);
                            ((JunkStats) getData()).totalSize += item.size;
                            // One size is added in three places: totalSize, the matched entry and
                            // the group's first item.
                            currEntry.size += item.size;
                            first.size += item.size;
                            return;
                        }

                    } else {

                        // An ungrouped entry whose path an entry already holds is dropped without
                        // counting its size. Entries without a path are skipped.
                        if (TextUtils.isEmpty(currEntry.absolutePath) || entry.absolutePath == null) {
                            continue;
                        }

                        if (currEntry.absolutePath.equals(entry.absolutePath)) {
                            return;
                        }
                    }

                }

                // No existing entry took the grouped item, so it becomes a new entry whose
                // children start with its own path.
                if (entry.grouped) {
                    entry.initChildren();
                    ((JunkStats) getData()).totalSize += item.size;
                    first.size += item.size;
                    entry.children.add(entry.absolutePath);
                    sameGroup.addEntry(entry);
                } else if (entry.absolutePath != null) {
                    // An ungrouped item whose path no entry holds is added as a new entry.
                    ((JunkStats) getData()).totalSize += item.size;
                    first.size += item.size;
                    sameGroup.addEntry(entry);
                }
                return;
            }

        }

        // With no same-name group, the group joins children. Its size is added to totalSize here,
        // because super.add skips the counting done in add above.
        ((JunkStats) getData()).totalSize += item.size;
        if (entry.grouped) {
            entry.initChildren();
            entry.children.add(entry.absolutePath);
        }
        group.addEntry(entry);
        super.add(group);
    }

    /**
     * Both totals are reset before the children are removed; the filtered list is cleared only
     * while enabled.
     */
    @Override
    public final void clear() {
        ((JunkStats) getData()).totalSize = 0;
        ((JunkStats) getData()).selectedSize = 0;
        super.clear();
    }

    /**
     * Recomputed from children rather than read from selectedSize. Example: selected children of
     * 40 and 60 give 100.
     */
    public final long getSelectedSize() {
        long total = 0L;
        BaseJunk aJunk;
        for (Iterator itr = children.iterator(); itr.hasNext(); total += aJunk.selected ? ((JunkItem) aJunk.getData()).size : 0)
            aJunk = (BaseJunk) itr.next();
        return total;
    }

    /**
     * Sums every child's size independently of the running totalSize kept by add.
     */
    public final long getTotalSize() {
        long total = 0L;
        BaseJunk aJunk;
        for (Iterator itr = children.iterator(); itr.hasNext(); total += ((JunkItem) aJunk.getData()).size)
            aJunk = (BaseJunk) itr.next();
        return total;
    }
}
