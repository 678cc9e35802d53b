package com.prilatra.whita.cleand.inside.junk.model;

/**
 * Posted by the clean button; the result fragment collects and posts the checked items.
 */
public class CleanStartEvent {
}
