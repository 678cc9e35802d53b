package com.prilatra.whita.cleand.common.util;

/**
 * One row of the "app" rule table: a folder (relative to a storage root) that the app with the
 * package groupKey leaves behind.
 */
public class AppRule {
    public String name;
    public String path;
    /**
     * All fields are null until a table row fills them.
     */
    public String groupKey;
}
