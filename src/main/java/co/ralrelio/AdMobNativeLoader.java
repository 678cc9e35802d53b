/*
 * Loads an AdMob native express ad sized to the device screen and reports it through a
 * NativeExpressAdProvider. The width comes from the display width passed through
 * DensityUtil.px2dp, less 20 and clamped, and the height is derived from that width. Callbacks
 * then follow the same path as the other AdMob loaders: the view is stored on success, and the
 * error code is sent as text on failure.
 */
package co.ralrelio;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.prilatra.whita.cleand.coads.ads.AdLoadListener;
import com.prilatra.whita.cleand.coads.ads.AdSpec;
import com.prilatra.whita.cleand.coads.ads.DensityUtil;

public class AdMobNativeLoader extends AdLoader {

    public AdMobNativeLoader(AdSpec adSpec) {
        super(adSpec);
    }

    @Override
    public void load(Context context, final AdLoadListener listener) {
        final NativeExpressAdView adView = new NativeExpressAdView(context);
        String adId = adSpec.getAdId();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Subtracting 20 and clamping keeps the width between 280 and 1200.
        int width = DensityUtil.px2dp(context, outMetrics.widthPixels) - 20;
        if (width < 280) {
            width = 280;
        } else if (width > 1200) {
            width = 1200;
        }

        // Multiplying before dividing keeps integer precision. For example, a width of 340 gives
        // 340*159/320 = 168, less 20 is 148, which the clamp below raises to 250.
        int height = width * 159 / 320 - 20;
        if (height < 250) {
            height = 250;
        } else if (height > 1200) {
            height = 1200;
        }
        AdSize adSize = new AdSize(width, height);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdUnitId(adId);
        adView.setAdSize(adSize);
        final NativeExpressAdProvider provider = new NativeExpressAdProvider(adSpec);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                provider.onClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                listener.onAdLoadedWithExtra(AdMobNativeLoader.this, provider, errorCode + "");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                provider.onClicked();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The view is stored before the listener is called, so loadedAd and the provider
                // already hold it when the caller reacts.
                loadedAd = adView;
                provider.setAd(adView);
                listener.onAdLoaded(AdMobNativeLoader.this, provider);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        adView.loadAd(adRequest);
    }
}
