package com.prilatra.whita.cleand.inside.pb.bean;

/**
 * One app found by the boost scan. The phone boost screen reads it as a process, and the junk
 * screen reads the same object as a memory junk item: size = memory, path = package name,
 * label = app name, checked unless whitelisted.
 */
public class ProcessInfo {

    private String packageName;
    private String appName;
    private long memory;
    private float cpuUsage;
    private boolean whitelisted;
    private boolean systemProcess;
    private String description;

    public ProcessInfo(String packageName, String appName, long memory, boolean whitelisted,
                       boolean systemProcess) {
        this.packageName = packageName;
        this.appName = appName;
        this.memory = memory;
        this.whitelisted = whitelisted;
        this.systemProcess = systemProcess;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public long getMemory() {
        return memory;
    }

    public float getCpuUsage() {
        return cpuUsage;
    }

    public boolean isWhitelisted() {
        return whitelisted;
    }

    public boolean isSystemProcess() {
        return systemProcess;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Junk-item view of the same object: size is the memory figure widened to float.
     */
    public float getSize() {
        return memory;
    }

    public String getPath() {
        return packageName;
    }

    public String getLabel() {
        return appName;
    }

    /**
     * A process is a leaf item, never expanded and with no children, so it shows as a single row.
     */
    public boolean isOpened() {
        return false;
    }

    public int getChildCount() {
        return 0;
    }

    /**
     * Whitelisted apps are the only ones shown unchecked.
     */
    public boolean isChecked() {
        return !whitelisted;
    }
}
