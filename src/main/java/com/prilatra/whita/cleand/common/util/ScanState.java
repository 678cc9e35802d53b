package com.prilatra.whita.cleand.common.util;

/**
 * Set once the junk screen has stored its scan result; memory rows arriving after that are
 * left out.
 */
public class ScanState {
    /**
     * Starts false in every new process, and nothing here sets it back.
     */
    public static boolean resultCached = false;
}
