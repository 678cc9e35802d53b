/*
 * Declares an empty final class with no fields or methods.
 */
package com.prilatra.whita.cleand.inside.junk.model;

public final class JunkMarkerI {
}
