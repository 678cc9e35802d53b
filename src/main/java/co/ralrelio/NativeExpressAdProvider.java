/*
 * Pairs a loaded NativeExpressAdView with a NativeExpressViewHolder for display. On destroy it
 * runs the base cleanup before destroying the view itself, which must already be set.
 */
package co.ralrelio;

import android.content.Context;

import com.google.android.gms.ads.NativeExpressAdView;
import com.prilatra.whita.cleand.coads.ads.AdSpec;

public class NativeExpressAdProvider extends AdProvider{

    public NativeExpressAdProvider(AdSpec adSpec) {
        super(adSpec);
    }


    @Override
    public AdViewHolder createHolder(Context context) {
        return new NativeExpressViewHolder(this, context);
    }

    @Override
    public void destroy() {
        super.destroy();
        NativeExpressAdView adView = (NativeExpressAdView) ad;
        adView.destroy();
    }
}
