/*
 * AdProvider for interstitials: its view holder builds no inline view and, when filled, shows the
 * interstitial through the SDK.
 */
package co.ralrelio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prilatra.whita.cleand.coads.ads.AdSpec;
import com.prilatra.whita.cleand.coads.mopub.mobileads.MoPubInterstitial;

public class MoPubInterstitialProvider extends AdProvider {


    public MoPubInterstitialProvider(AdSpec adSpec) {
        super(adSpec);
    }

    @Override
    protected AdViewHolder createHolder(Context context) {
        return new AdViewHolder(MoPubInterstitialProvider.this, context) {
            @Override
            public View createView(ViewGroup parentView) {
                // No inline view is built, because display happens through show() in fillView.
                return null;
            }

            @Override
            public View fillView(Object ads) {
                // The object must be a MoPubInterstitial, as InterstitialAdLoader supplies; any
                // other type throws ClassCastException. Returns null after showing.
                MoPubInterstitial interstitial = (MoPubInterstitial)ads;
                interstitial.show();
                return null;
            }

        };
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
