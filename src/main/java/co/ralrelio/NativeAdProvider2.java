package co.ralrelio;

import android.content.Context;

import com.prilatra.whita.cleand.coads.ads.AdSpec;
import com.prilatra.whita.cleand.coads.mopub.nativeads.NativeAd;

public class NativeAdProvider2 extends AdProvider {

    public NativeAdProvider2(AdSpec adSpec) {
        super(adSpec);
    }

    @Override
    protected AdViewHolder createHolder(Context context) {
        return new NativeAdViewHolder2(this, context);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The cast fails unless the stored ad is a NativeAd. The base class is torn down first,
        // then the ad.
        NativeAd nativeAd = (NativeAd)ad;
        nativeAd.destroy();
    }
}
