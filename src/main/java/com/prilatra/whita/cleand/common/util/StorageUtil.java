/*
 * Reports storage and memory sizes in bytes. Storage sizes come from StatFs and are returned as
 * StorageInfo objects; available RAM comes from ActivityManager, and total RAM from the first line
 * of /proc/meminfo.
 */
package com.prilatra.whita.cleand.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import co.ralrelio.StorageInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class StorageUtil {

    /**
     * Returns null unless external storage is removable and mounted. It also returns null when
     * StatFs rejects the path with IllegalArgumentException, so callers must check for null.
     */
    public static StorageInfo getExternalStorageInfo() {
    	StorageInfo info = null;
    	
    	boolean externalStorageAvailable = Environment.isExternalStorageRemovable();
    	String state = Environment.getExternalStorageState();
    	if (externalStorageAvailable && state.equals(Environment.MEDIA_MOUNTED)) {
    		File path = Environment.getExternalStorageDirectory();
    		try {
    			StatFs stat = new StatFs(path.getPath());
    			long blockCount = stat.getBlockCount();
    			long blockSize = stat.getBlockSize();
    			long availableBlocks = stat.getAvailableBlocks();
    			long freeBlocks = stat.getFreeBlocks();
    			info = new StorageInfo();
    			info.total = blockCount * blockSize;
    			// free counts the blocks available to apps, not every free block.
    			info.free = availableBlocks * blockSize;
    		} catch (IllegalArgumentException e) {
    			
    		}
    	}
    	return info;
    }
    
    /**
     * Never returns null; it uses the same block arithmetic as the external case, applied to the
     * data directory.
     */
    public static StorageInfo getInternalStorageInfo(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        StorageInfo info = new StorageInfo();
        info.total = blockCount * blockSize;
        info.free = availableBlocks * blockSize;
        return info;
    }

    public static long getAvailableMemory(Context context) {
    	ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes, the same unit that getTotalMemory returns.
		return mi.availMem;
    }
    
    public static long getTotalMemory(Context context) {
    	String path = "/proc/meminfo";
    	
    	long total = 0;
    	
		String firstLine; // 读取meminfo第一行，系统总内存大小
		BufferedReader localBufferedReader = null;
		try {
			FileReader localFileReader = new FileReader(path);
			localBufferedReader = new BufferedReader(localFileReader, 8192);
			firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
			// The line has the form "MemTotal:   3891234 kB", so splitting on runs of whitespace
			// puts the kilobyte count at index 1.
			String[] array = firstLine.split("\\s+");
			String second = array[1];
			total = Integer.valueOf(second);// 获得系统总内存，单位KB
			localBufferedReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Kilobytes times 1024 gives bytes. Any read or parse failure leaves total at 0, so 0 is
		// returned.
		return total*1024;
    }
    
}
