// Stand-in for MoPub's BaseNativeAd: an empty base for native ad data.
package com.prilatra.whita.cleand.coads.mopub.nativeads;

public class BaseNativeAd {
}
