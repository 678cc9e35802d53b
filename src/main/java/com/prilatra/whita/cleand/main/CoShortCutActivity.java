/*
 * Reuses the CoUnLockActivity flow with shortcut values: its own count key, ComeFinishActivity's
 * simple class name as the next screen, and the BOOST_FINISH ad placement.
 */
package com.prilatra.whita.cleand.main;

import com.prilatra.whita.cleand.coads.ads.AdPlacement;
import com.prilatra.whita.cleand.common.ComeFinishActivity;
import com.prilatra.whita.cleand.without.unlock.CoUnLockActivity;

public class CoShortCutActivity extends CoUnLockActivity {
    @Override
    protected String getCountKey() {
        return "entry_shortcut_activity_count";
    }

    @Override
    protected String getNextActivityName() {
        return ComeFinishActivity.class.getSimpleName();
    }

    @Override
    protected int getAdPosition() {
        return AdPlacement.BOOST_FINISH;
    }
}
