/*
 * A BaseJunk that adds no fields or behavior of its own.
 */
package com.prilatra.whita.cleand.inside.junk.model;

import java.io.Serializable;

public final class SimpleJunk extends BaseJunk implements Serializable {
    public SimpleJunk() {
    }
}
