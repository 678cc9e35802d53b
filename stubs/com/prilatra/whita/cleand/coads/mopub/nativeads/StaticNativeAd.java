// Stand-in for MoPub's StaticNativeAd: an ad with no title, text, images or links, and no extras.
package com.prilatra.whita.cleand.coads.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

public class StaticNativeAd extends BaseNativeAd {
    private final Map<String, Object> extras = new HashMap<String, Object>();

    /**
     * Always null here, unlike MoPub's stored title.
     */
    public String getTitle() { return null; }

    public String getText() { return null; }

    public String getCallToAction() { return null; }

    public String getMainImageUrl() { return null; }

    public String getIconImageUrl() { return null; }

    public String getPrivacyInformationIconImageUrl() { return null; }

    public String getPrivacyInformationIconClickThroughUrl() { return null; }

    public Map<String, Object> getExtras() { return extras; }
}
