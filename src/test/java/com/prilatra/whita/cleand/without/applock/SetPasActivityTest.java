/*
 * Tests the PIN setup screen and provides tap, the keypad helper the other app-lock tests import.
 * A PIN must be entered twice. The first entry changes the prompt to digital_hint_again, and a
 * matching second one saves the PIN to "app_lock_psw" and opens the locked list with the "from"
 * extra. A mismatch shows digital_hint_error, puts the prompt back to password_text and saves
 * nothing. Opened from "toolbar", the header goes back to MainActivity with "onback".
 */
package com.prilatra.whita.cleand.without.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SetPasActivityTest {
    /**
     * Indexed by digit, so KEYS[d] is the button for digit d.
     */
    private static final int[] KEYS = {R.id.bt_0, R.id.bt_1, R.id.bt_2, R.id.bt_3, R.id.bt_4,
            R.id.bt_5, R.id.bt_6, R.id.bt_7, R.id.bt_8, R.id.bt_9};

    /** Taps the PIN on the keypad and lets the view clear its boxes, as the user would see it. */
    static void tap(Activity activity, String pin) {
        for (char c : pin.toCharArray()) {
            // Maps each character to its button by subtracting '0', e.g. '5' - '0' = 5; pin must
            // hold only digits, or the index falls outside KEYS.
            activity.findViewById(KEYS[c - '0']).performClick();
        }
        // Idling a second runs the delayed work the view posts to clear its boxes, so the next
        // call starts from empty boxes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static SetPasActivity open(String from) {
        Intent intent = new Intent().putExtra("from", from);
        return Robolectric.buildActivity(SetPasActivity.class, intent).setup().get();
    }

    @Test
    public void pinTypedTwiceIsSavedAndOpensAppList() {
        SetPasActivity activity = open("lock");
        tap(activity, "2580");
        // After the first entry nothing is launched; only the prompt changes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.digital_hint_again),
                ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());

        tap(activity, "2580");

        assertEquals("2580", AppUtils.getConfigString(activity, "app_lock_psw", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lock", next.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void differentSecondPinIsRefusedAndAskedAgain() {
        SetPasActivity activity = open(null);
        tap(activity, "1111");
        tap(activity, "2222");

        // The default "" comes back, so the mismatched pair saved nothing.
        assertEquals("", AppUtils.getConfigString(activity, "app_lock_psw", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.digital_hint_error), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.password_text),
                ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());

        // A new matching pair after the mismatch is saved, so the flow restarted from the first
        // entry.
        tap(activity, "3333");
        tap(activity, "3333");
        assertEquals("3333", AppUtils.getConfigString(activity, "app_lock_psw", ""));
    }

    @Test
    public void backFromToolbarGoesHome() {
        SetPasActivity activity = open("toolbar");
        activity.findViewById(R.id.ll_lockhead).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("onback", next.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }
}
