/*
 * Loads an Appnext interstitial for the spec's ad id and reports it through an
 * AppnextInterstitialProvider. All five callbacks are registered before loadAd, and the SDK then
 * calls back. A load stores the interstitial in loadedAd and in the provider, then notifies the
 * listener. An error forwards the SDK's error string through onAdLoadedWithExtra, and clicks and
 * closes go to the provider.
 */
package co.ralrelio;

import android.content.Context;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.prilatra.whita.cleand.coads.ads.AdLoadListener;
import com.prilatra.whita.cleand.coads.ads.AdSpec;

public class AppnextInterstitialLoader extends AdLoader{
    public AppnextInterstitialLoader(AdSpec adSpec) {
        super(adSpec);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        final String adId = adSpec.getAdId();
        final Interstitial interstitial = new Interstitial(context, adId);
        final AppnextInterstitialProvider provider = new AppnextInterstitialProvider(adSpec);
        interstitial.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                provider.onClicked();
            }
        });
        interstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                provider.onClosed();
            }
        });
        interstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                // Concatenating with an empty string turns a null error into the text null instead
                // of passing null on.
                listener.onAdLoadedWithExtra(AppnextInterstitialLoader.this, provider, error + "");
            }
        });
        interstitial.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String placementId) {
                // Set before the listener is notified, so the provider can show the ad when asked.
                loadedAd = interstitial;
                provider.setAd(interstitial);
                listener.onAdLoaded(AppnextInterstitialLoader.this, provider);
            }
        });
        interstitial.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
            }
        });
        interstitial.loadAd();
    }
}
