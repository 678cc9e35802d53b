/*
 * Turns an AdSpec into a concrete AdLoader. It first picks the ad network from getAdType, then
 * picks the loader class from getAdVariant, a code from 1 to 4. Any network or variant without a
 * matching case gives null, so callers must handle a null loader.
 */
package com.prilatra.whita.cleand.coads.ads;

import co.ralrelio.AdLoader;
import co.ralrelio.AdMobBannerLoader;
import co.ralrelio.AdMobInterstitialLoader;
import co.ralrelio.AdMobNativeLoader;
import co.ralrelio.AppnextInterstitialLoader;
import co.ralrelio.AppnextNativeLoader;
import co.ralrelio.FacebookAdLoader;
import co.ralrelio.FacebookBannerLoader;
import co.ralrelio.FacebookInterstitialLoader;
import co.ralrelio.FacebookNativeLoader;
import co.ralrelio.InterstitialAdLoader;
import co.ralrelio.NativeAdLoader;

import com.google.android.gms.ads.AdSize;

public class AdFactory {
    /**
     * The three Facebook codes share one branch, and the ADMOB_3, ADX, ADMOB and ADMOB_13 codes
     * share another, so all of them use the same variant mapping. Any type with no case returns
     * null.
     */
    public static AdLoader createAdByType(AdSpec spec) {
        AdLoader adLoader = null;

        switch (spec.getAdType()) {
            case AdSource.FACEBOOK:
            case AdSource.FACEBOOK_8:
            case AdSource.FACEBOOK_12:
                adLoader = createFacebookAd(spec);
                break;
            case AdSource.ADMOB_3:
            case AdSource.ADX:
            case AdSource.ADMOB:
            case AdSource.ADMOB_13:
                adLoader = createAdMobAd(spec);
                break;
            case AdSource.APPNEXT:
                adLoader = createAppnextAd(spec);
                break;
            case AdSource.MOPUB:
                adLoader = createMoPubAd(spec);
                break;
        }

        return adLoader;
    }

    private static AdLoader createFacebookAd(AdSpec spec) {
        FacebookAdLoader adLoader = null;
        // Variants 1 and 2 both give a banner loader, 3 gives an interstitial and 4 a native
        // loader; any other variant returns null.
        switch (spec.getAdVariant()) {
            case 1:
            case 2:
                adLoader = new FacebookBannerLoader(spec);
                break;
            case 3:
                adLoader = new FacebookInterstitialLoader(spec);
                break;
            case 4:
                adLoader = new FacebookNativeLoader(spec);
                break;
        }
        return adLoader;
    }

    private static AdLoader createAdMobAd(AdSpec spec) {
        AdLoader adLoader = null;
        // Variant 1 uses the banner loader's one-argument constructor, while variant 2 passes
        // AdSize.BANNER explicitly; 3 and 4 give interstitial and native loaders.
        switch (spec.getAdVariant()) {
            case 1:
                adLoader = new AdMobBannerLoader(spec);
                break;
            case 2:
                adLoader = new AdMobBannerLoader(spec, AdSize.BANNER);
                break;
            case 3:
                adLoader = new AdMobInterstitialLoader(spec);
                break;
            case 4:
                adLoader = new AdMobNativeLoader(spec);
                break;

        }

        return adLoader;
    }

    private static AdLoader createAppnextAd(AdSpec spec) {
        AdLoader adLoader = null;
        // Variants 1 to 3 all produce an interstitial loader; only 4 produces a native one, and
        // anything else gives null.
        switch (spec.getAdVariant()) {
            case 1:
            case 2:
            case 3:
                adLoader = new AppnextInterstitialLoader(spec);
                break;
            case 4:
                adLoader = new AppnextNativeLoader(spec);
                break;
        }

        return adLoader;
    }

    private static AdLoader createMoPubAd(AdSpec spec) {
        AdLoader adLoader = null;
        // Variants 1 to 3 map to NativeAdLoader and 4 maps to InterstitialAdLoader; other variants
        // give null.
        switch (spec.getAdVariant()) {
            case 1:
            case 2:
            case 3:
                adLoader = new NativeAdLoader(spec);
                break;
            case 4:
                adLoader = new InterstitialAdLoader(spec);
                break;
        }

        return adLoader;
    }
}
