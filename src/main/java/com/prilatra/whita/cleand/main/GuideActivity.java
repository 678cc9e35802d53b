/*
 * Launch screen that waits for the device to be unlocked and then routes to the screen named by
 * the launching intent. onCreate loads the "from" and "to" extras through onNewIntent, and
 * initLaunch preloads the two launch ad slots, starts services and starts pollHandler. pollHandler
 * checks the lock state every 200 ms; once the screen is unlocked it schedules a 3 s fallback, and
 * after one minute it routes at once. The fallback either routes directly or first tries the
 * launch interstitial. routeToTarget maps the source/target pair to an activity, reports a
 * matching analytics event, starts that activity and finishes.
 */
package com.prilatra.whita.cleand.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.ralrelio.ActivityStateChecker;
import co.ralrelio.AdProvider;
import co.ralrelio.AnalyticsReporter;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.appmanager.UserAppActivity;
import com.prilatra.whita.cleand.coads.ads.AdDisplay;
import com.prilatra.whita.cleand.coads.ads.AdManager;
import com.prilatra.whita.cleand.coads.ads.AdPlacement;
import com.prilatra.whita.cleand.coads.ads.LockPrefs;
import com.prilatra.whita.cleand.common.BaseActivity;
import com.prilatra.whita.cleand.common.ComeFinishActivity;
import com.prilatra.whita.cleand.common.MyAppSupportService;
import com.prilatra.whita.cleand.common.MyLocalService;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.inside.junk.CoJunkCleActivity;
import com.prilatra.whita.cleand.inside.pb.CoPhoneBoActivity;
import com.prilatra.whita.cleand.without.apkclean.AppQingFinishActivity;
import com.prilatra.whita.cleand.without.applock.PasVerifyActivity;
import com.prilatra.whita.cleand.without.applock.SetPasActivity;
import com.prilatra.whita.cleand.without.unlock.UnLockEndActivity;

public class GuideActivity extends BaseActivity {

    private static final String TAG = GuideActivity.class.getSimpleName();

    private String fromSource;
    private String toTarget;

    private ViewGroup adContainer;
    private LinearLayout policyLayout;

    /**
     * Set once in initLaunch; handleMessage measures the one-minute timeout from it.
     */
    private int retryCount = 0;
    private long startTime;

    /**
     * True only until the first onPause of this instance, so the new-user flag is written once per
     * activity instance.
     */
    private boolean firstRun = true;

    /**
     * Every message is treated the same whatever its code; the handler re-posts itself until the
     * screen is unlocked or the timeout passes.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long now = System.currentTimeMillis();
            long timeout = 1 * 60 * 1000;  // 1 minute
            // An unset startTime of 0 counts as within the timeout. Example: started at 10000 ms,
            // a check at 71000 ms gives 61000 > 60000, so it routes directly without showing the
            // interstitial.
            if (0 == startTime || (now - startTime) <= timeout) {
                if (ActivityStateChecker.isScreenLocked(getApplicationContext())) {
                    // Polls again in 200 ms while the screen is locked.
                    pollHandler.sendEmptyMessageDelayed(1, 200);
                } else {
                    // Pending polls are cleared before the fallback is posted on this same
                    // handler; clearing afterwards would cancel the fallback too.
                    pollHandler.removeCallbacksAndMessages(null);
                    scheduleFallbackNavigation(1);
                }
            } else {
                pollHandler.removeCallbacksAndMessages(null);
                routeToTarget("", 1);
            }
        }
    };

    private void initLaunch() {
        try {
            // If either preload throws, the finally block still starts MyAppSupportService.
            AdDisplay.preloadAd(AdPlacement.LAUNCH_INTERSTITIAL);
            AdDisplay.preloadAd(AdPlacement.LAUNCH_BANNER);
        }catch (Exception e){

        }finally {
            startService(new Intent(this, MyAppSupportService.class));
        }
        startService(new Intent(this, MyLocalService.class));
        // Looked up here and used by onResume to show the banner.
        adContainer = (ViewGroup) findViewById(R.id.adbanner_container);

        // The shortcut is checked only when MainConfig enables it.
        if (MainConfig.isShortcutEnabled(this)) {
            AppUtils.ensureShortcutCreated(this);
        }
        startTime = System.currentTimeMillis();

        // 200 is the message code, not a delay, so the first lock check runs at once.
        pollHandler.sendEmptyMessage(200);
    }

    /**
     * The 3 s runnable is posted on pollHandler, so onDestroy's removeCallbacksAndMessages cancels
     * it if the screen is closed first.
     */
    private void scheduleFallbackNavigation(int trigger) {
        pollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Guards against routing from an activity that is already finishing.
                if (!isFinishing()) {
                    // Any non-null "from" extra, even an empty one, skips the interstitial; only a
                    // launch without that extra tries to show the ad.
                    if (fromSource != null) {
                        routeToTarget("", 1);
                    } else {
                        // showAd reports whether the ad was shown; when it was, routing waits for
                        // the listener's onClick callback, otherwise it happens immediately below.
                        boolean isShow = AdDisplay.showAd(AdPlacement.LAUNCH_INTERSTITIAL,
                                getApplicationContext(), new AdManager.ClickListener() {
                                    @Override
                                    public void onClick(AdProvider adProvider) {
                                        routeToTarget("", 1);
                                    }
                                });
                        if (!isShow) {
                            routeToTarget("", 1);
                        }
                    }
                }
            }
        }, 3 * 1000);

    }

    /**
     * Compares toTarget with activity simple class names, first by source ("toolbar", "lock",
     * "desktop", "") and then by target. Each matched branch passes the source along as the "from"
     * extra, starts the activity and finishes this one. An unmatched target falls back to a plain
     * MainActivity launch with no event.
     */
    private void routeToTarget(String action, int mode) {
        if ("toolbar".equals(fromSource)) {

            // This MainActivity branch clears the whole task with NEW_TASK|CLEAR_TASK, so back
            // does not return to older screens.
            if (MainActivity.class.getSimpleName().equals(toTarget)) {
                AnalyticsReporter.reportSingleEvent("entry_startup_activity_tb_main_count");
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("from", "toolbar");
                startActivity(intent);
                finish();

            } else if (CoPhoneBoActivity.class.getSimpleName().equals(toTarget)) {
                AnalyticsReporter.reportSingleEvent("entry_startup_activity_tb_memory_count");
                Intent intent = new Intent(this, CoPhoneBoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "toolbar");
                // Toolbar launches set isFromStart to true, while the lock branches below set it
                // to false.
                intent.putExtra("isFromStart", true);
                startActivity(intent);
                finish();

            } else if (CoJunkCleActivity.class.getSimpleName().equals(toTarget)) {
                AnalyticsReporter.reportSingleEvent("entry_startup_activity_tb_rubbish_count");
                Intent intent = new Intent(this, CoJunkCleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "toolbar");
                intent.putExtra("isFromStart", true);
                startActivity(intent);
                finish();

            } else if (UserAppActivity.class.getSimpleName().equals(toTarget)) {
                AnalyticsReporter.reportSingleEvent("entry_startup_activity_tb_appmanager_count");
                Intent intent = new Intent(this, UserAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "toolbar");
                startActivity(intent);
                finish();

            } else if (SetPasActivity.class.getSimpleName().equals(toTarget)) {
                // The SetPas and PasVerify branches report the same applock event name, so the two
                // entries are not told apart in analytics.
                AnalyticsReporter.reportSingleEvent("entry_startup_activity_tb_applock_count");
                Intent intent = new Intent(this, SetPasActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "toolbar");
                startActivity(intent);
                finish();

            } else if (PasVerifyActivity.class.getSimpleName().equals(toTarget)) {
                AnalyticsReporter.reportSingleEvent("entry_startup_activity_tb_applock_count");
                Intent intent = new Intent(this, PasVerifyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "toolbar");
                startActivity(intent);
                finish();

            } else if (MainActivity.class.getSimpleName().equals(toTarget)) {
                AnalyticsReporter.reportSingleEvent("entry_startup_activity_tb_auto_count");
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "toolbar");
                startActivity(intent);
                finish();

            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }

        } else if ("lock".equals(fromSource)) {

            if (CoPhoneBoActivity.class.getSimpleName().equals(toTarget)) {
                AnalyticsReporter.reportSingleEvent("entry_startup_activity_key_memory_count");
                Intent intent = new Intent(this, CoPhoneBoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "lock");
                intent.putExtra("isFromStart", false);
                startActivity(intent);
                finish();

            } else if (CoJunkCleActivity.class.getSimpleName().equals(toTarget)) {
                AnalyticsReporter.reportSingleEvent("entry_startup_activity_key_rubbish_count");
                Intent intent = new Intent(this, CoJunkCleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "lock");
                intent.putExtra("isFromStart", false);
                startActivity(intent);
                finish();

            } else if (UserAppActivity.class.getSimpleName().equals(toTarget)) {
                AnalyticsReporter.reportSingleEvent("entry_startup_activity_key_appmanager_count");
                Intent intent = new Intent(this, UserAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "lock");
                startActivity(intent);
                finish();

            } else if (SetPasActivity.class.getSimpleName().equals(toTarget)) {
                AnalyticsReporter.reportSingleEvent("entry_startup_activity_key_applock_count");
                Intent intent = new Intent(this, SetPasActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "lock");
                startActivity(intent);
                finish();

            } else if (PasVerifyActivity.class.getSimpleName().equals(toTarget)) {
                AnalyticsReporter.reportSingleEvent("entry_startup_activity_key_applock_count");
                Intent intent = new Intent(this, PasVerifyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "lock");
                startActivity(intent);
                finish();
            } else if (MainActivity.class.getSimpleName().equals(toTarget)) {
                AnalyticsReporter.reportSingleEvent("entry_startup_activity_key_auto_count");
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", "lock");
                startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }

        } else if ("desktop".equals(fromSource)) {

            // The desktop branches forward the launching intent's "size" extra where needed and
            // pass an ad position: 9 for UnLockEndActivity and AdPlacement.FINISH for
            // AppQingFinishActivity.
            if (UnLockEndActivity.class.getSimpleName().equals(toTarget)) {
                Intent intent = new Intent(this, UnLockEndActivity.class);
                intent.putExtra("from", "deskop");
                intent.putExtra("isFromStart", true);
                intent.putExtra("size", this.getIntent().getStringExtra("size"));
                intent.putExtra("AD_POSITION", 9);
                startActivity(intent);
                finish();
            } else if (AppQingFinishActivity.class.getSimpleName().equals(toTarget)) {
                Intent intent = new Intent(this, AppQingFinishActivity.class);
                intent.putExtra("from", "deskop");
                intent.putExtra("isFromStart", true);
                intent.putExtra("AD_POSITION", AdPlacement.FINISH);
                startActivity(intent);
                finish();
            } else if (ComeFinishActivity.class.getSimpleName().equals(toTarget)) {
                Intent intent = new Intent(this, ComeFinishActivity.class);
                intent.putExtra("from", "deskop");
                intent.putExtra("size", this.getIntent().getStringExtra("size"));
                intent.putExtra("isFromStart", true);
                startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }

        } else if ("".equals(fromSource)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            AnalyticsReporter.reportSingleEvent("entry_startup_activity_appicon_count");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_launcher);

        ((TextView) findViewById(R.id.app_version)).setText(AppUtils.getVersionName());
        try {
            AnalyticsReporter.reportSingleEvent("entry_startup_activity_count");
        } catch (Exception e) {

        }

        // The marker written in onSaveInstanceState means the activity is being recreated, so it
        // routes at once instead of waiting for the splash flow.
        if (null != savedInstanceState) {
            String value = savedInstanceState.getString("k78jb3u76en");
            if (!TextUtils.isEmpty(value) && value.equals("jgiu3bgfrtdfg")) {
                routeToTarget("", 1);
            }
        }
        // Called directly so the extras are loaded before initLaunch schedules any routing.
        onNewIntent(getIntent());

        policyLayout = (LinearLayout) findViewById(R.id.ll_private_policy_confirm);
        // The privacy-policy confirmation layout is always hidden on this screen.
        policyLayout.setVisibility(View.GONE);
        initLaunch();
    }

    /**
     * Releases both ad slots preloaded in initLaunch and drops pending lock polls.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        pollHandler.removeCallbacksAndMessages(null);
        try {
            AdDisplay.destroyAd(AdPlacement.LAUNCH_INTERSTITIAL);
            AdDisplay.destroyAd(AdPlacement.LAUNCH_BANNER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extras come from getIntent(), not from the intent passed in.
        fromSource = getIntent().getStringExtra("from");
        toTarget = getIntent().getStringExtra("to");
        if ("toolbar".equals(fromSource)) {
            // Toolbar entries store the current time as the unlock time in LockPrefs.
            LockPrefs.setUnlockTime(getApplicationContext(), System.currentTimeMillis());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (firstRun) {
            // Marks the user as no longer new in the "config" preferences.
            AppUtils.putPreference(GuideActivity.this, "config", "is_new_user", false);
            firstRun = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Shows the preloaded banner each time the screen resumes; adContainer was found in
        // initLaunch, which onCreate runs before any resume.
        AdDisplay.showAdInto(AdPlacement.LAUNCH_BANNER,adContainer);
        ComeApplication.instance.trackScreen(TAG);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the fixed marker that onCreate checks when the activity is recreated.
        outState.putString("k78jb3u76en", "jgiu3bgfrtdfg");
    }

}
