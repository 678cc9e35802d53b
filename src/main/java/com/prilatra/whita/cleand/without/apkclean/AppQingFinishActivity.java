/*
 * Result screen shown after a cleaning run; it supplies its title and ad placement to
 * FinishBaseActivity.
 */
package com.prilatra.whita.cleand.without.apkclean;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.coads.ads.AdPlacement;
import com.prilatra.whita.cleand.main.FinishBaseActivity;

public class AppQingFinishActivity extends FinishBaseActivity {

    @Override
    public int getTitleResId() {
        return R.string.finish_unlock_clean;
    }

    @Override
    public int getFinishType() {
        // Falls back to the FINISH placement when the launching intent carries no AD_POSITION
        // extra.
        return getIntent().getIntExtra("AD_POSITION", AdPlacement.FINISH);
    }

}
