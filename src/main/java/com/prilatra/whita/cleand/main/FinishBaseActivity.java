/*
 * Abstract result screen shown when a cleaning or boost task ends: subclasses give the title and a
 * finish type, and that type also serves as the ad placement for the screen's embedded ad.
 * onCreate reads the "from" and "isFromStart" extras, binds the views, fills in the result text,
 * preloads ads and starts a two-second completion animation whose end callback may show the finish
 * interstitial before hiding the overlay. onResume shows the embedded ad, and both the back key
 * and the return buttons go to MainActivity through onBackPressed, which can show the exit
 * interstitial. isFromStart is shared state that decides which interstitials are preloaded, shown
 * and destroyed, so onCreate and onDestroy must stay in step.
 */
package com.prilatra.whita.cleand.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.ralrelio.AdProvider;
import co.ralrelio.AnalyticsReporter;
import co.ralrelio.OverlayPermissionHelper;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.coads.ads.AdDisplay;
import com.prilatra.whita.cleand.coads.ads.AdManager;
import com.prilatra.whita.cleand.coads.ads.AdPlacement;
import com.prilatra.whita.cleand.coads.ads.LockPrefs;
import com.prilatra.whita.cleand.inside.junk.CoJunkCleActivity;
import com.prilatra.whita.cleand.inside.pb.CoPhoneBoActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Subclasses only supply getTitleResId and getFinishType; the layout, the ads and the navigation
 * all live here.
 */
public abstract class FinishBaseActivity extends Activity implements View.OnClickListener {
    private LinearLayout junkCleanFinishLayout, phoneBoostLayout, completedMoveLayout;
    private RelativeLayout completedLayout;
    private TextView totalSizeView;
    private TextView junkSizeView;
    private TextView phoneTotalSizeView;
    private TextView junkSizeDescView;
    private TextView returnHomeButton;
    private ImageView returnIcon;
    private TextView textOne;
    private TextView textTwo;
    private ImageView finishIcon;

    private FrameLayout adContainer;

    /**
     * Holds the "from" extra as read in onCreate.
     */
    private String fromSource;
    /**
     * The true default only lasts when getIntent() returns null; otherwise onCreate replaces it
     * with the extra, which defaults to false.
     */
    private boolean isFromStart = true;

    public abstract int getTitleResId();

    /**
     * Chooses which promotion card is hidden in initViews, and is passed as the placement id to
     * preloadAd, showAdInto and destroyAd.
     */
    public abstract int getFinishType();


    /**
     * When "isJustCleaned" is true, the description shows the just-cleaned tip and the size view
     * is removed from the layout; otherwise the size view shows the "size" string extra, which is
     * blank if that extra is absent.
     */
    private void showResultText(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("isJustCleaned", false)) {
            junkSizeDescView.setText(R.string.justcleaned_tip);
            junkSizeView.setVisibility(View.GONE);
        } else {
            junkSizeView.setText(getIntent().getStringExtra("size"));
        }
    }
    /**
     * True only when boost charge counts as enabled and the overlay permission has not been
     * granted yet; showAdsOnExit holds back its conditional exit ad in that case.
     */
    private boolean needsOverlayPermission(Context context) {
        return MainConfig.isBoostChargeEnabled(getApplicationContext())
                && !OverlayPermissionHelper.getInstance().hasPermission(getApplicationContext());
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.txtTitle);
        title.setText(getTitleResId());
        finishIcon = (ImageView) findViewById(R.id.finish_icon);
        junkSizeView = (TextView) findViewById(R.id.scan_junk_size);
        junkSizeDescView = (TextView) findViewById(R.id.scan_junk_size_description);
        totalSizeView = (TextView) findViewById(R.id.total_size);
        phoneTotalSizeView = (TextView) findViewById(R.id.phone_total_size);
        textOne = (TextView) findViewById(R.id.text_view1);
        textTwo = (TextView) findViewById(R.id.text_view2);
        returnHomeButton = (TextView) findViewById(R.id.return_home_page);
        returnIcon = (ImageView) findViewById(R.id.imgReturn);


        // text_view1 and text_view2 send their clicks to onClick, but no case there matches their
        // ids, so those taps do nothing.
        returnHomeButton.setOnClickListener(this);
        returnIcon.setOnClickListener(this);
        textOne.setOnClickListener(this);
        textTwo.setOnClickListener(this);

        completedMoveLayout = (LinearLayout) findViewById(R.id.completed_move);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        junkCleanFinishLayout = (LinearLayout) findViewById(R.id.junk_clean_finish_layout);
        junkCleanFinishLayout.setOnClickListener(this);
        phoneBoostLayout = (LinearLayout) findViewById(R.id.phone_boost_layout);
        phoneBoostLayout.setOnClickListener(this);
        completedLayout = (RelativeLayout) findViewById(R.id.completed_layout);
        // A finish type of 4 hides the junk-clean card and 3 hides the phone-boost card; any other
        // value keeps both cards visible.
        if (getFinishType() == 4) {
            junkCleanFinishLayout.setVisibility(View.GONE);
        } else if (getFinishType() == 3) {
            phoneBoostLayout.setVisibility(View.GONE);
        }
        // The animation starts before onCreate has called showResultText; isFromStart is already
        // set, and the end callback reads it.
        playCompletedAnimation();
    }

    private void playCompletedAnimation() {
        // Keyframe fractions are of the 2000 ms duration: alpha stays at 1 until 600 ms, then
        // fades to 0.1 at 2000 ms.
        Keyframe kf1 = Keyframe.ofFloat(0, 1);
        Keyframe kf2 = Keyframe.ofFloat(.3f, 1);
        Keyframe kf3 = Keyframe.ofFloat(1f, .1f);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofKeyframe(View.ALPHA, kf1, kf2, kf3);

        // Scale overshoots to 1.1 at 400 ms, returns to 1 at 600 ms, shrinks to 0.4 at 1400 ms and
        // ends at 0.1; the Y keyframes copy these so the overlay shrinks evenly.
        Keyframe xa = Keyframe.ofFloat(0, 1);
        Keyframe xb = Keyframe.ofFloat(.2f, 1.1f);
        Keyframe xc = Keyframe.ofFloat(.3f, 1);
        Keyframe xd = Keyframe.ofFloat(.7f, .4f);
        Keyframe xe = Keyframe.ofFloat(1f, .1f);
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_X, xa, xb, xc, xd, xe);

        Keyframe ya = Keyframe.ofFloat(0, 1);
        Keyframe yb = Keyframe.ofFloat(.2f, 1.1f);
        Keyframe yc = Keyframe.ofFloat(.3f, 1);
        Keyframe yd = Keyframe.ofFloat(.7f, .4f);
        Keyframe ye = Keyframe.ofFloat(1f, .1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, ya, yb, yc, yd, ye);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(completedLayout, alphaHolder, scaleXHolder, scaleYHolder);
        objectAnimator.setDuration(2000);
        objectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Decides what follows the animation: if the remote config allows it, or if the
                // screen was not opened from start, the finish interstitial is shown; otherwise
                // the overlay is only hidden.
                if(MainConfig.shouldShowSplashAd(getApplicationContext())) {
                    AdDisplay.showAd(AdPlacement.FINISH_INTERSTITIAL, getApplicationContext(), new AdManager.ClickListener() {
                        @Override
                        public void onClick(AdProvider provider) {
                            AdDisplay.destroyAd(AdPlacement.FINISH_INTERSTITIAL);
                            AdDisplay.preloadAd(AdPlacement.FINISH_INTERSTITIAL);
                            completedLayout.setVisibility(View.GONE);
                        }
                    });
                    // The overlay is hidden 500 ms after showAd, whether or not the ad is clicked.
                    completedLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            completedLayout.setVisibility(View.GONE);
                        }
                    }, 500L);
                } else if (!isFromStart) {
                    AdDisplay.showAd(AdPlacement.FINISH_INTERSTITIAL, getApplicationContext(), new AdManager.ClickListener() {
                        @Override
                        public void onClick(AdProvider provider) {
                            AdDisplay.destroyAd(AdPlacement.FINISH_INTERSTITIAL);
                            AdDisplay.preloadAd(AdPlacement.FINISH_INTERSTITIAL);
                            completedLayout.setVisibility(View.GONE);
                        }
                    });
                    completedLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            completedLayout.setVisibility(View.GONE);
                        }
                    }, 500L);
                } else {
                    // With no interstitial, the overlay is hidden on the next pass of the view's
                    // message queue.
                    completedLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            completedLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        objectAnimator.start();
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before this activity finishes, so the user lands on the home
        // screen and not on whatever lay below this one in the back stack.
        Intent homeIntent = new Intent(this, MainActivity.class);
        startActivity(homeIntent);
        super.onBackPressed();
        // The exit ad is requested after super.onBackPressed, using the application context, not
        // this activity.
        showAdsOnExit();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both return controls go through onBackPressed, so they share the home navigation and
            // the exit-ad logic with the back key.
            case R.id.imgReturn:
            case R.id.return_home_page:
                onBackPressed();
                break;
            case R.id.junk_clean_finish_layout:
                // Cross-promotion cards open the other tool with "from" set to "main" and close
                // this screen.
                Intent junkClean = new Intent(this, CoJunkCleActivity.class);
                junkClean.putExtra("from", "main");
                startActivity(junkClean);
                finish();
                break;
            case R.id.phone_boost_layout:
                Intent boost = new Intent(this, CoPhoneBoActivity.class);
                boost.putExtra("from", "main");
                startActivity(boost);
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session and page tracking, keyed by the subclass's simple name; onResume opens the
        // same page name.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        // The extras must be read before initViews, because the animation's end callback and the
        // ad preloads below depend on isFromStart.
        if (getIntent() != null) {
            fromSource = getIntent().getStringExtra("from");
            isFromStart = getIntent().getBooleanExtra("isFromStart", false);
        }
        initViews();
        showResultText(savedInstanceState);
        // The finish interstitial is preloaded only when not from start; onDestroy uses the same
        // test to release it.
        AdDisplay.preloadAd(getFinishType());
        if (!isFromStart) {
            AdDisplay.preloadAd(AdPlacement.FINISH_INTERSTITIAL);
        }
        AdDisplay.preloadAd(AdPlacement.EXIT_INTERSTITIAL);
        AnalyticsReporter.reportSingleEvent("entry_finish_activity_count");
    }

    private void showAdsOnExit() {
        // When full-screen ads are enabled, the exit ad is always shown. Otherwise it is shown
        // only when the screen came from start, no overlay permission is pending, and each of the
        // five features is either not in state 2 or already turned on by the user. For example,
        // shortcut state 2 with the user's shortcut flag false withholds the ad.
        if(MainConfig.shouldShowFullScreenAd(getApplicationContext())) {
            AdDisplay.showAd(AdPlacement.EXIT_INTERSTITIAL, getApplicationContext(), new AdManager.ClickListener() {
                @Override
                public void onClick(AdProvider provider) {
                    // The clicked ad is replaced by a fresh preload, as with the finish
                    // interstitial.
                    AdDisplay.destroyAd(AdPlacement.EXIT_INTERSTITIAL);
                    AdDisplay.preloadAd(AdPlacement.EXIT_INTERSTITIAL);
                }
            });
        } else if(isFromStart
                && (MainConfig.getBoostChargeState(getApplicationContext()) != 2 || LockPrefs.getUserLockState(getApplicationContext()))
                && (MainConfig.getUnlockState(getApplicationContext()) != 2 || LockPrefs.getLocalUnlockState(getApplicationContext()))
                && (MainConfig.getShortcutState(getApplicationContext()) != 2 || LockPrefs.getUserShortcutState(getApplicationContext()))
                && (MainConfig.getNotificationToggleState(getApplicationContext()) != 2 || LockPrefs.getUserNotifybarState(getApplicationContext()))
                && (MainConfig.getApkCleanState(getApplicationContext()) != 2 || LockPrefs.getUserApkcleanState(getApplicationContext()))
                && !needsOverlayPermission(getApplicationContext())) {
            AdDisplay.showAd(AdPlacement.EXIT_INTERSTITIAL, getApplicationContext(), new AdManager.ClickListener() {
                @Override
                public void onClick(AdProvider provider) {
                    AdDisplay.destroyAd(AdPlacement.EXIT_INTERSTITIAL);
                    AdDisplay.preloadAd(AdPlacement.EXIT_INTERSTITIAL);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the preloads in onCreate: the placement of the finish type, the finish
        // interstitial under the same isFromStart test, and the exit interstitial.
        AdDisplay.destroyAd(getFinishType());
        if (!isFromStart) {
            AdDisplay.destroyAd(AdPlacement.FINISH_INTERSTITIAL);
        }
        AdDisplay.destroyAd(AdPlacement.EXIT_INTERSTITIAL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // Runs on every resume, so the embedded ad is shown into the container again whenever the
        // screen returns to the front.
        AdDisplay.showAdInto(getFinishType(), adContainer);
    }
}
