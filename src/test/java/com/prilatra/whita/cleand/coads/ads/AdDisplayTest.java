/*
 * Exercises AdDisplay's preload, show and destroy calls, each keyed by an integer ad position, and
 * AdLoadManager's handling of a failing load. Each test runs under Robolectric with
 * AppInitializer.appContext set to the application. ImpressionListener and ClickListener
 * implementations collect the AdProvider that fired, so the tests can check its position and
 * display count. Load failures are read back from the PrefsStore named ad_rq_errors_count, keyed
 * by an AdSpec's toString. One test stores an AdConfig response, which makes a position follow a
 * server strategy instead of its built-in sequence.
 */
package com.prilatra.whita.cleand.coads.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import co.ralrelio.AdEvent;
import co.ralrelio.AdLoader;
import co.ralrelio.AdProvider;
import co.ralrelio.AppInitializer;
import co.ralrelio.FacebookInterstitialLoader;
import co.ralrelio.PrefsStore;

import com.google.android.gms.ads.AdView;
import com.prilatra.whita.cleand.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * AdKeyRepository caches each position for the whole run, so each test uses its own positions.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDisplayTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppInitializer.appContext = context;
    }

    /**
     * Builds the AdSpec whose toString is the key of the error count being checked, so its id,
     * type and variant must match the spec that failed.
     */
    private static AdSpec spec(String adId, int adType, int adVariant) {
        AdSpec spec = new AdSpec();
        spec.setAdId(adId);
        spec.setAdType(adType);
        spec.setAdVariant(adVariant);
        return spec;
    }

    @Test
    public void preloadThenShowAdIntoPutsTheBannerIntoTheContainer() {
        final List<AdProvider> impressions = new ArrayList<>();
        // The listener is registered before preload and show so the impression from showAdInto is
        // caught.
        AdDisplay.getManager().setImpressionListener(4, new AdManager.ImpressionListener() {
            @Override
            public void onImpression(AdProvider provider) {
                impressions.add(provider);
            }
        });
        // The banner is preloaded first, so showAdInto finds a loaded ad and adds it to the
        // container straight away.
        AdDisplay.preloadAd(4);
        FrameLayout container = new FrameLayout(context);
        AdDisplay.showAdInto(4, container);

        assertEquals(1, container.getChildCount());
        // The container holds one wrapper view, and the AdView sits inside that wrapper's
        // ad_container frame.
        FrameLayout adFrame = container.getChildAt(0).findViewById(R.id.ad_container);
        assertTrue(adFrame.getChildAt(0) instanceof AdView);
        assertEquals(1, impressions.size());
        // A display count of 1 on the provider, and 1 in AdConfig's AdMob count, show that the
        // single show was counted once in each place.
        assertEquals(1, impressions.get(0).displayCount);
        assertEquals(4, impressions.get(0).getPosition());
        assertEquals(1, AdConfig.getAdmobDisplayCount());

        AdDisplay.destroyAd(4);
        // After destroyAd the position has nothing loaded, so showAd returns false, and a null
        // listener is passed without error.
        assertFalse(AdDisplay.showAd(4, context, null));
    }

    @Test
    public void showAdIntoBeforeTheLoadFillsTheContainerOnceAFallbackLoads() {
        // Position 28 starts with a Facebook interstitial, which fails; the AdMob banner follows.
        FrameLayout container = new FrameLayout(context);
        AdDisplay.showAdInto(28, container);
        // Nothing is loaded yet, so the container stays empty. The container is filled later, once
        // a load for this position succeeds.
        assertEquals(0, container.getChildCount());

        // The failing first step and the loading fallback both complete inside this call, so the
        // container is filled by the next assert.
        AdDisplay.preloadAd(28);

        assertEquals(1, container.getChildCount());
        // The spec of the failed first step has exactly one recorded error.
        assertEquals(1, new PrefsStore("ad_rq_errors_count")
                .getInt(spec("FB_PLACEMENT_ID_1", 2, 3).toString(), 0));
        AdDisplay.destroyAd(28);
    }

    @Test
    public void showAdReturnsFalseWithoutCallingTheListenerWhenNothingLoaded() {
        final List<AdProvider> clicks = new ArrayList<>();
        // Position 13 was never preloaded, so showAd has nothing to present.
        boolean shown = AdDisplay.showAd(13, context, new AdManager.ClickListener() {
            @Override
            public void onClick(AdProvider provider) {
                clicks.add(provider);
            }
        });

        assertFalse(shown);
        assertTrue(clicks.isEmpty());
    }

    @Test
    public void showAdShowsAServerInterstitialAndCallsTheListenerWhenItCloses() throws Exception {
        // A stored strategy (network 11, variant 3) replaces position 12's built-in sequence.
        new AdConfig().onResponse(new JSONObject("{\"cl\":[{\"po\":12,\"pa\":11,\"ty\":3,\"pr\":1}]}"));
        // Preload now follows the stored strategy instead of the built-in sequence.
        AdDisplay.preloadAd(12);
        final List<AdProvider> clicks = new ArrayList<>();

        // The interstitial closes within showAd here, so the click listener has already run once
        // when showAd returns.
        boolean shown = AdDisplay.showAd(12, context, new AdManager.ClickListener() {
            @Override
            public void onClick(AdProvider provider) {
                clicks.add(provider);
            }
        });

        assertTrue(shown);
        assertEquals(1, clicks.size());
        assertEquals(12, clicks.get(0).getPosition());
        AdDisplay.destroyAd(12);
    }

    @Test
    public void aViewAdIsNotShownAsAnInterstitial() {
        AdDisplay.preloadAd(6);
        // Position 6 preloads without error, yet showAd still returns false for it.
        assertFalse(AdDisplay.showAd(6, context, null));
        AdDisplay.destroyAd(6);
    }

    /**
     * Records each AdLoadListener callback as a short label, in call order. onAdLoadedWithExtra is
     * labelled "error" because the failing loader reports through it, as the expected sequence
     * shows.
     */
    private static class Recorder implements AdLoadListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onAdLoaded(AdLoader adLoader, AdEvent event) {
            calls.add("loaded");
        }

        @Override
        public void onAdLoadedWithExtra(AdLoader adLoader, AdEvent event, String ext) {
            calls.add("error");
        }

        @Override
        public void onAdFailed(AdLoader adLoader) {
            calls.add("blocked");
        }
    }

    @Test
    public void aFailingSpecIsBlockedForItsIntervalAndCountsErrors() {
        AdLoadManager manager = new AdLoadManager(context);
        AdSpec spec = spec("fb", 2, 3);
        Recorder recorder = new Recorder();

        // A listener is added before each loadAd, and both loads use the same spec, so the second
        // load meets the state left by the first.
        manager.addListener(spec, 1, recorder);
        manager.loadAd(new FacebookInterstitialLoader(spec));
        manager.addListener(spec, 1, recorder);
        manager.loadAd(new FacebookInterstitialLoader(spec));

        // The first load fails and counts one error. The second load falls inside the block
        // interval that the failure started, so it gets onAdFailed at once and adds no error.
        assertEquals("[error, blocked]", recorder.calls.toString());
        assertEquals(1, new PrefsStore("ad_rq_errors_count").getInt(spec.toString(), 0));
    }
}
