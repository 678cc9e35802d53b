/*
 * Checks a vendor permission through RomUtils.checkOp, and opens a vendor security screen through
 * RomUtils.openSettings with this app's package name as the packageName extra.
 */
package co.ralrelio;

import android.content.Context;
import android.content.Intent;

public class VendorRomPermission {

    public static boolean checkPermission(Context context) {
        return RomUtils.checkOp(context);
    }

    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.putExtra("packageName", context.getPackageName());
        RomUtils.openSettings(context, intent);
    }
}
