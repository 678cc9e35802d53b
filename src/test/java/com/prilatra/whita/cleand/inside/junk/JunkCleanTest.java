/*
 * Runs the junk scan and clean end to end under Robolectric with real sleeps, and adds unit checks
 * of the rule loader, group totals, serialization and disk usage. setUp empties the static
 * instance fields of JunkCleaner, WhitelistManager and DatabaseManager after unregistering any
 * that are on the default EventBus, then installs one package used by the cache rule. The
 * end-to-end tests start MyLocalService and/or CoJunkCleActivity and write files of known sizes
 * under external storage. They then call waitFor, which alternates real sleeps with main-looper
 * idles until a view or flag shows the background work is done. tearDown destroys the activity,
 * then joins the service's initThread before destroying the service.
 */
package com.prilatra.whita.cleand.inside.junk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import co.ralrelio.AppProcessEvent;
import co.ralrelio.JunkCleaner;
import co.ralrelio.WhitelistManager;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.MyLocalService;
import com.prilatra.whita.cleand.common.util.AppGroup;
import com.prilatra.whita.cleand.common.util.AppRule;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.common.util.DatabaseManager;
import com.prilatra.whita.cleand.common.util.DiskUsageHelper;
import com.prilatra.whita.cleand.common.util.JunkTitleFormatter;
import com.prilatra.whita.cleand.common.util.RuleLoader;
import com.prilatra.whita.cleand.common.util.SizeFormatter;
import com.prilatra.whita.cleand.inside.junk.bean.JunkEntry;
import com.prilatra.whita.cleand.inside.junk.model.AppJunkGroup;
import com.prilatra.whita.cleand.inside.junk.model.BaseJunk;
import com.prilatra.whita.cleand.inside.junk.model.CancelScanEvent;
import com.prilatra.whita.cleand.inside.junk.model.JunkItem;
import com.prilatra.whita.cleand.inside.junk.model.JunkMerger;
import com.prilatra.whita.cleand.inside.junk.model.JunkStats;
import com.prilatra.whita.cleand.inside.junk.model.ScanFinishedEvent;
import com.prilatra.whita.cleand.inside.junk.model.ScanStartEvent;
import com.prilatra.whita.cleand.inside.junk.model.SimpleJunk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The junk screen with MyLocalService, JunkCleaner, the scan task and the shipped rule files, over
 * files made in the test's external storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JunkCleanTest.RealSleepClock.class)
public class JunkCleanTest {

    /**
     * SystemClock.sleep waits as on a phone. Robolectric's own moves the shared test clock on at
     * once, so the polling loops of the scan (20 and 200 ms) push it hours ahead and the screen's
     * 15 s cut-off stops the scan before the apk step.
     */
    @Implements(SystemClock.class)
    public static class RealSleepClock extends ShadowPausedSystemClock {
        /**
         * Replaces only sleep. The rest of ShadowPausedSystemClock is kept, so uptime still moves
         * only when the looper is idled.
         */
        @Implementation
        protected static void sleep(long millis) {
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                // SystemClock.sleep cannot throw InterruptedException, so the interrupt flag is
                // restored for callers that check it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private Context context;
    private File sdcard;
    private ServiceController<MyLocalService> service;
    private ActivityController<CoJunkCleActivity> controller;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Singletons of an earlier test hold that test's service and closed databases.
        for (Class<?> c : new Class<?>[]{JunkCleaner.class, WhitelistManager.class, DatabaseManager.class}) {
            // Each class keeps its single object in a static field named instance. setAccessible
            // allows reading and writing that field whatever its visibility.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // The object is unregistered first. Clearing the field alone would leave the old
            // object subscribed on the default bus, where it would still receive this test's
            // events.
            if (f.get(null) != null && EventBus.getDefault().isRegistered(f.get(null))) {
                EventBus.getDefault().unregister(f.get(null));
            }
            f.set(null, null);
        }
        sdcard = Environment.getExternalStorageDirectory();
        // Makes sure the external storage directory exists before write creates folders and files
        // under it.
        sdcard.mkdirs();
        // This package is installed in every test because its app-cache rule decides group 0 in
        // the full scan test.
        install("com.android.chrome", "Chrome", false);
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Walks the activity through pause, stop and destroy. Tests that already destroyed it,
            // or only created it, set controller to null so this step is skipped.
            controller.pause().stop().destroy();
        }
        if (service != null) {
            // Destroyed before its start-up thread ends, the service would leave that thread's
            // boost engine registered on the bus for later test classes.
            Field init = MyLocalService.class.getDeclaredField("initThread");
            init.setAccessible(true);
            ((Thread) init.get(service.get())).join(10000);
            // The join above waits at most 10 s. If the thread is still running after that, the
            // service is destroyed anyway.
            service.destroy();
        }
    }

    /**
     * Installs a package with a fixed label. When launchable is set, it also adds a Main activity
     * with a MAIN/LAUNCHER filter, so the package resolves as a launchable app.
     */
    private void install(String pkg, String label, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /**
     * Writes a file of zero bytes of the given length, creating its parent folders. The sizes
     * asserted later are exactly these byte counts.
     */
    private File write(String relative, int bytes) throws Exception {
        File file = new File(sdcard, relative);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 rounds of 20 ms, about 10 s of real time. Each round idles the main
        // looper so work posted there lands. The final assert fails the test if the condition is
        // still false.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static List<JunkItem> items(CoJunkCleActivity activity, int group) {
        List<JunkItem> list = new ArrayList<>();
        // junkGroups holds one JunkMerger per group, and each child's data is the JunkItem for one
        // row. In the full scan test, group 0 holds app cache, 1 apk files, 2 residue, 3 ad
        // folders, and 4 the clipboard and launchable apps.
        for (BaseJunk junk : ((JunkMerger) activity.junkGroups.get(group)).getChildren()) {
            list.add((JunkItem) junk.getData());
        }
        return list;
    }

    private static JunkItem only(CoJunkCleActivity activity, int group) {
        // The list's toString is the failure message, so a wrong count prints the unexpected
        // items.
        assertEquals(items(activity, group).toString(), 1, items(activity, group).size());
        return items(activity, group).get(0);
    }

    @Test
    public void scanGroupsFoundFilesAndCleanDeletesCheckedOnes() throws Exception {
        // Installed as launchable, so it appears in group 4 after the clipboard entry.
        install("com.example.game", "Game", true);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Text on the clipboard produces the clipboard row in group 4. Cleaning that row empties
        // the clipboard, which the wait below checks.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "secret"));
        // Each file matches one rule: an app-cache folder of an installed package, an .apk under
        // Download, a residue folder whose app is not installed, and an ad folder. notes.txt under
        // Download matches no rule and must survive the clean.
        final File cache = write("Android/data/com.android.chrome/cache/page.bin", 3000);
        final File apk = write("Download/old.apk", 5000);
        final File residual = write("viber/media/a.jpg", 4000);
        final File ad = write("mobads/ad.dat", 1000);
        File keep = write("Download/notes.txt", 700);

        // The service starts before the screen, and the test waits for the bottom clean bar, which
        // appears once the scan has filled the groups.
        service = Robolectric.buildService(MyLocalService.class).create();
        controller = Robolectric.buildActivity(CoJunkCleActivity.class).setup();
        final CoJunkCleActivity activity = controller.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.ll_clean_bottom).getVisibility() == View.VISIBLE;
            }
        });

        JunkItem cacheItem = only(activity, 0);
        assertEquals("Chrome", cacheItem.label);
        assertEquals(3000, cacheItem.size);
        JunkItem apkItem = only(activity, 1);
        assertEquals(apk.getPath(), apkItem.path);
        assertEquals(5000, apkItem.size);
        JunkItem residualItem = only(activity, 2);
        assertEquals("Viber", residualItem.label);
        assertEquals(4000, residualItem.size);
        JunkItem adItem = only(activity, 3);
        assertEquals("Baidu Mobads", adItem.label);
        assertEquals(1000, adItem.size);
        assertEquals(Arrays.asList(context.getString(R.string.clipboard), "Game"),
                Arrays.asList(items(activity, 4).get(0).label, items(activity, 4).get(1).label));
        // The residue group's JunkStats total equals its single 4000-byte file.
        assertEquals(4000, ((JunkStats) ((JunkMerger) activity.junkGroups.get(2)).getData()).totalSize);

        // Uncheck the residual row, then clean.
        ExpandableStickyListHeadersListView list = (ExpandableStickyListHeadersListView) activity.findViewById(R.id.list);
        StickyListHeadersAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by identity on the residue JunkItem. Clicking that row's check box
            // unchecks it.
            if (((BaseJunk) adapter.getItem(i)).getData() == residualItem) {
                adapter.getView(i, null, list.getWrappedList()).findViewById(R.id.check).performClick();
            }
        }
        // Without the 4000-byte residue row, the checked files total 3000 + 5000 + 1000 = 9000
        // bytes. The header shows 8, matching the 8KB later passed to the finish screen.
        assertEquals("8", ((android.widget.TextView) activity.findViewById(R.id.junk_size_text)).getText().toString());

        activity.findViewById(R.id.junk_clear_bottom_button).performClick();
        // Advances the main looper by 3 s so the clean's posted steps run before the test polls
        // for the deletions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !cache.exists() && !apk.exists() && !ad.exists() && !clipboard.hasText();
            }
        });
        // The whole cache folder from the rule is deleted, not just the file inside it.
        assertFalse(new File(sdcard, "Android/data/com.android.chrome/cache").exists());
        // The unchecked residue file and the unmatched notes.txt are left in place.
        assertTrue(residual.exists());
        assertTrue(keep.exists());

        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanerFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("8KB", finish.getStringExtra("size"));
        // The junk screen finishes itself after starting the finish screen.
        assertTrue(activity.isFinishing());
    }

    /** Collects what the scan task posts. */
    public static class Collector {
        /**
         * Events are posted from scan threads while the test thread polls. For that reason the
         * list is synchronized and the flags are volatile.
         */
        final List<JunkItem> found = Collections.synchronizedList(new ArrayList<JunkItem>());
        volatile boolean finished;
        volatile boolean cancelled;

        @Subscribe
        public void onEvent(AppProcessEvent event) {
            found.add(event.getInfo());
        }

        @Subscribe
        public void onEvent(ScanFinishedEvent event) {
            finished = true;
        }

        @Subscribe
        public void onEvent(CancelScanEvent event) {
            cancelled = true;
        }
    }

    @Test
    public void scanLeavesOutWhitelistedPathsAndFoldersOfInstalledApps() throws Exception {
        // Installing the package that the residue rule ties to that folder means the folder no
        // longer counts as residue.
        install("com.viber.voip", "Viber", false);
        write("viber/a.jpg", 100);
        File ad = write("GDTDOWNLOAD/ad.apk.tmp", 100);
        write("mobads/ad.dat", 100);
        service = Robolectric.buildService(MyLocalService.class).create();
        final MyLocalService svc = service.get();
        // The scan needs the cleaner, the label cache and the scan manager, so the test waits
        // until all three are ready.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return svc.junkCleaner != null && svc.isCacheReady() && svc.isScanManagerReady();
            }
        });
        // Whitelists the folder of the .tmp ad file by inserting a row straight into the
        // junkwhitelist table. The package value is only filler for that column.
        DatabaseManager.getInstance(context).getDatabase("cougarigoredb").execSQL(
                "insert into junkwhitelist(patch,package,type) values(?,?,2)", new Object[]{ad.getParent(), "x"});

        final Collector collector = new Collector();
        // The collector is registered before ScanStartEvent is posted so no result is missed. It
        // is unregistered in finally so it cannot catch events from later tests.
        EventBus.getDefault().register(collector);
        try {
            EventBus.getDefault().post(new ScanStartEvent());
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return collector.finished;
                }
            });
        } finally {
            EventBus.getDefault().unregister(collector);
        }
        List<String> labels = new ArrayList<>();
        for (JunkItem item : collector.found) {
            // Each result is recorded as type:label. Only the untouched ad folder should remain,
            // with type 10.
            labels.add(item.type + ":" + item.label);
        }
        // Viber is installed, so its folder is no residue; the GDT folder is whitelisted.
        assertEquals(Arrays.asList("10:Baidu Mobads"), labels);
    }

    @Test
    public void ruleFilesParseIntoTheMaps() {
        RuleLoader rules = new RuleLoader();
        // Parses the rule files shipped with the app, using the test's context.
        rules.loadRules(context);

        // A cache rule maps a package to a list of AppGroup, and each AppGroup lists folder paths
        // relative to external storage.
        AppGroup chrome = ((List<AppGroup>) rules.getCacheRuleMap().get("com.android.chrome")).get(0);
        assertEquals(Arrays.asList("Android/data/com.android.chrome/cache"), chrome.paths);
        List<AppGroup> whatsapp = (List<AppGroup>) rules.getCacheRuleMap().get("com.whatsapp");
        assertEquals(Arrays.asList("WhatsApp/.Shared", "Android/data/com.whatsapp/cache"), whatsapp.get(0).paths);
        AppRule viber = ((List<AppRule>) rules.getAppRuleMap().get("com.viber.voip")).get(0);
        assertEquals("Viber", viber.name);
        assertEquals("viber", viber.path);
        assertEquals("GDTDOWNLOAD", ((JunkEntry) rules.getCustomPathMap().get("Tencent GDT")).path);
        assertEquals(Arrays.asList("Download", "bluetooth", "tencent/QQfile_recv"), rules.getApkPathList());
    }

    @Test
    public void reopenedWithinFiveMinutesOfFullCleanGoesStraightToFinishScreen() {
        // A clean time of now falls inside the screen's recent-clean window, which the screen
        // checks on create.
        AppUtils.saveJunkCleanTime(context, System.currentTimeMillis());
        // All five selections being true marks the last clean as full. Create then skips the scan
        // and opens the finish screen with isJustCleaned set.
        JCResultFragment.selections = new boolean[]{true, true, true, true, true};
        controller = Robolectric.buildActivity(CoJunkCleActivity.class).create();
        Intent finish = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CleanerFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertTrue(finish.getBooleanExtra("isJustCleaned", false));
        // The activity was only created, so controller is nulled to stop tearDown from pausing and
        // stopping it.
        controller = null;
    }

    @Test
    public void rescanWithinFiveMinutesAwaitsOnlyTheUncheckedGroup() {
        AppUtils.saveJunkCleanTime(context, System.currentTimeMillis());
        // JunkGroupAdapter.groupChecked after a clean that left the residual group unchecked.
        JCResultFragment.selections = new boolean[]{true, true, false, true, true};
        controller = Robolectric.buildActivity(CoJunkCleActivity.class).create();
        // The unchecked third selection leaves residue unchecked for the rescan, while groups that
        // were checked, such as apk files, stay checked.
        assertFalse(CoJunkCleActivity.residualChecked);
        assertTrue(CoJunkCleActivity.obsoleteApksChecked);
    }

    @Test
    public void reopenedWithinFiveMinutesWithoutSelectionsScansAgain() {
        AppUtils.saveJunkCleanTime(context, System.currentTimeMillis());
        // A process restart since the clean has dropped the static selections.
        JCResultFragment.selections = null;
        controller = Robolectric.buildActivity(CoJunkCleActivity.class).create();
        // Sixteen seconds passes the screen's 15 s cut-off, so the bottom bar shows whether or not
        // the scan itself finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.ll_clean_bottom).getVisibility());
    }

    @Test
    public void leavingTheScreenStopsTheScanWheels() {
        controller = Robolectric.buildActivity(CoJunkCleActivity.class).create();
        View outer = controller.get().findViewById(R.id.junk_scan_w);
        View inner = controller.get().findViewById(R.id.junk_scan_n);
        // Destroyed without pause or stop. The field is nulled so tearDown skips it.
        controller.destroy();
        controller = null;
        // The angles read right after destroy must not change over one more second of looper time.
        float outerAngle = outer.getRotation();
        float innerAngle = inner.getRotation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(outerAngle, outer.getRotation(), 0f);
        assertEquals(innerAngle, inner.getRotation(), 0f);
    }

    @Test
    public void closedScreensCutOffDoesNotCancelTheNextScan() {
        // The screen is created and destroyed at once. Its cut-off, which would fire within the
        // next 16 s, must not post a CancelScanEvent that could stop a scan started later.
        Robolectric.buildActivity(CoJunkCleActivity.class).create().destroy();
        Collector collector = new Collector();
        EventBus.getDefault().register(collector);
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        } finally {
            EventBus.getDefault().unregister(collector);
        }
        assertFalse(collector.cancelled);
    }

    @Test
    public void groupSizeAboveTwoGigabytesIsNotWrapped() {
        JunkMerger group = new JunkMerger();
        group.setData(new JunkStats());
        for (int i = 0; i < 2; i++) {
            SimpleJunk junk = new SimpleJunk();
            // Two items of 1.5 GB sum to 3 GB, which is 3,221,225,472 bytes and above
            // Integer.MAX_VALUE of 2,147,483,647. The total must therefore stay a long, or it
            // would wrap to a negative value.
            junk.setData(new JunkItem(1, null, 1536L * 1024 * 1024, null, 0, true, null, "a" + i, "/a" + i, null));
            group.add(junk);
        }
        assertEquals(SizeFormatter.formatSize(context, 3072L * 1024 * 1024),
                JunkTitleFormatter.formatJunkSize(group, "", context));
    }

    private static AppJunkGroup appGroup(String path, long size, boolean grouped) {
        // Every group here shares the label Game and the groupKey "key". Only the path and size
        // differ between groups.
        JunkItem item = new JunkItem(2, null, size, "Game", 0, true, "", "Game", path, null);
        item.grouped = grouped;
        item.groupKey = "key";
        AppJunkGroup group = new AppJunkGroup();
        group.setData(item);
        return group;
    }

    @Test
    public void sameNameGroupsCountEveryPathOnce() {
        for (boolean grouped : new boolean[]{false, true}) {
            JunkMerger merger = new JunkMerger();
            merger.setData(new JunkStats());
            merger.addGroup(appGroup("/a", 10, grouped));
            merger.addGroup(appGroup("/b", 20, grouped));
            // The second group at /b repeats the first, so both totals must be 10 + 20 = 30,
            // whether or not the items are marked grouped.
            merger.addGroup(appGroup("/b", 20, grouped));
            assertEquals(30, merger.getTotalSize());
            assertEquals(30, ((JunkStats) merger.getData()).totalSize);
        }
    }

    @Test
    public void groupWithThumbnailCanBeSerialized() throws Exception {
        AppJunkGroup group = appGroup("/a", 10, false);
        ((JunkItem) group.getData()).thumbnail = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        JunkMerger merger = new JunkMerger();
        merger.setData(new JunkStats());
        merger.addGroup(group);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(group);
    }

    @Test
    public void startedServiceGoesToTheForeground() {
        // startCommand gets 0 as its flags and 1 as its start id, as a first start would.
        service = Robolectric.buildService(MyLocalService.class).create().startCommand(0, 1);
        // The platform takes id 0 as "not in the foreground".
        assertTrue(shadowOf(service.get()).getLastForegroundNotificationId() != 0);
    }

    @Test
    public void directorySizeOfAPathWithASpace() throws Exception {
        write("plain/a.bin", 8192);
        write("with space/a.bin", 8192);
        // The result is at least the 8192 bytes written. The folder's own block use may add more,
        // so only the lower bound is fixed.
        long plain = DiskUsageHelper.getInstance().getDirectorySize(new File(sdcard, "plain").getPath());
        assertTrue(plain >= 8192);
        // A space in the path must give the same size as the plain folder holding identical
        // content.
        assertEquals(plain, DiskUsageHelper.getInstance().getDirectorySize(new File(sdcard, "with space").getPath()));
    }

    @Test
    public void packageAddedAfterStartGetsItsLabel() throws Exception {
        service = Robolectric.buildService(MyLocalService.class).create();
        final MyLocalService svc = service.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return svc.isCacheReady();
            }
        });
        // The package is installed after the service built its label cache, so only the
        // ACTION_PACKAGE_ADDED broadcast can add it.
        install("com.example.fresh", "Fresh", false);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
        // Idling delivers the broadcast to the service's receiver before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Fresh", svc.getPackageLabels().get("com.example.fresh"));
    }
}
