/*
 * Hosts the lock screen that checks the app-lock code before opening AppLockedActivity. It clears
 * the "is_password_set" flag so NumberPasswordView reports each keypad entry to the listener
 * registered here. That listener compares the entry with the stored code, then shows a toast and
 * opens AppLockedActivity on a match, or opens SetPasActivity after the fifth miss. The "from"
 * extra is passed on to both screens and decides where back navigation goes.
 */
package com.prilatra.whita.cleand.without.applock;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import co.ralrelio.AnalyticsReporter;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.BaseActivity;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.common.util.ToastUtil;
import com.prilatra.whita.cleand.main.MainActivity;

public class PasVerifyActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton settingButton;
    private NumberPasswordView passwordView;
    private int retryCount = 0;
    private EditText input1;
    private EditText input2;
    private TextWatcher inputWatcher;
    private EditText input3;
    private EditText input4;
    /**
     * Taken from the incoming "from" extra; null when the extra is absent, which the
     * constant-first equals calls in onBackPressed tolerate.
     */
    private String fromSource = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_pwd);
        fromSource = getIntent().getStringExtra("from");
        // With the flag false the view skips its set-and-confirm flow and calls the
        // FinishInputListener instead, so this must precede any keypad entry.
        AppUtils.saveConfigBoolean(this, "is_password_set", false);
        initViews();
        AnalyticsReporter.reportSingleEvent("applock_verifypsw_activity");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        settingButton = (ImageButton) findViewById(R.id.ib_setting);
        passwordView = (NumberPasswordView) findViewById(R.id.cv_password);
        input1 = (EditText) findViewById(R.id.et_input1);
        input2 = (EditText) findViewById(R.id.et_input2);
        input3 = (EditText) findViewById(R.id.et_input3);
        input4 = (EditText) findViewById(R.id.et_input4);
        // Adds the activity's own watcher to the boxes found by these ids; it keeps retryCount
        // apart from the view's inputCount.
        initWatchers();
        input1.addTextChangedListener(inputWatcher);
        input2.addTextChangedListener(inputWatcher);
        input3.addTextChangedListener(inputWatcher);
        input4.addTextChangedListener(inputWatcher);
        settingButton.setVisibility(View.GONE);
        findViewById(R.id.ll_lockhead).setOnClickListener(this);

        passwordView.setOnFinishInput(new NumberPasswordView.FinishInputListener() {
            @Override
            public void onFinishInput(String psw, int count) {
                String savedPassword = AppUtils.getConfigString(PasVerifyActivity.this, "app_lock_psw", "");
                if (psw.equals(savedPassword)) {//解锁成功后显示解锁成功页
                    ToastUtil.showToast(R.string.password_setting_success);
                    Intent intent = new Intent(PasVerifyActivity.this, AppLockedActivity.class);
                    intent.putExtra("from", fromSource);
                    startActivity(intent);
                    PasVerifyActivity.this.finish();
                } else {//解锁失败后弹出提示
                    // count is the view's inputCount; counts 1 to 4 only show an error toast, and
                    // a fifth wrong code opens SetPasActivity with the same "from" extra.
                    if (count > 4) {
                        ToastUtil.showToast(R.string.password_mistake_five);
                        Intent intent = new Intent(PasVerifyActivity.this, SetPasActivity.class);
                        intent.putExtra("from", fromSource);
                        startActivity(intent);
                        PasVerifyActivity.this.finish();
                    } else {
                        ToastUtil.showToast(R.string.password_setting_mistake);
                    }
                }
            }
        });


    }

    private void initWatchers() {
        inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {//当长度为1的时候开始进行跳转
                    if (input1.isFocused()) {
                        input1.clearFocus();
                        input2.requestFocus();
                    } else if (input2.isFocused()) {
                        input2.clearFocus();
                        input3.requestFocus();
                    } else if (input3.isFocused()) {
                        input3.clearFocus();
                        input4.requestFocus();
                    } else if (input4.isFocused()) {
                        // Counts each time the fourth box is filled; after the sixth, the check
                        // below opens SetPasActivity.
                        retryCount++;
                        input4.clearFocus();
                        input1.requestFocus();
                    } else {
                        // With no box focused, a one-character change empties all four boxes;
                        // those clears have length 0 and do not re-enter this branch.
                        input1.setText("");
                        input2.setText("");
                        input3.setText("");
                        input4.setText("");
                    }

                    //判断输入的次数，如果超过5次则跳到重设密码界面
                    if (retryCount > 5) {
                        startActivity(new Intent(PasVerifyActivity.this, SetPasActivity.class));
                        PasVerifyActivity.this.finish();
                    }
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Only entries from "toolbar" or "lock" are routed to MainActivity first, with CLEAR_TOP
        // and a "from" of "onback"; the usual back handling then runs in every case.
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource)) {
            Intent intent = new Intent(PasVerifyActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onback");
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the header behaves like the back key, including the MainActivity redirect.
            case R.id.ll_lockhead:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
