/*
 * Requests a MoPub native ad for the spec's ad unit and reports the outcome to an AdLoadListener.
 * Each load creates one MoPubNativeProvider and passes it on both success and failure. On success
 * the provider holds the NativeAd and loadedAd is set.
 */
package co.ralrelio;

import android.content.Context;

import com.prilatra.whita.cleand.coads.ads.AdSpec;
import com.prilatra.whita.cleand.coads.ads.AdLoadListener;
import com.prilatra.whita.cleand.coads.mopub.nativeads.MoPubNative;
import com.prilatra.whita.cleand.coads.mopub.nativeads.NativeAd;
import com.prilatra.whita.cleand.coads.mopub.nativeads.NativeErrorCode;

public class NativeAdLoader extends AdLoader {

    public NativeAdLoader(AdSpec adSpec) {
        super(adSpec);
    }

    @Override
    public void load( Context context, AdLoadListener listener ) {
        final MoPubNativeProvider adProvider = new MoPubNativeProvider(spec);
        MoPubNative adRequest = new MoPubNative(context, spec.getAdId(), new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                loadedAd = nativeAd;
                adProvider.setAd(nativeAd);
                listener.onAdLoaded( NativeAdLoader.this, adProvider );
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                // On failure the provider has no ad, and the error code's enum name is sent as the
                // extra.
                listener.onAdLoadedWithExtra( NativeAdLoader.this, adProvider, errorCode.name() );
            }
        });
        // Registered before makeRequest. Its config is supplied later by
        // MoPubNativeViewHolder.fillView.
        MoPubNativeRenderer renderer = new MoPubNativeRenderer();
        adRequest.registerAdRenderer( renderer );
        adRequest.makeRequest();
    }

}
