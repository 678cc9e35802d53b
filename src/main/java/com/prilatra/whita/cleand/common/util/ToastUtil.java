/*
 * Shows long toasts from the application context. Both overloads cancel the previous toast through
 * the shared lastToast field first, so only the newest message stays visible.
 */
package com.prilatra.whita.cleand.common.util;

import android.widget.Toast;

import com.prilatra.whita.cleand.main.ComeApplication;

public final class ToastUtil {

	static Toast lastToast = null;

	public static void showToast(int res) {
		if (lastToast != null)
			lastToast.cancel();
		lastToast = Toast.makeText(ComeApplication.appContext, res,
				Toast.LENGTH_LONG);
		lastToast.show();
	}

	public static void showToast(String res) {
		if (lastToast != null)
			lastToast.cancel();
		lastToast = Toast.makeText(ComeApplication.appContext, res,
				Toast.LENGTH_LONG);
		lastToast.show();
	}

}
