/*
 * Holds a name that can be set.
 */
package com.prilatra.whita.cleand.inside.junk.model;

public final class NameHolder {

    private String name;

    public final void setName(String value) {
        name = value;
    }
}
