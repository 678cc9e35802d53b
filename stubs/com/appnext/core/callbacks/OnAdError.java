// Stand-in for Appnext's OnAdError callback: told when the ad fails, with a message.
package com.appnext.core.callbacks;

public interface OnAdError {
    void adError(String error);
}
