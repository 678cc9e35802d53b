/*
 * Callbacks a loader reports to when a load ends, with success, success carrying an extra string,
 * or failure; AdLoadManager implements it and passes each call on to the listeners registered for
 * the spec.
 */
package com.prilatra.whita.cleand.coads.ads;

import co.ralrelio.AdEvent;
import co.ralrelio.AdLoader;

public interface AdLoadListener {

    void onAdLoaded(AdLoader adLoader, AdEvent event);

    void onAdLoadedWithExtra(AdLoader adLoader, AdEvent event, String ext);

    void onAdFailed(AdLoader adLoader);

}
