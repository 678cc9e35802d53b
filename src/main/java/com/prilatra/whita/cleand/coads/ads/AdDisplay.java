package com.prilatra.whita.cleand.coads.ads;

import android.content.Context;
import android.view.ViewGroup;

import co.ralrelio.AppInitializer;

/**
 * The ad calls screens make, each keyed by the screen's ad position.
 */
public class AdDisplay {
    /**
     * Read and replaced only under the class lock in getManager.
     */
    private static AdManager manager;

    /**
     * One manager per application context: a new context (a new app start) gets a new manager.
     */
    public static synchronized AdManager getManager() {
        // Compared by identity. A replaced manager's loaded ads, waiting containers and listeners
        // are not carried over to the new one.
        if (manager == null || manager.getContext() != AppInitializer.appContext) {
            manager = new AdManager(AppInitializer.appContext);
        }
        return manager;
    }

    public static void preloadAd(int pos) {
        getManager().preloadAd(pos);
    }

    public static void showAdInto(int pos, ViewGroup container) {
        getManager().showAdInto(pos, container);
    }

    public static boolean showAd(int pos, Context context, AdManager.ClickListener listener) {
        return getManager().showAd(pos, context, listener);
    }

    public static void destroyAd(int pos) {
        getManager().destroyAd(pos);
    }
}
