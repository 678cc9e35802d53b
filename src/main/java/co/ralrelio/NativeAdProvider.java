/*
 * Supplies a NativeAdViewHolder for its ads; everything else is inherited from AdProvider.
 */
package co.ralrelio;

import android.content.Context;

import com.prilatra.whita.cleand.coads.ads.AdSpec;

public class NativeAdProvider extends AdProvider {
    public NativeAdProvider(AdSpec adSpec) {
        super(adSpec);
    }

    @Override
    public AdViewHolder createHolder(Context context) {
        return new NativeAdViewHolder(this, context);
    }
}
