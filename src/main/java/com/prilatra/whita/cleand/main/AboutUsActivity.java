/*
 * Shows the about screen with the version name taken from AppUtils, and closes itself when the
 * title bar view is tapped.
 */
package com.prilatra.whita.cleand.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.BaseActivity;
import com.prilatra.whita.cleand.common.util.AppUtils;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        findViewById(R.id.ll_title).setOnClickListener(this);

        // Any exception while reading or setting the version name is swallowed, so the screen
        // still opens and keeps the layout's own text in that view.
        try {
            ((TextView) findViewById(R.id.tv_version_name)).setText(AppUtils.getVersionName());
        } catch (Exception e) {
        }
    }
}
