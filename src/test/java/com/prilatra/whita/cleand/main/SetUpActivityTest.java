/*
 * Covers the settings screen. Remote value 2 for a feature shows its switch; the unlock switch,
 * whose key is not set here, stays hidden. Toggling the shortcut switch stores the choice and
 * sends an install broadcast, then an uninstall broadcast with the same name. Toggling the
 * notification switch stores the choice and posts one FlagHolder on the default EventBus. The
 * about and privacy entries open screens that are built and checked in turn.
 */
package com.prilatra.whita.cleand.main;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import co.ralrelio.FlagHolder;
import co.ralrelio.ServerRequest;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.coads.ads.LockPrefs;
import com.prilatra.whita.cleand.common.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Records the enabled value of each FlagHolder in arrival order. EventBus needs the subscriber
     * method to be public.
     */
    public static class FlagRecorder {
        final List<Boolean> flags = new ArrayList<>();

        @Subscribe
        public void onFlag(FlagHolder holder) {
            flags.add(holder.getEnabled());
        }
    }

    @Test
    public void switchesStoreChoiceAndAct() {
        // Marks shortcut and notification as user-decided on the shared remote store.
        ServerRequest.SERVER_COMMAND_STORE.setInt("dtsk", 2);
        ServerRequest.SERVER_COMMAND_STORE.setInt("inba", 2);
        SetUpActivity setup = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        // Only features the user decides (remote state 2) get a switch.
        assertEquals(View.GONE, setup.findViewById(R.id.sw_unlock).getVisibility());
        CompoundButton shortcut = (CompoundButton) setup.findViewById(R.id.sw_shortcut);
        CompoundButton notification = (CompoundButton) setup.findViewById(R.id.sw_notification);
        assertEquals(View.VISIBLE, shortcut.getVisibility());

        // The first click turns the shortcut on and sends INSTALL_SHORTCUT; its name is kept for
        // the check after the second click.
        shortcut.performClick();
        assertTrue(LockPrefs.getUserShortcutState(app));
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", lastBroadcast().getAction());
        String installedName = lastBroadcast().getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        // The second click turns it off and sends UNINSTALL_SHORTCUT.
        shortcut.performClick();
        assertFalse(LockPrefs.getUserShortcutState(app));
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", lastBroadcast().getAction());
        // The launcher removes only the shortcut of the name it installed.
        assertEquals(installedName, lastBroadcast().getStringExtra(Intent.EXTRA_SHORTCUT_NAME));

        FlagRecorder recorder = new FlagRecorder();
        EventBus.getDefault().register(recorder);
        // Unregistering in finally keeps the recorder off the default bus even if the click
        // throws, so it cannot collect events in later tests.
        try {
            notification.performClick();
        } finally {
            EventBus.getDefault().unregister(recorder);
        }
        assertTrue(LockPrefs.getUserNotifybarState(app));
        // Exactly one event with enabled=true means one switch click posts one event.
        assertEquals(1, recorder.flags.size());
        assertTrue(recorder.flags.get(0));
    }

    @Test
    public void aboutAndPrivacyPolicyScreens() {
        SetUpActivity setup = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        setup.findViewById(R.id.tv_about).performClick();
        Intent about = shadowOf(setup).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // The captured intent is fed back into a new AboutUsActivity to check the screen it opens.
        AboutUsActivity aboutScreen = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("1.0", ((TextView) aboutScreen.findViewById(R.id.tv_version_name)).getText().toString());
        // Tapping the title bar finishes the about screen.
        aboutScreen.findViewById(R.id.ll_title).performClick();
        assertTrue(aboutScreen.isFinishing());

        setup.findViewById(R.id.tv_privacy_policy).performClick();
        Intent web = shadowOf(setup).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // WebActivity is built from the captured intent; its title is the privacy string and it
        // loads an https page.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals(page.getString(R.string.Privacy_Policy), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.wb_privacy)).getLastLoadedUrl().startsWith("https://"));
    }

    private Intent lastBroadcast() {
        // Returns the most recent broadcast the application sent; get throws if none has been
        // sent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }
}
