/*
 * Wraps a loaded AdMob AdView so it can be placed into a layout and destroyed later. The holder
 * inflates ad_layout and finds its ad container, and attachAd then moves the AdView into that
 * container. inflateView must therefore run before attachAd.
 */
package co.ralrelio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.coads.ads.AdSpec;

public class BannerAdProvider extends AdProvider {

    public BannerAdProvider(AdSpec adSpec) {
        super(adSpec);
    }

    @Override
    protected AdViewHolder createHolder(final Context context) {
        return new AdViewHolder(this, context) {
            View rootView;
            FrameLayout adContainer;

            @Override
            public View inflateView(ViewGroup viewGroup) {
                rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout, viewGroup, false);
                adContainer = (FrameLayout) rootView.findViewById(com.facebook.ads.R.id.ad_container);
                return rootView;
            }

            @Override
            public View attachAd(Object ad) {
                AdView adView = (AdView) ad;
                // A view can have only one parent, so a banner reused from an earlier container is
                // detached first. That parent is cast to a FrameLayout, and all of its children
                // are cleared.
                ViewParent viewParent = adView.getParent();
                if (viewParent != null) {
                    FrameLayout parent = (FrameLayout) viewParent;
                    parent.removeAllViews();
                }
                adContainer.removeAllViews();
                adContainer.addView(adView);
                return rootView;
            }
        };
    }

    @Override
    public void destroy() {
        super.destroy();
        AdView adView = (AdView) ad;
        adView.destroy();
    }
}
