/*
 * Builds a full-screen system overlay that serves as a lock screen, with a clock, a charging
 * estimate, shortcut buttons and an ad slot. It removes the overlay on a swipe, a shortcut tap,
 * the disable button or an ad click. start creates the shared instance on its first call, and show
 * inflates the views and wires a two-page pager. Each call to start then attaches the overlay
 * while the static enabled flag is set. addToWindow attaches the pager container, and onShown
 * registers a receiver for battery changes and minute ticks. dismiss detaches the overlay behind a
 * brief untouchable cover, and onHidden unregisters the receiver.
 */
package co.ralrelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.appmanager.UserAppActivity;
import com.prilatra.whita.cleand.coads.ads.AdDisplay;
import com.prilatra.whita.cleand.coads.ads.AdManager;
import com.prilatra.whita.cleand.coads.ads.AdPlacement;
import com.prilatra.whita.cleand.coads.ads.LockPrefs;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.common.util.BatteryUtil;
import com.prilatra.whita.cleand.common.util.CleanPolicy;
import com.prilatra.whita.cleand.common.util.TimeUtil;
import com.prilatra.whita.cleand.inside.junk.CoJunkCleActivity;
import com.prilatra.whita.cleand.inside.pb.CoPhoneBoActivity;
import com.prilatra.whita.cleand.main.ComeApplication;
import com.prilatra.whita.cleand.main.GuideActivity;
import com.prilatra.whita.cleand.without.applock.PasVerifyActivity;
import com.prilatra.whita.cleand.without.applock.SetPasActivity;
import com.prilatra.whita.cleand.without.lock.view.MySildingLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LockScreenManager {
    private static final String TAG = LockScreenManager.class.getSimpleName();


    /**
     * The shared instance is created lazily by start and stays null until then, so getInstance can
     * return null.
     */
    public static LockScreenManager instance = null;

    public static LockScreenManager getInstance() {
        return instance;
    }

    private Context context;
    private View inflatedView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private MySildingLayout slidingLayout;

    /**
     * Set to true in onShown and to false in onHidden, so it reports whether the overlay is
     * currently attached.
     */
    public static boolean isShowing = false;
    /**
     * Static so that setEnabled works even before any instance exists; start checks it before
     * attaching the overlay.
     */
    private static boolean isEnabled = true;

    private FrameLayout adContainer;

    private boolean isReady = false;
    private boolean isDismissed = false;

    private TextView hourMinuteText;
    private TextView weekDateText;
    private TextView chargingTimeText;
    private LinearLayout chargingLayout;
    private TextView turnOffText;
    private ImageView batteryImage;
    private AnimationDrawable batteryAnimation;
    private View cleanTip;
    private View boostTip;

    /**
     * Holds the last hour and minute pair computed by updateCharging while charging.
     */
    private long[] chargingTimes;


    private LinearLayout pagerContainer;
    private View lockSpacePage;


    /**
     * Only prepares the window parameters. show builds the views and addToWindow attaches them, so
     * constructing an instance puts nothing on screen.
     */
    public LockScreenManager(Context context) {
        this.context = context;

        layoutParams = new WindowManager.LayoutParams();

        // A system-level window type, which lets the layout draw above other apps; together with
        // the show-when-locked and dismiss-keyguard flags below, it lets the overlay appear over
        // the keyguard.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        // Key input is not delivered to this window, but touches inside its full-screen area still
        // are.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        // The translucent status and navigation flags exist only from KitKat on, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        // The secure flag keeps the overlay's content out of screenshots and off non-secure
        // displays.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Top-left gravity with match-parent width and height pins the overlay over the whole
        // screen.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
    }

    public static void start(Context context, String from) {
        // Counts every start request, including repeat ones that find the instance already built.
        AnalyticsReporter.reportSingleEvent("receive_start_lock_ation_count");

        if (instance == null) {
            instance = new LockScreenManager(context);
            instance.show();
        }

        // Runs on every call, even when the overlay is already attached. In that case the window
        // manager rejects the duplicate add, and addToWindow catches the exception.
        if(isEnabled)
            instance.addToWindow();
    }

    // Adds an empty untouchable overlay for five seconds while the lock view goes away
    private void showTempCover(final WindowManager manager){
        final FrameLayout cover = new FrameLayout(context);
        // The cover uses its own parameters from createOverlayParams: not touchable, so input
        // passes through to what lies beneath, and keep-screen-on while it lasts.
        manager.addView(cover, createOverlayParams());
        // The removal is posted through the cover's own handler, so it runs on the UI thread 5000
        // ms later.
        cover.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (null != cover && null != manager) {
                    manager.removeView(cover);
                }
            }
        }, 5000);
    }


    /**
     * Every shortcut goes through GuideActivity, and the real target travels only as its simple
     * class name in the "to" extra, alongside "from" set to lock. NEW_TASK is needed because
     * context is not required to be an Activity, and CLEAR_TASK replaces any existing task stack.
     */
    private void openFromLock(Class launchClass) {
        Intent intent = new Intent(context, GuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("from", "lock");
        intent.putExtra("to", launchClass.getSimpleName());
        startAndDismiss(intent);
    }

    /**
     * Disabling also dismisses the current overlay. If start has never run, getInstance returns
     * null and the resulting exception is caught. Enabling shows nothing by itself; the next start
     * call attaches the overlay.
     */
    public static void setEnabled(boolean enabled) {
        isEnabled = enabled;

        if (!isEnabled) {
            try {
                getInstance().dismiss();
            } catch (Exception e) {

            }
        }
    }

    /**
     * The root is kept in inflatedView, which findView and the pager adapter both depend on.
     */
    private View inflateLayout(int layoutId) {
        inflatedView = LayoutInflater.from(context).inflate(layoutId, null);
        return inflatedView;
    }

    private void setBoostTipVisible(boolean visible) {
        if (null != boostTip) {
            boostTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The activity is launched first. The time is then recorded through LockPrefs and the overlay
     * removed, so leaving through a shortcut always records the time and dismisses.
     */
    private void startAndDismiss(Intent intent) {
        context.startActivity(intent);
        recordLockShown();
        dismiss();
    }

    /**
     * Builds the spacer page that sits at pager position 0; swiping onto it dismisses the lock.
     */
    private void inflateLockSpace() {

        lockSpacePage = LayoutInflater.from(context).inflate(R.layout.item_lock_space_page, null);

    }


    private void setCleanTipVisible(boolean visible) {
        if (null != cleanTip) {
            cleanTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Uses the same full-screen system window as the main parameters, but adds not-touchable,
     * not-touch-modal and keep-screen-on and drops show-when-locked. Only the temporary cover uses
     * it.
     */
    private WindowManager.LayoutParams createOverlayParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        }
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        return layoutParams;
    }

    /**
     * Each tip is shown or hidden by its own CleanPolicy check, which is re-evaluated every time
     * onShown runs.
     */
    private void updateTips() {
        boolean needBoost = CleanPolicy.needsBoost(context);
        if (needBoost) {
            setBoostTipVisible(true);
        } else {
            setBoostTipVisible(false);
        }

        boolean needJunkClean = CleanPolicy.needsJunkClean(context);
        if (needJunkClean) {
            setCleanTipVisible(true);
        } else {
            setCleanTipVisible(false);
        }
    }

    /**
     * Stores the current time in milliseconds through LockPrefs.setUnlockTime; it is called when
     * leaving through a shortcut or an ad click.
     */
    private void recordLockShown() {
        LockPrefs.setUnlockTime(context, System.currentTimeMillis());
    }

    /**
     * Valid only after initViews has inflated the layout; before that inflatedView is null.
     */
    public View findView(int viewId) {
        return inflatedView.findViewById(viewId);
    }

    /**
     * Fed by battery-changed broadcasts. Full counts as charging, so the estimate stays visible at
     * 100 percent. Missing extras default to 0, which matches neither status and reads as not
     * charging.
     */
    public void updateCharging(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int plug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        long[] timeLeft = new long[]{0, 0};
        if (isCharging) {
            chargingLayout.setVisibility(View.VISIBLE);
            chargingTimeText.setVisibility(View.VISIBLE);

            // The estimate is the rate per percent times the percent still missing. For example,
            // at level 80 on AC, 20 times the AC rate goes to TimeUtil.toHourMinute, whose result
            // holds hours in element 0 and minutes in element 1.
            switch (plug) {
                case BatteryManager.BATTERY_PLUGGED_AC:
                    timeLeft = TimeUtil.toHourMinute(BatteryUtil.getRatePerPercent(true) * (100 - level));
                    break;
                case BatteryManager.BATTERY_PLUGGED_USB:
                // USB and wireless share the rate selected by passing false; any other plug value
                // uses the rate derived from the application instance.
                case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                    timeLeft = TimeUtil.toHourMinute(BatteryUtil.getRatePerPercent(false) * (100 - level));
                    break;
                default:
                    timeLeft = TimeUtil.toHourMinute((100 - level) * BatteryUtil.getRatePerPercent(ComeApplication.instance));
                    break;
            }
            chargingTimes = timeLeft;

            String timeFormat = context.getResources().getString(R.string.charging_time);
            String timeText = "";
            // Under one hour only the minutes go into the string resource; otherwise hours with an
            // h marker come first, so [1, 25] yields "1 h 25".
            if (timeLeft[0] == 0) {
                timeText = String.format(timeFormat, "" + timeLeft[1]);
            } else if (timeLeft[0] != 0) {
                timeText = String.format(timeFormat, timeLeft[0] + " h " + timeLeft[1]);
            }
            chargingTimeText.setText(timeText);
        } else {
            chargingLayout.setVisibility(View.GONE);
            chargingTimeText.setVisibility(View.GONE);
        }

    }

    public void onCleanClick(View view) {
        openFromLock(CoJunkCleActivity.class);
    }

    /**
     * This must run before addToWindow, because it builds pagerContainer, the view that gets
     * attached. initViews has to come before the adapter is created, since the adapter takes
     * inflatedView as page 1.
     */
    public void show() {

        pagerContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_viewpagers, null);

        final ViewPager pager = (ViewPager) pagerContainer.findViewById(R.id.container);

        initViews();
        inflateLockSpace();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting page 0 means the user swiped onto the spacer. The code sends the
                // private broadcast, removes the overlay and snaps back to page 1, so the next
                // showing starts on the lock layout.
                if (0 == position) {
                    context.sendBroadcast(new Intent("com.speed.boost.cleaner.PRIVATE_ACTION_USER_PRESENT"));

                    LockScreenManager.this.dismiss();
                    pager.setCurrentItem(1);
                }
            }
        });
        final PagerAdapter adapter = new LockPagerAdapter(inflatedView, lockSpacePage);
        pager.setAdapter(adapter);
        // The pager opens on the lock layout, with the spacer one swipe to the left.
        pager.setCurrentItem(1);
    }

    /**
     * The intent is never read, which lets onShown pass null. The method formats the current time
     * as 24-hour HH:mm plus a line with month, day and weekday in the default locale.
     */
    public void updateClock(Intent intent) {
        Locale locale = Locale.getDefault();
        if (null == locale) {
            locale = Locale.ENGLISH;
        }
        SimpleDateFormat hourMinutesFormat = new SimpleDateFormat("HH:mm", locale);
        SimpleDateFormat monthDateWeekFormat = new SimpleDateFormat(" MM/dd \t\t E", locale);
        Date date = new Date(System.currentTimeMillis());
        hourMinuteText.setText(hourMinutesFormat.format(date));

        weekDateText.setText(monthDateWeekFormat.format(date));
    }

    public void onSpeedClick(View view) {
        openFromLock(CoPhoneBoActivity.class);
    }

    public void addToWindow() {
        // The application context's window manager is used; dismiss later reuses this same
        // reference to remove the view.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        try {
            // If addView throws, onShown is skipped, so no receiver is registered and isShowing
            // keeps its previous value; isDismissed is reset either way.
            windowManager.addView(pagerContainer, layoutParams);

            onShown();
        } catch (Exception e) {

        }

        isDismissed = false;

        AnalyticsReporter.reportSingleEvent("entry_lock_activity_count");
    }

    public void onAppManagerClick(View view) {
        openFromLock(UserAppActivity.class);

    }

    /**
     * Inflates the keyguard layout and caches its views. Each lookup assumes its ID exists in that
     * layout, otherwise a cast or listener call fails here. Every button routes to a public
     * handler, so the same actions can also be triggered directly.
     */
    protected void initViews() {
        inflateLayout(R.layout.activity_keyguard);

        hourMinuteText = (TextView) findView(R.id.hour_minute);
        hourMinuteText.post(new Runnable() {
            @Override
            public void run() {

            }
        });
        weekDateText = (TextView) findView(R.id.week_monthday);

        adContainer = (FrameLayout) findView(R.id.advertisement);

        // The background is a custom sliding layout; finishing its slide gesture is one of the
        // ways the lock is dismissed.
        slidingLayout = (MySildingLayout) findView(R.id.background);
        chargingLayout = (LinearLayout) findView(R.id.ll_charging);
        chargingTimeText = (TextView) findView(R.id.lock_charging_lefttime);
        cleanTip = findView(R.id.lock_clean_tip);
        boostTip = findView(R.id.lock_boost_tip);

        findView(R.id.lock_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCleanClick(v);
            }
        });

        findView(R.id.lock_speed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSpeedClick(v);
            }
        });

        findView(R.id.lock_appmanager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAppManagerClick(v);
            }
        });

        findView(R.id.lock_applock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAppLockClick(v);
            }
        });

        slidingLayout.setOnSildingFinishListener(new MySildingLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                dismiss();
            }
        });
        // The layout acts as its own touch listener, which is how it tracks the slide that ends in
        // onSildingFinish.
        slidingLayout.setOnTouchListener(slidingLayout);

        findView(R.id.hiding_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHidingActionClick(v);
            }
        });

        findView(R.id.tv_turnoff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTurnOffClick(v);
            }
        });

        // This is the same view whose click opens the turn-off dialog; onHidingActionClick toggles
        // its visibility.
        turnOffText = (TextView) findView(R.id.tv_turnoff);
        batteryImage = (ImageView) findView(R.id.battery_drawable);
        // The cast below requires this drawable resource to be an AnimationDrawable; the animation
        // is started once here, at inflation.
        batteryImage.setImageResource(R.drawable.battery_charge);
        batteryAnimation = (AnimationDrawable) batteryImage.getDrawable();
        batteryAnimation.start();


        // The ad slot is preloaded while the views are built, so onShown can place it into
        // adContainer.
        AdDisplay.preloadAd(AdPlacement.LOCK_SCREEN);
    }

    public void onAppLockClick(View view) {
        // The config flag defaults to true, so until it is stored as false the user is sent to
        // password setup rather than to verification.
        if (AppUtils.getConfigBoolean(context, "applock_isfirst", true)) {
            openFromLock(SetPasActivity.class);
        } else {
            openFromLock(PasVerifyActivity.class);
        }
    }

    /**
     * This also runs when nothing is attached: then removeView throws and is caught, and if
     * windowManager is still null the cover call throws first. In both cases onHidden and ad
     * destruction still run.
     */
    public void dismiss() {
        isDismissed = true;

        try {
            showTempCover(windowManager);
            windowManager.removeView(pagerContainer);
        } catch (Exception e) {

        }
        onHidden();

        AdDisplay.destroyAd(AdPlacement.LOCK_SCREEN);
    }

    /**
     * Runs only after a successful addView. It hides the turn-off text again and refreshes the
     * clock immediately instead of waiting for the next minute tick.
     */
    protected void onShown() {
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(context);
        updateClock(null);
        turnOffText.setVisibility(View.GONE);
        isShowing = true;

        ComeApplication.instance.trackScreen(TAG);

        IntentFilter intentFilter = new IntentFilter();
        // Battery-changed is a sticky broadcast, so registering delivers the current state at once
        // and updateCharging fills in the estimate without waiting.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction("com.deep.clean.lite.ACTION_SCREEN_BOOST");
        context.registerReceiver(screenReceiver, intentFilter);

        AdDisplay.showAdInto(AdPlacement.LOCK_SCREEN, adContainer);
        // An ad click behaves like a shortcut exit: it records the time and removes the overlay.
        AdDisplay.getManager().setClickListener(AdPlacement.LOCK_SCREEN, new AdManager.ClickListener() {
            @Override
            public void onClick(AdProvider provider) {
                recordLockShown();
                dismiss();
            }
        });

        updateTips();
    }

    /**
     * Unregistering throws if the receiver was never registered, for example when dismiss runs
     * without a prior successful show. That exception is caught, so isShowing is still cleared.
     */
    protected void onHidden() {
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(context);
        try {
            context.unregisterReceiver(screenReceiver);
        } catch (Exception ex) {

        }

        isShowing = false;
    }

    public void onHidingActionClick(View v) {
        // Toggles the turn-off text; onShown resets it to hidden each time the overlay appears.
        if (turnOffText.getVisibility() == View.GONE) {
            turnOffText.setVisibility(View.VISIBLE);
        } else {
            turnOffText.setVisibility(View.GONE);
        }
    }

    /**
     * First hides the turn-off text, then rebuilds the confirmation dialog. Clearing the old copy
     * first keeps repeated taps from stacking dialogs inside the container.
     */
    public void onTurnOffClick(View v) {
        onHidingActionClick(null);

        final RelativeLayout dialogContainer = (RelativeLayout) findView(R.id.dialog_container);
        final FrameLayout warningDialog = (FrameLayout) findView(R.id.turn_off_warnning_dialog);

        warningDialog.removeAllViews();

        View dialog = LayoutInflater.from(context).inflate(R.layout.activity_turn_off, null);
        warningDialog.addView(dialog);

        dialog.findViewById(R.id.tv_disable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disable stores the user's lock state as false through LockPrefs, sends the same
                // private broadcast as the swipe-away, and removes the overlay.
                LockPrefs.setUserLockState(v.getContext(), false);

                context.sendBroadcast(new Intent("com.speed.boost.cleaner.PRIVATE_ACTION_USER_PRESENT"));

                LockScreenManager.this.dismiss();

                dialogContainer.setVisibility(View.GONE);
            }
        });
        dialog.findViewById(R.id.ll_not_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not now only hides the dialog; the overlay stays up.
                dialogContainer.setVisibility(View.GONE);

            }
        });

        dialogContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Registered in onShown and unregistered in onHidden. Any action other than battery change and
     * time tick falls through without effect.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                updateCharging(intent);
            } else if (action.equals(Intent.ACTION_TIME_TICK)) {
                updateClock(intent);
            }
        }
    };
}
