/*
 * Checks the overlay permission from the app-ops state through RomUtils. Opens the alternate ROM's
 * permission editor for this package, or the app's details page when that fails.
 */
package co.ralrelio;

import android.content.Context;
import android.content.Intent;

public class AlternateRomPermission {

    public static boolean checkPermission(Context context) {
        return RomUtils.checkOp(context);
    }

    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        RomUtils.openSettings(context, intent);
    }
}
