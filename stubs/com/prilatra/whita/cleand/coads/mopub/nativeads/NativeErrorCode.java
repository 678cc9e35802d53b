// Stand-in for MoPub's NativeErrorCode: why a native request failed; the stand-in never fails, so it names no reason.
package com.prilatra.whita.cleand.coads.mopub.nativeads;

public enum NativeErrorCode {
}
