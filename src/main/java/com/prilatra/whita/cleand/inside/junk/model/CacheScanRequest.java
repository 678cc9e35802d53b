package com.prilatra.whita.cleand.inside.junk.model;

/**
 * Asked by the junk screen every 200 ms until JunkCleaner answers with CacheScanReady.
 */
public class CacheScanRequest {
}
