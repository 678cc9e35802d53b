/*
 * Requests a MoPub interstitial for the spec's ad unit and reports the outcome to an
 * AdLoadListener. Each load creates one MoPubInterstitialProvider and hands it to the listener
 * whether the request succeeds or fails. On success the provider receives the loaded interstitial,
 * and later clicks and dismissals are forwarded to it.
 */
package co.ralrelio;

import android.content.Context;

import com.prilatra.whita.cleand.coads.ads.AdSpec;
import com.prilatra.whita.cleand.coads.ads.AdLoadListener;
import com.prilatra.whita.cleand.coads.mopub.mobileads.MoPubErrorCode;
import com.prilatra.whita.cleand.coads.mopub.mobileads.MoPubInterstitial;

public class InterstitialAdLoader extends AdLoader {

    public InterstitialAdLoader(AdSpec adSpec) {
        super(adSpec);
    }

    @Override
    public void load( Context context, AdLoadListener listener ) {
        final MoPubInterstitialProvider provider = new MoPubInterstitialProvider(spec);

        MoPubInterstitial interstitial = new MoPubInterstitial( context, spec.getAdId() );
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                loadedAd = interstitial;
                provider.setAd( interstitial );
                listener.onAdLoaded( InterstitialAdLoader.this, provider );
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // On failure the provider is still passed, with no ad set here, and the error
                // code's enum name is sent as the extra.
                listener.onAdLoadedWithExtra( InterstitialAdLoader.this, provider, errorCode.name() );
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                provider.onClicked();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                provider.onDismissed();
            }
        });
        // The request starts only after the listener is attached, so its results reach that
        // listener.
        interstitial.load();
    }
}
