/*
 * Identifies one ad request by unit ID, network code and variant code, and serves as the key in
 * AdLoadManager's maps; equals and hashCode use the same three fields, so two specs built
 * separately from the same values find the same map entries.
 */
package com.prilatra.whita.cleand.coads.ads;

import android.text.TextUtils;

/**
 * 存储广告位配置信息
 */
public class AdSpec {
    String adId;
    int adType;
    int adVariant;

    public String getAdId() {
        return adId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdVariant(int adVariant) {
        this.adVariant = adVariant;
    }

    public int getAdVariant() {
        return adVariant;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AdSpec) {
            AdSpec other = (AdSpec) o;
            // TextUtils.equals treats two null IDs as equal, so specs with no ID still match each
            // other.
            return adType == other.adType && adVariant == other.adVariant
                    && TextUtils.equals(adId, other.adId);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // A null ID is joined in as the text "null", which keeps the result consistent with equals
        // for null IDs.
        return (adId + ";" + adType + ";" + adVariant).hashCode();
    }

    @Override
    public String toString() {
        // AdLoadManager uses this string as the preference key for error counts, so changing its
        // format would separate specs from their stored counts.
        return hashCode() + "[" + adId + "-" + adType + "-" + adVariant + "]";
    }
}
