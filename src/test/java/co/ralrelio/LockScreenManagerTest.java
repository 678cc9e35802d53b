/*
 * Robolectric tests of the lock screen overlay driven end to end. A running MyAppSupportService
 * receives system broadcasts, and LockScreenManager shows or hides its overlay. The tests click
 * its views, swipe it, and feed it battery, ad and usage data. setUp resets LockScreenManager's
 * static instance and showing flag, enables it, applies switch values through the config parsers
 * and sets both lock states to true; tearDown destroys the service. After each broadcast, route or
 * swipe, the main looper is idled so delayed work runs before the assertions.
 */
package co.ralrelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.coads.ads.AdConfig;
import com.prilatra.whita.cleand.coads.ads.AdDisplay;
import com.prilatra.whita.cleand.coads.ads.AdManager;
import com.prilatra.whita.cleand.coads.ads.LockPrefs;
import com.prilatra.whita.cleand.common.MyAppSupportService;
import com.prilatra.whita.cleand.inside.junk.CoJunkCleActivity;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenManagerTest {
    private Application app;
    private ServiceController<MyAppSupportService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static state from an earlier test would otherwise leave the overlay marked as showing.
        LockScreenManager.instance = null;
        LockScreenManager.isShowing = false;
        LockScreenManager.setEnabled(true);
        // lte 2 and ulk 0 are the switch values every test starts with; switchesOffShowNothing
        // sets both to 0.
        switches(2, 0);
        LockPrefs.setUserLockState(app, true);
        LockPrefs.setLocalUnlockState(app, true);
        // The support service builds ScreenEventMonitor, which listens for the screen and power events.
        service = Robolectric.buildService(MyAppSupportService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    private static void switches(int lte, int ulk) throws Exception {
        // Each config parser is fed a JSON object through onResponse.
        new LockNewsConfig().onResponse(new JSONObject().put("lte", lte));
        new UnlockConfig().onResponse(new JSONObject().put("ulk", ulk));
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Idling 3100 ms runs work that the receivers post with a delay of up to that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    }

    private static View find(int id) {
        return LockScreenManager.getInstance().findView(id);
    }

    /** Launcher "launcher.home" is the home app; the given package is in front. */
    private void inFront(String process) {
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "launcher.home";
        home.activityInfo.name = "launcher.home.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // As on a phone, other apps' processes are not listed; the usage events tell the app in front.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(process, System.currentTimeMillis() - 1000 + ++moves, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /**
     * Raised on each inFront call, so every new foreground event is one millisecond later than the
     * last and the latest call is the newest event.
     */
    private int moves;

    /** Runs the launcher activity with the intent the overlay sent and returns the screen it opens. */
    private static Intent route(Intent toGuide) {
        // setup runs the activity up to resumed; idling four seconds lets any delayed start
        // happen, and null is returned when nothing started.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return shadowOf(guide).getNextStartedActivity();
    }

    @Test
    public void screenOnShowsOverlayAndCleanOpensJunkScreenThroughLauncher() {
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(LockScreenManager.isShowing);

        // Clicking clean closes the overlay and starts GuideActivity, which in turn opens the junk
        // cleaning screen.
        find(R.id.lock_clean).performClick();

        assertFalse(LockScreenManager.isShowing);
        Intent toGuide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
        assertEquals("lock", toGuide.getStringExtra("from"));
        assertEquals(CoJunkCleActivity.class.getSimpleName(), toGuide.getStringExtra("to"));
        assertEquals(CoJunkCleActivity.class.getName(), route(toGuide).getComponent().getClassName());
    }

    @Test
    public void turnOffDialogStoresTheUsersChoice() {
        send(new Intent(Intent.ACTION_SCREEN_ON));
        View dialog = find(R.id.dialog_container);

        // The first turn-off attempt is declined with not now, which hides the dialog but keeps
        // the overlay.
        find(R.id.tv_turnoff).performClick();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        find(R.id.ll_not_now).performClick();
        assertEquals(View.GONE, dialog.getVisibility());
        assertTrue(LockScreenManager.isShowing);

        find(R.id.tv_turnoff).performClick();
        // Disabling stores the user's choice, so the next screen-on shows nothing.
        find(R.id.tv_disable).performClick();
        assertFalse(LockPrefs.getUserLockState(app));
        assertFalse(LockScreenManager.isShowing);

        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(LockScreenManager.isShowing);
    }

    @Test
    public void powerConnectedShowsOverlayOnlyWithHomeInFront() {
        inFront(app.getPackageName());
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        // With this app in front, connecting power shows no overlay.
        assertFalse(LockScreenManager.isShowing);

        inFront("launcher.home");
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        // With the home app in front, it does.
        assertTrue(LockScreenManager.isShowing);
    }

    @Test
    public void anAdArrivingOnTheLockScreenLeavesItUpAndAClickOnTheAdDismissesIt() throws Exception {
        final List<AdProvider> shown = new ArrayList<>();
        // Collects the providers that report an impression at position 7, the lock screen's ad
        // position.
        AdDisplay.getManager().setImpressionListener(7, new AdManager.ImpressionListener() {
            @Override
            public void onImpression(AdProvider provider) {
                shown.add(provider);
            }
        });
        send(new Intent(Intent.ACTION_SCREEN_ON));
        // A stored strategy gives the lock screen's position an AdMob banner, which loads now.
        new AdConfig().onResponse(new JSONObject("{\"cl\":[{\"po\":7,\"pa\":11,\"ty\":2,\"pr\":1}]}"));
        AdDisplay.preloadAd(7);

        // The loaded banner sits in the advertisement container while the overlay stays up.
        assertEquals(1, ((FrameLayout) find(R.id.advertisement)).getChildCount());
        assertTrue(LockScreenManager.isShowing);

        shown.get(0).onClicked();
        // A click on the ad that was shown closes the overlay.
        assertFalse(LockScreenManager.isShowing);
    }

    @Test
    public void swipingToTheEmptyPageDismisses() {
        send(new Intent(Intent.ACTION_SCREEN_ON));
        // The pager is the background view's grandparent; moving it to page 0 dismisses the
        // overlay.
        ViewPager pager = (ViewPager) find(R.id.background).getParent().getParent();

        pager.setCurrentItem(0);

        assertFalse(LockScreenManager.isShowing);
    }

    @Test
    public void swipingTheLockScreenAsideDismisses() {
        send(new Intent(Intent.ACTION_SCREEN_ON));
        View layout = find(R.id.background);
        int width = layout.getWidth();
        // A laid-out width is needed; at 0 the one-third threshold would also be 0.
        assertTrue(width > 0);

        // Travel is width/4 - 10, under the integer third: at width 480 that is 110 against 160,
        // so the content snaps back.
        swipe(layout, 10, width / 4);
        assertTrue(LockScreenManager.isShowing);
        assertEquals(0, layout.getScrollX());

        // Travel of width - 20 passes the third and dismisses; the scroll is reset to 0 after the
        // slide-out.
        swipe(layout, 10, width - 10);
        assertFalse(LockScreenManager.isShowing);
        assertEquals(0, layout.getScrollX());
    }

    private static void swipe(View view, int fromX, int toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
        // Two seconds of idling outlast the 200 ms slide animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void chargingTimeLeftCountsTheMissingPercents() {
        send(new Intent(Intent.ACTION_SCREEN_ON));
        TextView left = (TextView) find(R.id.lock_charging_lefttime);

        send(battery(BatteryManager.BATTERY_STATUS_CHARGING, 40, BatteryManager.BATTERY_PLUGGED_AC));
        // From 40 percent on AC, the 60 missing percents show as 1 h 0, a minute each.
        assertEquals(app.getString(R.string.charging_time, "1 h 0"), left.getText().toString());
        // A plug type the code does not name: 10 percents at the slow rate of 3 minutes each.
        send(battery(BatteryManager.BATTERY_STATUS_CHARGING, 90, 0));
        assertEquals(app.getString(R.string.charging_time, "30"), left.getText().toString());

        send(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 90, 0));
        // Discharging hides the charging row.
        assertEquals(View.GONE, find(R.id.ll_charging).getVisibility());
    }

    private static Intent battery(int status, int level, int plug) {
        // Scale 100 makes the level a percentage.
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plug);
    }

    @Test
    public void switchesOffShowNothing() throws Exception {
        // Both switches at 0: even with the home app in front, none of the three broadcasts shows
        // the overlay or starts an activity.
        switches(0, 0);
        inFront("launcher.home");

        send(new Intent(Intent.ACTION_SCREEN_ON));
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        send(new Intent(Intent.ACTION_USER_PRESENT));

        assertFalse(LockScreenManager.isShowing);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
