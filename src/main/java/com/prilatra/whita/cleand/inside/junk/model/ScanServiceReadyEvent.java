/*
 * Carries no data; MemoryBoostBean posts it for each ScanServicePingEvent.
 */
package com.prilatra.whita.cleand.inside.junk.model;

public class ScanServiceReadyEvent {
}
