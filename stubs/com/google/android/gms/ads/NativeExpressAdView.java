// Stand-in for Google Mobile Ads' NativeExpressAdView: the same empty frame as the AdView stand-in, answering a load at once as loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
