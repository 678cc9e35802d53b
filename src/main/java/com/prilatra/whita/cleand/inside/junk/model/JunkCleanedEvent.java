package com.prilatra.whita.cleand.inside.junk.model;

/**
 * Posted by JunkCleaner after one checked item was deleted.
 */
public class JunkCleanedEvent {
}
