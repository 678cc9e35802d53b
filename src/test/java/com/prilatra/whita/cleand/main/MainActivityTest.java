/*
 * Covers the home screen. Its four feature buttons and the settings button each start their
 * screen, and the feature buttons tag the intent with from="main". The app-lock button opens the
 * password check instead of setup once the applock_isfirst flag is false. A tips dialog appears
 * only when the shared remote store marks features as user-decided, and its apply button stores
 * the user's choice for each feature.
 */
package com.prilatra.whita.cleand.main;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import co.ralrelio.ServerRequest;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.appmanager.UserAppActivity;
import com.prilatra.whita.cleand.coads.ads.LockPrefs;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.inside.junk.CoJunkCleActivity;
import com.prilatra.whita.cleand.inside.pb.CoPhoneBoActivity;
import com.prilatra.whita.cleand.main.myview.MainTipsDialog;
import com.prilatra.whita.cleand.without.applock.PasVerifyActivity;
import com.prilatra.whita.cleand.without.applock.SetPasActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getNextStartedActivity consumes the intent it returns, so each call sees only the activity
     * started by its own click, or null if there was none.
     */
    private Intent click(MainActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ids and screens are parallel arrays; index i pairs a button with the screen it must
        // open.
        int[] ids = {R.id.btn_junk_clean, R.id.btn_phone_boost, R.id.btn_app_manager, R.id.btn_app_lock};
        Class<?>[] screens = {CoJunkCleActivity.class, CoPhoneBoActivity.class, UserAppActivity.class, SetPasActivity.class};
        for (int i = 0; i < ids.length; i++) {
            Intent next = click(home, ids[i]);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("main", next.getStringExtra("from"));
        }
        assertEquals(SetUpActivity.class.getName(), click(home, R.id.ib_setting).getComponent().getClassName());

        // Once a password is set, app lock asks for it instead.
        AppUtils.saveConfigBoolean(app, "applock_isfirst", false);
        assertEquals(PasVerifyActivity.class.getName(), click(home, R.id.btn_app_lock).getComponent().getClassName());
    }

    @Test
    public void tipsDialogOffersUserDecidedFeaturesAndAppliesThem() {
        // With no remote values set, a fresh home screen shows no dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        // Value 2 for both keys is the state in which the dialog offers these features, as the
        // test asserts.
        ServerRequest.SERVER_COMMAND_STORE.setInt("dtsk", 2);
        ServerRequest.SERVER_COMMAND_STORE.setInt("inba", 2);
        // A second home activity is built so that it reads the updated store in its create path.
        Robolectric.buildActivity(MainActivity.class).setup();
        MainTipsDialog dialog = (MainTipsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = (ListView) dialog.findViewById(R.id.lv_tips_content);
        // header + shortcut + notification + footer
        assertEquals(4, list.getAdapter().getCount());
        // Runs pending posts, then measures and lays out by hand. getChildAt only returns children
        // that have been laid out, so without this it would return null.
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Child 1 is the first feature row after the header; its title icon is visible.
        assertEquals(android.view.View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_title).getVisibility());

        // Apply dismisses the dialog and stores true for both offered features.
        dialog.findViewById(R.id.bt_apply).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(LockPrefs.getUserShortcutState(app));
        assertTrue(LockPrefs.getUserNotifybarState(app));
    }
}
