/*
 * Holds an AppJunkGroup reference that starts null and is read through getGroup.
 */
package com.prilatra.whita.cleand.inside.junk.model;

public final class GroupHolder {

    private AppJunkGroup group;

    public final AppJunkGroup getGroup() {
        return group;
    }
}
