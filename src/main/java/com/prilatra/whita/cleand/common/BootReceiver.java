/*
 * Starts MyAppSupportService on any broadcast this receiver gets, because the intent's action is
 * never checked.
 */
package com.prilatra.whita.cleand.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
    开机启动系统广播接收者
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent i = new Intent(context, MyAppSupportService.class);
		context.startService(i);
	}
}
