/*
 * Places a native express ad view into the ad container of an inflated ad_layout. inflateView must
 * run first, because it sets rootView and adContainer, which attachAd uses.
 */
package co.ralrelio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.prilatra.whita.cleand.R;

public class NativeExpressViewHolder extends AdViewHolder{

    View rootView;
    FrameLayout adContainer;


    public NativeExpressViewHolder(AdProvider adProvider, Context context) {
        super(adProvider, context);
    }

    @Override
    public View inflateView(ViewGroup viewGroup) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ad_layout, viewGroup, false);
        adContainer = (FrameLayout) rootView.findViewById(com.facebook.ads.R.id.ad_container);
        return rootView;
    }

    @Override
    public View attachAd(Object ad) {
        NativeExpressAdView adView = (NativeExpressAdView) ad;
        // A view can belong to only one parent, so an ad shown before is removed from its old
        // FrameLayout before being added here. That container's other children are removed along
        // with it.
        ViewParent viewParent = adView.getParent();
        if (viewParent != null) {
            FrameLayout parent = (FrameLayout) viewParent;
            parent.removeAllViews();
        }
        adContainer.removeAllViews();
        adContainer.addView(adView);
        return rootView;
    }
}
