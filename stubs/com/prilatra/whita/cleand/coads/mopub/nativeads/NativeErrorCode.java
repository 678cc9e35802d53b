// Stand-in for MoPub's NativeErrorCode: reasons a native request can fail (never used by the stand-ins).
package com.prilatra.whita.cleand.coads.mopub.nativeads;

public enum NativeErrorCode {
    UNSPECIFIED,
    NETWORK_NO_FILL,
    CONNECTION_ERROR
}
