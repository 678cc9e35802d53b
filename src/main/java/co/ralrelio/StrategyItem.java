package co.ralrelio;

/**
 * One ad strategy of a position: the network (adType), its variant (adVariant), the ad id and
 * the order among the position's strategies (priority).
 */
public class StrategyItem {
    public String adId;
    public int position;
    public int adType;
    public int adVariant;
    public int priority;

    /**
     * No-argument form for filling the fields one by one.
     */
    public StrategyItem() {
    }

    /**
     * Leaves adId null and priority 0 until they are assigned.
     */
    public StrategyItem(int position, int adType, int adVariant) {
        this.position = position;
        this.adType = adType;
        this.adVariant = adVariant;
    }
}
