package com.prilatra.whita.cleand.inside.junk.bean;

import com.prilatra.whita.cleand.inside.junk.model.BaseJunk;

/**
 * Pairs a junk with its flat position in the grouped list. The empty constructor leaves junk
 * null and position zero.
 */
public class JunkRecord {

    private BaseJunk junk;
    private int position;

    public JunkRecord() {
    }

    public JunkRecord(BaseJunk junk, int position) {
        this.junk = junk;
        this.position = position;
    }

    public BaseJunk getJunk() {
        return junk;
    }

    public int getPosition() {
        return position;
    }
}
