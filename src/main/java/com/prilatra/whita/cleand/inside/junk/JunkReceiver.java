/*
 * Broadcast receiver whose onReceive does nothing, so any broadcast delivered to it is ignored.
 */
package com.prilatra.whita.cleand.inside.junk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class JunkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
