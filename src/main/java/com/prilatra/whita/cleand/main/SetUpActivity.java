/*
 * Builds the settings switches from two sources. MainConfig's remote state decides whether a
 * switch is shown, and the user's stored choice in LockPrefs sets its starting check. Only
 * switches whose remote state is 2 get a listener; the others are hidden. Each toggle writes the
 * matching LockPrefs value at once, and the boost-charge, shortcut and notification switches take
 * extra steps. The static notification helper can also be called without this screen.
 */
package com.prilatra.whita.cleand.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import co.ralrelio.FlagHolder;
import co.ralrelio.OverlayPermissionHelper;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.coads.ads.LockPrefs;
import com.prilatra.whita.cleand.common.BaseActivity;
import com.prilatra.whita.cleand.common.WebActivity;
import com.prilatra.whita.cleand.common.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Settings: one switch per feature whose remote state is 2 (the user decides), with the same side
 * effects as MainTipsDialog's apply, plus the about and privacy policy entries.
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Stores the user's notification bar choice and tells MyAppSupportService to show or cancel
     * the bar.
     */
    public static void setNotificationEnabled(Context context, boolean enabled) {
        // Stored before posting, so a subscriber that runs on the posting thread already reads the
        // new value from LockPrefs.
        LockPrefs.setUserNotifybarState(context, enabled);
        FlagHolder flagHolder = new FlagHolder();
        // A new FlagHolder carrying only the on/off flag is posted on each call.
        flagHolder.setEnabled(enabled);
        EventBus.getDefault().post(flagHolder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as on the home screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setup);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.settings_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);

        // Each call pairs a feature's remote state with its stored user choice; the unlock switch
        // reads the local unlock state rather than a user state.
        initSwitch(R.id.sw_unlock, MainConfig.getUnlockState(this), LockPrefs.getLocalUnlockState(this));
        initSwitch(R.id.sw_boost_charge, MainConfig.getBoostChargeState(this), LockPrefs.getUserLockState(this));
        initSwitch(R.id.sw_apk_clean, MainConfig.getApkCleanState(this), LockPrefs.getUserApkcleanState(this));
        initSwitch(R.id.sw_shortcut, MainConfig.getShortcutState(this), LockPrefs.getUserShortcutState(this));
        initSwitch(R.id.sw_notification, MainConfig.getNotificationToggleState(this), LockPrefs.getUserNotifybarState(this));
    }

    private void initSwitch(int id, int remoteState, boolean userState) {
        CompoundButton button = (CompoundButton) findViewById(id);
        // Any other state, e.g. 0 or 1, hides the switch and leaves it without a listener, so that
        // choice cannot be changed here.
        if (remoteState != 2) {
            button.setVisibility(View.GONE);
            return;
        }
        // Checked before the listener is set, so the starting value does not fire onCheckedChanged
        // and write the same value back.
        button.setChecked(userState);
        button.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_unlock:
                LockPrefs.setLocalUnlockState(this, isChecked);
                break;
            case R.id.sw_boost_charge:
                LockPrefs.setUserLockState(this, isChecked);
                // Turning boost charge on also checks and requests the overlay permission; turning
                // it off requests nothing.
                if (isChecked) {
                    OverlayPermissionHelper.getInstance().checkAndRequest(this);
                }
                break;
            case R.id.sw_apk_clean:
                LockPrefs.setUserApkcleanState(this, isChecked);
                break;
            case R.id.sw_shortcut:
                // Creates or removes the home screen shortcut before the choice is stored.
                if (isChecked) {
                    AppUtils.ensureShortcutCreated(this);
                } else {
                    AppUtils.removeShortcut(this);
                }
                LockPrefs.setUserShortcutState(this, isChecked);
                break;
            case R.id.sw_notification:
                // Goes through the static helper so the bar is shown or cancelled as well as
                // stored.
                setNotificationEnabled(this, isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back only finishes; each toggle is already written, so nothing is pending.
                finish();
                break;
            case R.id.tv_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.tv_privacy_policy:
                Intent intent = new Intent(this, WebActivity.class);
                // The url_type extra names the policy page for WebActivity.
                intent.putExtra("url_type", "private_policy");
                startActivity(intent);
                break;
        }
    }
}
