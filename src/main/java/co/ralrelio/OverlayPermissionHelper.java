/*
 * Checks for, and asks the user for, the permission to draw over other apps, choosing a path by
 * platform release and by the RomUtils checks. Before M, hasPermission and requestPermission hand
 * off to the helper class of the first matching ROM. Otherwise they fall back to the standard
 * Settings check and to the overlay settings screen, which is reached by reflection. Every request
 * first shows a non-cancelable confirm dialog held in the dialog field, and a settings screen
 * opens only on the positive button. Callers use one lazily built instance, so they all share that
 * dialog field.
 */
package co.ralrelio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.app.AlertDialog;

import com.prilatra.whita.cleand.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OverlayPermissionHelper {

    /**
     * volatile, so that the double-checked locking in getInstance gives other threads a fully
     * built object.
     */
    private static volatile OverlayPermissionHelper instance;
    /**
     * The dialog now shown, if any. showDialog replaces it, and both button handlers and
     * dismissDialog set it back to null.
     */
    private Dialog dialog;

    /**
     * The test outside the lock skips locking once the instance exists. The second test inside the
     * lock stops two threads that both saw null from each building one.
     */
    public static OverlayPermissionHelper getInstance() {
        if (instance == null) {
            synchronized (OverlayPermissionHelper.class) {
                if (instance == null) {
                    instance = new OverlayPermissionHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Does nothing when hasPermission already returns true, so it can be called every time without
     * a prompt.
     */
    public void checkAndRequest(Context context) {
        if (!hasPermission(context)) {
            requestPermission(context);
        }
    }

    /**
     * Closes and forgets the dialog only while it is showing. A dialog that is not showing stays
     * referenced.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean hasPermission(Context context) {
        // Before M, the first ROM check that matches decides, so the order of the checks matters
        // when more than one is true. If none match, or on M and later, canDrawOverlays decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomUtils.isAlternateRom()) {
                return hasAlternateRomPermission(context);
            }

            if (RomUtils.isVendorRom()) {
                return hasVendorRomPermission(context);
            }

            if (RomUtils.isLegacyRom()) {
                return hasLegacyRomPermission(context);
            }

            if (RomUtils.isExtraRom()) {
                return hasExtraRomPermission(context);
            }
        }

        return canDrawOverlays(context);
    }

    /**
     * Before M, a matching ROM gets its own dialog. Then requestOverlayPermission always runs, and
     * before M it returns at once unless the ROM is a vendor ROM. On a vendor ROM before M it
     * shows the vendor dialog a second time, and showDialog dismisses the first, so only one stays
     * on screen.
     */
    public void requestPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomUtils.isAlternateRom()) {
                requestAlternateRomPermission(context);
            } else if (RomUtils.isVendorRom()) {
                requestVendorRomPermission(context);
            } else if (RomUtils.isLegacyRom()) {
                requestLegacyRomPermission(context);
            } else if (RomUtils.isExtraRom()) {
                requestExtraRomPermission(context);
            }
        }

        requestOverlayPermission(context);
    }

    private void showPermissionDialog(final Context context, final PermissionCallback callback) {
        String message = context.getResources().getString(R.string.permission_float_dialogtip_message);
        showDialog(context, message, callback);
    }

    /**
     * Dismisses any dialog still showing so that only one is held. Each button reports through the
     * callback, then dismisses the dialog and clears the field.
     */
    private void showDialog(Context context, String message, final PermissionCallback callback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Not cancelable, so back presses and outside taps cannot close it. The only way out is a
        // button, and that always reaches the callback.
        dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("")
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.permission_float_dialogtip_btn_open), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(true);
                        dialog.dismiss();
                        OverlayPermissionHelper.this.dialog = null;
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.permission_float_dialogtip_btn_notopen), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(false);
                        dialog.dismiss();
                        OverlayPermissionHelper.this.dialog = null;
                    }
                })
                .create();

        // A finishing activity cannot host a new window, so the built dialog is dropped without
        // being shown, and the callback never runs.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            dialog = null;
            return;
        }

        dialog.show();
    }

    private boolean hasLegacyRomPermission(Context context) {
        return LegacyRomPermission.checkPermission(context);
    }

    private boolean hasAlternateRomPermission(Context context) {
        return AlternateRomPermission.checkPermission(context);
    }

    private boolean hasVendorRomPermission(Context context) {
        return VendorRomPermission.checkPermission(context);
    }

    private boolean hasExtraRomPermission(Context context) {
        return ExtraRomPermission.checkPermission(context);
    }

    /**
     * A vendor ROM uses its own check at every release. Before M, drawing counts as granted. From
     * M on, Settings.canDrawOverlays is called by reflection, and any failure there, such as a
     * missing method, also counts as granted.
     */
    private boolean canDrawOverlays(Context context) {
        if (RomUtils.isVendorRom()) {
            return hasVendorRomPermission(context);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        try {
            Method canDrawOverlays = Settings.class.getDeclaredMethod("canDrawOverlays", Context.class);

            return (Boolean) canDrawOverlays.invoke(null, context);

        } catch (Exception e) {
            return true;
        }
    }

    /**
     * The four ROM request methods differ only in which helper class opens its settings screen
     * after the user agrees.
     */
    private void requestExtraRomPermission(final Context context) {
        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean allow) {
                if (allow)
                    ExtraRomPermission.openPermissionSettings(context);
            }
        });
    }

    private void requestLegacyRomPermission(final Context context) {
        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean allow) {
                if (allow)
                    LegacyRomPermission.openPermissionSettings(context);
            }
        });
    }

    private void requestVendorRomPermission(final Context context) {
        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean allow) {
                if (allow)
                    VendorRomPermission.openPermissionSettings(context);
            }
        });
    }

    private void requestAlternateRomPermission(final Context context) {
        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean allow) {
                if (allow)
                    AlternateRomPermission.openPermissionSettings(context);
            }
        });
    }

    /**
     * Follows the same order as canDrawOverlays: a vendor ROM goes to its own flow at any release,
     * and before M there is nothing to request.
     */
    private void requestOverlayPermission(final Context context) {
        if (RomUtils.isVendorRom()) {
            requestVendorRomPermission(context);
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        showPermissionDialog(context, new PermissionCallback() {
            @Override
            public void onResult(boolean allow) {
                if (allow) {
                    try {
                        // The action constant is read by reflection. Any exception, from the
                        // lookup or from starting the activity, is swallowed, and nothing appears
                        // on screen.
                        Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                        Intent intent = new Intent(field.get(null).toString());

                        // NEW_TASK lets a context that is not an activity, such as a service,
                        // start the settings screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The package: URI makes the settings screen open on this app's own entry.
                        intent.setData(Uri.parse("package:" + context.getPackageName()));

                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    /**
     * Receives the user's choice: true for the positive button and false for the negative one.
     */
    private interface PermissionCallback {
        void onResult(boolean allow);
    }
}
