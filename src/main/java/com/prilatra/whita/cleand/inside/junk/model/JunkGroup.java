/*
 * Node that keeps all children plus a filtered mirror, filled only while enabled is true.
 */
package com.prilatra.whita.cleand.inside.junk.model;

import java.util.ArrayList;
import java.util.List;

public class JunkGroup extends BaseJunk {

    public boolean enabled;

    public List<BaseJunk> children;
    protected List filteredChildren;

    {
        enabled = true;
        children = new ArrayList<>();
        filteredChildren = new ArrayList<>();

    }

    public void add(BaseJunk item) {
        children.add(item);
        // While disabled, only children grows; open later copies it into filteredChildren.
        if (enabled) {
            filteredChildren.add(item);
        }
    }

    public void add(BaseJunk item, int index) {
        children.add(index, item);
        // The same index is used for both lists, so it fits filteredChildren only while the two
        // lists hold the same order.
        if (enabled) {
            filteredChildren.add(index, item);
        }
    }

    public void clear() {
        children.clear();
        if (enabled) {
            filteredChildren.clear();
        }
    }

    public List getFilteredChildren() {
        return filteredChildren;
    }

    /**
     * Closing empties the mirror but keeps children intact.
     */
    public void close() {
        enabled = false;
        filteredChildren.clear();
    }

    public List<BaseJunk> getChildren() {
        return children;
    }

    /**
     * Appends every child to the mirror, so calling it while already enabled adds each child a
     * second time.
     */
    public void open() {
        enabled = true;
        filteredChildren.addAll(children);
    }

}
