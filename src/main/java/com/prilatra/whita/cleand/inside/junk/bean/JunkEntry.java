/*
 * Holds one junk target as a name and a file path, starting enabled and not hidden.
 */
package com.prilatra.whita.cleand.inside.junk.bean;

import java.io.Serializable;

/**
 * 描述：垃圾内容
 */
public final class JunkEntry implements Serializable {

    public String name;
    public String path;
    public boolean enabled = true;
    public boolean hidden = false;

    public JunkEntry(String name, String path) {
        this.name = name;
        this.path = path;
        this.enabled = true;
        this.hidden = false;
    }

}
