/*
 * Checks that installing a package deletes that package's APK from external storage and then opens
 * the result screen. apk() plants archive files and maps each one to a package name in the shadow
 * package manager. install() delivers ACTION_PACKAGE_ADDED to every receiver the manifest declares
 * for it, so the test does not need the receiver's class name. With the remote "apkc" value set,
 * the archive is left alone while the user's switch is off and is removed once it is on, and an
 * archive for another package in another folder survives.
 */
package com.prilatra.whita.cleand.without.apkclean;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import co.ralrelio.ServerRequest;

import com.prilatra.whita.cleand.coads.ads.LockPrefs;
import com.prilatra.whita.cleand.main.GuideActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApkCleanReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private File apk(String relative, String packageName) throws Exception {
        // Builds the path under external storage; parent folders are made first because
        // createNewFile does not create them.
        File file = new File(Environment.getExternalStorageDirectory(), relative);
        file.getParentFile().mkdirs();
        file.createNewFile();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Makes the package manager report packageName as this archive's package, so code that
        // reads the archive's info can match it to the package just installed.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getPath(), info);
        return file;
    }

    /** As the system delivers the broadcast: each receiver the manifest names for it, made anew. */
    private void install(String packageName) throws Exception {
        // The data URI carries the package name in the "package:" scheme, the form the system uses
        // for this broadcast.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        // Resolves against the manifest and creates each receiver by reflection, so each one needs
        // a public no-argument constructor.
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
        }
    }

    @Test
    public void installedAppsApkIsCleanedAndResultScreenShownWhenSwitchedOn() throws Exception {
        File fresh = apk("Download/fresh.apk", "com.example.fresh");
        File other = apk("bluetooth/sub/other.apk", "com.example.other");
        ServerRequest.SERVER_COMMAND_STORE.setInt("apkc", 2);

        // With the user's switch still off, the install must leave the file in place and start no
        // activity.
        install("com.example.fresh");
        assertTrue(fresh.exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        LockPrefs.setUserApkcleanState(app, true);
        install("com.example.fresh");
        assertFalse(fresh.exists());
        // other.apk belongs to a different package, so only the installed package's archive is
        // removed.
        assertTrue(other.exists());
        // The result screen is reached through GuideActivity, with "desktop" in "from" and the
        // target screen's simple class name in "to".
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("desktop", started.getStringExtra("from"));
        assertEquals(AppQingFinishActivity.class.getSimpleName(), started.getStringExtra("to"));
    }
}
