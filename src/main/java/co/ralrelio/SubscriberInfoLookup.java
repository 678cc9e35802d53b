/*
 * Maps a subscriber class to its SubscriberIndexEntry and serves as the lookup side of that index.
 */
package co.ralrelio;

public interface SubscriberInfoLookup {
    SubscriberIndexEntry getSubscriberInfo(Class<?> subscriberClass);
}
