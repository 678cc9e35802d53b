/*
 * One file row under a junk item, with label, size, path and an optional list of grouped paths.
 */
package com.prilatra.whita.cleand.inside.junk.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JunkEntry implements Serializable {

    public String label;
    /**
     * A transient field is not serialized, so the thumbnail is null after deserialization.
     */
    public transient Bitmap thumbnail;
    public long size;
    public String absolutePath;
    public boolean system;
    public boolean grouped;
    public String groupKey;
    public boolean visible;
    public List children;

    {
        grouped = false;
        groupKey = "";
        children = null;
    }

    public JunkEntry() {
    }

    /**
     * This replaces any list already held, dropping the paths it recorded.
     */
    public final void initChildren() {
        children = new ArrayList();
    }

    public String path;
}
