/*
 * Pairs a junk node with an int type tag for display.
 */
package com.prilatra.whita.cleand.inside.junk.model;

public final class JunkHolder {

    private int type;
    private BaseJunk item;

    {
        // The type is 0 until setType is called.
        type = 0;
    }

    public final BaseJunk getItem() {
        return item;
    }

    public final void setType(int value) {
        type = value;
    }

    public final void setItem(BaseJunk item) {
        this.item = item;
    }

    public final int getType() {
        return type;
    }
}
