/*
 * Keeps MyLocalService's package-label cache in step with installs and removals, doing nothing
 * until the service field is set and the cache is ready. A removal drops the package's entry. An
 * install looks up the app label and stores it, or stores an empty string if the package cannot be
 * found.
 */
package com.prilatra.whita.cleand.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageChangeReceiver extends BroadcastReceiver {
  public MyLocalService service;

  @Override
  public void onReceive(Context context, Intent intent) {
    if (service != null) {
      if (service.cacheReady) {
        String packageName;
        if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
          // The data string has the form package:<name>, so the text after the colon is the
          // package name.
          packageName = intent.getDataString().split(":")[1];
          this.service.packageLabels.remove(packageName);
        }

        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
          packageName = intent.getDataString().split(":")[1];
          PackageManager apm = context.getPackageManager();
          String appName = "";
          try {
            ApplicationInfo apinfo = apm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appName = apm.getApplicationLabel(apinfo).toString();
          } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
          }
          this.service.packageLabels.put(packageName, appName);
        }
      }
    }
  }
}
