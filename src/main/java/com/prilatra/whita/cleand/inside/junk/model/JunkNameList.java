/*
 * Junk node holding a list of names, such as paths.
 */
package com.prilatra.whita.cleand.inside.junk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class JunkNameList extends BaseJunk implements Serializable {

    List names;

    {
        // The initializer runs before the constructor body, so names ends as a new empty list.
        names = null;
    }

    public JunkNameList() {
        names = new ArrayList();
    }

    public final List getNames() {
        return names;
    }
}
