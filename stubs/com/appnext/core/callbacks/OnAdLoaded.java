// Stand-in for Appnext's OnAdLoaded callback: told when the ad is loaded, with its placement id.
package com.appnext.core.callbacks;

public interface OnAdLoaded {
    void adLoaded(String placementId);
}
