/*
 * Adds nothing to FacebookAdLoader's load, so every banner load reports failure.
 */
package co.ralrelio;

import com.prilatra.whita.cleand.coads.ads.AdSpec;

public class FacebookBannerLoader extends FacebookAdLoader {

    public FacebookBannerLoader(AdSpec adSpec) {
        super(adSpec);
    }
}
