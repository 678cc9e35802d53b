/*
 * Provides a holder for AdMob interstitials that has no view of its own. inflateView returns null,
 * and attachAd calls show on the InterstitialAd, which presents it full screen, then returns null.
 * The ad object passed in must be an InterstitialAd.
 */
package co.ralrelio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.InterstitialAd;
import com.prilatra.whita.cleand.coads.ads.AdSpec;

public class InterstitialAdProvider extends AdProvider {

    public InterstitialAdProvider(AdSpec adSpec) {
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
                InterstitialAd interstitialAd = (InterstitialAd) ad;
                interstitialAd.show();
                return null;
            }
        };
    }
}
