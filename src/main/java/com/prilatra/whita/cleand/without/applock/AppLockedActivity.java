/*
 * Lets the user choose which launcher apps are locked, keeping LockedAppStore and the lock service
 * in step. onCreate asks for usage access on Lollipop and later and shows a loading view. A worker
 * thread then lists launchable apps, locks a fixed set on the first visit and moves stored locked
 * apps into lockedApps. A Handler message builds the list on the main thread. Each tap locks or
 * unlocks one app, reorders allApps, updates the counters and starts or stops the service
 * depending on whether anything is still locked.
 */
package com.prilatra.whita.cleand.without.applock;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.ralrelio.AnalyticsReporter;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.BaseActivity;
import com.prilatra.whita.cleand.common.util.AppUtils;
import com.prilatra.whita.cleand.common.util.ToastUtil;
import com.prilatra.whita.cleand.main.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppLockedActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private TextView titleView;
    private TextView nameView;
    private TextView childCountView;
    private TextView lockCountView;
    private ExpandableListView listView;
    private LinearLayout groupHeadLayout;
    private LinearLayout loadingLayout;
    private AppSelectAdapter adapter;
    /**
     * Every listed app. After setupList it holds the locked apps at the front, followed by the
     * rest.
     */
    private List<AppInfo> allApps;
    /**
     * Apps currently locked; this list is shared with the adapter.
     */
    private List<AppInfo> lockedApps;
    private Handler handler;
    /**
     * Read from the applock_isfirst flag, which setupList clears.
     */
    private boolean firstRun;
    private LockedAppStore lockStore = null;
    /**
     * Extra from the launching intent that tells onBackPressed whether to reopen the main screen;
     * it may be null.
     */
    private String fromSource = "";

    /**
     * Returns true only if some activity answers the usage access settings action. Any exception
     * is logged and gives false.
     */
    private boolean hasUsageAccessSettings(Context context) {
        List<ResolveInfo> list;
        boolean isExist = false;

        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            list = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);

            if (list != null && list.size() > 0) {
                isExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isExist;
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the worker thread: it fills allApps, locks the default packages on the first visit,
     * then splits the locked apps out.
     */
    private void lockDefaultApps() {
        loadInstalledApps();
        // The default set is applied only on the first visit, so apps the user unlocks later are
        // not locked again.
        if (firstRun) {
            for (int i = 0; i < allApps.size(); i++) {
                AppInfo info = allApps.get(i);
                String pkgName = info.packageName;

                if (TextUtils.isEmpty(pkgName)) {
                    // Entries without a package name are skipped, and each match below locks its
                    // package and moves on.
                    continue;
                }

                // Twelve fixed package names are locked by default. Packages that are not
                // installed never appear in allApps, so they are not added.
                if (pkgName.equals("com.instagram.android")) {
                    lockStore.lockPackage(pkgName);
                    continue;
                }
                if (pkgName.equals("com.facebook.katana")) {
                    lockStore.lockPackage(pkgName);
                    continue;
                }
                if (pkgName.equals("com.facebook.orca")) {
                    lockStore.lockPackage(pkgName);
                    continue;
                }
                if (pkgName.equals("com.imo.android.imoim")) {
                    lockStore.lockPackage(pkgName);
                    continue;
                }
                if (pkgName.equals("com.snapchat.android")) {
                    lockStore.lockPackage(pkgName);
                    continue;
                }
                if (pkgName.equals("com.netflix.mediaclient")) {
                    lockStore.lockPackage(pkgName);
                    continue;
                }
                if (pkgName.equals("com.whatsapp")) {
                    lockStore.lockPackage(pkgName);
                    continue;
                }
                if (pkgName.equals("com.skype.polaris")) {
                    lockStore.lockPackage(pkgName);
                    continue;
                }
                if (pkgName.equals("com.android.contacts")) {
                    lockStore.lockPackage(pkgName);
                    continue;
                }
                if (pkgName.equals("com.android.email")) {
                    lockStore.lockPackage(pkgName);
                    continue;
                }
                if (pkgName.equals("com.android.mms")) {
                    lockStore.lockPackage(pkgName);
                    continue;
                }
                if (pkgName.equals("com.android.gallery3d")) {
                    lockStore.lockPackage(pkgName);
                    continue;
                }
            }

        }

        // Must run after the default locking so that those packages are already in the store when
        // it is read.
        markLockedApps();
    }

    private void setupList() {
        // Clears the first-visit flag so later visits skip the default locking.
        AppUtils.saveConfigBoolean(this, "applock_isfirst", false);
        // The service runs only while at least one app is locked.
        if (lockedApps.size() > 0) {
            AppLockManager.getInstance().enableLock(this);
        } else {
            AppLockManager.getInstance().disableLock(this);
        }

        groupHeadLayout.setVisibility(View.GONE);
        // Puts the locked apps first. For example, 2 locked and 30 others give a list of 32 with
        // the locked pair at indices 0 and 1.
        allApps.addAll(0, lockedApps);
        adapter = new AppSelectAdapter(this, allApps, lockedApps);
        listView.setAdapter(adapter);
        nameView.setText(getResources().getString(R.string.lock_apps));
        childCountView.setText(getResources().getString(R.string.app_selected_count,
                adapter.getSelectedCount(0), allApps.size()));
        lockCountView.setText(adapter.getSelectedCount(0) + " ");

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                AppInfo app;
                // The tapped app comes from the adapter's group, while allApps is changed by
                // childPosition below.
                List<AppInfo> group = (List<AppInfo>) adapter.getGroup(groupPosition);
                app = group.get(childPosition);

                if (!app.locked) {
                    // Locking writes to the store first and then moves the app to the front of
                    // allApps.
                    lockStore.lockPackage(app.packageName);
                    app.locked = true;

                    lockedApps.add(app);
                    allApps.remove(childPosition);
                    allApps.add(0, app);

                    adapter.notifyDataSetChanged();

                } else {
                    // Unlocking removes the app from the store and from lockedApps, then moves it
                    // to the end of allApps.
                    lockStore.unlockPackage(app.packageName);
                    lockedApps.remove(app);
                    app.locked = false;

                    allApps.remove(childPosition);
                    allApps.add(app);

                    adapter.notifyDataSetChanged();
                }

                if (groupPosition == 0) {
                    nameView.setText(getResources().getString(R.string.lock_apps));
                    childCountView.setText(getResources().getString(R.string.app_selected_count,
                            adapter.getSelectedCount(0), allApps.size()));
                }

                lockCountView.setText(adapter.getSelectedCount(0) + " ");

                // Checked on every tap, so unlocking the last app stops the service.
                if (lockedApps.size() > 0) {
                    AppLockManager.getInstance().enableLock(AppLockedActivity.this);
                } else {
                    AppLockManager.getInstance().disableLock(AppLockedActivity.this);
                }
                // Returning false leaves the click unconsumed.
                return false;
            }
        });

        // Expands the first group when it has children, otherwise the second.
        if (adapter.getChildrenCount(0) > 0) {
            listView.expandGroup(0);
        } else {
            listView.expandGroup(1);
        }
        // Hides the loading view shown by message 1.
        loadingLayout.setVisibility(View.GONE);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        groupHeadLayout = (LinearLayout) findViewById(R.id.layout_grouphead);
        nameView = (TextView) findViewById(R.id.tv_name);
        childCountView = (TextView) findViewById(R.id.tv_childcount);
        listView = (ExpandableListView) findViewById(R.id.el_listview);
        loadingLayout = (LinearLayout) findViewById(R.id.rl_loading);
        groupHeadLayout.setVisibility(View.GONE);
        lockCountView = (TextView) findViewById(R.id.tv_number);
        findViewById(R.id.ll_lockhead).setOnClickListener(this);
    }

    /**
     * Lists every launcher activity that has a non-empty package name and label, skipping this
     * app's own package. A package with several launcher activities is added once per activity.
     */
    public void loadInstalledApps() {
        PackageManager pm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resInfoList = pm.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo resInfo : resInfoList) {
            String packageName = resInfo.activityInfo.packageName;
            String activityLabel = resInfo.loadLabel(pm).toString();

            if ((!TextUtils.isEmpty(packageName)) && (!TextUtils.isEmpty(activityLabel))) {
                if (packageName.equals("com.prilatra.whita.cleand")) {
                    continue;
                }
                AppInfo entry = new AppInfo();
                entry.setPackageName(packageName);
                entry.setLabel(activityLabel);
                try {
                    Drawable appIcon = pm.getApplicationIcon(packageName);
                    entry.setIcon(appIcon);
                } catch (PackageManager.NameNotFoundException e) {
                    // Falls back to this app's launcher icon when the package's icon cannot be
                    // loaded.
                    entry.setIcon(getResources().getDrawable(R.drawable.ic_launcher));
                    e.printStackTrace();
                }
                allApps.add(entry);
            }
        }
    }

    /**
     * Only MODE_ALLOWED counts as granted. Any other mode, including the default mode, returns
     * false, as does any release before KitKat.
     */
    public boolean hasUsageStatsPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } else {
            return false;
        }
    }

    /**
     * Moves every app whose package is in the store from allApps to lockedApps. iterator.remove
     * lets the list shrink during the loop without a ConcurrentModificationException.
     */
    protected void markLockedApps() {
        List<String> lockedPackages = lockStore.getLockedPackages();

        Iterator<AppInfo> iterator = allApps.iterator();
        while (iterator.hasNext()) {
            AppInfo app = iterator.next();
            if (lockedPackages.contains(app.packageName)) {
                app.locked = true;
                lockedApps.add(app);
                iterator.remove();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 1 shows the loading view and message 2 builds the list, both on the main thread
        // where the Handler was created.
        switch (msg.what) {
            case 1:
                showLoading();
                break;
            case 2:
                setupList();
                break;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // When the screen was launched from "toolbar" or "lock", back reopens MainActivity,
        // clearing activities above it, before this screen closes.
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onback");
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_lockhead:
                // The header acts as a back button.
                onBackPressed();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock);
        fromSource = getIntent().getStringExtra("from");
        initViews();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If no settings screen for usage access exists, only a warning is shown and the
            // screen still loads.
            if (hasUsageAccessSettings(this)) {
                boolean granted = hasUsageStatsPermission(this);
                if (!granted) {
                    ToastUtil.showToast(R.string.app_lock_permission);
                    // Sends the user to grant usage access, which the service's usage-stats query
                    // relies on from Lollipop on.
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                }
            } else {
                ToastUtil.showToast(R.string.app_lock_permission_error);
            }
        }

        lockStore = new LockedAppStore(AppLockedActivity.this);
        allApps = new ArrayList<AppInfo>();
        lockedApps = new ArrayList<AppInfo>();
        handler = new Handler(this);
        firstRun = AppUtils.getConfigBoolean(this, "applock_isfirst", true);
        // The loading message is queued before the worker starts, so the loading view shows while
        // apps are listed.
        handler.sendEmptyMessage(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                lockDefaultApps();
                // Sent after lockDefaultApps returns, so setupList sees fully built lists.
                handler.sendEmptyMessage(2);
            }
        }).start();
        AnalyticsReporter.reportSingleEvent("entry_setlockedapp_activity_count");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any messages still queued when the screen is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setClick(View view) {
        // Opens the lock settings screen.
        startActivity(new Intent(AppLockedActivity.this, AppLockSetActivity.class));
    }

}
