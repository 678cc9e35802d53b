/*
 * Shows a web page chosen by the launching intent's url_type extra, with a back arrow that closes
 * the screen. onCreate reads the extra, binds the views, then loads content; only the
 * private_policy value loads a page and sets the privacy title, and any other value leaves the
 * WebView empty.
 */
package com.prilatra.whita.cleand.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.util.SizeFormatter;

/**
 * 打开网页的界面
 */
public class WebActivity extends BaseActivity {
    private ImageView backView;
    private TextView titleView;
    private WebView webView;
    private ImageButton settingButton;

    private String urlType;

    private void bindViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.wb_privacy);
        settingButton = (ImageButton) findViewById(R.id.ib_setting);
        // The settings button is hidden on this screen.
        settingButton.setVisibility(View.GONE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.this.finish();
            }
        });
    }

    private void loadContent() {
        // Must run after bindViews, since it writes to webView and titleView. A missing intent or
        // extra leaves urlType null, and no page loads unless urlType passes SizeFormatter.isEmpty
        // and equals private_policy.
        if (!SizeFormatter.isEmpty(urlType)) {
            if (urlType.equals("private_policy")) {
                webView.loadUrl("https://privacy-policy.example/PrivacyPolicy.html");
                titleView.setText(R.string.Privacy_Policy);
            } else if (urlType.equals("user_exp")) {

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        if (intent != null) {
            urlType = intent.getStringExtra("url_type");
        }

        bindViews();
        loadContent();
    }}
