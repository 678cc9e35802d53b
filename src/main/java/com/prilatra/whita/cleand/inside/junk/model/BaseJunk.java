/*
 * Base node for junk trees, where data carries a payload that subclasses and callers cast, such as
 * JunkItem or JunkStats.
 */
package com.prilatra.whita.cleand.inside.junk.model;

import java.io.Serializable;

public class BaseJunk implements Serializable {

    Object data;

    public boolean selected;
    public int count;

    {
        selected = false;
        count = 0;
    }

    public BaseJunk() {
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setSelected(boolean isChecked) {
        selected = isChecked;
    }

}
