package com.prilatra.whita.cleand.common.bean;

import com.prilatra.whita.cleand.inside.pb.bean.ProcessType;

/**
 * One row of the phone boost list. The memory is kept in the single field size, which setMemory,
 * setMemorySize and the sort comparators all share. Clipboard rows have no package name.
 */
public class RunningProcessBean {

    public boolean checked;
    /**
     * For clipboard rows packageName is null, so check this flag before using the package name.
     */
    public boolean clipboard;
    public ProcessType type;
    public String appName;
    public String packageName;
    public String processName;
    public String description;
    public String label;
    public String path;
    public long size;

    private int textColor;
    private float cpuUsage;
    /**
     * Set separately from size, so changing the memory does not update this text.
     */
    private String memoryText;

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setCpuUsage(float cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public long getMemory() {
        return size;
    }

    public void setMemory(long memory) {
        this.size = memory;
    }

    public long getMemorySize() {
        return size;
    }

    public void setMemorySize(long memorySize) {
        this.size = memorySize;
    }

    public String getMemoryText() {
        return memoryText;
    }

    public void setMemoryText(String memoryText) {
        this.memoryText = memoryText;
    }
}
