/*
 * Holds serializable display and selection flags for a junk entry, with a child list that starts
 * null. Most of the flags have defaults; selected starts false.
 */
package com.prilatra.whita.cleand.inside.junk.bean;

import java.io.Serializable;
import java.util.ArrayList;

public final class JunkOptions implements Serializable {

    public String title;
    public String description;
    public boolean visible = true;
    public boolean expanded = false;
    public boolean removable = true;
    public boolean selected;
    public boolean recommended = false;
    public boolean active = true;
    public boolean locked = false;
    public boolean ignored = false;
    public ArrayList children;
}
