package com.prilatra.whita.cleand.inside.junk.model;

/**
 * JunkCleaner's answer to CacheScanRequest: the junk service is up.
 */
public class CacheScanReady {
}
