package com.prilatra.whita.cleand.inside.junk.model;

/**
 * Posted by JunkScanTask when all categories are scanned; JunkCleaner drops the task.
 */
public class ScanFinishedEvent {
}
