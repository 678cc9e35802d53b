/*
 * A mutable holder for one long value.
 */
package com.prilatra.whita.cleand.inside.junk.model;

public class LongValue {

    public long value;

    public LongValue(long value) {
        this.value = value;
    }
}
