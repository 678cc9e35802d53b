// Stand-in for MoPub's Preconditions: only the null check.
package com.prilatra.whita.cleand.coads.mopub.common;

public final class Preconditions {
    private Preconditions() { }

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }
}
