// Stand-in for MoPub's MoPubErrorCode: why an interstitial failed; the stand-in never fails, so it names no reason.
package com.prilatra.whita.cleand.coads.mopub.mobileads;

public enum MoPubErrorCode {
}
