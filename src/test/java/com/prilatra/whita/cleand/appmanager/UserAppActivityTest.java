/*
 * Tests UserAppActivity against two packages added through the shadow PackageManager, each with
 * PackageStats sizes: one user app and one flagged FLAG_SYSTEM. setUp builds the activity and
 * keeps polling until its list adapter has a row, because the list is filled after setup returns.
 * The tests read rows through the adapter, switch to the system tab by clicking, and follow
 * uninstall through the ACTION_DELETE intent and PACKAGE_REMOVED broadcasts. tearDown walks the
 * controller through pause, stop and destroy.
 */
package com.prilatra.whita.cleand.appmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.prilatra.whita.cleand.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserAppActivityTest {

    private static final String USER = "com.example.user";
    private static final String SYSTEM = "com.example.system";

    private Context context;
    private ActivityController<UserAppActivity> controller;
    private UserAppActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        install(USER, "User App", false, 1024 * 1024);
        install(SYSTEM, "System App", true, 3 * 1024 * 1024);
        controller = Robolectric.buildActivity(UserAppActivity.class).setup();
        activity = controller.get();
        list = (ListView) activity.findViewById(R.id.user_listview);
        // Polls up to 300 rounds of 20 ms, about 6 s in all. Each sleep gives the background
        // loading time, and each idle runs what that loading posted to the main looper. The loop
        // stops as soon as a row appears.
        for (int i = 0; i < 300 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void install(String pkg, String label, boolean system, long codeSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM is the only difference in flags between the two packages, and it decides
        // which tab lists each one.
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | (system ? ApplicationInfo.FLAG_SYSTEM : 0);
        PackageStats stats = new PackageStats(pkg);
        stats.codeSize = codeSize;
        // Data and cache add 512 KB each, so the shown size is codeSize plus 1 MB. The user app's
        // 1 MB becomes 2.0 MB, and the system app's 3 MB becomes 4.0 MB.
        stats.dataSize = 512 * 1024;
        stats.cacheSize = 512 * 1024;
        shadowOf(context.getPackageManager()).addPackage(info, stats);
    }

    private String row(int position, int id) {
        // Passing no convertView builds a fresh row, so the text read is what the adapter binds
        // for that position right now.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsUserAppsWithSizesAndSystemAppsOnSecondTab() {
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("User App", row(0, R.id.app_name));
        assertEquals("2.0 MB", row(0, R.id.app_size));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view1).getVisibility());

        // After this click the adapter holds only the FLAG_SYSTEM package, so the count stays 1
        // with different contents.
        activity.findViewById(R.id.system_app).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("System App", row(0, R.id.app_name));
        assertEquals("4.0 MB", row(0, R.id.app_size));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view2).getVisibility());
    }

    @Test
    public void uninstallAsksSystemAndRemovedPackageDropsRowButUpdatedOneStays() {
        // The row's uninstall button only asks the system to remove the package. The list changes
        // later, when the removal broadcast arrives.
        list.getAdapter().getView(0, null, list).findViewById(R.id.riple_uninstall).performClick();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:" + USER), delete.getData());

        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + USER));
        // EXTRA_REPLACING set to true marks an update in place, so the row must stay. The copy
        // keeps the extra off the plain intent that is sent next.
        context.sendBroadcast(new Intent(removed).putExtra(Intent.EXTRA_REPLACING, true));
        // Idling delivers the broadcast to the activity's receiver on the main looper before the
        // count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());

        context.sendBroadcast(removed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
    }
}
