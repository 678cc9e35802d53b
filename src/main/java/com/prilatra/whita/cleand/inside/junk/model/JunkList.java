/*
 * Node holding a list of items, with a second list that mirrors each item added while tracking is
 * on.
 */
package com.prilatra.whita.cleand.inside.junk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JunkList extends BaseJunk implements Serializable {

    boolean tracking;
    List items;
    List trackedItems;

    {
        // Tracking starts off, so addItem fills only items until tracking is set.
        tracking = false;
        items = new ArrayList<>();
        trackedItems = new ArrayList<>();
    }

    public List getItems() {
        return items;
    }

    public void addItem(Object item) {
        items.add(item);
        if (tracking) {
            trackedItems.add(item);
        }
    }
}
