package co.ralrelio;

import android.content.Context;

/**
 * Holder of NativeAdProvider, whose loads (Facebook, Appnext native) never deliver an ad, so it
 * makes no view.
 */
public class NativeAdViewHolder extends AdViewHolder {

    /**
     * Passes both arguments to AdViewHolder and adds no state of its own.
     */
    public NativeAdViewHolder(AdProvider adProvider, Context context) {
        super(adProvider, context);
    }
}
