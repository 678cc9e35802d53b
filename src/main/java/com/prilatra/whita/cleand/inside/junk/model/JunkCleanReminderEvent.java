package com.prilatra.whita.cleand.inside.junk.model;

/**
 * Posted by JunkCleaner when no junk clean happened in the last 3 days.
 */
public class JunkCleanReminderEvent {
}
