/*
 * Keeps at most one loaded ad per position and moves it from load to screen. preloadAd flags a
 * position as loading and loadNext walks its specs until onLoaded stores a provider or the list
 * runs out. showAdInto draws a stored ad, or parks its container for onLoaded to fill; showAd
 * serves ads whose holder creates no view. Every display passes through countDisplay, and a click
 * or close reaches the position's click listener once via notifyClick. All state sits in
 * SparseArrays guarded by this object's lock.
 */
package com.prilatra.whita.cleand.coads.ads;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import co.ralrelio.AdEvent;
import co.ralrelio.AdLoader;
import co.ralrelio.AdProvider;
import co.ralrelio.AdViewHolder;
import co.ralrelio.AnalyticsReporter;
import co.ralrelio.PrefsStore;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loads, keeps and shows one ad per position. A load walks the position's specs in order
 * (stored strategies, else the built-in sequence) and keeps the first provider that loads.
 */
public class AdManager {

    public interface ClickListener {
        void onClick(AdProvider provider);
    }

    public interface ImpressionListener {
        void onImpression(AdProvider provider);
    }

    private final Context context;
    private final AdLoadManager loadManager;
    private final AdKeyRepository keyRepository = new AdKeyRepository();
    private final PrefsStore adPrefs = new PrefsStore("ads");
    /**
     * A provider stays here until destroyAd or a newer load for the position replaces it, so
     * preloadAd can reuse it while its cache time lasts.
     */
    private final SparseArray<AdProvider> loadedAds = new SparseArray<>();
    /**
     * A present key means a load chain is running; the Boolean value itself is never read.
     */
    private final SparseArray<Boolean> loadingPositions = new SparseArray<>();
    /**
     * Held weakly so a waiting container does not keep its screen alive; a cleared reference is
     * skipped in onLoaded.
     */
    private final SparseArray<WeakReference<ViewGroup>> pendingContainers = new SparseArray<>();
    private final SparseArray<ImpressionListener> impressionListeners = new SparseArray<>();
    private final SparseArray<ClickListener> clickListeners = new SparseArray<>();

    /**
     * Attached to every provider in onLoaded; a click is reported to analytics before the listener
     * hears it, while a close notifies it with no report.
     */
    private final AdProvider.EventListener providerListener = new AdProvider.EventListener() {
        @Override
        public void onClicked(AdProvider provider) {
            AnalyticsReporter.reportClicked(provider);
            notifyClick(provider);
        }

        @Override
        public void onClosed(AdProvider provider) {
            notifyClick(provider);
        }
    };

    /**
     * Package-private: instances come from AdDisplay.getManager.
     */
    AdManager(Context context) {
        this.context = context;
        this.loadManager = new AdLoadManager(context);
    }

    Context getContext() {
        return context;
    }

    public synchronized void setImpressionListener(int pos, ImpressionListener listener) {
        impressionListeners.put(pos, listener);
    }

    /**
     * The listener hears the next click or close of the position's ad.
     */
    public synchronized void setClickListener(int pos, ClickListener listener) {
        clickListeners.put(pos, listener);
    }

    /**
     * Does nothing while the position loads or holds an ad still within its cache time.
     */
    public synchronized void preloadAd(int pos) {
        // Without this check a second preload would start a second chain of listeners for the same
        // position.
        if (loadingPositions.get(pos) != null) {
            return;
        }
        AdProvider cached = loadedAds.get(pos);
        if (cached != null && isCacheValid(cached)) {
            return;
        }
        loadingPositions.put(pos, true);
        loadNext(pos, keyRepository.getAdKeys(pos), 0);
    }

    private boolean isCacheValid(AdProvider provider) {
        if (!AdConfig.isCacheEnabled()) {
            return false;
        }
        // Per-position seconds turned into ms: a stored 300 gives 300000, so an ad loaded 4
        // minutes (240000 ms) ago is still valid. Zero or unset falls back to AdCacheSettings.
        long cacheTime = adPrefs.getLong("ad_cac_interval_key" + provider.getPosition(), 0) * 1000;
        if (cacheTime <= 0) {
            cacheTime = AdCacheSettings.getFbCacheTime();
        }
        return System.currentTimeMillis() - provider.getLoadedTime() < cacheTime;
    }

    private synchronized void loadNext(final int pos, final List<AdSpec> specs, final int index) {
        // End of the chain: clearing the flag lets a later preloadAd start again; an empty spec
        // list ends here at once.
        if (index >= specs.size()) {
            loadingPositions.remove(pos);
            return;
        }
        AdSpec spec = specs.get(index);
        AdLoader loader = AdFactory.createAdByType(spec);
        // A spec AdFactory cannot build is skipped rather than stopping the chain.
        if (loader == null) {
            loadNext(pos, specs, index + 1);
            return;
        }
        loader.setPosition(pos);
        loadManager.addListener(spec, pos, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdLoader adLoader, AdEvent event) {
                onLoaded(pos, adLoader, (AdProvider) event);
            }

            @Override
            public void onAdLoadedWithExtra(AdLoader adLoader, AdEvent event, String ext) {
                // Loaders report a failed load this way.
                AdProvider provider = (AdProvider) event;
                provider.setPosition(pos);
                AnalyticsReporter.reportError(provider);
                loadNext(pos, specs, index + 1);
            }

            @Override
            public void onAdFailed(AdLoader adLoader) {
                loadNext(pos, specs, index + 1);
            }
        });
        // For a spec already loading, only the listener is added; no second loadAd is issued.
        if (!loadManager.isLoading(spec)) {
            loadManager.loadAd(loader);
        }
    }

    private synchronized void onLoaded(int pos, AdLoader loader, AdProvider provider) {
        loadingPositions.remove(pos);
        provider.setPosition(pos);
        provider.setLoadedTime(System.currentTimeMillis());
        provider.setEventListener(providerListener);
        loadedAds.put(pos, provider);
        AnalyticsReporter.reportLoaded(loader, provider);

        WeakReference<ViewGroup> pending = pendingContainers.get(pos);
        // Removed before drawing, so one parked container receives at most one ad.
        pendingContainers.remove(pos);
        if (pending != null && pending.get() != null) {
            display(pos, provider, pending.get());
        }
    }

    /**
     * Shows the position's ad in the container now, or once its load completes.
     */
    public synchronized void showAdInto(int pos, ViewGroup container) {
        AdProvider provider = loadedAds.get(pos);
        AnalyticsReporter.sendPreparedInTime(pos, provider != null);
        if (provider == null) {
            // A later call for the same position replaces the parked container; only the latest is
            // filled.
            pendingContainers.put(pos, new WeakReference<>(container));
            return;
        }
        display(pos, provider, container);
    }

    private void display(int pos, AdProvider provider, ViewGroup container) {
        AdViewHolder holder = provider.getHolder(container.getContext());
        View view = holder.createView(container);
        // A non-null view from fillView replaces the created one; when both are null nothing is
        // added, yet the display is still counted.
        View filled = holder.fillView(provider.getAd());
        if (filled != null) {
            view = filled;
        }
        if (view != null) {
            container.removeAllViews();
            container.addView(view);
        }
        countDisplay(pos, provider);
    }

    private void countDisplay(int pos, AdProvider provider) {
        provider.displayCount++;
        AnalyticsReporter.reportDisplay(provider);
        // APPNEXT and MOPUB have no case and add to no network counter.
        switch (provider.getAdSpec().getAdType()) {
            case AdSource.FACEBOOK:
            case AdSource.FACEBOOK_8:
            case AdSource.FACEBOOK_12:
                AdConfig.incrementFbDisplayCount();
                break;
            case AdSource.ADX:
                AdConfig.incrementAdxDisplayCount();
                break;
            case AdSource.ADMOB_3:
            case AdSource.ADMOB:
            case AdSource.ADMOB_13:
                AdConfig.incrementAdmobDisplayCount();
                break;
        }
        ImpressionListener listener = impressionListeners.get(pos);
        if (listener != null) {
            listener.onImpression(provider);
        }
    }

    /**
     * Shows a loaded ad that draws itself full screen (an interstitial). Returns false when the
     * position has none; the listener hears the ad's click or close.
     */
    public synchronized boolean showAd(int pos, Context context, ClickListener listener) {
        AdProvider provider = loadedAds.get(pos);
        if (provider == null) {
            return false;
        }
        AdViewHolder holder = provider.getHolder(context);
        // A holder whose createView(null) returns a view is refused, and no display is counted.
        if (holder.createView(null) != null) {
            // A view ad needs a container: it is not shown this way.
            return false;
        }
        // Set before fillView, so a click or close fired while filling already finds its listener.
        clickListeners.put(pos, listener);
        holder.fillView(provider.getAd());
        countDisplay(pos, provider);
        return true;
    }

    private void notifyClick(AdProvider provider) {
        ClickListener listener;
        // Read and removed under the lock, then called outside it, so each listener fires at most
        // once.
        synchronized (this) {
            listener = clickListeners.get(provider.getPosition());
            clickListeners.remove(provider.getPosition());
        }
        if (listener != null) {
            listener.onClick(provider);
        }
    }

    public synchronized void destroyAd(int pos) {
        AdProvider provider = loadedAds.get(pos);
        // Also drops a parked container, so a load ending later stores the ad without drawing it.
        loadedAds.remove(pos);
        pendingContainers.remove(pos);
        if (provider != null) {
            provider.destroy();
        }
    }
}
