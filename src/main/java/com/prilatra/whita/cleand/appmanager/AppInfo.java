package com.prilatra.whita.cleand.appmanager;

import android.graphics.drawable.Drawable;

/**
 * Holds one package's display data. size stays 0 until the stats callback in UserAppActivity sets
 * it, and that write happens under a lock on this instance, possibly from another thread; getSize
 * reads under the same lock.
 */
public class AppInfo {

    private Drawable icon;
    private long size;
    private String packageName;
    private String label;
    private String versionName;
    private boolean userApp;
    private boolean onSdCard;
    private int uid;

    public synchronized long getSize() {
        return this.size;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOnSdCard(boolean onSdCard) {
        this.onSdCard = onSdCard;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }

    public String getLabel() {
        return label;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isOnSdCard() {
        return onSdCard;
    }
}
