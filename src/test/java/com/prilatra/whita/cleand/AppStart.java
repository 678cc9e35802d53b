package com.prilatra.whita.cleand;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.prilatra.whita.cleand.main.GuideActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as a launcher would: the manifest's application, then
 * GuideActivity with the launcher intent, the splash time, and the screen it routes to. Prints
 * that screen and writes its picture to start.png in the build directory.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, GuideActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Robolectric.buildActivity(GuideActivity.class, launch).setup();
        // Five seconds cover the splash delay, so GuideActivity has started the next screen.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        Intent next = shadowOf(app).getNextStartedActivity();
        // The routed screen is built from the class named in its intent, so any Activity subclass
        // works.
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(cls, next).setup().get();
        System.out.println("Showing: " + shown.getClass().getName());

        View v = shown.getWindow().getDecorView();
        // Drawn after setup, when the decor view has its size from the qualifiers: 360x640 dp at
        // xhdpi is 720x1280 px.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The build writes the path of the resource package (<build dir>/res/resources.ap_) here.
        Properties config = new Properties();
        try (InputStream in = AppStart.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        // The build directory is two levels above resources.ap_.
        File buildDir = new File(config.getProperty("android_resource_apk")).getParentFile().getParentFile();
        File png = new File(buildDir, "start.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            // The quality of 100 has no effect on PNG, which is lossless.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("Screenshot: " + png);
    }
}
