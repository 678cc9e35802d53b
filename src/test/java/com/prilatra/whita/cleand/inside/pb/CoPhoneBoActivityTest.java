/*
 * Runs the boost screen under Robolectric against a shadowed package manager and a recording
 * ActivityManager shadow. setUp installs four packages, each with a running process and a PSS
 * value, and creates MyLocalService. scan() then builds the activity and polls until the boost
 * button appears, which the tests take to mean the scan has finished. Each test reads rows through
 * the unwrapped adapter, toggles rows, posts bus events or taps boost, and then checks the
 * packages the shadow recorded and the intent that was started. The shadow's static collections
 * are shared with the test, so setUp clears them before installing.
 */
package com.prilatra.whita.cleand.inside.pb;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import co.ralrelio.ClipboardEvent;
import co.ralrelio.RestoreEvent;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.MyLocalService;
import com.prilatra.whita.cleand.common.bean.RunningProcessBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boost screen with the real engine started by MyLocalService, over apps installed in the
 * host's package manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoPhoneBoActivityTest.RecordingActivityManager.class)
public class CoPhoneBoActivityTest {

    /** Records every stopped package and reports a PSS per pid. */
    @Implements(ActivityManager.class)
    public static class RecordingActivityManager extends ShadowActivityManager {
        /**
         * Static, so the shadow instance and the test see the same set. The synchronized wrapper
         * lets the test read adds made on any thread; a package stopped twice is stored once.
         */
        static final Set<String> killed = Collections.synchronizedSet(new HashSet<String>());
        /**
         * Maps pid to kilobytes. install() fills it and getProcessMemoryInfo reads it.
         */
        static final Map<Integer, Integer> pssKb = new HashMap<Integer, Integer>();

        /**
         * Stops nothing; it only records the package name for the boost assertions.
         */
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }

        /**
         * Returns one MemoryInfo per requested pid, in the same order. Only dalvikPss is filled,
         * and an unknown pid reports 0; for example, pid 102 reports 5120.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Integer kb = pssKb.get(pids[i]);
                infos[i].dalvikPss = kb == null ? 0 : kb;
            }
            return infos;
        }
    }

    /**
     * SMALL uses 1024 kB and BIG uses 5120 kB, so BIG is expected to sort first in the list.
     */
    private static final String SMALL = "com.example.a";
    private static final String BIG = "com.example.b";

    private Context context;
    private ServiceController<MyLocalService> service;
    /**
     * Stays null until scan() runs; tearDown checks it before driving the lifecycle down.
     */
    private ActivityController<CoPhoneBoActivity> controller;

    /**
     * Installs two launchable user apps, one system app and one user app with no launcher
     * activity; the tests expect only the first two to be listed.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Both collections are cleared first so each test starts with only the entries installed
        // below.
        RecordingActivityManager.killed.clear();
        RecordingActivityManager.pssKb.clear();
        install(SMALL, "Small", false, true, 101, 1024);
        install(BIG, "Big", false, true, 102, 5 * 1024);
        install("com.example.system", "System", true, true, 103, 2048);
        install("com.example.nolauncher", "Hidden", false, false, 104, 2048);
        service = Robolectric.buildService(MyLocalService.class).create();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Walks the activity through pause, stop and destroy before the service is destroyed.
            controller.pause().stop().destroy();
        }
        service.destroy();
    }

    /**
     * Registers the package with its label and system flag. When launchable, it adds a
     * MAIN/LAUNCHER activity named pkg + ".Main". It then appends a running process with the given
     * pid, whose package list is just pkg, and records its PSS.
     */
    private void install(String pkg, String label, boolean system, boolean launchable, int pid, int kb) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reads, extends and writes back the process list, because setProcesses replaces the whole
        // list; otherwise processes from earlier install calls would be lost.
        List<ActivityManager.RunningAppProcessInfo> processes =
                new ArrayList<ActivityManager.RunningAppProcessInfo>(am.getRunningAppProcesses());
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        processes.add(process);
        shadowOf(am).setProcesses(processes);
        RecordingActivityManager.pssKb.put(pid, kb);
    }

    /**
     * Checks the condition before each wait, so a condition that is already true returns at once.
     * Otherwise it sleeps 20 ms and runs pending main-looper tasks, up to 300 times, which is
     * roughly 6 seconds of wall time. The final assert fails the test if the condition never
     * became true.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * setup() drives the activity to resumed. The activity is kept in the field so tearDown can
     * destroy it even when an assertion fails.
     */
    private CoPhoneBoActivity scan() throws Exception {
        controller = Robolectric.buildActivity(CoPhoneBoActivity.class).setup();
        final CoPhoneBoActivity activity = controller.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.ll_boost_btn).getVisibility() == View.VISIBLE;
            }
        });
        return activity;
    }

    private ProcessListAdapter adapter(CoPhoneBoActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.swipProcessList);
        // The list carries header or footer views, so getAdapter returns a HeaderViewListAdapter;
        // adapter positions used by the tests therefore exclude those views.
        return (ProcessListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private void toggle(CoPhoneBoActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.swipProcessList);
        // Builds a fresh row with no convertView and clicks its checkbox. The displayed total
        // changing shows that the click updates the underlying item, not just this throwaway view.
        adapter(activity).getView(position, null, list).findViewById(R.id.process_check).performClick();
    }

    private String shownTotal(CoPhoneBoActivity activity) {
        // Joins the number and unit with a space, for example "6.0 MB".
        return ((TextView) activity.findViewById(R.id.memory_size_text)).getText() + " "
                + ((TextView) activity.findViewById(R.id.unit)).getText();
    }

    private void boost(final CoPhoneBoActivity activity) throws Exception {
        activity.findViewById(R.id.ll_boost_btn).performClick();
        // Advances the main looper clock by 5 seconds so delayed posts from the boost click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void boostStopsCheckedAppsAndOpensResultWithFreedSize() throws Exception {
        CoPhoneBoActivity activity = scan();
        ProcessListAdapter adapter = adapter(activity);

        // Launchable user apps only, largest first.
        assertEquals(2, adapter.getCount());
        assertEquals(BIG, ((RunningProcessBean) adapter.getItem(0)).packageName);
        assertEquals(SMALL, ((RunningProcessBean) adapter.getItem(1)).packageName);
        assertEquals("6.0 MB", shownTotal(activity));
        assertEquals("6.0 MB", ((TextView) activity.findViewById(R.id.memory_size_text2)).getText() + " "
                + ((TextView) activity.findViewById(R.id.unit2)).getText());

        // Unchecking SMALL at position 1 leaves 5120 kB, shown as 5.0 MB.
        toggle(activity, 1);
        assertEquals("5.0 MB", shownTotal(activity));

        boost(activity);
        // Extra wall-clock wait before reading the shared set of stopped packages.
        Thread.sleep(300);
        assertEquals(new HashSet<String>(Arrays.asList(BIG)), RecordingActivityManager.killed);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(BoostFinishActivity.class.getName(), result.getComponent().getClassName());
        // Freed size in bytes: 5 × 1024 × 1024 = 5242880, matching only the checked BIG app.
        assertEquals(5 * 1024 * 1024L, result.getLongExtra("boostResult", 0));
        assertEquals("5.0 MB", result.getStringExtra("size"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clipboardRowComesFirstIsClearedByBoostAndRestoreRechecksApp() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // With text on the clipboard, the scan adds a clipboard row at adapter position 0, which
        // shifts the app rows down by one.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "secret"));
        CoPhoneBoActivity activity = scan();
        ProcessListAdapter adapter = adapter(activity);

        RunningProcessBean clip = (RunningProcessBean) adapter.getItem(0);
        assertTrue(clip.clipboard && clip.checked);
        assertEquals("secret", clip.processName);

        // Position 1 is now BIG, not SMALL, because the clipboard row sits above the app rows.
        toggle(activity, 1);
        RunningProcessBean big = (RunningProcessBean) adapter.getItem(1);
        assertFalse(big.checked);
        EventBus.getDefault().post(new RestoreEvent(BIG, 0));
        // Asserted right after post, so the subscriber must recheck the row before post returns.
        assertTrue(big.checked);

        boost(activity);
        // Boosting with the clipboard row checked leaves an empty-text primary clip.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void tapOnListAfterClipboardEventShowsTheNewRow() throws Exception {
        CoPhoneBoActivity activity = scan();
        EventBus.getDefault().post(new ClipboardEvent("copied"));
        ListView list = (ListView) activity.findViewById(R.id.swipProcessList);
        long now = SystemClock.uptimeMillis();
        // A down/up pair at (50, 50) is the tap after which the new row is expected; idling
        // afterwards runs what the tap posted.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // getItemAtPosition counts the list's header views, unlike the unwrapped adapter positions
        // used in the other tests.
        assertEquals("copied", ((RunningProcessBean) list.getItemAtPosition(3)).processName);
    }
}
