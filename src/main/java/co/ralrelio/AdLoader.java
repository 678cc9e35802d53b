package co.ralrelio;

import android.content.Context;

import com.prilatra.whita.cleand.coads.ads.AdConfig;
import com.prilatra.whita.cleand.coads.ads.AdLoadListener;
import com.prilatra.whita.cleand.coads.ads.AdSpec;

/**
 * Loads one ad for a spec and reports it to the listener with the provider that holds it.
 */
public abstract class AdLoader {
    protected AdSpec adSpec;
    protected AdSpec spec;
    /**
     * The ad the last successful load set on its provider.
     */
    protected Object loadedAd;
    /**
     * 0 until setPosition runs, so getRequestInterval reads position 0's interval.
     */
    private int position;

    public AdLoader(AdSpec adSpec) {
        this.adSpec = adSpec;
        this.spec = adSpec;
    }

    /**
     * Implementations report every outcome through listener, failures included; the stub loaders
     * pass a reason string to onAdLoadedWithExtra.
     */
    public abstract void load(Context context, AdLoadListener listener);

    public AdSpec getSpec() {
        return spec;
    }

    public Object getAd() {
        return loadedAd;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The request interval of the position this loader loads for, in milliseconds.
     */
    public long getRequestInterval() {
        return AdConfig.getRequestInterval(position);
    }
}
