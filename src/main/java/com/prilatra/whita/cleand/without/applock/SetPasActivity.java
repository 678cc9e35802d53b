/*
 * Shows the password entry view with the settings button hidden. Once the view reports completion,
 * it opens AppLockedActivity with the same from extra and closes itself. is_password_set is saved
 * as true as soon as the screen is created, before anything is entered. The from extra also drives
 * back: when it is toolbar or lock, back first starts MainActivity with from set to onback.
 */
package com.prilatra.whita.cleand.without.applock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.BaseActivity;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.main.MainActivity;

public class SetPasActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton settingButton;
    private NumberPasswordView passwordView;
    /**
     * Holds the intent's from extra, which may be null; the comparisons call equals on the
     * literals, so a null value is handled.
     */
    private String fromSource = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pwd);
        fromSource = getIntent().getStringExtra("from");
        AppUtils.saveConfigBoolean(this, "is_password_set", true);
        initViews();
    }

    private void initViews() {
        settingButton = (ImageButton) findViewById(R.id.ib_setting);
        passwordView = (NumberPasswordView) findViewById(R.id.cv_password);
        settingButton.setVisibility(View.GONE);
        // The header works as a back button through onClick.
        findViewById(R.id.ll_lockhead).setOnClickListener(this);

        passwordView.setCompletedListener(new NumberPasswordView.CompletedListener() {
            @Override
            public void onCompleted(boolean isSuccess) {//密码设置成功后进入选择加锁应用页
                Intent intent = new Intent(SetPasActivity.this, AppLockedActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from", fromSource);
                startActivity(intent);
                // Finishing here means back from the app list does not return to password entry.
                SetPasActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource)) {
            Intent intent = new Intent(SetPasActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onback");
            startActivity(intent);
        }
        // This activity still finishes after MainActivity is started.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_lockhead:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
