/*
 * Answers device questions through the application context: whether a network is active, and the
 * total and free bytes of the internal data partition.
 */
package com.prilatra.whita.cleand.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.prilatra.whita.cleand.main.ComeApplication;

import java.io.File;

public class DeviceStatus {
	private static final String TAG = DeviceStatus.class.getSimpleName();
	
	/**
	 * Returns false unless both the network-state and Wi-Fi-state permissions are granted. It then
	 * returns true whenever any active network info exists, without checking its connected state,
	 * and false on any exception.
	 */
	public static boolean isNetworkConnected() {
		if (!AppUtils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) 
			return false;
		if (!AppUtils.hasPermission("android.permission.ACCESS_WIFI_STATE")) 
			return false;
		
		try {
			ConnectivityManager conManager = (ConnectivityManager) ComeApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conManager != null) {
				NetworkInfo nWInfo = conManager.getActiveNetworkInfo();
				if (nWInfo != null) {
					return true;
				}
			}
		} catch (Exception cme) {
			cme.printStackTrace();
		} 
		
		return false;
	}
	
	/**
	 * Block count times block size: for example, 1,000,000 blocks of 4096 bytes give 4,096,000,000
	 * bytes, computed as a long.
	 */
	public static long getTotalStorage() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}
	
	/**
	 * Counts only the blocks available to apps, which leaves out any reserved blocks.
	 */
	public static long getAvailableStorage() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}
}
