// Stand-in for MoPub's NativeImageHelper: fetches nothing and leaves the image view as it is.
package com.prilatra.whita.cleand.coads.mopub.nativeads;

import android.widget.ImageView;

public final class NativeImageHelper {
    private NativeImageHelper() { }

    public static void loadImageView(String url, ImageView imageView) { }
}
