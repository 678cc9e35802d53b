// Stand-in for MoPub's MoPubNative: no network; makeRequest() answers at once with an empty static ad.
package com.prilatra.whita.cleand.coads.mopub.nativeads;

import android.content.Context;

/**
 * Ignores the ad unit id; onNativeLoad fires synchronously inside makeRequest and onNativeFail
 * never fires, unlike MoPub's asynchronous request.
 */
public class MoPubNative {
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final Context context;
    private final MoPubNativeNetworkListener listener;
    private MoPubAdRenderer renderer;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        this.renderer = renderer;
    }

    public void makeRequest() {
        if (listener != null) {
            listener.onNativeLoad(new NativeAd(context, renderer, new StaticNativeAd()));
        }
    }
}
