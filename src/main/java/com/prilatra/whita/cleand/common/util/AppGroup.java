package com.prilatra.whita.cleand.common.util;

import java.util.List;

/**
 * One row of the "cache" rule table: cache folders (relative to a storage root) of the package
 * key.
 */
public class AppGroup {
    public int id;
    public String key;
    public String name;
    public String label;
    /**
     * A single package key may list several folders.
     */
    public List<String> paths;
    public int type;
    public int priority;
}
