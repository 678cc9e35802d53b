package com.prilatra.whita.cleand.inside.junk.bean;

import com.prilatra.whita.cleand.inside.junk.model.BaseJunk;

/**
 * Pairs a junk with a count. The empty constructor leaves junk null and count zero.
 */
public class JunkRecord {

    private BaseJunk junk;
    private int count;

    public JunkRecord() {
    }

    public JunkRecord(BaseJunk junk, int count) {
        this.junk = junk;
        this.count = count;
    }

    public BaseJunk getJunk() {
        return junk;
    }

    public int getCount() {
        return count;
    }
}
