/*
 * Describes one subscriber class: the class itself, its subscriber methods, and the entry for its
 * superclass.
 */
package co.ralrelio;

import org.greenrobot.eventbus.SubscriberMethod;

public interface SubscriberIndexEntry {
    Class<?> getSubscriberClass();

    SubscriberMethod[] getSubscriberMethods();

    SubscriberIndexEntry getSuperSubscriberInfo();
}
