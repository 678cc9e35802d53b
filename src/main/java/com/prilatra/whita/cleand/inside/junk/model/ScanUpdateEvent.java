package com.prilatra.whita.cleand.inside.junk.model;

/**
 * Asks the scan fragment to refresh its five group size labels.
 */
public class ScanUpdateEvent {
}
