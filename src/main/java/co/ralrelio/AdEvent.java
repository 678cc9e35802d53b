package co.ralrelio;

/**
 * What a loader reports a load with: the provider that receives the loaded ad.
 */
public interface AdEvent {
    /**
     * Stores the ad object a loader produced; providers cast it to their own ad type.
     */
    void setAd(Object ad);
}
