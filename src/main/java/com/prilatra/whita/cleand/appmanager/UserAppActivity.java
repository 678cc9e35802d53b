/*
 * Lists installed packages other than this app, split into user and system lists on a worker
 * thread while a spinner dialog blocks the screen. Each package's size arrives later through a
 * reflective call to a hidden PackageManager method, whose callback sets the size and refreshes
 * the adapter on the UI thread. The two tabs swap which list the adapter shows, and a broadcast
 * receiver drops packages as they are uninstalled. onDestroy unregisters the receiver, dismisses
 * any dialog and releases the interstitial unless the screen was opened from lock or toolbar.
 */
package com.prilatra.whita.cleand.appmanager;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.ralrelio.AdProvider;
import co.ralrelio.AnalyticsReporter;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.BaseActivity;
import com.prilatra.whita.cleand.coads.ads.AdDisplay;
import com.prilatra.whita.cleand.coads.ads.AdManager;
import com.prilatra.whita.cleand.coads.ads.AdPlacement;
import com.prilatra.whita.cleand.main.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UserAppActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;

    /**
     * Filled on the worker thread by loadPackages and read on the UI thread only after the load
     * finishes or when a tab is tapped.
     */
    private List<AppInfo> userApps;
    private List<AppInfo> systemApps;
    private AppListAdapter adapter;
    private PackageRemovedReceiver receiver;
    private String fromSource;
    private ProgressDialog progressDialog;
    private View userIndicator;
    private View systemIndicator;
    private TextView userTab;
    private TextView systemTab;

    private void showAd(){
        AdDisplay.showAd(AdPlacement.APP_MANAGER_INTERSTITIAL, getApplicationContext(), new AdManager.ClickListener() {
            @Override
            public void onClick(AdProvider adProvider) {
            }
        });
    }

    private Method sizeMethod;

    /**
     * Clears both lists first, so a repeated call rebuilds them rather than adding duplicates.
     */
    private void loadPackages(int sort) {
        userApps.clear();
        systemApps.clear();
        PackageManager packageManager = getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        try {
            // getPackageSizeInfo is hidden API, so it is looked up by reflection
            sizeMethod = getPackageManager().getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        String packageName = getApplicationContext().getPackageName();

        for (PackageInfo packageInfo : packages) {
            String name = packageInfo.packageName;
            // Skips this app's own package so it cannot be listed for removal.
            if (TextUtils.equals(packageName, name))
                continue;
            final AppInfo app = new AppInfo();
            app.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));

            int flags = packageInfo.applicationInfo.flags;
            app.setOnSdCard((ApplicationInfo.FLAG_EXTERNAL_STORAGE & flags) != 0);
            app.setUid(packageInfo.applicationInfo.uid);
            // A package counts as a user app when the FLAG_SYSTEM bit is clear.
            app.setUserApp((flags & ApplicationInfo.FLAG_SYSTEM) == 0);
            app.setLabel(packageInfo.applicationInfo.loadLabel(packageManager).toString());
            app.setPackageName(name);
            app.setVersionName(packageInfo.versionName);

            try {
                // The stats callback may run on another thread after this loop has moved on, so
                // the app is final and captured by the observer.
                sizeMethod.invoke(getPackageManager(), name, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                        // Locks on the same AppInfo as its synchronized getSize, so getView reads
                        // a finished total; for example, 4 MB of code, 1 MB of cache and 2 MB of
                        // data gives 7 MB.
                        synchronized (app) {
                            long cacheSize = pStats.cacheSize;
                            long codeSize = pStats.codeSize;
                            long dataSize = pStats.dataSize;
                            app.setSize(codeSize + cacheSize + dataSize);
                        }
                        // Adapter changes must happen on the UI thread, so each completed size
                        // posts its own refresh.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            } catch (Exception e) {
            }
            // If the reflective call throws, the exception is swallowed and the app is still
            // listed here with size 0.
            if ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                app.setUserApp(true);
                userApps.add(app);
            } else {
                app.setUserApp(false);
                systemApps.add(app);
            }
        }
    }

    /**
     * Runs the package scan off the UI thread, then posts one UI step that shows the interstitial,
     * fills the adapter with the user list to match the initial tab, and closes the spinner.
     */
    private void loadAppsAsync(String whichExperiment, int order, double multiplier) {
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadPackages(124);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Skips all UI work once the activity is finishing, since the scan can
                            // outlast the screen.
                            if (!isFinishing()) {
                                showAd();
                                if (listView == null || adapter == null)
                                    return;
                                adapter.clearApps();
                                adapter.addApps(userApps);
                                adapter.notifyDataSetInvalidated();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    // Nulled after dismissing so onDestroy does not try to dismiss
                                    // it again.
                                    progressDialog = null;
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }).start();
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.progress_loading));
        // Not cancelable, so the user cannot dismiss the spinner while the list is still loading.
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        if (!isFinishing())
            progressDialog.show();
    }

    private void registerRemovalReceiver() {
        receiver = new PackageRemovedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme or no removal
        // intent would match.
        filter.addDataScheme("package");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onBackPressed() {
        // When opened from one of these sources, MainActivity is brought back with CLEAR_TOP
        // before super finishes this screen.
        if ("toolbar".equals(fromSource) || "lock".equals(fromSource) || "deskop".equals(fromSource)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", "onback");
            startActivity(intent);
        }
        super.onBackPressed();
    }

    public class PackageRemovedReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {
            String packageName;
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                String dataString = intent.getDataString();
                if (!TextUtils.isEmpty(dataString) && adapter != null) {
                    if (dataString.contains(":")) {
                        // Takes the text after the first colon, for example
                        // package:com.example.app gives com.example.app; a string with no colon is
                        // used as is.
                        int start = dataString.indexOf(":") + 1;
                        packageName = dataString.substring(start);
                    } else {
                        packageName = dataString;
                    }
                    adapter.removeAppByPackage(packageName);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_title:
                onBackPressed();
                break;
            case R.id.user_app:
                userIndicator.setVisibility(View.VISIBLE);
                systemIndicator.setVisibility(View.INVISIBLE);
                // onCreate calls this before the adapter exists, so that first call only sets the
                // tab indicators.
                if(adapter == null)
                    return;
                // Clearing and refilling from the stored list swaps tabs without rescanning
                // packages.
                adapter.clearApps();
                adapter.addApps(userApps);
                adapter.notifyDataSetInvalidated();
                break;
            case R.id.system_app:
                userIndicator.setVisibility(View.INVISIBLE);
                systemIndicator.setVisibility(View.VISIBLE);
                if(adapter == null)
                    return;
                adapter.clearApps();
                adapter.addApps(systemApps);
                adapter.notifyDataSetInvalidated();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        fromSource = getIntent().getStringExtra("from");

        userApps = new ArrayList<AppInfo>();
        systemApps = new ArrayList<AppInfo>();

        userIndicator = findViewById(R.id.view1);
        systemIndicator = findViewById(R.id.view2);
        // Runs before listView and adapter are set up, so only the user tab indicator is shown and
        // the list is filled later by loadAppsAsync.
        onClick(findViewById(R.id.user_app));

        listView = (ListView) findViewById(R.id.user_listview);
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);

        userTab = (TextView) findViewById(R.id.user_app);
        systemTab = (TextView) findViewById(R.id.system_app);
        userTab.setOnClickListener(this);
        systemTab.setOnClickListener(this);
        findViewById(R.id.user_title).setOnClickListener(this);

        try {
            AnalyticsReporter.reportSingleEvent("entry_appmanager_activity_count");
        } catch (Exception e) {
        }

        // The adapter must exist before loading starts, because the size callbacks and the
        // load-finished step both use it.
        adapter = new AppListAdapter(this);
        listView.setAdapter(adapter);

        try {
            // The receiver is registered before loading, so an uninstall during the scan still
            // reaches the adapter once it is filled; any exception here is swallowed.
            registerRemovalReceiver();
            loadAppsAsync("", 1, 2d);
        } catch (Exception e) {
        } finally {
            Log.i("", "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // The interstitial is kept when the screen was opened from lock or toolbar and released
        // for any other source.
        if (!TextUtils.equals(fromSource, "lock") && !TextUtils.equals(fromSource, "toolbar")) {
            AdDisplay.destroyAd(AdPlacement.APP_MANAGER_INTERSTITIAL);
        }
    }

}
