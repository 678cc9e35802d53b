package co.ralrelio;

import com.prilatra.whita.cleand.inside.junk.model.JunkItem;

/**
 * One find of the junk scan. The item's type names its group: 2 cache, 1 apk, 5 residual, 10 ad.
 */
public class AppProcessEvent {

    private final JunkItem info;

    /**
     * JunkScanTask builds one only while the task is not cancelled.
     */
    public AppProcessEvent(JunkItem info) {
        this.info = info;
    }

    public JunkItem getInfo() {
        return info;
    }
}
