/*
 * Home screen that sends button taps to the task screens and to settings. Task screens get
 * from=main in the intent; settings gets no extra. The app lock button chooses between setting a
 * password and verifying it, based on the applock_isfirst config flag. A tips dialog is created at
 * startup, shown only if needed, and dismissed on destroy.
 */
package com.prilatra.whita.cleand.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.appmanager.UserAppActivity;
import com.prilatra.whita.cleand.common.BaseActivity;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.inside.junk.CoJunkCleActivity;
import com.prilatra.whita.cleand.inside.pb.CoPhoneBoActivity;
import com.prilatra.whita.cleand.main.myview.MainTipsDialog;
import com.prilatra.whita.cleand.without.applock.PasVerifyActivity;
import com.prilatra.whita.cleand.without.applock.SetPasActivity;

/**
 * Home screen. Every "back" path of the task screens returns here (from=onback, CLEAR_TOP). It
 * opens the same tasks as the notification bar and the lock screen, each with from=main, and
 * the settings screen.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Screen name reported to ComeApplication on each resume.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    private MainTipsDialog tipsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // All buttons share onClick, which switches on the view id.
        findViewById(R.id.ib_setting).setOnClickListener(this);
        findViewById(R.id.btn_junk_clean).setOnClickListener(this);
        findViewById(R.id.btn_phone_boost).setOnClickListener(this);
        findViewById(R.id.btn_app_manager).setOnClickListener(this);
        findViewById(R.id.btn_app_lock).setOnClickListener(this);

        // Offers the features whose remote state leaves the choice to the user.
        tipsDialog = new MainTipsDialog(this, R.style.MainTipsDialogTheme);
        tipsDialog.showIfNeeded();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_junk_clean:
                openTask(CoJunkCleActivity.class);
                break;
            case R.id.btn_phone_boost:
                openTask(CoPhoneBoActivity.class);
                break;
            case R.id.btn_app_manager:
                openTask(UserAppActivity.class);
                break;
            case R.id.btn_app_lock:
                // Same rule as the notification bar: set a password first, verify it afterwards.
                if (AppUtils.getConfigBoolean(this, "applock_isfirst", true)) {
                    openTask(SetPasActivity.class);
                } else {
                    openTask(PasVerifyActivity.class);
                }
                break;
            case R.id.ib_setting:
                startActivity(new Intent(this, SetUpActivity.class));
                break;
        }
    }

    private void openTask(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // Only task screens get this extra; settings is started without it.
        intent.putExtra("from", "main");
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so coming back from a task screen is reported again.
        ComeApplication.instance.trackScreen(TAG);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
        super.onDestroy();
    }
}
