/*
 * Runs ad loads keyed by AdSpec and passes each result to the listeners registered for that spec,
 * one per position. loadAd records the loader in loadingAds and starts it with internalListener.
 * On any result, that listener drops the spec from loadingAds and from the listener map before
 * relaying it, so each registered listener hears at most one result. retryTimes holds the earliest
 * time a spec may load again, and loadAd reports failure at once before then.
 */
package com.prilatra.whita.cleand.coads.ads;

import android.content.Context;
import android.util.SparseArray;

import co.ralrelio.AdEvent;
import co.ralrelio.AdLoader;
import co.ralrelio.PrefsStore;

import java.util.HashMap;

/**
 * 广告加载管理，统一管理所有类型的广告加载
 */
class AdLoadManager {
    /**
     * Specs with a load in progress; isLoading answers from this map.
     */
    private HashMap<AdSpec, AdLoader> loadingAds;
    /**
     * Per spec, a millisecond timestamp before which loadAd reports failure instead of loading.
     */
    private HashMap<AdSpec, Long> retryTimes;
    private Context context;
    /**
     * Listeners per spec, keyed by position, so a second registration from the same position for
     * the same spec replaces the first.
     */
    private HashMap<AdSpec, SparseArray<AdLoadListener>> listenersByKey;
    private AdLoadListener internalListener = new AdLoadListener() {
        // Error counts persist across runs, stored under each spec's toString value.
        PrefsStore errorPrefs = new PrefsStore("ad_rq_errors_count");

        // Sets the block time to now plus the interval times (stored count + 1). For example, a
        // 15000 ms interval with a stored count of 2 blocks the spec for 45000 ms. An interval of
        // 0 sets no block. The raised count is not written back.
        private void scheduleRetry(AdLoader adLoader) {
            loadingAds.remove(adLoader.getSpec());
            long intervalTime = adLoader.getRequestInterval();
            if (intervalTime != 0) {
                int errorTimes = errorPrefs.getInt(adLoader.getSpec().toString(), 0);
                errorTimes++;
                retryTimes.put(adLoader.getSpec(), System.currentTimeMillis() + intervalTime * errorTimes);
            }
        }

        @Override
        public void onAdFailed(AdLoader adLoader) {
            loadingAds.remove(adLoader.getSpec());
            SparseArray<AdLoadListener> listeners = getListeners(adLoader);
            listenersByKey.remove(adLoader.getSpec());

            for (int i = 0, size = listeners.size(); i < size; i++) {
                AdLoadListener listener = listeners.valueAt(i);
                listener.onAdFailed(adLoader);
            }
        }

        @Override
        public void onAdLoaded(AdLoader adLoader, AdEvent event) {
            String key = adLoader.getSpec().toString();
            // The count is reset before scheduleRetry, so a plain success blocks the spec for
            // exactly one interval (0 + 1).
            errorPrefs.setInt(key, 0);
            scheduleRetry(adLoader);
            event.setAd(adLoader.getAd());

            SparseArray<AdLoadListener> listeners = getListeners(adLoader);
            listenersByKey.remove(adLoader.getSpec());

            for (int i = 0, size = listeners.size(); i < size; i++) {
                AdLoadListener listener = listeners.valueAt(i);
                listener.onAdLoaded(adLoader, event);
            }
        }

        @Override
        public void onAdLoadedWithExtra(AdLoader adLoader, AdEvent event, String ext) {
            String key = adLoader.getSpec().toString();
            // The count is raised before scheduleRetry, so the block grows with each such result:
            // a count of 0 becomes 1 and blocks for 2 intervals, and the next such result blocks
            // for 3.
            int errorTimes = errorPrefs.getInt(key, 0);
            errorPrefs.setInt(key, errorTimes + 1);
            scheduleRetry(adLoader);

            event.setAd(adLoader.getAd());
            SparseArray<AdLoadListener> listeners = getListeners(adLoader);
            listenersByKey.remove(adLoader.getSpec());

            for (int i = 0, size = listeners.size(); i < size; i++) {
                AdLoadListener listener = listeners.valueAt(i);
                listener.onAdLoadedWithExtra(adLoader, event, ext);
            }
        }

        // Never returns null; a missing entry is created and stored, and the callers then remove
        // it.
        SparseArray<AdLoadListener> getListeners(AdLoader adLoader) {
            SparseArray<AdLoadListener> listeners = listenersByKey.get(adLoader.getSpec());
            if (listeners == null) {
                listeners = new SparseArray<>();
                listenersByKey.put(adLoader.getSpec(), listeners);
            }

            return listeners;
        }
    };

    AdLoadManager(Context context) {
        loadingAds = new HashMap<>();
        retryTimes = new HashMap<>();
        listenersByKey = new HashMap<>();
        this.context = context;
    }

    void loadAd(AdLoader adLoader) {
        // An expired block is removed before loading. A blocked call reports failure through
        // internalListener, which notifies and drops the spec's listeners, so addListener must
        // come before loadAd for the caller to hear that failure.
        if (retryTimes.containsKey(adLoader.getSpec())) {
            long time = retryTimes.get(adLoader.getSpec());
            if (System.currentTimeMillis() < time) {
                internalListener.onAdFailed(adLoader);
                return;
            } else {
                retryTimes.remove(adLoader.getSpec());
            }
        }

        loadingAds.put(adLoader.getSpec(), adLoader);
        adLoader.load(context, internalListener);
    }

    void addListener(AdSpec spec, int position, AdLoadListener listener) {
        SparseArray<AdLoadListener> listeners = listenersByKey.get(spec);
        if (listeners == null) {
            listeners = new SparseArray<>();
            listenersByKey.put(spec, listeners);
        }

        listeners.put(position, listener);
    }

    boolean isLoading(AdSpec spec) {
        return loadingAds.containsKey(spec);
    }
}
