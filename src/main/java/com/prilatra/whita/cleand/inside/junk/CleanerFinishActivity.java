/*
 * Finish screen for junk cleaning: it supplies the junk_clean title and finish type 4 to
 * FinishBaseActivity.
 */
package com.prilatra.whita.cleand.inside.junk;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.main.FinishBaseActivity;

public class CleanerFinishActivity extends FinishBaseActivity {


    @Override
    public int getTitleResId() {
        return R.string.junk_clean;
    }

    @Override
    public int getFinishType() {
        return 4;
    }
}
