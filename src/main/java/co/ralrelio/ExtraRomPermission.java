/*
 * Checks the overlay permission from the app-ops state through RomUtils. Opens the settings app's
 * overlay screen by explicit component, or the app's details page when that screen is missing.
 */
package co.ralrelio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class ExtraRomPermission {

    public static boolean checkPermission(Context context) {
        return RomUtils.checkOp(context);
    }

    public static void openPermissionSettings(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity"));
        RomUtils.openSettings(context, intent);
    }
}
