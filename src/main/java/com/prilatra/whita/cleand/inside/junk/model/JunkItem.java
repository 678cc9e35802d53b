/*
 * Payload of one junk node: the scan result's type, size, paths, state and selection, plus sets of
 * related paths.
 */
package com.prilatra.whita.cleand.inside.junk.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.prilatra.whita.cleand.common.bean.RunningProcessBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Payload for junk nodes; JunkMerger matches items on type, name, label, absolutePath, groupKey
 * and state.
 */
public class JunkItem implements Serializable {

    public int type;
    /**
     * Being transient, the thumbnail is not serialized and comes back null.
     */
    public transient Bitmap thumbnail;
    public long size;
    public String name;
    public int sortOrder;
    public boolean system;
    public List entries;
    public String path;
    public String label;
    public boolean expanded;
    public int childCount;
    public String absolutePath;
    public int priority;
    public int state;
    public boolean locked;
    public String subtitle;
    public boolean checked;
    public boolean hidden;
    public boolean grouped;
    public String groupKey;
    public Set dirSet;
    public Set apkSet;
    public Set pathSet;
    public Drawable icon;
    public Set cacheSet;
    public Set extraPaths;
    public List<RunningProcessBean> runningProcesses;

    {
        priority = 1;
        groupKey = "";
        state = 0;
        locked = false;
        subtitle = "";
        checked = false;
        hidden = false;
        grouped = false;
    }

    /**
     * Thumbnail goes to this item, while bm goes to the single seed entry.
     */
    public JunkItem(int type, Bitmap thumbnail, long size, String name, int sortOrder, boolean system, String path, String label, String absolutePath, Bitmap bm) {
        this.type = type;
        this.thumbnail = thumbnail;
        this.size = size;
        this.name = name;
        this.sortOrder = sortOrder;
        this.system = system;
        this.path = path;
        this.label = label;
        this.expanded = false;
        this.childCount = 0;
        this.absolutePath = absolutePath;
        this.entries = new ArrayList();
        // The seed entry gets path as its label and absolutePath as its path, and it is marked
        // system whatever the system argument was.
        JunkEntry entry = new JunkEntry();
        entry.thumbnail = bm;
        entry.system = true;
        entry.label = path;
        entry.absolutePath = absolutePath;
        this.entries.add(entry);
    }

    /**
     * The name of this item must be non-null, or the call throws; a null name on the argument just
     * returns false.
     */
    public final boolean isSameName(JunkItem item) {
        return name.equals(item.name);
    }

    @Override
    public String toString() {
        // The labels mName, mName2, mPath, mAbsPath, cjType and mSize map to name, label, path,
        // absolutePath, type and size.
        return "o_JunkItem [mName=" + name + ", mName2=" + label + ", mPath=" + path + ", mAbsPath=" + absolutePath + ", cjType=" + type + ", mSize=" + size + "]";
    }
}
