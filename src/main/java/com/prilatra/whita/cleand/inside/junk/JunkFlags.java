/*
 * Process-wide static flags recording whether a junk scan or a clean is in progress.
 */
package com.prilatra.whita.cleand.inside.junk;

public class JunkFlags {

    public static boolean scanning = false;
    public static boolean cleaning = false;
}
