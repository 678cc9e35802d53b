/*
 * Runs the junk scan screen. It builds five result groups, asks MyLocalService over EventBus to
 * scan, collects what the scan reports, then shows the result fragment or jumps straight to the
 * finish screen. onCreate skips scanning when a clean within the last five minutes covered all
 * five steps; otherwise it calls startScan, whose worker thread resends requests until both ready
 * events arrive. Step events set the static per-step flags, and the step that completes the set
 * sends message 6 to uiHandler, as does a 15 second timeout. showResult reorders the cache group
 * and saves or clears the result in the application.
 */
package com.prilatra.whita.cleand.inside.junk;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.ralrelio.AnalyticsReporter;
import co.ralrelio.AppProcessEvent;
import co.ralrelio.ExternalJunkEvent;
import co.ralrelio.ScanStepEvent;
import co.ralrelio.TextEvent;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.coads.ads.AdDisplay;
import com.prilatra.whita.cleand.coads.ads.AdPlacement;
import com.prilatra.whita.cleand.common.BaseActivity;
import com.prilatra.whita.cleand.common.MyLocalService;
import com.prilatra.whita.cleand.common.bean.RunningProcessBean;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.common.util.ScanState;
import com.prilatra.whita.cleand.inside.junk.model.BaseJunk;
import com.prilatra.whita.cleand.inside.junk.model.CacheScanReady;
import com.prilatra.whita.cleand.inside.junk.model.CacheScanRequest;
import com.prilatra.whita.cleand.inside.junk.model.CancelScanEvent;
import com.prilatra.whita.cleand.inside.junk.model.JunkEntry;
import com.prilatra.whita.cleand.inside.junk.model.JunkItem;
import com.prilatra.whita.cleand.inside.junk.model.JunkMerger;
import com.prilatra.whita.cleand.inside.junk.model.JunkStats;
import com.prilatra.whita.cleand.inside.junk.model.LongValue;
import com.prilatra.whita.cleand.inside.junk.model.ScanResultEvent;
import com.prilatra.whita.cleand.inside.junk.model.ScanServicePingEvent;
import com.prilatra.whita.cleand.inside.junk.model.ScanServiceReadyEvent;
import com.prilatra.whita.cleand.inside.junk.model.ScanStartEvent;
import com.prilatra.whita.cleand.main.ComeApplication;
import com.prilatra.whita.cleand.main.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener for the title bar and the two clean buttons wired in initViews.
 */
public class CoJunkCleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to trackScreen in onResume as the screen name.
     */
    private String TAG = CoJunkCleActivity.class.getSimpleName();
    private com.prilatra.whita.cleand.main.ComeApplication app;

    private int fromDeviceInfo;
    private int fromWarning;
    private int toMain;
    /**
     * Set in onDestroy. The startScan worker thread checks it on each pass and returns, and
     * volatile makes the main thread's write visible there.
     */
    private volatile boolean scanStopped;
    /**
     * While true, TextEvent and AppProcessEvent are dropped instead of being forwarded to
     * uiHandler.
     */
    private boolean eventsPaused;
    private Boolean scanStarted;
    /**
     * Holds the entries carried by the last type 2 AppProcessEvent.
     */
    private List scanPaths;
    /**
     * showResult saves or clears the cached result only while this is false.
     */
    private boolean scanAborted;
    /**
     * When true, showResult wipes the application's cached result instead of saving junkGroups.
     */
    private boolean clearAllResults;
    private com.prilatra.whita.cleand.common.util.AppInfoLoader fileScanner;
    /**
     * Receives numbered messages: 1 with a size, 5 with text, 6 as the finish signal, 7 with a new
     * item, and 2, 3, 4, 8, 12 or 16 for process events. It is built in onCreate before startScan
     * posts its timeout to it.
     */
    private CleanHandler uiHandler;
    private String fromSource;
    private Context context;
    private FrameLayout cleanContainer;
    /**
     * Screen coordinates and width of cleanContainer, refreshed each time onEventClean runs.
     */
    private int containerTopY;
    private int containerBottomY;
    private int containerWidth;
    private FrameLayout.LayoutParams cleanLayoutParams;

    /**
     * Package-visible so ResultBoxHider can hide it.
     */
    ViewGroup jcResultBox;

    private ImageView cleanScanImg;
    public static List<String> selectedPaths = new ArrayList<String>();
    public static List<String> ignoredPaths = new ArrayList<String>();
    public static List<String> scannedPaths = new ArrayList<String>();
    /**
     * The five groups built by initJunkGroups in fixed order. The same list is handed to both
     * fragments and is stored in the application cache by showResult.
     */
    ArrayList<BaseJunk> junkGroups = new ArrayList<BaseJunk>();
    /**
     * Volatile so the retry thread in startScan sees the main thread's writes without locking.
     */
    private volatile boolean cacheScanDone;
    private volatile boolean adScanDone;
    private ViewGroup topAdContainer;
    private ViewGroup bottomAdContainer;
    private TextView junkSizeText;
    private TextView unitText;
    private TextView  scanSizeText;
    private JCScanFragment scanFragment;
    private JCResultFragment resultFragment;
    private RelativeLayout sizeLayout;
    private LinearLayout scanResultLayout;
    private RelativeLayout titleLayout;
    private LinearLayout cleanBottomLayout;
    private View clearButton;
    private RelativeLayout clickLayout;
    private RelativeLayout scanLayout;
    private ImageView scanWheelW;
    private ImageView scanWheelN;
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator innerRotateAnimator;
    private AnimatorSet starAnimator;
    private ValueAnimator backgroundAnimator;

    /**
     * Both colours are read once, when the class initialises, through the application context, so
     * that context must exist before this class is first used.
     */
    private static final int mainColor = Color.parseColor(com.prilatra.whita.cleand.main.ComeApplication.getAppContext().getString(R.string.main_color));
    private static final int scanBgColor = com.prilatra.whita.cleand.main.ComeApplication.getAppContext().getResources().getColor(
            R.color.scan_bg);

    /**
     * Static. It is taken from the launching intent and forwarded by startCleanerFinish.
     */
    private static boolean isFromStart;
    /**
     * While false, ExternalJunkEvent items are accepted. Like adFlag, it is a Boolean wrapper that
     * is unboxed in the checks.
     */
    private Boolean clipboardFlag = new Boolean(false);
    /**
     * Set true once an ExternalJunkEvent item is accepted.
     */
    private Boolean adFlag = new Boolean(false);
    /**
     * Registered in onCreate for package removals and unregistered in onDestroy.
     */
    private JunkReceiver packageReceiver;
    /**
     * Per-step done flags. Being static, they outlive this instance; startScan resets them and the
     * ScanStepEvent handler sets them.
     */
    public static boolean clipboardChecked;
    public static boolean cacheChecked;
    public static boolean obsoleteApksChecked;
    public static boolean residualChecked;
    public static boolean adCacheChecked;
    /**
     * Shown by updateSizeText with the same unit thresholds as the LongValue handler.
     */
    public long junkSizeBytes;
    /**
     * Set true by showScanning.
     */
    public boolean cleaning = false;

    /**
     * Builds a visible JunkEntry that carries the process's size, label and path.
     */
    public static JunkEntry toRunningProcessJunk( RunningProcessBean processBean) {
        JunkEntry junk = new JunkEntry();
        junk.visible = true;
        junk.size = processBean.size;
        junk.label = processBean.label;
        junk.path = processBean.path;
        return junk;
    }

    private BroadcastReceiver emptyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive( Context context,  Intent intent) {
        }
    };



    private Handler handler = new Handler();
    /**
     * Edge length in pixels of the square cleanLayoutParams built in onCreate.
     */
    private int itemSize = 150;
    Random random = new Random();

    /**
     * The outer wheel turns once per 5000 ms and the inner once per 1000 ms, both until onDestroy
     * cancels them. The background fade uses the same 5000 ms.
     */
    private void startRotation(final int size, double minicircleSize) {

        ObjectAnimator oa = ObjectAnimator.ofFloat(scanWheelW, View.ROTATION, 0, 360);
        oa.setDuration(5000);
        oa.setInterpolator(new LinearInterpolator());
        oa.setRepeatMode(ValueAnimator.RESTART);
        oa.setRepeatCount(ValueAnimator.INFINITE);
        oa.start();
        // Kept so onDestroy can cancel the endless rotation.
        rotateAnimator = oa;


        ObjectAnimator oa2 = ObjectAnimator.ofFloat(scanWheelN, View.ROTATION, 0, 360);
        oa2.setDuration(1000);
        oa2.setInterpolator(new LinearInterpolator());
        oa2.setRepeatMode(ValueAnimator.RESTART);
        oa2.setRepeatCount(ValueAnimator.INFINITE);
        oa2.start();
        // Set together with rotateAnimator, which is why onDestroy null-checks only the outer one
        // before cancelling both.
        innerRotateAnimator = oa2;

        startBackgroundAnimation(5000);
    }


    /**
     * Binds the scan and result views, wires the click targets and adds JCScanFragment over
     * R.id.content, handing it the junkGroups list.
     */
    private void initViews(String from, int adJunkSize, double speed) {

        jcResultBox = (ViewGroup) findViewById(R.id.jc_result_box);
        findViewById(R.id.junk_clear_bottom_button).setOnClickListener(this);
        findViewById(R.id.ll_title).setOnClickListener(this);
        findViewById(R.id.ll_clean_bottom).setOnClickListener(this);

        scanLayout = (RelativeLayout) this.findViewById(R.id.junk_scan_layout);
        scanWheelW = (ImageView) this.findViewById(R.id.junk_scan_w);
        scanWheelN = (ImageView) this.findViewById(R.id.junk_scan_n);
        FragmentManager fragmentManager = this.getFragmentManager();
        scanFragment = new JCScanFragment();
        scanFragment.setJunks(junkGroups);
        clickLayout = (RelativeLayout) this.findViewById(R.id.junk_click_layout);
        scanSizeText = (TextView) this.findViewById(R.id.junk_size_text_scan);
        cleanScanImg = (ImageView) this.findViewById(R.id.clean_scan_img);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (!scanFragment.isAdded()) {
            transaction.add(R.id.content, scanFragment).commit();
        }
        // The LaunchTarget handler reads junkSizeText and unitText, so these must be bound before
        // it runs.
        junkSizeText = (TextView) this.findViewById(R.id.junk_size_text);
        unitText = (TextView) this.findViewById(R.id.unit);
        sizeLayout = (RelativeLayout) this.findViewById(R.id.rl_junkscan_size);

        titleLayout = (RelativeLayout) this.findViewById(R.id.ll_title);
        scanResultLayout = (LinearLayout) this.findViewById(R.id.ll_junk_clean_scanresult);
        cleanBottomLayout = (LinearLayout) this.findViewById(R.id.ll_clean_bottom);

    }

    /**
     * Posts a LaunchTarget for CleanerFinishActivity. This activity's LaunchTarget handler then
     * starts it with the size text and finishes this screen.
     */
    public static void startCleanerFinish(boolean justCleaned) {
        EventBus.getDefault().post(new LaunchTarget(CleanerFinishActivity.class, justCleaned, isFromStart));
    }

    /**
     * Index order of checkedItemPositions is the group order: cache, obsolete APKs, residual, ad
     * cache, memory boost (its flag stands for the clipboard step), so the array needs at least
     * five entries. A true entry marks that step as already done, so the ScanStepEvent handler
     * stops waiting for it. A null array clears all five flags, so every step must report in.
     */
    private void startScan(boolean[] checkedItemPositions) {

        // 获取功能选择状态
        if (checkedItemPositions != null) {
            // 缓存
            if (checkedItemPositions[0]) {
                cacheChecked = true;
            } else {
                cacheChecked = false;
            }
            // 残留
            if (checkedItemPositions[2]) {
                residualChecked = true;
            } else {
                residualChecked = false;
            }
            // 无效安装包
            if (checkedItemPositions[1]) {
                obsoleteApksChecked = true;
            } else {
                obsoleteApksChecked = false;
            }
            // 广告
            if (checkedItemPositions[3]) {
                adCacheChecked = true;
            } else {
                adCacheChecked = false;
            }
            // 剪切板
            if (checkedItemPositions[4]) {
                clipboardChecked = true;
            } else {
                clipboardChecked = false;
            }
        } else {
            clipboardChecked = false;
            cacheChecked = false;
            obsoleteApksChecked = false;
            residualChecked = false;
            adCacheChecked = false;
        }
        // Clearing the cached state lets ExternalJunkEvent items through again and keeps an old
        // result from being reused during this scan.
        ScanState.resultCached = false;
        app.setProcessList(null);
        app.setScanResultTime(0L);
        // Every 200 ms this thread restarts the service and posts both scan requests again. It
        // stops when CacheScanReady and ScanServiceReadyEvent have set both done flags, or when scanStopped
        // is set. The first request goes out only after the first 200 ms sleep. The flags are
        // written on the main thread and read here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 每200毫秒重发扫描请求，直到两项扫描都已就绪
                while (!cacheScanDone || !adScanDone) {
                    if (scanStopped) {
                        return;
                    }
                    SystemClock.sleep(200);
                    // The service is started again on every pass; starting a service that is
                    // already running only calls its onStartCommand again.
                    Intent intent = new Intent(CoJunkCleActivity.this, MyLocalService.class);
                    startService(intent);

                    EventBus.getDefault().post(new CacheScanRequest());

                    EventBus.getDefault().post(new ScanServicePingEvent());
                }
                // Reached only when both ready flags are set, not when scanStopped made the loop
                // return early.
                EventBus.getDefault().post(new ScanStartEvent());
                // A true clipboardChecked means the step was already marked done from the
                // selections, so the clipboard is not read and no clipboard item is added.
                if (!clipboardChecked) {
                    EventBus.getDefault().post(new ScanStepEvent(1));
                }
            }
        }).start();

        // 15秒后强制结束扫描
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This runs 15000 ms after the scan starts, whether or not the steps have
                // finished. onDestroy removes it with the other uiHandler messages.
                EventBus.getDefault().post(new CancelScanEvent());
                CoJunkCleActivity.this.sendFinishMessage();
            }
        }, 15000);

    }

    /**
     * Returns true when processPath lies under a storage root from fileScanner plus /Android/data/
     * and the next folder name is a key of app.getAppGroups(). Example: root /storage/emulated/0
     * and path /storage/emulated/0/Android/data/com.example.app/cache give the package
     * com.example.app. A path equal to the prefix itself fails the length check. Any exception
     * ends the loop and returns what was found so far.
     */
    private boolean isAndroidDataPath(String processPath) {
        boolean result = false;
        try {
            for (String path : fileScanner.getStoragePaths()) {
                path += "/Android/data/";
                if (processPath.startsWith(path) && processPath.length() > path.length()) {
                    String packageName = processPath.substring(path.length());
                    // The name is cut at the first slash so deeper paths still map to their
                    // package folder; with no slash, the whole remainder is the package name.
                    if (packageName.indexOf("/") != -1) {
                        packageName = packageName.substring(0, packageName.indexOf("/"));
                        if (app.getAppGroups().containsKey(packageName)) {
                            result = true;
                        }
                    } else {
                        if (app.getAppGroups().containsKey(packageName)) {
                            result = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Posts the byte count as a LongValue, which this activity's LongValue handler turns into the
     * size labels.
     */
    public static void postJunkSize(long junkSize) {
        EventBus.getDefault().post(new LongValue(junkSize));
    }

    /**
     * Fades the root background once, from main_pure_bg2 to the scan colour, over the given time.
     * ArgbEvaluator blends the colours channel by channel instead of as raw ints.
     */
    private void startBackgroundAnimation(long milliseconds) {

        ValueAnimator colorAnim = ObjectAnimator.ofInt(findViewById(R.id.root), "backgroundColor", getResources().getColor( R.color.main_pure_bg2), scanBgColor);
        colorAnim.setDuration(milliseconds);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.setRepeatCount(0);
        colorAnim.setRepeatMode(ValueAnimator.RESTART);
        colorAnim.start();
        backgroundAnimator = colorAnim.clone();

    }

    /**
     * Groups are added in a fixed order: cache, obsolete APKs, residual, ad cache, memory boost.
     * This differs from the index order of selections. showResult relies on index 0 being the
     * cache JunkMerger. nameResId holds the group name's string resource id.
     */
    private void initJunkGroups() {
        // Cleared first so a repeat call cannot leave earlier groups ahead of the five that are
        // expected at fixed indexes.
        junkGroups.clear();

        final long resultAge = System.currentTimeMillis() - app.getScanResultTime();

        JunkFlags.cleaning = false;

        // 缓存
        JunkMerger cachegroup = new JunkMerger();
        JunkStats cached = new JunkStats();
        cached.nameResId = R.string.cache_junk;
        cached.totalSize = 0L;
        cachegroup.setData(cached);
        // Every group starts selected. The first four start expanded, and memory boost starts
        // collapsed.
        cachegroup.setSelected(true);
        cachegroup.open();
        junkGroups.add(cachegroup);


        // 无效安装包
        JunkMerger uselessgroup = new JunkMerger();
        JunkStats uselesscached = new JunkStats();
        uselesscached.nameResId = R.string.obsolete_apks;
        uselesscached.totalSize = 0L;
        uselessgroup.setData(uselesscached);
        uselessgroup.setSelected(true);
        uselessgroup.open();
        junkGroups.add(uselessgroup);

        // 残留
        JunkMerger aftergroup = new JunkMerger();
        JunkStats aftercached = new JunkStats();
        aftercached.nameResId = R.string.redisual_junk_files;
        aftercached.totalSize = 0L;
        aftergroup.setData(aftercached);
        aftergroup.setSelected(true);
        aftergroup.open();
        junkGroups.add(aftergroup);

        // 广告
        JunkMerger adgroup = new JunkMerger();
        JunkStats adcached = new JunkStats();
        adcached.nameResId = R.string.ad_cache;
        adcached.totalSize = 0L;
        adgroup.setData(adcached);
        adgroup.setSelected(true);
        adgroup.open();
        junkGroups.add(adgroup);

        // 内存加速
        JunkMerger procgroup = new JunkMerger();
        JunkStats procinfo = new JunkStats();
        procinfo.nameResId = R.string.memory_boost;
        procinfo.totalSize = 0L;
        procgroup.setData(procinfo);
        procgroup.setSelected(true);
        procgroup.close();
        junkGroups.add(procgroup);
    }

    /**
     * Message 6 is the finish signal. The last completed step and the 15 s timeout both send it,
     * so it can arrive twice.
     */
    private void sendFinishMessage() {
        uiHandler.sendEmptyMessage(6);
    }

    /**
     * Returns the trimmed clipboard text, or an empty string when there is no text or reading
     * throws. The branch picks the clipboard class that matches the running API level.
     */
    private String readClipboard() {
        String clipboardText = "";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.hasText()) {
                    clipboardText = String.valueOf(clipboard.getText());
                    if (clipboardText == null) {
                        clipboardText = "";
                    }
                }
            } else {
                android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.hasText()) {
                    clipboardText = String.valueOf(clipboard.getText());
                    if (clipboardText == null) {
                        clipboardText = "";
                    }
                }
            }
        } catch (Exception ex) {
        }
        return clipboardText.trim();
    }

    /**
     * AnimatorSet.setDuration(1500) overrides each child's duration, so the 3000 ms on rotate does
     * not take effect. Stars shrink from 3x to 0.2x while fading in, repeating until onDestroy.
     */
    public void startStarAnimation() {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator rotate = ObjectAnimator.ofFloat(cleanScanImg, "rotation", 0f, 360f);
        rotate.setDuration(3000);
        rotate.setRepeatCount(ValueAnimator.INFINITE);
        rotate.setRepeatMode(ValueAnimator.RESTART);

        ObjectAnimator scalex = ObjectAnimator.ofFloat(findViewById(R.id.stars), "scaleX", 3f, 0.2f);
        scalex.setRepeatCount(ValueAnimator.INFINITE);
        scalex.setRepeatMode(ValueAnimator.RESTART);
        ObjectAnimator scaley = ObjectAnimator.ofFloat(findViewById(R.id.stars), "scaleY", 3f, 0.2f);
        scaley.setRepeatCount(ValueAnimator.INFINITE);
        scaley.setRepeatMode(ValueAnimator.RESTART);
        ObjectAnimator scalea = ObjectAnimator.ofFloat(findViewById(R.id.stars), "alpha", 0, 1f);
        scalea.setRepeatCount(ValueAnimator.INFINITE);
        scalea.setRepeatMode(ValueAnimator.RESTART);
        set.playTogether(rotate, scalex,scaley,scalea);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(1500);
        set.start();
        // Kept so onDestroy can cancel the endlessly repeating set.
        starAnimator = set;
        findViewById(R.id.stars).setVisibility(View.VISIBLE);
    }

    /**
     * Switches the screen into the cleaning state. It hides the bottom bar, clear button and size
     * labels, shows the click layout and starts the star animation. clearButton is bound only in
     * showResult, so showResult must have run first.
     */
    public void showScanning(int percent) {
        cleaning = true;
        cleanBottomLayout.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        junkSizeText.setVisibility(View.GONE);
        unitText.setVisibility(View.GONE);
        clickLayout.setVisibility(View.VISIBLE);
        startStarAnimation();
    }

    /**
     * Hands the size to uiHandler as message 1, with the value boxed as a Long.
     */
    public void sendJunkSize(long sizeKb) {
        Message msg = Message.obtain(null, 1);
        msg.obj = sizeKb;
        uiHandler.sendMessage(msg);
    }


    /**
     * Switches from scanning to results, swaps in the result fragment, reorders the cache group
     * and then caches or clears the result in the application.
     */
    void showResult() {


        cleanBottomLayout.setVisibility(View.VISIBLE);
           clearButton = findViewById(R.id.junk_clear_bottom_button);
        scanLayout.setVisibility(View.GONE);


        findViewById(R.id.root).setBackgroundColor(getResources().getColor(R.color.junk_scanfinish_color));
        sizeLayout.setBackgroundColor(getResources().getColor(R.color.junk_scanfinish_color));
        sizeLayout.setVisibility(View.VISIBLE);

        // Posted, so the button becomes visible on a later turn of the main loop rather than
        // immediately.
        clearButton.post(new Runnable() {
            @Override
            public void run() {
                clearButton.setVisibility(View.VISIBLE);
            }
        });

        try {
            EventBus.getDefault().post(new ScanResultEvent());
            resultFragment = new JCResultFragment();
            resultFragment.setJunkData(junkGroups, fromSource);
            FragmentManager fragmentManager = this.getFragmentManager();
            if (!resultFragment.isAdded() && !isFinishing()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content, resultFragment).commit();
            }

			try {
                // 按状态重新排列第一组的子项
                final Map map = new HashMap();
                if(junkGroups!=null && junkGroups.get(0)!=null){
                    List<BaseJunk> children = ((JunkMerger) junkGroups.get(0)).getChildren();
                    if(children!=null){

                        for (final BaseJunk j:children
                             ) {
                            // The state is unboxed from the child's JunkItem data. Data of another
                            // type throws here, and the catch below skips the whole reorder,
                            // leaving the group as it was.
                            if(map.keySet().contains(((JunkItem)j.getData()).state)){
                                ((List<BaseJunk>) map.get(((JunkItem)j.getData()).state)).add(j);
                            }else{
                                map.put(((JunkItem)j.getData()).state,new ArrayList<BaseJunk>(){{
                                    add(j);
                                }});
                            }
                        }
                    }

                }
                // The totals are read before clear() and written back into the group's JunkStats
                // afterwards.
                long totalSize = ((JunkMerger) junkGroups.get(0)).getTotalSize();
                Long selectedSize = ((JunkMerger) junkGroups.get(0)).getSelectedSize();
                ((JunkMerger) junkGroups.get(0)).clear();
                // The four passes below split the states so that each child is put back exactly
                // once: 1 or 7, then 41, then 0, then everything else.
                for (Integer state : (Set<Integer>) map.keySet()) {
                    if(state==1 || state==7){
                        ((JunkMerger) junkGroups.get(0)).getChildren().addAll( (Collection<? extends BaseJunk>) map.get(state));
                    }
                }

                for (Integer state : (Set<Integer>) map.keySet()) {
                    if(state==41 ){
                        ((JunkMerger) junkGroups.get(0)).getChildren().addAll( (Collection<? extends BaseJunk>) map.get(state));
                    }
                }
                for (Integer state : (Set<Integer>) map.keySet()) {
                    if(state==0 ){
                        ((JunkMerger) junkGroups.get(0)).getChildren().addAll( (Collection<? extends BaseJunk>) map.get(state));
                    }
                }

                for (Integer state : (Set<Integer>) map.keySet()) {
                    if(state!=0 &&state!=1 && state!=41 && state!=7 ){
                        ((JunkMerger) junkGroups.get(0)).getChildren().addAll( (Collection<? extends BaseJunk>) map.get(state));
                    }
                }

                ((JunkStats) (((JunkMerger) junkGroups.get(0)).getData())).totalSize = totalSize;
                ((JunkStats) ((JunkMerger) junkGroups.get(0)).getData()).selectedSize = selectedSize;
                ((JunkMerger) junkGroups.get(0)).open();
                ((JunkMerger) junkGroups.get(0)).loaded = true;
            } catch (Exception e) {
            }

            // A saved result sets resultCached, and from then on ExternalJunkEvent items are
            // ignored until the next scan starts. clearAllResults drops the cache instead of storing it.
            if (!scanAborted) {
                if (clearAllResults) {
                    // 清除缓存内容
                    this.app.setProcessList(null);
                    this.app.setScanResultTime(0L);
                } else {
                    // 保存缓存状态
                    this.app.setProcessList(junkGroups);
                    this.app.setScanResultTime(System.currentTimeMillis());
                    ScanState.resultCached = true;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks the result fragment, if one exists yet, to update its selection.
     */
    protected void refreshResultFragment() {
        if (resultFragment != null) {
            resultFragment.requestSelectionUpdate();
        }
    }

    /**
     * Truncates to whole units by shifting. Example: 3,500,000 bytes is at least 1 MiB, so it
     * shows 3,500,000 >> 20 = 3 with MB. Values under 1024 are shown unchanged with the K label.
     */
    public void updateSizeText() {
        if (junkSizeBytes >= (1024 * 1024 * 1024L)) {
            junkSizeText.setText("" + (junkSizeBytes >> 30));
            unitText.setText("GB");
            scanSizeText.setText((junkSizeBytes >> 30) + "GB");
        } else if (junkSizeBytes >= (1024 * 1024L)) {
            junkSizeText.setText("" + (junkSizeBytes >> 20));
            unitText.setText("MB");
            scanSizeText.setText((junkSizeBytes >> 20) + "MB");
        } else {
            if (junkSizeBytes >= (1024)) {
                junkSizeText.setText("" + (junkSizeBytes >> 10));
                unitText.setText("KB");
                scanSizeText.setText((junkSizeBytes >> 10) + "KB");
            } else {
                junkSizeText.setText("" + junkSizeBytes);
                unitText.setText("K");
                scanSizeText.setText(junkSizeBytes + "K");
            }
        }
    }


    /**
     * When the screen was opened from the toolbar, lock or deskop source, back reopens
     * MainActivity with CLEAR_TOP and from=onback before finishing. Any other source just
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource) || "deskop".equals(fromSource)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onback");
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();

        switch (id) {
            // The title bar behaves like the back key.
            case R.id.ll_title:
                if ("toolbar".equals(fromSource) || "lock".equals(fromSource) || "deskop".equals(fromSource)) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("from", "onback");
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
                break;

            case R.id.junk_clear_bottom_button:
            case R.id.ll_clean_bottom:
                refreshResultFragment();
                AnalyticsReporter.reportSingleEvent("click_jc_btn_count");
                // The view is disabled for 3000 ms so repeated taps do not trigger repeated
                // refreshes.
                v.setClickable(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setClickable(true);
                    }
                }, 3000);
                break;

        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        // The bottom slot is preloaded in finally, so it is tried even if the top one throws.
        try {
            AdDisplay.preloadAd(AdPlacement.JUNK_TOP);
        } catch (Exception e) {
        } finally {
            AdDisplay.preloadAd(AdPlacement.JUNK_BOTTOM);
        }



        setContentView(R.layout.activity_junk_clear);

        topAdContainer = (ViewGroup) findViewById(R.id.adbanner_container);
        bottomAdContainer = (ViewGroup) findViewById(R.id.adbanner_container1);
        // The from value picks the back behaviour and is passed to the result fragment.
        fromSource = getIntent().getStringExtra("from");
        isFromStart = getIntent().getBooleanExtra("isFromStart", false);

        app = (com.prilatra.whita.cleand.main.ComeApplication) getApplication();
        uiHandler = new CleanHandler(this);
        context = this;
        this.getIntent();
        cleanContainer = (FrameLayout) findViewById(R.id.clean_container);


        cleanLayoutParams = new FrameLayout.LayoutParams(itemSize, itemSize);
        this.fromDeviceInfo = this.getIntent().getIntExtra("fromDeviceInfo", 0);
        this.fromWarning = this.getIntent().getIntExtra("fromWarning", 0);
        this.toMain = this.getIntent().getIntExtra("tomain", 0);

        // The groups must exist before initViews hands the list to the scan fragment.
        initJunkGroups();

        fileScanner = new com.prilatra.whita.cleand.common.util.AppInfoLoader(this);

        // Registered before scanning starts so that the ready and step events posted during the
        // scan are not missed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);// 卸载广播过滤器
        filter.addDataScheme("package");
        packageReceiver = new JunkReceiver();
        registerReceiver(packageReceiver, filter);

        if ("toolbar".equals(fromSource)) {
            // A toolbar launch stores the current time under notify_optimize_tip_time in the
            // config preferences.
            AppUtils.putPreference(this, "config", "notify_optimize_tip_time", Long.valueOf(System.currentTimeMillis()));
        }

        try {
            AnalyticsReporter.reportSingleEvent("entry_jc_activity_count");
        } catch (Exception e) {
        }
        Log.i("jc" + new Random(325).toString(), new Random(5241).toString());
        /**
         * 5分钟内不重新扫描垃圾
         */
        long finishJCTime = AppUtils.getJunkCleanTime(this);
        // Inside 5 minutes (300,000 ms) of the last clean, all five states being true goes
        // straight to the finish screen. Otherwise only the unchecked steps are scanned. If
        // selections is null inside the window, as after a process restart, everything is scanned.
        if (System.currentTimeMillis()-finishJCTime<5*60*1000 && JCResultFragment.selections!=null){
            if(JCResultFragment.selections!=null){
                int endNumbers = 0;
                // Counts the selected steps. The scan is skipped only when exactly five entries
                // are true.
                for (boolean selected:JCResultFragment.selections
                     ) {
                    if(selected){
                        endNumbers++;
                    }
                }
                if(endNumbers==5){
                    // The size views must exist: the LaunchTarget handler reads them.
                    initViews("dag", 451, 1542.0);
                    startCleanerFinish(true);
                    finish();
                    // Returning here skips startRotation.
                    return;
                }else {
                    // The service is started here and again by each retry pass in startScan.
                    final Intent startIntent = new Intent(this, MyLocalService.class);
                    startService(startIntent);
                    startScan(JCResultFragment.selections);
                }
            }


        }else {
            // Dropped so that old selections cannot mark steps as done in this full scan.
            JCResultFragment.selections = null;
            final Intent startIntent = new Intent(this, MyLocalService.class);
            startService(startIntent);
            startScan( null);
        }



        // Runs after startScan here; startScan needs only uiHandler, which onCreate has already
        // built.
        initViews("dag", 451, 1542.0);
        startRotation(1245, 1213.0);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the retry thread on its next pass.
        scanStopped = true;
        EventBus.getDefault().unregister(this);
        // Drops the pending 15 s timeout and any queued messages so they do not reach a destroyed
        // screen.
        uiHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(packageReceiver);
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            innerRotateAnimator.cancel();
        }
        if (starAnimator != null) {
            starAnimator.cancel();
        }
        AdDisplay.destroyAd(AdPlacement.JUNK_TOP);
        AdDisplay.destroyAd(AdPlacement.JUNK_BOTTOM);
    }

    /**
     * Receives ArrayList<String> events and records cleanContainer's screen bounds, taken from
     * getLocationOnScreen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventClean( ArrayList<String> selectedNames) {

        int[] location = new int[2];
        cleanContainer.getLocationOnScreen(location);
        int containerLeftX = location[0];
        int containerRightX = location[0] + cleanContainer.getWidth();
        containerTopY = location[1];
        containerBottomY = location[1] + cleanContainer.getHeight();

        containerWidth = cleanContainer.getWidth();

        Log.e("Clean", "containerLeftX=" + containerLeftX + "  containerRightX=" + containerRightX);

        Log.e("Clean", "containerTopY=" + containerTopY + "  containerBottomY=" + containerBottomY);

    }

    /**
     * Forwards scan progress text to uiHandler as message 5 unless events are paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextEvent event) {
        if (!eventsPaused) {
            Message msg = Message.obtain(null, 5);
            msg.obj = event.getText();
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Each step number sets its own flag and sends the finish message if the other four flags are
     * already true. Example: with cache, APK and residual done, step 5 sets adCacheChecked and
     * finishes if clipboardChecked is also true. Steps marked done in startScan count here as
     * already complete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScanStepEvent event) {
        switch (event.getStep()) {
            case 1:
                // 获取本地剪贴板内容
                String clipboard = readClipboard();
                if (!TextUtils.isEmpty(clipboard)) {
                    // 剪贴板内容
                    JunkItem junk = new JunkItem(4, null, clipboard.length(), getString(R.string.clipboard), 2, true, "", getString(R.string.clipboard), null, null);
                    junk.locked = true;
                    junk.subtitle = clipboard;
                    Message msg = Message.obtain(null, 7);
                    msg.obj = junk;
                    uiHandler.sendMessage(msg);
                }

                // 剪切板扫描完成
                clipboardChecked = true;
                if (cacheChecked && obsoleteApksChecked && residualChecked && adCacheChecked) {
                    sendFinishMessage();
                }

                break;


            case 2:
                // 缓存扫描完成
                if (adCacheChecked) {
                }
                cacheChecked = true;
                if (clipboardChecked && obsoleteApksChecked && residualChecked && adCacheChecked) {
                    sendFinishMessage();
                }
                break;
            case 3:
                // 无效安装包扫描完成
                obsoleteApksChecked = true;
                if (cacheChecked && clipboardChecked && residualChecked && adCacheChecked) {
                    sendFinishMessage();
                }
                break;
            case 4:
                // 残留扫描完成
                residualChecked = true;
                if (cacheChecked && obsoleteApksChecked && clipboardChecked && adCacheChecked) {
                    sendFinishMessage();
                }
                break;
            case 5:
                // 广告扫描完成
                if (cacheChecked) {
                }
                adCacheChecked = true;
                if (cacheChecked && obsoleteApksChecked && clipboardChecked && residualChecked) {
                    sendFinishMessage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps the event type to a uiHandler message code: type 1 to 3, 2 to 2, 3 to 4, 5 to 8, 8 to
     * 12 and 10 to 16. Any other type is sent with code 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppProcessEvent event) {
        int what = 0;
        this.scanStarted = true;
        if (!this.eventsPaused) {
            switch (event.getInfo().type) {
                case 1:
                    what = 3;
                    break;
                case 2:
                    what = 2;
                    // Type 2 also carries path entries, which are kept in scanPaths.
                    scanPaths = event.getInfo().entries;
                    break;
                case 3:
                    what = 4;
                    break;
                case 5:
                    // Type 5 entries lying under the Android/data folder of a known app package
                    // are dropped.
                    if ((event.getInfo().path != null) && isAndroidDataPath(event.getInfo().path)) {
                        return;
                    }
                    what = 8;
                    break;
                case 8:
                    what = 12;
                    break;
                case 10:
                    what = 16;
                    break;
                default:
                    break;
            }

            Message msg = Message.obtain(null, what);
            msg.obj = event.getInfo();
            uiHandler.sendMessage(msg);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExternalJunkEvent event) {

        // Accepted only while clipboardFlag is false and no result is cached. The label goes to
        // uiHandler first as progress text (message 5), then the item follows as message 7.
        if (!clipboardFlag && !ScanState.resultCached) {
            adFlag = true;
            float size = event.getJunk().getSize();
            String path = event.getJunk().getPath();
            String label = event.getJunk().getLabel();
            boolean opened = event.getJunk().isOpened();

            Message msg = Message.obtain(null, 5);
            msg.obj = label;
            uiHandler.sendMessage(msg);
            // The float size is cast to long, dropping any fraction.
            JunkItem junk = new JunkItem(4, null, (long) size, path, 2, true, "", label, null, null);
            junk.expanded = opened;
            junk.childCount = event.getJunk().getChildCount();
            junk.checked = event.getJunk().isChecked();
            msg = Message.obtain(null, 7);
            msg.obj = junk;
            uiHandler.sendMessage(msg);

        }
    }

    /**
     * Declares no thread mode, so it runs on the posting thread; the call shown in onCreate posts
     * from the main thread. The size extra joins the two labels, so 12 and MB give 12MB.
     */
    @Subscribe
    public void onEventMainThread( LaunchTarget event) {
        Intent intent = new Intent(this, event.getTargetActivity());

        intent.putExtra("size", junkSizeText.getText().toString() + unitText.getText().toString());
        intent.putExtra("from", CoJunkCleActivity.class.getSimpleName());
        intent.putExtra("isJustCleaned", event.isJustCleaned());
        intent.putExtra("isFromStart", event.isFromStart());

        startActivity(intent);
        finish();
    }

    /**
     * Sets one of the two flags that the startScan retry loop waits on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread( CacheScanReady event) {
        cacheScanDone = true;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread( ScanServiceReadyEvent event) {
        adScanDone = true;

    }

    /**
     * Uses the same unit steps as updateSizeText, applied to the event's value. Example: 5,242,880
     * is at least 1,048,576, so 5,242,880 >> 20 = 5 shows as 5MB. It runs on the posting thread,
     * so posts must come from the main thread for the view updates.
     */
    @Subscribe
    public void onEventMainThread(LongValue event) {
        long size = event.value;
        if (size >= (1024 * 1024 * 1024L)) {
            size = size >> 30;
            junkSizeText.setText("" + size);
            unitText.setText("GB");
            scanSizeText.setText(size + "GB");
        } else if (size >= (1024 * 1024L)) {
            size = size >> 20;
            junkSizeText.setText("" + size);
            unitText.setText("MB");
            scanSizeText.setText(size + "MB");
        } else {
            if (size >= (1024)) {
                size = size >> 10;
                junkSizeText.setText("" + size);
                unitText.setText("KB");
                scanSizeText.setText(size + "KB");
            } else {
                junkSizeText.setText("" + size);
                unitText.setText("K");
                scanSizeText.setText(size + "K");
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows both ad slots each time the screen resumes, and registers with EventBus again only if
     * not already registered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdDisplay.showAdInto(AdPlacement.JUNK_TOP, topAdContainer);
        AdDisplay.showAdInto(AdPlacement.JUNK_BOTTOM, bottomAdContainer);
        ComeApplication.instance.trackScreen(this.TAG);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ComeApplication.postAppStartedEvent();
    }
}
