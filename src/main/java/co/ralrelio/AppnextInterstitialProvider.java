/*
 * Provides a holder for Appnext interstitials that shows the ad itself instead of returning a
 * view. inflateView and attachAd both return null, because the interstitial takes over the screen.
 * attachAd requires the ad object to be an Interstitial.
 */
package co.ralrelio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.appnext.ads.interstitial.Interstitial;
import com.prilatra.whita.cleand.coads.ads.AdSpec;

public class AppnextInterstitialProvider extends AdProvider{

    public AppnextInterstitialProvider(AdSpec adSpec) {
        super(adSpec);
    }

    @Override
    public AdViewHolder createHolder(Context context) {
        return new AdViewHolder(this, context) {
            @Override
            public View inflateView(ViewGroup viewGroup) {
                return null;
            }

            @Override
            public View attachAd(Object ad) {
                Interstitial interstitialAd = (Interstitial) ad;
                interstitialAd.showAd();
                return null;
            }
        };
    }
}
