/*
 * MoPub renderer for static native ads: it inflates the layout named by an AdConfig and fills in
 * the title, text, call-to-action, main and icon images and the privacy icon. The child views are
 * looked up once per ad view and cached in a WeakHashMap, so a reused view is not scanned again.
 * setConfig must be called before createAdView or renderAdView, because both read the config;
 * MoPubNativeViewHolder.fillView supplies it.
 */
package co.ralrelio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilatra.whita.cleand.coads.mopub.common.Preconditions;
import com.prilatra.whita.cleand.coads.mopub.nativeads.BaseNativeAd;
import com.prilatra.whita.cleand.coads.mopub.nativeads.MoPubAdRenderer;
import com.prilatra.whita.cleand.coads.mopub.nativeads.NativeImageHelper;
import com.prilatra.whita.cleand.coads.mopub.nativeads.NativeRendererHelper;
import com.prilatra.whita.cleand.coads.mopub.nativeads.StaticNativeAd;

import java.util.WeakHashMap;

public class MoPubNativeRenderer implements MoPubAdRenderer {

    private WeakHashMap<View, NativeViewHolder> viewHolders = new WeakHashMap();
    private AdConfig config;

    private void setHolderVisibility( NativeViewHolder holder, int visibility ) {
        // The shared EMPTY_HOLDER has a null root, so its visibility is left alone.
        if (holder.root != null) {
            holder.root.setVisibility( visibility );
        }
    }
    private void fillHolder( NativeViewHolder holder, StaticNativeAd ad ) {
        NativeRendererHelper.addTextView( holder.titleView, ad.getTitle()  );
        NativeRendererHelper.addTextView( holder.textView, ad.getText() );
        NativeRendererHelper.addTextView( holder.ctaView, ad.getCallToAction() );
        NativeImageHelper.loadImageView( ad.getMainImageUrl(), holder.mainImage );
        NativeImageHelper.loadImageView( ad.getIconImageUrl(), holder.iconImage );
        NativeRendererHelper.addPrivacyInformationIcon( holder.privacyIcon, ad.getPrivacyInformationIconImageUrl(), ad.getPrivacyInformationIconClickThroughUrl() );
    }

    public void renderAd( View view, StaticNativeAd ad ) {
        // The first render of a view builds a NativeViewHolder from the config's IDs; later
        // renders of the same view reuse that cached holder.
        NativeViewHolder holder = viewHolders.get( view );
        if (holder == null) {
            // create can return the shared EMPTY_HOLDER when a view has an unexpected widget type,
            // and that holder is cached like any other.
            holder = NativeViewHolder.create( view, config );
            viewHolders.put( view, holder );
        }
        fillHolder( holder, ad );
        NativeRendererHelper.updateExtras( holder.root, config.extras, ad.getExtras() );
        // The root is made visible only after the holder has been filled.
        setHolderVisibility( holder, View.VISIBLE );
    }

    public void setConfig( AdConfig config ) {
        this.config = config;
    }

    @Override
    public View createAdView( Context context, ViewGroup viewGroup ) {
        return LayoutInflater.from( context ).inflate( config.layoutId, viewGroup, false );
    }

    @Override
    public void renderAdView( View view, BaseNativeAd ad ) {
        StaticNativeAd nativeAd = (StaticNativeAd) ad;
        renderAd( view, nativeAd );
    }

    @Override
    public boolean supports( BaseNativeAd ad ) {
        Preconditions.checkNotNull( ad );
        // Only StaticNativeAd instances are accepted, and the cast in renderAdView relies on this
        // check.
        return ad instanceof StaticNativeAd;
    }
}
