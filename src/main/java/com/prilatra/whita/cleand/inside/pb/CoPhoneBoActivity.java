/*
 * Memory boost screen: it keeps pinging a local scanning service until the service answers,
 * collects per-process scan results from the event bus into a checkable list, and on boost plays a
 * four-second animation before handing the checked processes to the application and opening a
 * result screen. Scan results arrive as ExternalJunkEvent posts into scannedProcesses, which is
 * copied into runningProcesses (the adapter's list) in batches and in full when a ScanStatusEvent
 * with status 2 ends the scan. Only that event sets listReady and makes the boost button
 * clickable, so startBoost, finishBoost and the summed checked memory all depend on it arriving
 * first. Kill requests, restores and clipboard entries travel as event bus posts, and the activity
 * unregisters in onReturn and onDestroy.
 */
package com.prilatra.whita.cleand.inside.pb;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.ralrelio.AnalyticsReporter;
import co.ralrelio.BoostReturnEvent;
import co.ralrelio.ClipboardEvent;
import co.ralrelio.ExternalJunkEvent;
import co.ralrelio.IntPair;
import co.ralrelio.KillProcessEvent;
import co.ralrelio.NameHolder;
import co.ralrelio.RestoreEvent;
import co.ralrelio.ScanStatusEvent;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.BaseActivity;
import com.prilatra.whita.cleand.common.MyLocalService;
import com.prilatra.whita.cleand.common.bean.RunningProcessBean;
import com.prilatra.whita.cleand.common.util.AppInfoLoader;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.common.util.BoostCounter;
import com.prilatra.whita.cleand.common.util.MemoryUtil;
import com.prilatra.whita.cleand.common.util.RunningProcessComparator;
import com.prilatra.whita.cleand.common.util.SizeFormatter;
import com.prilatra.whita.cleand.common.view.ComeMenuView;
import com.prilatra.whita.cleand.coads.ads.AdDisplay;
import com.prilatra.whita.cleand.coads.ads.AdPlacement;
import com.prilatra.whita.cleand.inside.junk.model.ScanServicePingEvent;
import com.prilatra.whita.cleand.inside.junk.model.ScanServiceReadyEvent;
import com.prilatra.whita.cleand.inside.junk.model.ScanStartEvent;
import com.prilatra.whita.cleand.inside.pb.bean.ProcessInfo;
import com.prilatra.whita.cleand.inside.pb.bean.ProcessType;
import com.prilatra.whita.cleand.main.ComeApplication;
import com.prilatra.whita.cleand.main.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener; onClick dispatches by view id for both title bars and the boost
 * button.
 */
public class CoPhoneBoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = CoPhoneBoActivity.class.getSimpleName();
    private LayoutInflater layoutInflater;
    private ListView processListView;
    private Intent serviceIntent;
    private TextView loadingText;
    private TextView runningCountText;
    private AppInfoLoader processWhitelist;
    private Drawable defaultIcon;
    private PackageManager packageManager;
    private LinearLayout LLBoostClean;
    private ImageView ivBoost,ivBoostRocks;
    private TextView boostSizePercent;
    private LinearLayout sanFinish;
    private LinearLayout relativeLayout5;
    private ImageView ivScan;
    private TextView memorySizeText, memoryUnitText;
    private TextView memorySizeText2, memoryUnitText2;
	private RelativeLayout headerWaverContainer,headerWaverRoot;
    /**
     * Checked entries gathered by startBoost; finishBoost copies them into
     * ComeApplication.runningProcesses and posts them all in one KillProcessEvent.
     */
    ArrayList<RunningProcessBean> selectedProcesses = new ArrayList<RunningProcessBean>();
    private ProcessListAdapter processAdapter;
    private int pendingCount = 0;
    /**
     * Package names from startBoost for checked entries that have a cached app name and are not
     * system apps.
     */
    protected ArrayList<String> selectedPackages = new ArrayList<String>();
    protected int batchSize = 21;
    private View boostButtonView;
	private AnimatorSet scanAnimatorSet;
	private ComeApplication app;
	private SharedPreferences prefs;
    private View ramToBeCleanView;
    private View ramToBeCleanView2;
    private String from;
    private ComeMenuView menuView;
    private int cleanPercent;

    private Animation rotateAnimation;
    public int screenWidth;
    /**
     * Backing list of processAdapter, i.e. the rows on screen; refilled from scannedProcesses in
     * batches during the scan and in full at scan end.
     */
    private ArrayList<RunningProcessBean> runningProcesses = null;
    /**
     * Every distinct package reported by the scan, with repeats merged into one entry by
     * mergeIntoExisting.
     */
    private ArrayList<RunningProcessBean> scannedProcesses = null;
    /**
     * With batchLimit 7 the visible list is refreshed on the 8th, 15th, 22nd and so on new entry;
     * see the ExternalJunkEvent handler.
     */
    private int batchCounter = 0;
    private int batchLimit = 7;
    /**
     * These flags are volatile because the ping thread started in onStart reads them while the
     * main thread and an ASYNC event bus thread write them.
     */
    private volatile boolean destroyed = false;
    private volatile boolean scanFinished = false;
    /**
     * Set only when a status 2 ScanStatusEvent arrives; startBoost does nothing before that.
     */
    private boolean listReady = false;
    private volatile boolean asyncEventReceived = false;
    private int totalMemoryInt = 0;
    /**
     * Sum of the memory of checked entries at the last computeTotalMemory call; passed to the
     * result screen as boostResult.
     */
    private long totalMemory = 0;
    private ProcessInfo lastScanResult = null;
    private int scanStatus = 0;
    private Boolean hasScanResult = false;
    private boolean pendingClean = false;
    private boolean restartNotify = false;
    private int fromDeviceInfo = 0;
    private View footerView = null;
    private ComeApplication appInstance = null;
    private int fromWarning = 0;
    /**
     * From the quick_battery_delay_boost extra; when true the boost starts by itself 500 ms after
     * the scan ends and a tap on the button does not start it.
     */
    private boolean quickBatteryBoost = false;
    private ViewGroup adBannerContainer;
    private ViewGroup adBannerContainer1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set in finally, so a failing ad preload never leaves the screen without
        // its views. Both slots match the showAdInto calls in onResume and the destroyAd
        // calls in onDestroy.
        try {
            AdDisplay.preloadAd(AdPlacement.BOOST_TOP);
            AdDisplay.preloadAd(AdPlacement.BOOST_BOTTOM);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            setContentView(R.layout.activity_memory_boost);
        }

        adBannerContainer = (ViewGroup) findViewById(R.id.adbanner_container);
        adBannerContainer1 = (ViewGroup) findViewById(R.id.adbanner_container1);
        from = getIntent().getStringExtra("from");
        // onStart checks isRegistered before registering again, because EventBus throws when the
        // same subscriber registers twice.
        EventBus.getDefault().register(this);

        Log.i("jc" + new Random(241).toString(), new Random(6326).toString());

        AnalyticsReporter.reportSingleEvent("entry_pb_activity_count");

        appInstance = (ComeApplication) getApplication();
        fromDeviceInfo = getIntent().getIntExtra("fromDeviceInfo",0);
        fromWarning = getIntent().getIntExtra("fromWarning",0);
        runningProcesses = new ArrayList<RunningProcessBean>();
        scannedProcesses = new ArrayList<RunningProcessBean>();

        if(getIntent() != null) {
            quickBatteryBoost = getIntent().getBooleanExtra("quick_battery_delay_boost",false);
        }
        // Must run before computeTotalMemory and addFooterView below: it looks up memorySizeText2,
        // which updateMemoryUnit writes to, and inflates footerView, which is still null until
        // then.
        initViews("",true);
		List<NameHolder> menuList = new ArrayList<NameHolder>();
		NameHolder holder1 = new NameHolder();
		holder1.setName(getString(R.string.task_auto_kill_setting));
		menuList.add(holder1);

        NameHolder holder2 = new NameHolder();
        holder2.setName(getString(R.string.task));
        menuList.add(holder2);

		NameHolder holder3 = new NameHolder();
		holder3.setName(getString(R.string.create_widget_title));
		menuList.add(holder3);
		menuView = new ComeMenuView(this,menuList);
        findViewById(R.id.ll_boost_btn).setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this call has to come after it; the button
        // stays inert until the scan-end handler makes it clickable again.
        findViewById(R.id.ll_boost_btn).setClickable(false);

        processWhitelist = new AppInfoLoader(this);
        loadingText = (TextView) this.findViewById(R.id.tv_loadingProcessView);
        ramToBeCleanView = this.findViewById(R.id.iv_ramToBeClean);
        ramToBeCleanView2 = this.findViewById(R.id.iv_ramToBeClean2);
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // runningProcesses is still empty here, so both memory displays are filled for a total of
        // 0.
        computeTotalMemory();

        View headerView = LayoutInflater.from(this).inflate(R.layout.header_mem_boost, null);
        runningCountText = (TextView) headerView.findViewById(R.id.tv_runningProcessCount);
        processListView = (ListView) this.findViewById(R.id.swipProcessList);
        // The adapter keeps this same list object, so rows change only through clear/addAll on
        // runningProcesses followed by notifyDataSetChanged.
        processAdapter = new ProcessListAdapter(this, this, runningProcesses);
        processListView.addHeaderView(headerView);
        processListView.addFooterView(footerView);
        processListView.setAdapter(processAdapter);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        packageManager = this.getPackageManager();
        defaultIcon = packageManager.getDefaultActivityIcon();
        hasScanResult = false;
        serviceIntent = new Intent(this, MyLocalService.class);
        updateCleanPercent(1);
        app = (ComeApplication) getApplication();
        prefs = app.getPreferences();

        // Opened from the toolbar: the current time is stored under notify_boost_tip_time in the
        // config preferences.
        if ("toolbar".equals(from)) {
            AppUtils.putPreference(this, "config",
                    "notify_boost_tip_time", System.currentTimeMillis());
        }

		headerWaverRoot = (RelativeLayout) findViewById(R.id.ly_headerWaver);
        rotateAnimation = AnimationUtils.loadAnimation(CoPhoneBoActivity.this, R.anim.rotate_scan_f);
    }

    private void initViews(String flag, boolean showBoostButton) {
        // Both flags start false, so removeKilledProcesses skips its work unless one of them is
        // set to true again.
        pendingClean = false;
        restartNotify=false;
        findViewById(R.id.ll_title).setOnClickListener(this);
        findViewById(R.id.ll_title2).setOnClickListener(this);
        memorySizeText = (TextView) this.findViewById(R.id.memory_size_text);
        memorySizeText2 = (TextView) this.findViewById(R.id.memory_size_text2);
        memoryUnitText = (TextView) this.findViewById(R.id.unit);
        memoryUnitText2 = (TextView) this.findViewById(R.id.unit2);
        LLBoostClean = (LinearLayout) this.findViewById(R.id.boost_clean);
        sanFinish = (LinearLayout) this.findViewById(R.id.san_finish);
        relativeLayout5 = (LinearLayout) this.findViewById(R.id.relativeLayout5);
        boostSizePercent = (TextView) this.findViewById(R.id.boost_size_percent);
		headerWaverContainer = (RelativeLayout) findViewById(R.id.ly_headerWaver);
        findViewById(R.id.ll_boost_btn).setOnClickListener(this);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.task_footer_layout, null);
        // Kept invisible until scan end so the footer does not show under a partial list.
        footerView.setVisibility(View.INVISIBLE);
        ivScan = (ImageView) findViewById(R.id.boost_scan_w);
        ivBoost = (ImageView) findViewById(R.id.boost);
        ivBoostRocks = (ImageView) findViewById(R.id.boost_click_rocks);
        // Spins until the ScanStatusEvent handler cancels scanAnimatorSet.
        startScanAnimation("",1);
    }

    /**
     * Returns at once until the scan has ended. The kill work is posted to processListView, so it
     * runs on a later pass of the UI thread's queue and not inside this call, and the list is
     * disabled before the loop starts.
     */
    private void startBoost(String text, double percent) {
        if (!listReady) {
            return;
        }

        selectFirstChecked();

        Runnable boostRunnable = new Runnable() {
            public void boostChecked() {
                int first = processListView.getFirstVisiblePosition();
                int last = processListView.getLastVisiblePosition();
                ArrayList<View> filterList = new ArrayList<View>();
                // Each checked entry is handled once: the clipboard entry clears the clipboard and
                // is not kept; every other entry gets a mode 0 kill request at once and is also
                // kept for the mode 1 post in finishBoost.
                for (int i = 0; i < runningProcesses.size(); i++) {
                    if (runningProcesses.get(i).checked) {
                        if (runningProcesses.get(i).clipboard) {
                            clearClipboard();
                        } else {
                            RunningProcessBean bean = runningProcesses.get(i);
                            selectedProcesses.add(bean);
                            EventBus.getDefault().post(new KillProcessEvent(bean.getPackageName(), 0));

                            // Only entries with a non-empty cached app name that are not flagged
                            // as system apps go into selectedPackages.
                            if (!TextUtils.isEmpty(AppUtils
                                    .getCachedAppName(getApplicationContext(), bean.packageName))) {
                                if (!AppUtils.isSystemApp(bean.packageName)) {
                                    selectedPackages.add(bean.packageName);
                                }
                            }

                            // Row views are gathered only for indexes inside the first..last range
                            // read above, and filterList never holds the same view twice.
                            if (i >= first && i <= last) {
                                View child = processAdapter.getViewAt(i);
                                if (!filterList.contains(child)) {
                                    filterList.add(child);
                                }
                            }

                        }
                    }
                }
                // Swaps the result panels for the boost panel before starting the animation that
                // ends in finishBoost.
                boostButtonView = findViewById(R.id.boost);
                sanFinish.setVisibility(View.GONE);
                relativeLayout5.setVisibility(View.GONE);
                LLBoostClean.setVisibility(View.VISIBLE);
                startBoostAnimation(1);

            }

            @Override
            public void run() {
                // Disabling the list stops taps on rows while the checked entries are walked and
                // the boost runs.
                processListView.setEnabled(false);
                boostChecked();
            }
        };

        processListView.post(boostRunnable);
    }

    /**
     * Adds newBean's memory to the scanned entry with the same package name and rebuilds its text;
     * returns false when no entry matches, and the caller then appends newBean. Only the first
     * match is updated.
     */
    private boolean mergeIntoExisting(RunningProcessBean newBean) {
        boolean merged = false;
        for (RunningProcessBean item : scannedProcesses) {
            if (item.packageName.equals(newBean.packageName)) {
                item.setMemory(item.getMemory() + newBean.getMemory());
                float memoryBytes = item.getMemory();
                // 1.0485E06 is just below 1048576, so amounts from about 1,048,500 bytes up show
                // in MB. Example: 1572864 bytes gives 1572864/1048576 = 1.5, /0.01 = 150, rounded
                // 150, *0.01 = 1.5, text 1.5MB; 512000 bytes takes the KB branch and gives
                // 500.0KB.
                if (memoryBytes > 1.0485E06) {
                    float fValue = (float) ((float) Math.round(memoryBytes / 1048576.0 / 0.01) * 0.01);
                    item.setMemoryText(fValue + "MB");
                } else {
                    float fValue = (float) ((float) Math.round(memoryBytes / 1024.0 / 0.01) * 0.01);
                    item.setMemoryText(fValue + "KB");
                }
                merged = true;
                break;
            }
        }
        return merged;
    }

    private void updateCleanPercent(final int i) {
        // Percent of RAM in use, rounded: with 4096 MB total and 1024 MB available,
        // (4096-1024)/4096 = 0.75, giving 75.
        cleanPercent = (int) Math.round(((float) (MemoryUtil.getTotalMemory() - MemoryUtil.getAvailableMemory(this))
                / (float) MemoryUtil.getTotalMemory()) * 1D * 100);
    }

	private void startScanAnimation(String fakeClickFlag, double value) {
        // A new set is built on each call; the field keeps only the latest, which is the one the
        // scan-end handler cancels.
        scanAnimatorSet = new AnimatorSet();
        ObjectAnimator rotationAnimation = ObjectAnimator.ofFloat(ivScan, View.ROTATION, 0, 360)
                .setDuration(800);
        rotationAnimation.setInterpolator(new LinearInterpolator());
        rotationAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        scanAnimatorSet.playTogether(rotationAnimation);
        scanAnimatorSet.start();
    }


    /**
     * Starts four animations at once: an endless spin of the boost icon, a 4000 ms timer that
     * calls finishBoost, a 100-to-0 percentage counter and a background color fade, the last three
     * all lasting 4000 ms.
     */
    private void startBoostAnimation(int page) {
        ObjectAnimator rotationAnimation = ObjectAnimator.ofFloat(ivBoost, View.ROTATION, 0, 360).setDuration(800);
        rotationAnimation.setInterpolator(new LinearInterpolator());
        rotationAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnimation.start();

        // Animates no property; only acts as a 4 second timer that ends the boost
        ObjectAnimator animatorLocation = ObjectAnimator.ofPropertyValuesHolder(ivBoostRocks);
        animatorLocation.setDuration(4000);
        animatorLocation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finishBoost();
            }
        });
        animatorLocation.start();

        // The int cast truncates, so an animated value of 0.7 shows as 0 and the text reaches 0
        // only at the end.
        ValueAnimator animatorBoost = ValueAnimator.ofFloat(new float[] { 100f, 0});
        animatorBoost.setDuration(4000);
        animatorBoost.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                boostSizePercent.setText("" + (int) ((Float) animation.getAnimatedValue()).floatValue());
            }
        });
        animatorBoost.start();



        // Fades the boost panel from the main_red color to main_color; ArgbEvaluator blends each
        // channel on its own, so midway values are real in-between colors rather than averages of
        // packed ARGB ints.
        int mainColor = Color.parseColor(getString(R.string.main_color));
        int redColor = Color.parseColor(getString(R.string.main_red));
        ValueAnimator valueAnimator = ObjectAnimator.ofInt(LLBoostClean,"backgroundColor",redColor,mainColor).setDuration(4000);
        valueAnimator.setEvaluator(new ArgbEvaluator());
        valueAnimator.start();

    }

    /**
     * Chooses the unit label from the SizeFormatter unit code: 2 is MB, 3 is GB, and any other
     * code shows KB.
     */
    protected void updateMemoryUnit(int memoryBytes) {
        switch (SizeFormatter.getSizeUnit(memoryBytes)) {

            case 2 :
                ((TextView) this.ramToBeCleanView.findViewById(R.id.unit)).setText("MB");
                break;
            case 3 :
                ((TextView) this.ramToBeCleanView.findViewById(R.id.unit)).setText("GB");
                break;
            default :
                ((TextView) this.ramToBeCleanView.findViewById(R.id.unit)).setText("KB");
                break;
        }

        ((TextView) this.ramToBeCleanView.findViewById(R.id.memory_size_text))
                .setText(SizeFormatter.formatSize(memoryBytes));

        // The second display copies the value and the unit label just written into
        // ramToBeCleanView.
        memorySizeText2.setText(SizeFormatter.formatSize(memoryBytes));
        memoryUnitText2.setText(((TextView) this.ramToBeCleanView.findViewById(R.id.unit)).getText());
    }

    /**
     * Stable two-pass split: order inside each group is kept, so [A unchecked, B checked, C
     * checked] becomes [B, C, A].
     */
    public void sortCheckedFirst() {
        ArrayList<RunningProcessBean> list = new ArrayList<RunningProcessBean>();
        for (RunningProcessBean item : runningProcesses) {
            if (item.checked) {
                list.add(item);
            }
        }

        for (RunningProcessBean item : runningProcesses) {
            if (!item.checked) {
                list.add(item);
            }
        }

        // The same list object is refilled rather than replaced, because the adapter holds that
        // reference.
        runningProcesses.clear();
        runningProcesses.addAll(list);
        processAdapter.notifyDataSetChanged();

    }

    /**
     * Sums memory over checked entries only, so the total follows the check boxes and whitelisted
     * rows, unchecked by default, add nothing; an empty list gives 0.
     */
    public void computeTotalMemory() {
        this.totalMemoryInt = 0;
        totalMemory = 0;
        long sumMemory = 0;
        for (RunningProcessBean item : runningProcesses) {
            if (item.checked) {
                sumMemory += item.getMemory();
            }
        }
        totalMemory = sumMemory;
        // Math.round on a long resolves to the float overload and returns an int, which is the
        // type updateMemoryUnit takes.
        totalMemoryInt = Math.round(sumMemory);
        updateMemoryUnit(this.totalMemoryInt);
    }

	/**
	 * Runs when the 4000 ms boost timer ends: it publishes the selected entries to the
	 * application, updates counters and preferences, opens BoostFinishActivity and closes this
	 * screen.
	 */
	public void finishBoost() {
        if (ComeApplication.runningProcesses == null) {
            ComeApplication.runningProcesses = new ArrayList<RunningProcessBean>();
        } else {
            ComeApplication.runningProcesses.clear();
        }
        ComeApplication.runningProcesses.addAll(selectedProcesses);
        ComeApplication.instance.cleanSelectedProcesses();
        String currLanguage = getResources().getConfiguration().locale.getLanguage();
        // The boost count is raised only while BoostCounter reports counting and the UI language
        // code is not in.
        if (BoostCounter.isCounting(this) && !currLanguage.equals("in")) {
            int boostCount = BoostCounter.getBoostCount(this);
            BoostCounter.setBoostCount(this, ++boostCount);
        }

        SharedPreferences.Editor edit = RunningProcessComparator.getPreferences().edit();
        edit.putLong("lasttime_mem_boost", System.currentTimeMillis());
        // commit writes synchronously, so the time is stored before the result screen starts.
        edit.commit();
        SharedPreferences sp = RunningProcessComparator.getPreferences();

        edit = sp.edit();
        // show_dialog_number counts finished boosts; it reads 0 when absent, so the first boost
        // stores 1.
        int number = sp.getInt("show_dialog_number", 0);
        number++;
        edit.putInt("show_dialog_number", number);
        edit.commit();

        // Hands the summed checked memory to the result screen both raw and converted; CLEAR_TOP
        // removes activities stacked above an existing instance of it.
        Intent intent = new Intent(this, BoostFinishActivity.class);
        intent.putExtra("result_mode", 1);
        intent.putExtra("boostResult", this.totalMemory);
        intent.putExtra("fromDeviceInfo", fromDeviceInfo);
        intent.putExtra("fromWarning", fromWarning);
        intent.putExtra("size", SizeFormatter.convertSize(this.totalMemory));
        intent.putExtra("quick_battery_delay_boost",quickBatteryBoost);
        intent.putExtra("from", CoPhoneBoActivity.class.getSimpleName());
        intent.putExtra("isFromStart", getIntent().getBooleanExtra("isFromStart", false));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // This mode 1 post carries the whole selected list, after the mode 0 posts made one by one
        // in startBoost.
        EventBus.getDefault().post(new KillProcessEvent(selectedProcesses, 1));
        finish();
    }

    public void onBoost(View view) {

        // In quick mode a tap does nothing here, because delayedBoost starts the boost after the
        // scan ends.
        if (!quickBatteryBoost) {
            startBoost("", 1.0);
        }
    }

    private void updateRunningCount() {
        if (runningProcesses != null) {
            // Skipped while the list is null.
            runningCountText.setText("" + runningProcesses.size());
        }
    }

    /**
     * Synchronized; posts a mode 0 kill request for every row that is neither whitelisted nor
     * ignored and removes it from the list, but only while pendingClean or restartNotify is true.
     */
    private synchronized void removeKilledProcesses() {
        if (runningProcesses != null && (pendingClean || restartNotify)) {
            // Iterator.remove is used because removing through the list itself while iterating it
            // would throw ConcurrentModificationException.
            Iterator<RunningProcessBean> iterator = runningProcesses.iterator();
            while (iterator.hasNext()) {
                RunningProcessBean item = iterator.next();
                if (!processWhitelist.isWhitelisted(item.packageName)
                        && !processWhitelist.isIgnored(item.packageName)) {
                    EventBus.getDefault().post(new KillProcessEvent(item.getPackageName(), 0));
                    iterator.remove();
                    processAdapter.notifyDataSetChanged();

                    try {
                        if (getIntent().hasExtra("fromRestartServiceNotify")) {
                            String packageName = getIntent().getStringExtra("auto_pkg");
                            if (!TextUtils.isEmpty(packageName)) {
                                if (packageName.equals(item.packageName)) {

                                }
                            }
                            restartNotify = false;
                        }
                    } catch (Exception e) {
                    }
                }
            }
            // Cleared after one pass so a later onResume does not repeat the removal unless the
            // flag is set again.
            pendingClean = false;
        }
    }

    @Override
    protected void onStart() {
        // Each start resets destroyed and asyncEventReceived, then launches a thread that keeps
        // pinging the service until it answers.
        super.onStart();
        destroyed = false;
        asyncEventReceived = false;

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Keep starting the service until it answers or the screen is destroyed
                while (!asyncEventReceived && !destroyed) {
                    // Each round waits 200 ms first, so a service that answers within a second
                    // sees about five start-and-ping rounds.
                    SystemClock.sleep(200);
                    startService(new Intent(CoPhoneBoActivity.this, MyLocalService.class));
                    EventBus.getDefault().post(new ScanServicePingEvent());
                }

                // scanFinished works as a once-only guard: whichever sets it first, this thread or
                // the status 2 handler, blocks any later ScanStartEvent post.
                if (!scanFinished && !destroyed) {
                    scanFinished = true;
                    EventBus.getDefault().post(new ScanStartEvent());
                }
            }
        }).start();
    }

    /**
     * Created while the activity object is constructed on the main thread, so posted runnables run
     * on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Posted after each new scan result; several posts can queue up, and each one just recomputes
     * the total and count from the current list.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public final void run() {
            loadingText.setVisibility(View.GONE);
            computeTotalMemory();
            updateRunningCount();

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanStatusEvent result) {
        findViewById(R.id.ll_boost_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_boost_bg).setBackgroundColor(getResources().getColor(R.color.junk_scanfinish_color));
        if(scanAnimatorSet != null)
            scanAnimatorSet.cancel();

        memorySizeText2.setText(memorySizeText.getText().toString());
        memoryUnitText2.setText(memoryUnitText.getText().toString());

        // Status 1 empties the visible list; status 2 marks the end of the scan and fills the list
        // from scannedProcesses.
        scanStatus = result.getStatus();
        if (scanStatus == 1) {
            runningProcesses.clear();
        }
        if (scanStatus == 2) {
            runningProcesses.clear();
            runningProcesses.addAll(scannedProcesses);
            // Sorted by RunningProcessComparator first, then sortCheckedFirst moves checked rows
            // up while keeping that order inside each group.
            Collections.sort(runningProcesses, new RunningProcessComparator());
            sortCheckedFirst();

            scanFinished = true;
            listReady = true;
            long realMem = MemoryUtil.getTotalMemory() - MemoryUtil.getAvailableMemory(this);
            SizeFormatter.convertSize(realMem);
            // The total is computed before the clipboard entry is added, so the clipboard text
            // length is not part of it until computeTotalMemory runs again.
            computeTotalMemory();
            updateRunningCount();

            headerWaverContainer.setVisibility(View.GONE);
            findViewById(R.id.ll_boost_btn).setClickable(true);

            // The clipboard content is offered as an extra entry at the top of the list
            String clipboardText = readClipboardText();
            if (!TextUtils.isEmpty(clipboardText)) {
                RunningProcessBean bean = new RunningProcessBean();
                bean.clipboard = true;
                bean.processName = clipboardText;
                bean.checked = true;
                bean.type = ProcessType.NORMAL;
                bean.setTextColor(getResources().getColor(R.color.textgray));
                // The memory field holds the clipboard text length in characters, e.g. 12 for a
                // 12-character text.
                bean.setMemory(clipboardText.length());
                runningProcesses.add(0, bean);
            }
            footerView.setVisibility(View.VISIBLE);
            processAdapter.notifyDataSetChanged();

            if (quickBatteryBoost) {
                // delayedBoost waits 500 ms before calling startBoost, by which time listReady is
                // already true.
                delayedBoost();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntPair result) {
        if (!listReady) {
            int progress = result.first;
        }
    }

    /**
     * Uses the text ClipboardManager below API 11 and the content ClipboardManager from API 11 on;
     * any exception leaves the empty string. The result is trimmed, so whitespace-only clipboard
     * text counts as empty at scan end.
     */
    @SuppressLint("NewApi")
    private String readClipboardText() {
        String clipboardText = "";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    boolean hasText = clipboard.hasText();
                    if (hasText) {
                        clipboardText = String.valueOf(clipboard.getText());
                        if (clipboardText == null) {
                            clipboardText = "";
                        }
                    }
                }
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.hasText()) {
                    clipboardText = String.valueOf(clipboard.getText());
                    if (clipboardText == null) {
                        clipboardText = "";
                    }
                }
            }
        } catch (Exception e) {
        }
        return clipboardText.trim();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExternalJunkEvent external) {
        hasScanResult = true;
        lastScanResult = external.getProcessInfo();
        if (lastScanResult != null) {
            RunningProcessBean bean = new RunningProcessBean();
            // Whitelisted processes start unchecked and gray, so they are neither counted nor
            // killed unless the user checks them.
            if (lastScanResult.isWhitelisted()) {
                bean.checked = false;
                bean.setTextColor(getResources().getColor(R.color.gray));
            } else {
                bean.checked = true;
                bean.setTextColor(getResources().getColor(R.color.textgray));
            }

            if (lastScanResult.isSystemProcess()) {
                bean.type = ProcessType.SYSTEM;
            } else {
                bean.type = ProcessType.NORMAL;
            }

            bean.appName = lastScanResult.getAppName();
            bean.packageName = lastScanResult.getPackageName();

            // CPU usage is rounded to two decimals: 3.456 becomes round(345.6) = 346, times 0.01,
            // about 3.46.
            bean.setCpuUsage((float) (Math.round(lastScanResult.getCpuUsage() / 0.01) * 0.01));

            bean.setMemory(lastScanResult.getMemory());
            float memoryBytes = lastScanResult.getMemory();
            if (memoryBytes > 1.0485E06) {
                float fValue = (float) ((float) Math.round(memoryBytes / 1048576.0 / 0.01) * 0.01);
                bean.setMemoryText(fValue + "MB");
            } else {
                float fValue = (float) ((float) Math.round(memoryBytes / 1024.0 / 0.01) * 0.01);
                bean.setMemoryText(fValue + "KB");
            }

            bean.description = lastScanResult.getDescription();

            // Results arrive one by one; the visible list is refreshed every batchLimit entries
            if (!mergeIntoExisting(bean)) {
                scannedProcesses.add(bean);
                // Checked before the increment: after seven new entries the counter is 7, so the
                // 8th triggers a refresh showing 8 rows and leaves the counter at 1; the next
                // refresh comes on the 15th.
                if (batchCounter == batchLimit) {
                    batchCounter = 0;
                    runningProcesses.clear();
                    runningProcesses.addAll(scannedProcesses);
                    processAdapter.notifyDataSetChanged();
                }
                batchCounter++;
                // Posted only for new packages, so a merged duplicate changes an entry's memory
                // without refreshing the total.
                handler.post(finishRunnable);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ScanServiceReadyEvent event) {

        asyncEventReceived = true;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RestoreEvent postEvent) {
        // Type 0 re-checks the first row whose package matches, using TextUtils.equals so null
        // names compare safely; other types are ignored, and the total is not recomputed here.
        if (postEvent.type == 0) {
            String packageName = postEvent.getPackageName();
            for (RunningProcessBean bean : runningProcesses) {
                if (TextUtils.equals(bean.packageName, packageName)) {
                    bean.checked = true;
                    break;
                }
            }
            processAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This is for clean clipboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClipboardEvent clipboardPostEvent) {
        // Unlike the scan-end path, this appends the entry at the end of the list and sets no
        // memory or text color.
        String clipText = clipboardPostEvent.getText();
        RunningProcessBean bean = new RunningProcessBean();
        bean.clipboard = true;
        bean.processName = clipText;
        bean.checked = true;
        bean.type = ProcessType.NORMAL;
        runningProcesses.add(bean);
        processAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public boolean clearClipboard() {
        boolean cleared = false;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText("");
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
            }
            cleared = true;
        } catch (Exception e) {
        }
        return cleared;
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Set before anything else so the ping thread from onStart stops at its next loop check.
        destroyed = true;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Both lists are only emptied after unregistering, so no further scan event can refill
        // them.
        if (runningProcesses != null) {
            runningProcesses.clear();
        }
        if (scannedProcesses != null) {
            scannedProcesses.clear();
        }
        AdDisplay.destroyAd(AdPlacement.BOOST_TOP);
        AdDisplay.destroyAd(AdPlacement.BOOST_BOTTOM);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title:
            case R.id.ll_title2: {
                // For these three sources MainActivity is started with from=onback before this
                // screen closes; for any other source the screen just closes.
                if ("toolbar".equals(from) || "lock".equals(from) || "deskop".equals(from)) {
                    Intent intent = new Intent(CoPhoneBoActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "onback");
                    startActivity(intent);
                    onReturn(v);
                } else {
                    onReturn(v);
                }
                break;
            }
            case R.id.ll_boost_btn: {
                AnalyticsReporter.reportSingleEvent("click_pb_btn_count");
                onBoost(v);
                // Hiding the button means it can be pressed only once on this screen.
                v.setVisibility(View.GONE);
                AppUtils.saveBoostTime(CoPhoneBoActivity.this, System.currentTimeMillis());
                break;
            }

            default:
                break;
        }
    }

    /**
     * Posts BoostReturnEvent, unregisters from the bus so no further events reach this screen, and
     * finishes.
     */
    public void onReturn(View v) {

        EventBus.getDefault().post(new BoostReturnEvent());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (fromDeviceInfo == 1) {
        }

        finish();

    }

    @Override
    public void onBackPressed() {
        // Uses the same source check as the title bars; other sources take the default back
        // handling and then onReturn.
        if ("toolbar".equals(from) || "lock".equals(from) || "deskop".equals(from)) {
            Intent intent = new Intent(CoPhoneBoActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onback");
            startActivity(intent);
            onReturn(null);
            finish();
        } else {
            super.onBackPressed();
            onReturn(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdDisplay.showAdInto(AdPlacement.BOOST_TOP, adBannerContainer);
        AdDisplay.showAdInto(AdPlacement.BOOST_BOTTOM, adBannerContainer1);
        ComeApplication.instance.setCurrentPage(TAG);

        try {
            PackageManager pm = this.getPackageManager();
            ActivityInfo activityInfo;
            activityInfo = pm.getActivityInfo(this.getComponentName(), 0);
            String activityLabel = activityInfo.loadLabel(pm).toString();
            String appName = this.getResources().getString(R.string.app_name);

            // When the label is empty or equals app_name, both calls run here and again below, so
            // each runs twice on that path and once otherwise; any exception, such as a missing
            // activity entry, skips them.
            if (activityLabel == null || "".equals(activityLabel) || appName.equals(activityLabel)) {
                String activityName = activityInfo.name;
                ComeApplication.postAppStartedEvent();
                removeKilledProcesses();
            }
            ComeApplication.postAppStartedEvent();
            removeKilledProcesses();
        } catch (Exception e) {
        }

    }

    /**
     * Returns the package icon, or defaultIcon when the name is empty, the lookup throws or memory
     * runs out.
     */
    public Drawable getAppIcon(String packageName) {
        Drawable appIcon = null;
        if (TextUtils.isEmpty(packageName)) {
            appIcon = defaultIcon;
        } else {
            try {
                appIcon = packageManager.getApplicationIcon(packageName);
            } catch (Exception e) {
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
                appIcon = null;
            }
            if (appIcon == null) {
                appIcon = defaultIcon;
            }
        }
        return appIcon;
    }


    /**
     * Scrolls to the first checked entry that is not the clipboard entry; with no such entry the
     * list stays where it is.
     */
    public void selectFirstChecked() {
        for (int i = 0; i < runningProcesses.size(); i++) {
            if (runningProcesses.get(i).checked) {
                if (!runningProcesses.get(i).clipboard) {
                    processListView.setSelection(i);
                    break;
                }
            }
        }
    }




    /**
     * The Handler is built on the calling thread, the main thread when called from the scan-end
     * handler, so startBoost runs there after 500 ms.
     */
    public void delayedBoost() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startBoost("", 1.0);
            }
        }, 500);

    }

}
