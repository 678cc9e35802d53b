/*
 * Groups the JunkEntry rows of one app, and addEntry hands each entry to the inherited addItem.
 */
package com.prilatra.whita.cleand.inside.junk.model;

import java.io.Serializable;

public final class AppJunkGroup extends JunkList implements Serializable {

    public final void addEntry(JunkEntry entry) {
        super.addItem(entry);
    }
}
