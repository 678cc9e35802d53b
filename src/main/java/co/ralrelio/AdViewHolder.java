package co.ralrelio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the view of one ad. Holders override either inflateView/attachAd or createView/fillView;
 * callers use createView then fillView, which fall back to the other pair.
 */
public class AdViewHolder {
    protected Context context;
    protected AdProvider adProvider;

    public AdViewHolder(AdProvider adProvider, Context context) {
        this.adProvider = adProvider;
        this.context = context;
    }

    /**
     * Returns null, so a holder that overrides neither pair gives no view.
     */
    public View inflateView(ViewGroup viewGroup) {
        return null;
    }

    public View attachAd(Object ad) {
        return null;
    }

    /**
     * Null for ads that show themselves full screen.
     */
    public View createView(ViewGroup parentView) {
        return inflateView(parentView);
    }

    /**
     * The ad is the object the provider holds; holders cast it to their own type.
     */
    public View fillView(Object ad) {
        return attachAd(ad);
    }
}
