/*
 * Background service that caches installed apps' labels and brings up the cleaning components on
 * worker threads. onCreate registers PackageChangeReceiver for install and removal broadcasts. It
 * then starts separate threads that fill packageLabels, create the whitelist, junk, battery and
 * memory-boost singletons, and fetch the ScanManager, and it posts ServiceReadyEvent without
 * waiting for them. Callers use cacheReady and isScanManagerReady to tell when results exist.
 * onDestroy releases the singletons and unregisters the receiver and EventBus.
 */
package com.prilatra.whita.cleand.common;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import co.ralrelio.BatteryMonitor;
import co.ralrelio.JunkCleaner;
import co.ralrelio.NoOpHolder;
import co.ralrelio.PackageRemovedEvent;
import co.ralrelio.RefreshEvent;
import co.ralrelio.ScanEvent;
import co.ralrelio.ScanManager;
import co.ralrelio.ServiceReadyEvent;
import co.ralrelio.WhitelistManager;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.util.AppInfoLoader;
import com.prilatra.whita.cleand.common.util.RuleLoader;
import com.prilatra.whita.cleand.inside.pb.bean.MemoryBoostBean;
import com.prilatra.whita.cleand.main.ComeApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 包名与应用标签缓存服务
 */
public class MyLocalService extends Service {

	public ScanManager scanManager;
	public JunkCleaner junkCleaner;
	/**
	 * Maps package name to app label; it is null until the label-loading thread finishes, then
	 * becomes a synchronized map that PackageChangeReceiver edits on the main thread.
	 */
	public volatile Map packageLabels;
	/**
	 * Volatile, so a thread that reads true also sees packageLabels, which is written just before
	 * it.
	 */
	public volatile boolean cacheReady;
	private Timer refreshTimer;
	private MemoryBoostBean phoneBoostInfo;
	private ComeApplication application;
	private Thread helperThread;
	private Thread initThread;
	private WhitelistManager whitelistManager;
	private PackageChangeReceiver packageReceiver;
	private AppInfoLoader appInfoLoader;

	/**
	 * Static, so every instance shares it; onDestroy releases it.
	 */
	public static BatteryMonitor batteryMonitor;
	/**
	 * Holds the accumulated whitelist paths in a CopyOnWriteArraySet created in onCreate:
	 * duplicates are dropped, and iteration tolerates concurrent adds.
	 */
	public Set whitelistPaths;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public Set<String> getCleanablePackages() {
		// Requires ComponentInitRunnable to have assigned whitelistManager.
		return whitelistManager.getUserAllowedSet();
	}

	public boolean isCacheReady() {
		return this.cacheReady;
	}

	public boolean isScanManagerReady() {
		// False both before StateLoaderRunnable assigns scanManager and while the manager reports
		// that it is not ready.
		return this.scanManager == null ? false : this.scanManager.isReady();
	}

	public Set getWhitelistPaths() {
		return this.loadWhitelistPaths();
	}

	public Set loadWhitelistPaths() {
		// Copies the manager's package whitelist, merges it into the shared set and returns that
		// live set, not a copy. When the application's scan result time is 0 the set is cleared
		// first, so it holds only the current whitelist; otherwise older entries stay. Example:
		// set {a, b} with whitelist [b, c] gives {a, b, c}, or {b, c} after a reset.
		List paths = new ArrayList();
		paths.addAll(this.whitelistManager.getPackageWhitelist());
		if (((ComeApplication)this.getApplication()).getScanResultTime() == 0L && this.whitelistPaths != null) {
			this.whitelistPaths.clear();
		}

		Iterator iterator = paths.iterator();

		while(iterator.hasNext()) {
			String path = (String)iterator.next();
			this.whitelistPaths.add(path);
		}

		return this.whitelistPaths;
	}

	public RuleLoader getRuleLoader() {
		// Requires scanManager to be set, so check isScanManagerReady first.
		return this.scanManager.getScanner();
	}

	public Map getPackageLabels() {
		return this.packageLabels;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appInfoLoader = new AppInfoLoader(this);
		this.packageReceiver = new PackageChangeReceiver();
		this.packageReceiver.service = this;
		IntentFilter packageFilter = new IntentFilter();
		packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
		packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
		// Package broadcasts carry a package: data URI, so the filter needs this scheme to match
		// them.
		packageFilter.addDataScheme("package");
		this.registerReceiver(this.packageReceiver, packageFilter);
		this.application = (ComeApplication)this.getApplication();
		this.application.setInitialized(true);
		// Must exist before loadWhitelistPaths adds to it.
		this.whitelistPaths = new CopyOnWriteArraySet();
		this.cacheReady = false;
		(new Thread(new AppCacheLoaderRunnable())).start();
		initThread = new Thread(new ComponentInitRunnable());
		initThread.start();
		helperThread = new Thread(new StateLoaderRunnable(this));
		helperThread.start();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		(new Thread(new WorkerRunnable(this))).start();
		// The torch flag is reset to off each time the service is created; commit writes it
		// synchronously.
		SharedPreferences settings = this.application.getPreferences();
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("is_torch_on", false);
		editor.commit();
		// Posted at once, before the worker threads finish, so receivers must still check
		// cacheReady and isScanManagerReady.
		EventBus.getDefault().post(new ServiceReadyEvent());
	}

	@Override
	public void onDestroy() {
		// Each singleton is null-checked because its creating thread may not have run yet.
		if (phoneBoostInfo != null) {
			phoneBoostInfo.stop();
		}
		if (this.whitelistManager != null) {
			this.whitelistManager.release();
		}
		if (batteryMonitor != null) {
			batteryMonitor.release();
		}
		if (this.refreshTimer != null) {
			this.refreshTimer.cancel();
		}
		this.unregisterReceiver(this.packageReceiver);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		int icon = R.drawable.courgar_shield_icon_trans;
		CharSequence tickerText = "Foreground Service Started.";
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		// Posts foreground notification id 1 on each start; reusing the same id replaces the
		// earlier notification.
		this.startForeground(1, notification);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		this.application = (ComeApplication)this.getApplication();
		// The base implementation forwards to onStart, which is where the service goes foreground.
		return super.onStartCommand(intent, 1, startId);
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventAsync(ScanEvent scanEvent) {}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventAsync(RefreshEvent refreshEvent) {}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventAsync(PackageRemovedEvent packageRemovedEvent) {}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventAsync(NoOpHolder noOpHolder) {}

	class AppCacheLoaderRunnable implements Runnable {
		@Override
		public final void run() {
			// Order matters: the flag is cleared, the map is built and assigned, and only then is
			// the flag set, so any reader that sees true finds the complete map.
			MyLocalService.this.cacheReady = false;
			AppInfoLoader loader = new AppInfoLoader(MyLocalService.this);
			// Wrapped in a synchronized map because PackageChangeReceiver puts and removes entries
			// from another thread.
			MyLocalService.this.packageLabels = Collections.synchronizedMap(loader.loadAppLabels());
			MyLocalService.this.cacheReady = true;
		}
	}

	class ComponentInitRunnable implements Runnable {
		@Override
		public final void run() {
			MyLocalService.this.whitelistManager = WhitelistManager.getInstance(MyLocalService.this);
			MyLocalService.this.whitelistManager.registerBus();
			MyLocalService.this.junkCleaner = JunkCleaner.getInstance(MyLocalService.this);
			MyLocalService.batteryMonitor = BatteryMonitor.getInstance(MyLocalService.this);
			MyLocalService.this.phoneBoostInfo = MemoryBoostBean.getInstance(MyLocalService.this);
			// The memory-boost singleton is started here and stopped in onDestroy.
			MyLocalService.this.phoneBoostInfo.start();
		}
	}

	class StateLoaderRunnable implements Runnable {
		public MyLocalService service;

		StateLoaderRunnable(MyLocalService svc) {
			super();
			this.service = svc;
		}

		@Override
		public final void run() {
			// Until this assignment scanManager is null, which isScanManagerReady treats as not
			// ready.
			this.service.scanManager = ScanManager.getInstance(this.service);
		}
	}

	class WorkerRunnable implements Runnable {
		public MyLocalService service;

		WorkerRunnable(MyLocalService svc) {
			super();
			this.service = svc;
		}

		@Override
		public final void run() {
		}
	}
}
