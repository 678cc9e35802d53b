/*
 * Checks the overlay permission from the app-ops state through RomUtils. Opens the legacy ROM
 * system manager's overlay monitor screen, or the app's details page when that screen cannot
 * start.
 */
package co.ralrelio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class LegacyRomPermission {

    public static boolean checkPermission(Context context) {
        return RomUtils.checkOp(context);
    }

    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        RomUtils.openSettings(context, intent);
    }
}
