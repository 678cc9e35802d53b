// Stand-in for Appnext's OnAdOpened callback: told when the ad is shown.
package com.appnext.core.callbacks;

public interface OnAdOpened {
    void adOpened();
}
