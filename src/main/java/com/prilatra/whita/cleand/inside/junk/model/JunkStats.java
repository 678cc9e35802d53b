/*
 * Holds the running total and selected sizes, plus a resource id.
 */
package com.prilatra.whita.cleand.inside.junk.model;

public final class JunkStats {

    public long totalSize;
    public long selectedSize;
    public int nameResId;

}
