/*
 * Base for the app's activities: it counts activities that are started but not yet stopped in one
 * static counter shared by every subclass, and forwards each pause and resume to Umeng's
 * MobclickAgent for session analytics.
 */
package com.prilatra.whita.cleand.common;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类，统计已启动的Activity数。
 */
public class BaseActivity extends Activity {
	private static final String tag = BaseActivity.class.getSimpleName();
	// 当前活跃的Activity数。该值为1时，说明有一个Activity未退出栈，应用未退出。
	protected static int activeCount = 0;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		activeCount++;
	}

	@Override
	protected void onStop() {
		super.onStop();
		activeCount--;
	}
}
