/*
 * Hosts a MoPub native ad inside an inflated ad layout. createView inflates the outer layout and
 * finds its FrameLayout container. fillView then wires click forwarding, gives the renderer its
 * AdConfig, lets the NativeAd create, prepare and render its view, and swaps that view into the
 * container. createView must run before fillView, which uses the container.
 */
package co.ralrelio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.coads.mopub.nativeads.MoPubAdRenderer;
import com.prilatra.whita.cleand.coads.mopub.nativeads.NativeAd;

public class MoPubNativeViewHolder extends AdViewHolder {

    private FrameLayout adContainer;
    private View adView;
    private AdConfig config;

    public MoPubNativeViewHolder(AdProvider adProvider, Context context) {
        super(adProvider, context);
    }

    @Override
    public View createView(ViewGroup parentView) {
        // attachToRoot is false, so the caller decides where adView is added.
        adView = LayoutInflater.from(context).inflate(R.layout.ad_layout, parentView, false);
        adContainer = (FrameLayout) adView.findViewById(com.facebook.ads.R.id.ad_container);
        return adView;
    }

    @Override
    public View fillView(Object ads) {
        NativeAd nativeAd = (NativeAd)ads;
        // Impressions are ignored; only clicks are forwarded to adProvider.
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) { }

            @Override
            public void onClick(View view) {
                adProvider.onClicked();
            }
        });
        MoPubAdRenderer renderer = nativeAd.getMoPubAdRenderer();
        // Only MoPubNativeRenderer takes a config; any other renderer is left as it was
        // registered.
        if (renderer instanceof MoPubNativeRenderer) {
            ((MoPubNativeRenderer)renderer).setConfig( getConfig() );
        }

        View view = nativeAd.createAdView(context, adContainer);
        nativeAd.prepare(view);
        nativeAd.renderAdView(view);
        // Earlier content is removed so that a refill shows one ad instead of stacking them.
        adContainer.removeAllViews();
        adContainer.addView(view);
        // Returns the outer layout, not the rendered ad view.
        return adView;
    }

    public AdConfig getConfig() {
        // The config is cached after the first call, so a later change in the spec does not switch
        // layouts.
        if (config != null) {
            return config;
        }
        // A valid spec selects the no-image layout, and any other spec gets the image layout; both
        // layouts use the same child IDs.
        if (ValidityChecker.isValid(adProvider.getAdSpec())) {
            config = new AdConfig.Builder(R.layout.kuklu_native_ads_no_image)
                    .titleId(R.id.tv_ad_title)
                    .textId(R.id.tv_ad_desc)
                    .mainImageId(R.id.iv_big_image)
                    .iconImageId(R.id.iv_little_image)
                    .ctaId(R.id.btn_ad_download)
                    .build();
        } else {
            config = new AdConfig.Builder(R.layout.kuklu_native_ads)
                    .titleId(R.id.tv_ad_title)
                    .textId(R.id.tv_ad_desc)
                    .mainImageId(R.id.iv_big_image)
                    .iconImageId(R.id.iv_little_image)
                    .ctaId(R.id.btn_ad_download)
                    .build();
        }
        return config;
    }
}
