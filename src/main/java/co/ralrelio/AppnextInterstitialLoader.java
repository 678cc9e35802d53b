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
        final Interstitial interstitial_ = new Interstitial(context, adId);
        // The provider is created up front so every callback can refer to it.
        final AppnextInterstitialProvider provider = new AppnextInterstitialProvider(adSpec);
        interstitial_.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                provider.onClicked();
            }
        });
        interstitial_.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                provider.onClosed();
            }
        });
        interstitial_.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                // An error goes through onAdLoadedWithExtra with the message as the extra, and the
                // provider has no ad.
                listener.onAdLoadedWithExtra(AppnextInterstitialLoader.this, provider, s + "");
            }
        });
        interstitial_.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String placementId) {
                // The ad is set before the listener is notified, so the listener sees a ready
                // provider.
                loadedAd = interstitial_;
                provider.setAd(interstitial_);
                listener.onAdLoaded(AppnextInterstitialLoader.this, provider);
            }
        });
        interstitial_.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
            }
        });
        // Every callback is registered before loading starts.
        interstitial_.loadAd();
    }
}
