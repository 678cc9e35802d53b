/*
 * Loads one AdMob interstitial and reports it through an InterstitialAdProvider, which later shows
 * it full screen. The listener is attached before loadAd, so no callback is missed. A successful
 * load stores the ad in loadedAd and in the provider, then calls listener.onAdLoaded. A failure
 * passes the provider, which has no ad set, and the error code as text to onAdLoadedWithExtra.
 * Closing the ad and leaving the app reach the provider as a close and a click.
 */
package co.ralrelio;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.prilatra.whita.cleand.coads.ads.AdLoadListener;
import com.prilatra.whita.cleand.coads.ads.AdSpec;

public class AdMobInterstitialLoader extends AdLoader {

    public AdMobInterstitialLoader(AdSpec adSpec) {
        super(adSpec);
    }

    @Override
    public void load(final Context context, final AdLoadListener listener) {
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(adSpec.getAdId());
        final InterstitialAdProvider provider = new InterstitialAdProvider(adSpec);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                provider.onClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                provider.onClicked();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The ad is set on the provider before the listener is told, so the provider can
                // show it as soon as the caller reacts.
                loadedAd = ad;
                provider.setAd(ad);
                listener.onAdLoaded(AdMobInterstitialLoader.this, provider);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                listener.onAdLoadedWithExtra(AdMobInterstitialLoader.this, provider, errorCode + "");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        ad.loadAd(adRequest);
    }
}
