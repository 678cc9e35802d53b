// Stand-in for MoPub's NativeRendererHelper: sets text only; no privacy icon or extras to show.
package com.prilatra.whita.cleand.coads.mopub.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

public final class NativeRendererHelper {
    private NativeRendererHelper() { }

    public static void addTextView(TextView textView, String text) {
        if (textView != null && text != null) {
            textView.setText(text);
        }
    }

    /**
     * Does nothing, unlike MoPub, which shows the icon.
     */
    public static void addPrivacyInformationIcon(ImageView imageView, String imageUrl, String clickUrl) { }

    public static void updateExtras(View view, Map<String, Integer> viewIds, Map<String, Object> extras) { }
}
