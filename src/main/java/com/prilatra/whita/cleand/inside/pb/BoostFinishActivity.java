/*
 * Gives FinishBaseActivity finish type 3 and the boost-finished title string for the boost result
 * screen.
 */
package com.prilatra.whita.cleand.inside.pb;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.main.FinishBaseActivity;

/**
 * 加速结果展示
 */
public class BoostFinishActivity extends FinishBaseActivity {

	@Override
	public int getFinishType() {
		return 3;
	}

	@Override
	public int getTitleResId() {
		return R.string.boost_finish_clean;
	}
}
