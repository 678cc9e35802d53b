package co.ralrelio;

import android.content.Context;

import com.prilatra.whita.cleand.coads.ads.AdSpec;

/**
 * One loaded (or failed) ad of one spec. Subclasses make the holder that shows the ad object the
 * loader set.
 */
public abstract class AdProvider implements AdEvent {

    /**
     * Told when the user clicks or closes the ad.
     */
    public interface EventListener {
        void onClicked(AdProvider provider);

        void onClosed(AdProvider provider);
    }

    protected Object ad;
    /**
     * Public; nothing in this class changes it.
     */
    public int displayCount;
    private final AdSpec adSpec;
    private int position;
    /**
     * 0 until setLoadedTime is called.
     */
    private long loadedTime;
    private EventListener eventListener;

    public AdProvider(AdSpec adSpec) {
        this.adSpec = adSpec;
    }

    @Override
    public void setAd(Object ad) {
        this.ad = ad;
    }

    public Object getAd() {
        return ad;
    }

    public AdSpec getAdSpec() {
        return adSpec;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getLoadedTime() {
        return loadedTime;
    }

    public void setLoadedTime(long loadedTime) {
        this.loadedTime = loadedTime;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Does nothing before a listener is set or after destroy.
     */
    public void onClicked() {
        if (eventListener != null) {
            eventListener.onClicked(this);
        }
    }

    public void onClosed() {
        if (eventListener != null) {
            eventListener.onClosed(this);
        }
    }

    /**
     * A dismissal reaches the listener as a close.
     */
    public void onDismissed() {
        onClosed();
    }

    /**
     * Later clicks and closes reach no listener. Subclasses that free an ad call this first.
     */
    public void destroy() {
        eventListener = null;
    }

    /**
     * Called afresh on each getHolder, so the shown providers give a new holder every time.
     */
    protected abstract AdViewHolder createHolder(Context context);

    /**
     * Public entry to createHolder, which subclasses keep protected.
     */
    public AdViewHolder getHolder(Context context) {
        return createHolder(context);
    }
}
