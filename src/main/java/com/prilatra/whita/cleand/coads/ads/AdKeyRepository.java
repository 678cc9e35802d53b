/*
 * Supplies the ordered list of AdSpec entries for an ad position, caching it per position in a
 * static SparseArray that all instances share. On a cache miss it takes the strategies stored for
 * that position. When none are stored, it uses the built-in sequence from AdRequestFactory
 * instead, then converts the result. AdConfig clears the cache whenever a non-empty ad list
 * arrives, which forces a rebuild.
 */
package com.prilatra.whita.cleand.coads.ads;

import android.text.TextUtils;
import android.util.SparseArray;

import co.ralrelio.StrategyItem;
import co.ralrelio.StrategyStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 每次keys变更，都需要清空缓存。清空缓存之后，在广告第一次请求时，读取已保存的策略或者内置数据作为广告显示序列和key
 */
public class AdKeyRepository {
    private static SparseArray<List<AdSpec>> cachedAdKeys = new SparseArray<>();

    /**
     * Copies only the network and variant codes; when a strategy has no ad ID, AdUnitIds looks one
     * up by network and position, and that lookup can return null.
     */
    private List<AdSpec> toAdKeys(List<StrategyItem> strategies) {
        List<AdSpec> adKeys = new ArrayList<>();
        for (StrategyItem item : strategies) {
            AdSpec key = new AdSpec();
            key.setAdType(item.adType);
            key.setAdVariant(item.adVariant);
            String adId = item.adId;
            if (TextUtils.isEmpty(adId)) {
                adId = AdUnitIds.resolveAdId(item);
            }

            key.setAdId(adId);
            adKeys.add(key);
        }

        return adKeys;
    }

    static void clearCache() {
        cachedAdKeys.clear();
    }

    public synchronized List<AdSpec> getAdKeys(int position) {
        List<AdSpec> adKeys = cachedAdKeys.get(position);
        // An empty cached list counts as a miss, so a position with no entries is rebuilt on every
        // call. For example, position 25 with nothing stored gives one AdSpec for AdMob, variant
        // 4.
        if (adKeys == null || adKeys.size() <= 0) {
            List<StrategyItem> adStrategies = StrategyStore.getInstance().queryByPosition(position);
            if (adStrategies == null || adStrategies.size() == 0) {
                adStrategies = AdRequestFactory.buildAdSequence(position);
            }

            adKeys = toAdKeys(adStrategies);
            cachedAdKeys.put(position, adKeys);
        }

        return adKeys;
    }
}
