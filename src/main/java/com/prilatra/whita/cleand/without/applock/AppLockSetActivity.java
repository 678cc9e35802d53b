/*
 * Settings screen for the app lock. A switch starts or stops AppLockService through
 * AppLockManager, and a second entry opens SetPasActivity to set the password. The switch image is
 * not stored anywhere; it is derived from whether the service is running, both when the screen
 * opens and on each toggle.
 */
package com.prilatra.whita.cleand.without.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatra.whita.cleand.R;

public class AppLockSetActivity extends Activity implements View.OnClickListener {

    private TextView titleView;
    private ImageButton settingButton;
    private ImageView backView;
    private ImageView lockSwitchView;
    private RelativeLayout lockServiceLayout;
    private RelativeLayout resetPasswordLayout;

    private void updateSwitchImage() {
        // The running state is looked up by the service's class name.
        boolean running = AppLockManager.getInstance().isServiceRunning(this,
                AppLockService.class.getName());
        if (running) {
            lockSwitchView.setImageResource(R.drawable.switch_on);
        } else {
            lockSwitchView.setImageResource(R.drawable.switch_off);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        settingButton = (ImageButton) findViewById(R.id.ib_setting);
        backView = (ImageView) findViewById(R.id.iv_back);
        lockSwitchView = (ImageView) findViewById(R.id.iv_applock);
        lockServiceLayout = (RelativeLayout) findViewById(R.id.rl_lock_service);
        resetPasswordLayout = (RelativeLayout) findViewById(R.id.rl_reset_password);
        // This screen hides the settings button of the shared layout.
        settingButton.setVisibility(View.GONE);

        backView.setOnClickListener(this);
        lockServiceLayout.setOnClickListener(this);
        resetPasswordLayout.setOnClickListener(this);
    }

    /**
     * Reads the running state on each call, flips it, and sets the image directly to the expected
     * new state.
     */
    public void toggleLockService() {
        boolean running = AppLockManager.getInstance().isServiceRunning(AppLockSetActivity.this,
                AppLockService.class.getName());
        if (running) {
            AppLockManager.getInstance().disableLock(AppLockSetActivity.this);
            lockSwitchView.setImageResource(R.drawable.switch_off);
        } else {
            AppLockManager.getInstance().enableLock(AppLockSetActivity.this);
            lockSwitchView.setImageResource(R.drawable.switch_on);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_lock_service:
                toggleLockService();
                break;
            case R.id.rl_reset_password:
                // Opens the password setup screen and leaves this activity underneath it.
                startActivity(new Intent(AppLockSetActivity.this, SetPasActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_lock);
        initViews();
        // Must run after initViews because it needs lockSwitchView.
        updateSwitchImage();
    }

}
