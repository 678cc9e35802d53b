/*
 * Declares an empty class with no fields or methods.
 */
package com.prilatra.whita.cleand.inside.junk.model;

public class JunkMarkerF {
}
