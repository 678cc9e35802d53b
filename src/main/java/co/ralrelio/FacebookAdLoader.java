package co.ralrelio;

import android.content.Context;

import com.prilatra.whita.cleand.coads.ads.AdLoadListener;
import com.prilatra.whita.cleand.coads.ads.AdSpec;

/**
 * Facebook Audience Network loader. The app ships without that SDK, so every load is reported as
 * failed, the way the other loaders report a failure.
 */
public class FacebookAdLoader extends AdLoader {

    public FacebookAdLoader(AdSpec adSpec) {
        super(adSpec);
    }

    @Override
    public void load(Context context, AdLoadListener listener) {
        // The provider carries no ad and the string is the reason. The banner, interstitial and
        // native subclasses inherit this.
        listener.onAdLoadedWithExtra(this, new NativeAdProvider(adSpec), "no facebook sdk");
    }
}
