package co.ralrelio;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Tells the ROMs apart whose overlay permission has its own switch (checked by OverlayPermissionHelper
 * in the order alternate, vendor, legacy, extra).
 */
public class RomUtils {
    /**
     * App-ops code passed to the hidden checkOp(int, int, String) overload.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    // MIUI
    public static boolean isAlternateRom() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    // Flyme
    public static boolean isVendorRom() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    // EMUI
    public static boolean isLegacyRom() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toUpperCase().contains("HUAWEI");
    }

    // 360 OS
    public static boolean isExtraRom() {
        return Build.MANUFACTURER != null && (Build.MANUFACTURER.contains("QiKU") || Build.MANUFACTURER.contains("360"));
    }

    /**
     * The app-ops state of the overlay permission, which these ROMs keep below M as well.
     */
    static boolean checkOp(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // That overload is not in the public API, so it is looked up by reflection. A missing
            // method or a failed call is caught and returns false.
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // Outside an incoming binder call, getCallingUid returns this process's own uid, so
            // the check is for this app.
            return AppOpsManager.MODE_ALLOWED == (int) method.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts the given settings screen, or the app's details page when the ROM has no such screen.
     */
    static void openSettings(Context context, Intent intent) {
        // The flag is added to the caller's own intent object. It is required when the context is
        // a service rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // The fallback start is outside the try, so a failure here reaches the caller.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }
}
