/*
 * Loads one AdMob banner for each load call and hands it to an AdLoadListener through a
 * BannerAdProvider. The AdView gets the spec's ad unit id, the chosen size and a listener before
 * the request is sent, so every callback is seen. On success the view is stored in the inherited
 * loadedAd field and in the provider before the listener hears of it. On failure the listener gets
 * the numeric error code as a string.
 */
package co.ralrelio;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prilatra.whita.cleand.coads.ads.AdLoadListener;
import com.prilatra.whita.cleand.coads.ads.AdSpec;

public class AdMobBannerLoader extends AdLoader{

    private final AdSize ad_size;
    public AdMobBannerLoader(AdSpec adSpec) {
        super(adSpec);
        // Without an explicit size, the banner uses the medium rectangle format.
        ad_size = AdSize.MEDIUM_RECTANGLE;
    }

    public AdMobBannerLoader(AdSpec adSpec, AdSize ad_size) {
        super(adSpec);
        this.ad_size = ad_size;
    }

    @Override
    public void load(final Context context, final AdLoadListener listener) {
        final AdView adView = new AdView(context);
        adView.setAdUnitId(adSpec.getAdId());
        adView.setAdSize(ad_size);
        final BannerAdProvider provider = new BannerAdProvider(adSpec);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                provider.onClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                listener.onAdLoadedWithExtra(AdMobBannerLoader.this, provider, errorCode + "");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the application is the signal this loader forwards to the provider as a
                // click.
                provider.onClicked();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadedAd = adView;
                provider.setAd(adView);
                listener.onAdLoaded(AdMobBannerLoader.this, provider);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }
}
