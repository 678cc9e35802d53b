/*
 * Tests the PIN screen shown over a locked app, opened with the package in "app_letgo_packagename"
 * and PIN 1234 saved. Input comes either as keypad taps, through tap from SetPasActivityTest, or
 * by typing into the four text boxes with typeInBoxes, which PasVerifyActivityTest shares. Five
 * wrong keypad PINs send the user to the home screen and finish the screen. The right PIN sends
 * the package on the local "broadcast_action_letgo" action and finishes. Five wrong box entries
 * followed by the right one finish the screen without starting any activity.
 */
package com.prilatra.whita.cleand.without.applock;

import static com.prilatra.whita.cleand.without.applock.SetPasActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppPassSureActivityTest {
    private AppPassSureActivity activity;

    @Before
    public void setUp() {
        AppUtils.saveConfigString(RuntimeEnvironment.getApplication(), "app_lock_psw", "1234");
        AppLockedActivityTest.installLauncherApp("com.whatsapp");
        Intent intent = new Intent().putExtra("app_letgo_packagename", "com.whatsapp");
        activity = Robolectric.buildActivity(AppPassSureActivity.class, intent).setup().get();
    }

    @Test
    public void fiveWrongPinsSendUserHome() {
        // Four wrong PINs must start nothing and keep the screen open, so the limit is reached on
        // the fifth.
        for (int i = 0; i < 4; i++) {
            tap(activity, "0000");
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        tap(activity, "0000");
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightPinInTextBoxesLetsTheAppGo() {
        final List<String> letGo = new ArrayList<String>();
        // Registered with LocalBroadcastManager, so it receives only in-process broadcasts; each
        // let-go package name is collected in the list.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                letGo.add(intent.getStringExtra("app_letgo_packagename"));
            }
        }, new IntentFilter("broadcast_action_letgo"));
        typeInBoxes(activity.findViewById(R.id.cv_password), "1234");
        // Local broadcasts are handed out through a main-thread handler, so the looper is idled
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("com.whatsapp", letGo.get(0));
        assertTrue(activity.isFinishing());
    }

    /** Types the PIN into the pad's hidden text boxes, as a keyboard would. */
    static void typeInBoxes(View pad, String pin) {
        // Focuses the first box, then puts one character in each box in order, e.g. "1234" gives
        // 1, 2, 3 and 4; pin must have at least four characters, and only the first four are used.
        int[] boxes = {R.id.et_input1, R.id.et_input2, R.id.et_input3, R.id.et_input4};
        pad.findViewById(boxes[0]).requestFocus();
        for (int i = 0; i < 4; i++) {
            ((EditText) pad.findViewById(boxes[i])).setText(pin.substring(i, i + 1));
        }
    }

    @Test
    public void rightPinInTextBoxesAfterFiveWrongOnlyLetsTheAppGo() {
        View pad = activity.findViewById(R.id.cv_password);
        for (int i = 0; i < 5; i++) {
            typeInBoxes(pad, "0000");
        }
        // The right PIN comes after five wrong entries in the boxes.
        typeInBoxes(pad, "1234");

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
