/*
 * Tests the list of apps that can be locked. installLauncherApp, which the other app-lock tests
 * also use, registers a package with a MAIN/LAUNCHER activity so it turns up in launcher queries.
 * openList waits until the list has an adapter. The tests cover a first run that locks
 * com.whatsapp but not another app, clears "applock_isfirst" and starts the guard. They also cover
 * a row tap that locks then unlocks an app while the counter and the service follow, an app whose
 * label is a styled span still listed by its plain text, and the header icon that opens settings.
 */
package com.prilatra.whita.cleand.without.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class AppLockedActivityTest {

    /** Installs an app with a launcher activity, as the phone would list it. */
    static void installLauncherApp(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // installPackage registers the package; the activity plus the MAIN/LAUNCHER filter below
        // make it resolve for a launcher intent.
        pm.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static AppLockedActivity openList() throws InterruptedException {
        AppLockedActivity activity = Robolectric.buildActivity(AppLockedActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.el_listview);
        // Up to 250 rounds of a 20 ms sleep and a main looper idle, about 5 s of real time at
        // most; the activity is returned even if the adapter never appears, so later assertions
        // fail instead.
        for (int i = 0; i < 250 && list.getExpandableListAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String countText(AppLockedActivity activity) {
        // The counter text carries a trailing space, which is why expected values read like "1 ".
        return ((TextView) activity.findViewById(R.id.tv_number)).getText().toString();
    }

    @Test
    public void firstRunLocksDefaultAppsAndStartsGuard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installLauncherApp("com.whatsapp");
        installLauncherApp("com.example.notes");
        // Cleared after the installs and before the list opens, so the next started service is the
        // one the first run starts.
        shadowOf(app).clearStartedServices();

        AppLockedActivity activity = openList();

        // Two apps are installed but only one is locked by default, so the counter reads "1 ".
        assertEquals("1 ", countText(activity));
        LockedAppStore store = new LockedAppStore(app);
        assertTrue(store.getLockedPackages().contains("com.whatsapp"));
        assertFalse(store.getLockedPackages().contains("com.example.notes"));
        // The default passed is true, so reading false proves the first run wrote the flag.
        assertFalse(AppUtils.getConfigBoolean(app, "applock_isfirst", true));
        assertEquals(AppLockService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void tappingAnAppLocksThenUnlocksIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the first run as done so no default locks apply and the counter starts at "0 ".
        AppUtils.saveConfigBoolean(app, "applock_isfirst", false);
        installLauncherApp("com.example.notes");
        AppLockedActivity activity = openList();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.clearStartedServices();
        while (shadowApp.getNextStoppedService() != null) ;
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.el_listview);
        LockedAppStore store = new LockedAppStore(app);
        assertEquals("0 ", countText(activity));

        // Position 1 in the flattened list is the row after the first group header, here the notes
        // app.
        list.performItemClick(null, 1, 0);
        assertTrue(store.getLockedPackages().contains("com.example.notes"));
        assertEquals("1 ", countText(activity));
        assertEquals(AppLockService.class.getName(),
                shadowApp.getNextStartedService().getComponent().getClassName());

        list.performItemClick(null, 1, 0);
        // The second tap unlocks the only locked app, leaving the store empty, and the guard is
        // stopped.
        assertTrue(store.getLockedPackages().isEmpty());
        assertEquals("0 ", countText(activity));
        assertEquals(AppLockService.class.getName(),
                shadowApp.getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void appWithStyledLabelIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.saveConfigBoolean(app, "applock_isfirst", false);
        ResolveInfo styled = new ResolveInfo();
        styled.activityInfo = new ActivityInfo();
        styled.activityInfo.packageName = "com.example.styled";
        styled.activityInfo.name = "com.example.styled.Main";
        SpannableString label = new SpannableString("Styled");
        // Bold over characters 0 to 6 covers the whole word, so the label is a span rather than a
        // plain string.
        label.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, 0);
        styled.nonLocalizedLabel = label;
        // Registered only as a launcher resolve result, with no installed PackageInfo behind it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), styled);

        ExpandableListView list = (ExpandableListView) openList().findViewById(R.id.el_listview);

        // Child 0 of group 0 is the only app in the list, and its label must come back as plain
        // "Styled".
        AppInfo shown = (AppInfo) list.getExpandableListAdapter().getChild(0, 0);
        assertEquals("Styled", shown.getLabel());
    }

    @Test
    public void settingsIconOpensLockSettings() throws Exception {
        AppLockedActivity activity = openList();
        ((ViewGroup) activity.findViewById(R.id.ll_lockhead)).getChildAt(1).performClick();
        // The header's child at index 1 is clicked and must open AppLockSetActivity.
        assertEquals(AppLockSetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
