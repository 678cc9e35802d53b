/*
 * Adds nothing to FacebookAdLoader's load, so every interstitial load reports failure.
 */
package co.ralrelio;

import com.prilatra.whita.cleand.coads.ads.AdSpec;

public class FacebookInterstitialLoader extends FacebookAdLoader {

    public FacebookInterstitialLoader(AdSpec adSpec) {
        super(adSpec);
    }
}
