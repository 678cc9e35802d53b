// Stand-in for MoPub's NativeAd: ties an ad to its renderer; sends no impressions or clicks.
package com.prilatra.whita.cleand.coads.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * prepare ignores its view and the stored event listener is never called, so onImpression and
 * onClick never fire.
 */
public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final MoPubAdRenderer renderer;
    private final BaseNativeAd baseAd;
    private MoPubNativeEventListener eventListener;

    public NativeAd(Context context, MoPubAdRenderer renderer, BaseNativeAd baseAd) {
        this.renderer = renderer;
        this.baseAd = baseAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        eventListener = listener;
    }

    public MoPubAdRenderer getMoPubAdRenderer() {
        return renderer;
    }

    public View createAdView(Context context, ViewGroup parent) {
        return renderer.createAdView(context, parent);
    }

    public void prepare(View view) { }

    public void renderAdView(View view) {
        renderer.renderAdView(view, baseAd);
    }

    public void destroy() {
        eventListener = null;
    }
}
