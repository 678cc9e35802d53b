package co.ralrelio;

import android.content.Context;

import com.prilatra.whita.cleand.coads.ads.AdLoadListener;
import com.prilatra.whita.cleand.coads.ads.AdSpec;

/**
 * Appnext native loader. The app ships without Appnext's native SDK, so every load is reported
 * as failed, the way the other loaders report a failure.
 */
public class AppnextNativeLoader extends AdLoader {

    public AppnextNativeLoader(AdSpec adSpec) {
        super(adSpec);
    }

    @Override
    public void load(Context context, AdLoadListener listener) {
        // The provider carries no ad and the string is the reason, so specs of this kind never
        // yield an ad.
        listener.onAdLoadedWithExtra(this, new NativeAdProvider(adSpec), "no appnext native sdk");
    }
}
