package com.prilatra.whita.cleand.inside.junk.model;

/**
 * Posted by the junk screen when its 15 s scan time is over; JunkCleaner stops the scan task.
 */
public class CancelScanEvent {
}
