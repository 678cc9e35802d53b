/*
 * Orders RunningProcessBean objects by memory size, largest first, for sorting process lists; it
 * also exposes the application's preferences.
 */
package com.prilatra.whita.cleand.common.util;

import android.content.SharedPreferences;

import com.prilatra.whita.cleand.common.bean.RunningProcessBean;
import com.prilatra.whita.cleand.main.ComeApplication;

import java.util.Comparator;

public class RunningProcessComparator implements Comparator   {

	public static SharedPreferences getPreferences() {
		return ComeApplication.instance.getPreferences();
	}

	@Override
	public int compare(java.lang.Object arg0, java.lang.Object arg1)
	{
		// Both arguments must be RunningProcessBean objects, or the cast throws
		// ClassCastException.
		RunningProcessBean bean0 = (RunningProcessBean) arg0;
		RunningProcessBean bean1 = (RunningProcessBean) arg1;
	    return compareMemory(bean0, bean1);
	}

	// Sorts in descending order.
	public int compareMemory(RunningProcessBean bean0, RunningProcessBean bean1){
		// For example, 300 against 200 gives -1, so the bean with 300 sorts first.
		if(bean0.getMemorySize() > bean1.getMemorySize()){
			return -1;
		}else if(bean0.getMemorySize() < bean1.getMemorySize()){
			return 1;
		}else {
			return 0;
		}
	}
}
