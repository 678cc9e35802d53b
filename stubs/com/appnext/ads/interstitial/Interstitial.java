// Stand-in for Appnext's Interstitial: no network; loadAd() answers at once as loaded, showAd() reports opened then closed.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

/**
 * Click and error callbacks are dropped and never fire, and the rest run synchronously inside
 * loadAd or showAd, unlike the real SDK, which reports them after network work.
 */
public class Interstitial {
    private final String placementId;
    private OnAdClosed onClosed;
    private OnAdLoaded onLoaded;
    private OnAdOpened onOpened;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) { }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onClosed = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) { }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onLoaded = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onOpened = callback;
    }

    public void loadAd() {
        if (onLoaded != null) {
            onLoaded.adLoaded(placementId);
        }
    }

    public void showAd() {
        if (onOpened != null) {
            onOpened.adOpened();
        }
        if (onClosed != null) {
            onClosed.onAdClosed();
        }
    }
}
