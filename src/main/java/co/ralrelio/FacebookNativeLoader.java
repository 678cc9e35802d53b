/*
 * Adds nothing to FacebookAdLoader's load, so every native load reports failure.
 */
package co.ralrelio;

import com.prilatra.whita.cleand.coads.ads.AdSpec;

public class FacebookNativeLoader extends FacebookAdLoader {

    public FacebookNativeLoader(AdSpec adSpec) {
        super(adSpec);
    }
}
