/*
 * Sets up the shared FinishBaseActivity result screen for the boost flow, supplying the
 * BOOST_FINISH ad placement and the boost-finish title string.
 */
package com.prilatra.whita.cleand.common;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.coads.ads.AdPlacement;
import com.prilatra.whita.cleand.main.FinishBaseActivity;

/**
 * 结果展示
 */
public class ComeFinishActivity extends FinishBaseActivity {

	@Override
	public int getFinishType() {
		return AdPlacement.BOOST_FINISH;
	}

	@Override
	public int getTitleResId() {
		return R.string.boost_finish_clean;
	}
}
