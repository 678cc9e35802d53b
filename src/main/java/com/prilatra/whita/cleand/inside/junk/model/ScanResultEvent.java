package com.prilatra.whita.cleand.inside.junk.model;

/**
 * Posted when the junk screen shows its result list.
 */
public class ScanResultEvent {
}
