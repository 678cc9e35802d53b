// Stand-in for Appnext's OnAdClosed callback: told when the ad is closed.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
