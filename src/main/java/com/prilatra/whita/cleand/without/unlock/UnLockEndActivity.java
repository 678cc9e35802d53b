/*
 * Unlock-clean result screen that gives FinishBaseActivity its title and a finish type taken from
 * the AD_POSITION extra, or 9 when the extra is absent.
 */
package com.prilatra.whita.cleand.without.unlock;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.main.FinishBaseActivity;

public class UnLockEndActivity extends FinishBaseActivity {

    @Override
    public int getTitleResId() {
        return R.string.finish_unlock_clean;
    }

    @Override
    public int getFinishType() {
        return getIntent().getIntExtra("AD_POSITION", 9);
    }

}
