/*
 * Checks OverlayPermissionHelper under Robolectric. While ShadowSettings reports that overlay
 * drawing is allowed, checkAndRequest shows no dialog. Once overlay drawing is denied, the same
 * call raises an AlertDialog, and its positive button starts the system overlay-permission screen
 * for this package.
 */
package co.ralrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class OverlayPermissionHelperTest {

    @Test
    public void missingPermissionAsksThenOpensTheOverlaySettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The granted case runs first, while no dialog has yet been shown in this test. The null
        // check therefore proves that the granted path raised none.
        ShadowSettings.setCanDrawOverlays(true);
        OverlayPermissionHelper.getInstance().checkAndRequest(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowSettings.setCanDrawOverlays(false);
        OverlayPermissionHelper.getInstance().checkAndRequest(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the paused main looper, so the started intent
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The data URI carries this app's own package name, so the settings screen opens on this
        // app's entry.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
