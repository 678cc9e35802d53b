/*
 * Password screen shown over a locked app. It displays that app's icon, its name, a blurred copy
 * of its icon as background, and an ad. A correct entry tells AppLockService through a local
 * broadcast to let the package through until the screen turns off. Too many wrong entries, or the
 * back key, send the user to the home screen instead of the locked app. The ad is preloaded in
 * onCreate, shown in onResume and destroyed in onDestroy.
 */
package com.prilatra.whita.cleand.without.applock;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import co.ralrelio.AnalyticsReporter;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.coads.ads.AdDisplay;
import com.prilatra.whita.cleand.coads.ads.AdPlacement;
import com.prilatra.whita.cleand.common.BaseActivity;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.common.util.ToastUtil;

public class AppPassSureActivity extends BaseActivity {
    private ImageView appIconView;
    private TextView appNameView;
    private ImageView backgroundView;
    private NumberPasswordViewApp passwordView;
    private FrameLayout adContainer;

    /**
     * The package being guarded, taken from the app_letgo_packagename extra that AppLockService
     * sets.
     */
    private String packageName = "";

    private void initViews() {
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        appIconView = (ImageView) findViewById(R.id.app_icon);
        appNameView = (TextView) findViewById(R.id.app_name);
        backgroundView = (ImageView) findViewById(R.id.applock_bg);
        passwordView = (NumberPasswordViewApp) findViewById(R.id.cv_password);
        passwordView.setOnFinishInput(new NumberPasswordViewApp.AppFinishInputListener() {
            @Override
            public void onFinishInput(String psw, int count) {
                // Compared with the stored password; the default is empty when none has been
                // saved.
                String appPsw = AppUtils.getConfigString(AppPassSureActivity.this, "app_lock_psw", "");
                if (psw.equals(appPsw)) {
                    ToastUtil.showToast(R.string.password_setting_success);
                    Intent letgoIntent = new Intent();
                    letgoIntent.setAction("broadcast_action_letgo");
                    letgoIntent.putExtra("app_letgo_packagename", packageName);
                    // Goes through LocalBroadcastManager because the service registered its let-go
                    // receiver there.
                    LocalBroadcastManager.getInstance(AppPassSureActivity.this).sendBroadcast(letgoIntent);
                    finish();
                } else if (count > 4) {
                    ToastUtil.showToast(R.string.password_mistake_five);
                    Intent intent = new Intent();
                    // A main intent with the home category opens the launcher, so the locked app
                    // is not reached.
                    intent.setAction("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.HOME");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.addCategory("android.intent.category.MONKEY");
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToast(R.string.password_setting_mistake);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_apppwd);
        initViews();
        AdDisplay.preloadAd(AdPlacement.APP_LOCK);
        AnalyticsReporter.reportSingleEvent("applock_appverifypsw_count");
        Intent intent = getIntent();
        packageName = intent.getStringExtra("app_letgo_packagename");
        PackageManager pm = getPackageManager();
        ApplicationInfo info;
        try {
            // If the package cannot be found, the exception is logged and the icon, name and
            // background stay empty.
            info = pm.getPackageInfo(packageName, 0).applicationInfo;

            Drawable appIcon = info.loadIcon(pm);
            String appName = info.loadLabel(pm).toString();

            appIconView.setImageDrawable(appIcon);
            appNameView.setText(appName);

            // The background is the app's own icon, converted to a bitmap and blurred.
            Bitmap bitmap = BlurUtil.drawableToBitmap(appIcon);
            bitmap = BlurUtil.blur(this, bitmap);
            backgroundView.setImageBitmap(bitmap);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdDisplay.destroyAd(AdPlacement.APP_LOCK);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes home instead of returning to the locked app behind this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addCategory("android.intent.category.MONKEY");
            startActivity(intent);

            finish();
            return true;
        } else {
            // Other keys keep their default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdDisplay.showAdInto(AdPlacement.APP_LOCK, adContainer);
    }
}
