package com.prilatra.whita.cleand.without.apkclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import co.ralrelio.JunkScanTask;

import com.prilatra.whita.cleand.common.util.AppInfoLoader;
import com.prilatra.whita.cleand.common.util.RuleLoader;
import com.prilatra.whita.cleand.main.GuideActivity;
import com.prilatra.whita.cleand.main.MainConfig;

import java.io.File;

/*
    应用安装系统广播接收者: with APK clean on, deletes the installed app's .apk files from the
    folders the junk scan looks in for obsolete APKs, then shows the result screen.
 */
public class ApkCleanReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Does nothing unless APK clean is enabled.
		if (!MainConfig.isApkCleanEnabled(context)) {
			return;
		}
		// The broadcast data is a package: URI; its scheme-specific part is the bare package name.
		String packageName = intent.getData().getSchemeSpecificPart();
		RuleLoader rules = RuleLoader.getInstance();
		boolean cleaned = false;
		// The rule list is checked, loaded and read under the loader's lock, never while another
		// holder of that lock is loading it.
		synchronized (rules.getLock()) {
			// Loaded here when MyLocalService has not loaded the rules in this process yet.
			if (rules.getApkPathList().isEmpty()) {
				rules.loadRules(context);
			}
			for (File apk : JunkScanTask.findApks(new AppInfoLoader(context).getStoragePaths(), rules.getApkPathList())) {
				PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
				// Only archives whose own package name matches are deleted; archives that fail to
				// parse give null and are kept. cleaned is set only by a successful delete.
				if (info != null && packageName.equals(info.packageName) && apk.delete()) {
					cleaned = true;
				}
			}
		}
		if (cleaned) {
			Intent guideIntent = new Intent(context, GuideActivity.class);
			// A receiver context has no task, so NEW_TASK is required to start an activity.
			guideIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			guideIntent.putExtra("from", "desktop");
			guideIntent.putExtra("to", AppQingFinishActivity.class.getSimpleName());
			context.startActivity(guideIntent);
		}
	}
}
