/*
 * Static helpers used across the app: a package-name-to-label cache kept as one string under
 * "pkg_names" in the "outer_clean" preferences, typed get and put wrappers over SharedPreferences,
 * launcher shortcut install and removal, a persisted random app id, stored boost and junk-clean
 * times, and queries for packages, permissions, processes, network and the date. cacheAllAppNames
 * builds the label cache only when it is absent; getCachedAppName, cacheAppName and
 * removeCachedAppName then read and edit it, all through parseMap and serializeMap. The
 * "new_shc_ready" flag in "config" links ensureShortcutCreated with removeShortcut. Several
 * methods read the static ComeApplication.appContext, which must be set before they run.
 */
package com.prilatra.whita.cleand.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.WindowManager;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.main.ComeApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

public class AppUtils {

	public static int counter = 0;

	/**
	 * Returns the cached label for packageName and deletes its entry by rewriting the whole
	 * serialized map. It returns null and writes nothing when the cache was never built or has no
	 * entry for the package.
	 */
	public static String removeCachedAppName(Context context, String packageName) {
		String appName = null;
		SharedPreferences preferences = context.getSharedPreferences("outer_clean", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		String cache = preferences.getString("pkg_names", null);
		if (cache != null) {
			HashMap hashMap = (HashMap) parseMap(cache);
			if (hashMap.containsKey(packageName)) {
				appName = (String) hashMap.get(packageName);
				hashMap.remove(packageName);
				editor.putString("pkg_names", serializeMap(hashMap));
				// commit writes synchronously, so a getCachedAppName call right after this already
				// sees the entry gone.
				editor.commit();
			}
		}
		return appName;
	}

	/**
	 * Builds the label cache on a new thread, and only when "pkg_names" holds no value yet; after
	 * that, later installs reach the cache only through cacheAppName. The method returns before
	 * the thread finishes, so an immediate getCachedAppName can still return null.
	 */
	public static void cacheAllAppNames(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences preferences = context.getSharedPreferences("outer_clean", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				if (preferences.getString("pkg_names", null) == null) {
					HashMap hashMap = new HashMap();
					List installedPackages = context.getPackageManager().getInstalledPackages(0);
					for (int i = 0; i < installedPackages.size(); ++i) {
						PackageInfo packageInfo = (PackageInfo) installedPackages.get(i);
						hashMap.put(packageInfo.packageName, packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
					}
					editor.putString("pkg_names", AppUtils.serializeMap(hashMap));
					editor.commit();
				}
			}

		}).start();
	}

	/**
	 * Returns the own package name from PackageManager, or an empty string when the lookup throws
	 * NameNotFoundException.
	 */
	public static String getOwnPackageName() {
		PackageManager packageManager = ComeApplication.appContext.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(ComeApplication.appContext.getPackageName(), 0);
			return packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getVersionName() {
		PackageManager packageManager = ComeApplication.appContext.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(ComeApplication.appContext.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Adds a label only when the cache exists and the package is not yet in it. An existing label
	 * is never overwritten, and nothing is stored before cacheAllAppNames has written the cache.
	 */
	public static void cacheAppName(Context context, String packageName, String appName) {
		SharedPreferences preferences = context.getSharedPreferences("outer_clean", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		String cache = preferences.getString("pkg_names", null);
		if (cache != null) {
			HashMap map = (HashMap) parseMap(cache);
			if (!map.containsKey(packageName)) {
				map.put(packageName, appName);
				editor.putString("pkg_names", serializeMap(map));
				editor.commit();
			}
		}
	}

	// Entries are joined with '^', key and value separated by '\''.
	public static String serializeMap(Map map) {
		StringBuffer stringbuffer = new StringBuffer();
		Iterator iterator = map.entrySet().iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Map.Entry entry = (Map.Entry) iterator.next();
			// A '^' is appended only when another entry follows, so no trailing separator is
			// written. A null value is written as empty text, which parseMap reads back as null;
			// for example, {a=X, b=null} gives "a'X^b'" in HashMap iteration order.
			stringbuffer.append(entry.getKey().toString()).append("'").append(entry.getValue() == null ? "" : entry.getValue().toString()).append(iterator.hasNext() ? "^" : "");
		} while (true);
		return stringbuffer.toString();
	}

	/**
	 * Read-only lookup that returns null when the cache is missing, when packageName has no entry,
	 * or when its stored value is null.
	 */
	public static String getCachedAppName(Context context, String packageName) {
		SharedPreferences preferences = context.getSharedPreferences("outer_clean", Context.MODE_PRIVATE);
		preferences.edit();
		String cache = preferences.getString("pkg_names", null);
		if (cache != null) {
			HashMap map = (HashMap) parseMap(cache);
			if (map.containsKey(packageName)) {
				return (String) map.get(packageName);
			}
		}
		return null;
	}

	/**
	 * Inverse of serializeMap. StringTokenizer skips empty tokens, so "a'X^^b'" yields two
	 * entries, and "b'" gives b=null. A label containing '^' or '\'' is split at that character,
	 * because neither is escaped.
	 */
	public static Map parseMap(String text) {
		HashMap map = new HashMap();
		StringTokenizer entryTokenizer = new StringTokenizer(text, "^");
		do {
			if (!entryTokenizer.hasMoreTokens()) {
				break;
			}
			StringTokenizer pairTokenizer = new StringTokenizer(entryTokenizer.nextToken(), "'");
			map.put(pairTokenizer.nextToken(), pairTokenizer.hasMoreTokens() ? pairTokenizer.nextToken() : null);
		} while (true);
		return map;
	}

	/**
	 * Broadcasts the launcher's uninstall-shortcut action with the same name and launch intent
	 * that createShortcut builds. It then clears "new_shc_ready", so the next
	 * ensureShortcutCreated call installs the shortcut again.
	 */
	public static void removeShortcut(Context context) {
		Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		intent.putExtra("android.intent.extra.shortcut.NAME", context.getString(R.string.quick_clenk_name));
		Intent launchIntent = new Intent();
		launchIntent.setAction(ComeApplication.getAppContext().getPackageName() + ".clean");
		// Only the last setAction counts, so the launch intent carries the home action with the
		// default category.
		launchIntent.setAction("android.intent.action.home");
		launchIntent.addCategory("android.intent.category.DEFAULT");
		intent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
		context.sendBroadcast(intent);
		AppUtils.putPreference(context, "config", "new_shc_ready", Boolean.valueOf(false));
	}

	public static boolean isSupported() {
		return true;
	}

	// The simple type name is taken from the class name after "java.lang.".
	public static Object getPreference(Context context, String prefsName, String key, Class<?> type, Object defValue) {
		Object value = null;
		// A null defValue returns null without any lookup, as does a type outside the five
		// branches. The stored value must have been written with the same type (for example
		// through putPreference), or SharedPreferences throws ClassCastException.
		if (defValue != null) {
			SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			String typeName = type.getName().substring(10);
			if (typeName.equals("Boolean")) {
				// In each branch, a defValue of the wrong wrapper type is replaced by that type's
				// zero, false or null, so a matched branch returns the requested type.
				boolean defBoolean = false;
				if (defValue instanceof Boolean)
					defBoolean = ((Boolean) defValue).booleanValue();
				value = preferences.getBoolean(key, defBoolean);
			} else if (typeName.equals("Float")) {
				float defFloat = 0.0F;
				if (defValue instanceof Float)
					defFloat = ((Float) defValue).floatValue();
				value = Float.valueOf(preferences.getFloat(key, defFloat));
			} else if (typeName.equals("Integer")) {
				int defInt = 0;
				if (defValue instanceof Integer)
					defInt = ((Integer) defValue).intValue();
				value = Integer.valueOf(preferences.getInt(key, defInt));
			} else if (typeName.equals("Long")) {
				// getBoostTime passes Integer 0 with Long.class, so the instanceof Long test fails
				// and defLong stays 0L. The result is the stored long, or 0 when nothing is
				// stored.
				long defLong = 0L;
				if (defValue instanceof Long)
					defLong = ((Long) defValue).longValue();
				value = Long.valueOf(preferences.getLong(key, defLong));
			} else if (typeName.equals("String")) {
				String defString = null;
				if (defValue instanceof String)
					defString = (String) defValue;
				value = preferences.getString(key, defString);
			}
		}
		return value;
	}

	/**
	 * Picks the setter from the value's runtime type. For any other type, including null, nothing
	 * is added, yet commit still runs.
	 */
	public static void putPreference(Context context, String prefsName, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, ((Boolean) value).booleanValue());
		} else if (value instanceof Float) {
			editor.putFloat(key, ((Float) value).floatValue());
		} else if (value instanceof Integer) {
			editor.putInt(key, ((Integer) value).intValue());
		} else if (value instanceof Long) {
			editor.putLong(key, ((Long) value).longValue());
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}

	/**
	 * Installs the shortcut once. The flag is read with default false and set to true after the
	 * broadcast is sent, so it records that the broadcast went out, not that a launcher accepted
	 * it.
	 */
	public static void ensureShortcutCreated(Context context) {
		boolean created = ((Boolean) getPreference(context, "config", "new_shc_ready", Boolean.class, Boolean.valueOf(false))).booleanValue();
		if (!created) {
			createShortcut(context);
			putPreference(context, "config", "new_shc_ready", Boolean.valueOf(true));
		}
	}

	/**
	 * Sends the launcher install-shortcut broadcast with a name, an icon bitmap and a launch
	 * intent. The "duplicate" extra set to false asks the launcher not to add a second copy.
	 */
	private static void createShortcut(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra("android.intent.extra.shortcut.NAME", context.getString(R.string.quick_clenk_name));
		intent.putExtra("duplicate", false);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.quickicon);
		intent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
		Intent launchIntent = new Intent();
		launchIntent.setAction(ComeApplication.getAppContext().getPackageName() + ".clean");
		launchIntent.setAction("android.intent.action.home");
		launchIntent.addCategory("android.intent.category.DEFAULT");
		intent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
		context.sendBroadcast(intent);
	}

	public static int[] getScreenSize(Context context) {
		WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = windowmanager.getDefaultDisplay().getWidth();
		int height = windowmanager.getDefaultDisplay().getHeight();
		int size[] = new int[2];
		size[0] = width;
		size[1] = height;
		return size;
	}

	// Concatenates the squared time-based value and a random long as text.
	public static String generateRandomId() {
		// The remainder minus one fits an int, so seed ranges from 1 to 0x7fffffff and its square
		// fits a long. Example: remainder 9 gives 8, then 9, squared 81, and the random digits
		// follow.
		long seed = Math.abs((int) (System.nanoTime() % 0x7fffffffL - 1L)) + 1;
		// The leading "" makes each + a string concatenation, so the two numbers are joined as
		// digits instead of being added.
		return "" + (long) Math.pow(seed, 2.0) + Math.abs((new Random()).nextLong());
	}

	/**
	 * The non-null "" default makes getPreference perform the lookup instead of returning null.
	 */
	private static String getStoredRandomAppId(Context context) {
		return (String) getPreference(context, "config", "clean_random_appid", String.class, "");
	}

	/**
	 * Generates and stores an id only when the stored one counts as empty for
	 * SizeFormatter.isEmpty, which treats null, "" and the text "null" alike. Later calls return
	 * the stored id unchanged.
	 */
	public static String getOrCreateRandomAppId(Context context) {
		String appId = getStoredRandomAppId(context);
		if (SizeFormatter.isEmpty(appId)) {
			appId = generateRandomId();
			putPreference(context, "config", "clean_random_appid", appId);
		}
		return appId;
	}

	public static String getConfigString(Context context, String key, String defValue) {
		SharedPreferences sharedpreferences = context.getSharedPreferences("come_config", Context.MODE_PRIVATE);
		return sharedpreferences.getString(key, defValue);
	}

	public static void saveConfigString(Context context, String key, String value) {
		SharedPreferences sharedpreferences = context.getSharedPreferences("come_config", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * False when there is no active network; otherwise NetworkInfo.isAvailable decides.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		return networkinfo == null ? false : networkinfo.isAvailable();
	}

	public static Uri getPlayStoreUri(String packageName) {
		return packageName == null ? null : Uri.parse((new StringBuilder()).append("https://play.google.com/store/apps/details?id=").append(packageName).toString());
	}

	public static Uri getPrivacyPolicyUri(Context context) {
		String language = context.getString(R.string.inter_nation_nal);
		if ("en".equals(language))
			return Uri.parse("https://apppolicy.example/PrivacyPolicy.html");
		if ("es".equals(language))
			return Uri.parse("https://apppolicy.example/PrivacyPolicy.html");
		if ("ja".equals(language))
			return Uri.parse("https://apppolicy.example/PrivacyPolicy.html");
		if ("ko".equals(language))
			return Uri.parse("https://apppolicy.example/PrivacyPolicy.html");
		else
			return Uri.parse("https://apppolicy.example/PrivacyPolicy.html");
	}

	/**
	 * Matches Process.myPid against the running app processes and stops at the first match. It
	 * returns null when none matches.
	 */
	public static String getProcessName(Context context) {
		String processName = null;
		int pid = android.os.Process.myPid();
		ActivityManager activitymanager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List list = activitymanager.getRunningAppProcesses();
		Iterator iterator = list.iterator();
		do {
			if (!iterator.hasNext())
				break;
			ActivityManager.RunningAppProcessInfo runningappprocessinfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
			try {
				if (runningappprocessinfo.pid != pid)
					continue;
				processName = runningappprocessinfo.processName;
				break;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		} while (true);
		return processName;
	}

	/**
	 * Formats the current time as year-month-day in the default locale; the result stays null if
	 * formatting throws.
	 */
	public static String getCurrentDate() {
		String dateText = null;
		try {
			Date date = new Date(System.currentTimeMillis());
			dateText = (new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).format(date);
		} catch (Exception e) {
		}
		return dateText;
	}

	/**
	 * Stored as a Long so that the Long.class lookup in getBoostTime matches the stored type.
	 */
	public static void saveBoostTime(Context context, long time) {
		putPreference(context, "config", "boost_time", Long.valueOf(time));
	}

	public static void saveJunkCleanTime(Context context, long time) {
		putPreference(context, "config", "junkclean_time", Long.valueOf(time));
	}

	/**
	 * Returns 0 when no boost time has been saved.
	 */
	public static long getBoostTime(Context context) {
		return ((Long) getPreference(context, "config", "boost_time", Long.class, Integer.valueOf(0))).longValue();
	}

	public static long getJunkCleanTime(Context context) {
		return ((Long) getPreference(context, "config", "junkclean_time", Long.class, Integer.valueOf(0))).longValue();
	}

	/**
	 * Reads from "come_config", the file saveConfigBoolean writes to; defValue is returned when
	 * the key is absent.
	 */
	public static boolean getConfigBoolean(Context context, String key, boolean defValue) {
		SharedPreferences sharedpreferences = context.getSharedPreferences("come_config", Context.MODE_PRIVATE);
		return sharedpreferences.getBoolean(key, defValue);
	}

	public static void saveConfigBoolean(Context context, String key, boolean value) {
		SharedPreferences sharedpreferences = context.getSharedPreferences("come_config", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Looks the package up with the given flags argument and tests the FLAG_SYSTEM bit of its
	 * application flags.
	 */
	public static boolean isSystemApp(String packageName) {
		PackageManager packagemanager = ComeApplication.appContext.getPackageManager();
		try {
			// A package that is not installed counts as not system.
			if ((packagemanager.getPackageInfo(packageName, 0x4000).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * DeviceStatus calls this for the network permissions before it touches ConnectivityManager.
	 */
	public static boolean hasPermission(String permission) {
		boolean granted;
		PackageManager packagemanager = ComeApplication.appContext.getPackageManager();
		// Checked against this app's own package.
		if (packagemanager.checkPermission(permission, ComeApplication.appContext.getPackageName()) == PackageManager.PERMISSION_GRANTED)
			granted = true;
		else
			granted = false;
		return granted;
	}

}
