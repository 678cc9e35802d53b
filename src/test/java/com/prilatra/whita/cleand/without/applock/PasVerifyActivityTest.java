/*
 * Tests the PIN check shown before the locked-apps list, with PIN 1234 saved, "is_password_set"
 * true and "from" set to "toolbar". The right PIN opens AppLockedActivity, passes "from" on and
 * finishes. Five wrong keypad entries open SetPasActivity and leave the stored PIN unchanged. Five
 * wrong box entries followed by the right one open the list exactly once, and each box passes
 * focus to the next after one character.
 */
package com.prilatra.whita.cleand.without.applock;

import static com.prilatra.whita.cleand.without.applock.AppPassSureActivityTest.typeInBoxes;
import static com.prilatra.whita.cleand.without.applock.SetPasActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class PasVerifyActivityTest {
    private PasVerifyActivity activity;

    @Before
    public void setUp() {
        AppUtils.saveConfigString(RuntimeEnvironment.getApplication(), "app_lock_psw", "1234");
        AppUtils.saveConfigBoolean(RuntimeEnvironment.getApplication(), "is_password_set", true);
        activity = Robolectric.buildActivity(PasVerifyActivity.class,
                new Intent().putExtra("from", "toolbar")).setup().get();
    }

    @Test
    public void rightPinOpensAppList() {
        tap(activity, "1234");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("toolbar", next.getStringExtra("from"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fiveWrongPinsOpenPinReset() {
        for (int i = 0; i < 4; i++) {
            // 9999 matches 1234 in no digit; four tries must start nothing and keep the screen
            // open.
            tap(activity, "9999");
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        tap(activity, "9999");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPasActivity.class.getName(), next.getComponent().getClassName());
        // The redirect to PIN setup must leave the saved PIN as it was.
        assertEquals("1234", AppUtils.getConfigString(activity, "app_lock_psw", ""));
    }

    @Test
    public void rightPinInTextBoxesAfterFiveWrongOnlyOpensAppList() {
        View pad = activity.findViewById(R.id.cv_password);
        for (int i = 0; i < 5; i++) {
            typeInBoxes(pad, "9999");
        }
        typeInBoxes(pad, "1234");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockedActivity.class.getName(), next.getComponent().getClassName());
        // A second poll returning null shows the wrong entries started nothing and the right one
        // started only the list.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void textBoxesMoveFocusForward() {
        EditText input1 = (EditText) activity.findViewById(R.id.et_input1);
        EditText input2 = (EditText) activity.findViewById(R.id.et_input2);
        EditText input3 = (EditText) activity.findViewById(R.id.et_input3);
        // Focus starts on the first box so that entering a character there can pass focus on.
        input1.requestFocus();
        input1.setText("1");
        assertTrue(input2.isFocused());
        input2.setText("2");
        assertTrue(input3.isFocused());
    }
}
