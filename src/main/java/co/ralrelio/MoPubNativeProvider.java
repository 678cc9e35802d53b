/*
 * AdProvider for MoPub native ads: it renders through MoPubNativeViewHolder and, on destroy, also
 * destroys the held NativeAd.
 */
package co.ralrelio;

import android.content.Context;

import com.prilatra.whita.cleand.coads.ads.AdSpec;
import com.prilatra.whita.cleand.coads.mopub.nativeads.NativeAd;

public class MoPubNativeProvider extends AdProvider {

    public MoPubNativeProvider(AdSpec adSpec) {
        super(adSpec);
    }

    @Override
    protected AdViewHolder createHolder(Context context) {
        return new MoPubNativeViewHolder(this, context);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The cast requires the ad field to hold the NativeAd that NativeAdLoader set.
        NativeAd nativeAd = (NativeAd)ad;
        nativeAd.destroy();
    }
}
