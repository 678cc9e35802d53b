/*
 * Lists running apps with the memory they use and asks the system to kill their background
 * processes. getRunningProcesses builds RunningProcessBean entries. killProcessesAndFormat takes
 * such a list and returns the summed memory as a readable size string.
 */
package com.prilatra.whita.cleand.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.text.format.Formatter;

import com.prilatra.whita.cleand.common.bean.RunningProcessBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取运行中的进程工具类
 */
public class ProcessUtil {
    /**
     * 杀掉运行的进程
     */
    public static String killProcessesAndFormat(List<RunningProcessBean> runningProcess, Context context) {
        List<RunningProcessBean> killProcessList = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The total is the sum of the sizes stored in the beans when they were listed, not a
        // measure of memory actually freed. An empty list gives a formatted zero.
        long totalSize = 0L;
        for (RunningProcessBean bean :
                runningProcess) {
            am.killBackgroundProcesses(bean.getPackageName());
            totalSize += bean.getMemorySize();
        }
        return Formatter.formatFileSize(context, totalSize);
    }


    public static List<RunningProcessBean> getRunningProcesses(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();

        List<RunningProcessBean> runningProcesses = new ArrayList<>();

        // Before Lollipop, every running app process is listed. From Lollipop on, running services
        // are listed instead, at most 10 because of the argument to getRunningServices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo app : processList) {
                String processName = app.processName;

                int pid = app.pid;
                Debug.MemoryInfo memInfo = activityManager.getProcessMemoryInfo(new int[]{pid})[0];
                // getTotalPrivateDirty reports kB, so multiplying by 1024 gives bytes.
                long memSize = memInfo.getTotalPrivateDirty() * 1024;

                try {
                    // The process name is looked up as a package name. A process named differently
                    // from its package, such as one with a ":" suffix, throws
                    // NameNotFoundException and is left out of the result.
                    ApplicationInfo info = pm.getApplicationInfo(processName, 0);
                    String appName = info.loadLabel(pm).toString();
                    RunningProcessBean processBean = new RunningProcessBean();
                    processBean.setAppName(appName);
                    processBean.packageName = processName;
                    processBean.setMemorySize(memSize);
                    runningProcesses.add(processBean);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

        } else {

            List<ActivityManager.RunningServiceInfo> processList = activityManager.getRunningServices(10);
            // Several services in one process each yield their own bean. A package can therefore
            // appear more than once, and killProcessesAndFormat then counts its memory once per
            // entry.
            for (ActivityManager.RunningServiceInfo app : processList) {
                String processName = app.process;


                int pid = app.pid;
                Debug.MemoryInfo memInfo = activityManager.getProcessMemoryInfo(new int[]{pid})[0];
                long memSize = memInfo.getTotalPrivateDirty() * 1024;

                try {
                    ApplicationInfo info = pm.getApplicationInfo(processName, 0);
                    String appName = info.loadLabel(pm).toString();
                    RunningProcessBean processBean = new RunningProcessBean();
                    processBean.setAppName(appName);
                    processBean.packageName = processName;
                    processBean.setMemorySize(memSize);
                    runningProcesses.add(processBean);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return runningProcesses;
    }
}
