/*
 * Tests the screen shown when the phone is unlocked, and a shortcut that shares its cleanup flow.
 * setUp turns the feature on through UnlockConfig with remote "ulk" 3 and a show time of 0,
 * enables the local unlock state and creates MyAppSupportService, which reacts to
 * ACTION_USER_PRESENT. An unlock opens CoUnLockActivity, which finishes at once and goes through
 * GuideActivity to UnLockEndActivity with the freed size. A second unlock within the interval
 * opens nothing, the shortcut ends on ComeFinishActivity, and a show time of 2 gives a single
 * toast per interval in place of the screen.
 */
package com.prilatra.whita.cleand.without.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.coads.ads.LockPrefs;
import com.prilatra.whita.cleand.common.ComeFinishActivity;
import com.prilatra.whita.cleand.common.MyAppSupportService;
import com.prilatra.whita.cleand.main.CoShortCutActivity;
import com.prilatra.whita.cleand.main.GuideActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import co.ralrelio.UnlockConfig;

@RunWith(RobolectricTestRunner.class)
public class CoUnLockActivityTest {
    private Application app;
    private ServiceController<MyAppSupportService> service;
    private String freed;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The expected "size" text is what Formatter gives for 0 bytes, and every screen below
        // must carry exactly this string.
        freed = Formatter.formatFileSize(app, 0);
        unlockSwitch(0);
        LockPrefs.setLocalUnlockState(app, true);
        service = Robolectric.buildService(MyAppSupportService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private static void unlockSwitch(int showTime) throws Exception {
        // Feeds a JSON reply in the form the server sends: "ulk" 3 and "ulkshowtime" set to the
        // given value, 0 in setUp and 2 in the last test.
        new UnlockConfig().onResponse(new JSONObject().put("ulk", 3).put("ulkshowtime", showTime));
    }

    private void userPresent() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Idling 3.1 s lets the launches delayed by 1 s and by 3 s both run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    }

    /**
     * Checks the hop to GuideActivity, builds it, idles 4 s for its delayed forward and returns
     * the activity it then started.
     */
    private static Intent route(Intent toGuide) {
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
        assertEquals("desktop", toGuide.getStringExtra("from"));
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shadowOf(guide).getNextStartedActivity();
    }

    @Test
    public void userPresentOpensUnlockScreenWhichFreesMemoryAndLandsOnEndScreen() {
        userPresent();
        // Latest first: ScreenEventMonitor after 3 s, UnlockReceiver (registered by the application) after 1 s.
        Intent unlockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(CoUnLockActivity.class.getName(), unlockIntent.getComponent().getClassName());
        assertEquals("unlock", unlockIntent.getStringExtra("from"));
        // The second queued launch comes from the other listener and also targets
        // CoUnLockActivity.
        assertEquals(CoUnLockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        CoUnLockActivity unlock = Robolectric.buildActivity(CoUnLockActivity.class, unlockIntent).setup().get();
        assertTrue(unlock.isFinishing());
        assertNotEquals(-1, LockPrefs.getUnlockIntervalTime(app));
        Intent toGuide = shadowOf(unlock).getNextStartedActivity();
        assertEquals(UnLockEndActivity.class.getSimpleName(), toGuide.getStringExtra("to"));
        assertEquals(freed, toGuide.getStringExtra("size"));

        Intent end = route(toGuide);
        assertEquals(UnLockEndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(9, end.getIntExtra("AD_POSITION", 0));
        assertEquals(freed, end.getStringExtra("size"));

        // Within the interval (ulktime, default one hour) the next unlock opens nothing.
        userPresent();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shortcutLandsOnFinishScreen() {
        CoShortCutActivity shortcut = Robolectric.buildActivity(CoShortCutActivity.class).setup().get();

        Intent toGuide = shadowOf(shortcut).getNextStartedActivity();
        assertEquals(ComeFinishActivity.class.getSimpleName(), toGuide.getStringExtra("to"));
        Intent end = route(toGuide);
        assertEquals(ComeFinishActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(freed, end.getStringExtra("size"));
    }

    @Test
    public void showTimeGivesANoticeInsteadOncePerInterval() throws Exception {
        unlockSwitch(2);

        userPresent();
        // The toast is unlock_toast_text filled in with the freed size.
        assertEquals(app.getString(R.string.unlock_toast_text, freed), ShadowToast.getTextOfLatestToast());
        Intent started;
        // Activities may still be started, but none may carry a "from" extra, so none is the
        // unlock route, which sets "from" to "unlock".
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertNull(started.getStringExtra("from"));
        }

        userPresent();
        // Two unlocks show only one toast, because the second falls within the interval.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
