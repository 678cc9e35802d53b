// Stand-in for MoPub's MoPubErrorCode: reasons an interstitial can fail (never used by the stand-ins).
package com.prilatra.whita.cleand.coads.mopub.mobileads;

public enum MoPubErrorCode {
    UNSPECIFIED,
    NO_FILL,
    NETWORK_TIMEOUT
}
