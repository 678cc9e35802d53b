/*
 * Reads the app's package name, version name and version code from the package manager, using the
 * application context that AppInitializer holds statically.
 */
package co.ralrelio;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    public static String getPackageName() {
        return AppInitializer.appContext.getPackageName();
    }

    public static String getVersionName() {
        PackageManager pm = AppInitializer.appContext.getPackageManager();
        String versionName = "";
        try {
            PackageInfo pi = pm.getPackageInfo(AppInitializer.appContext.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;

    }

    public static String getVersionCode() {
        PackageManager pm = AppInitializer.appContext.getPackageManager();
        String versionCode = "";
        try {
            PackageInfo pi = pm.getPackageInfo( AppInitializer.appContext.getPackageName(), 0 );
            // Appending the int to an empty string turns the version code into text; for example,
            // 42 becomes "42".
            versionCode += pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
