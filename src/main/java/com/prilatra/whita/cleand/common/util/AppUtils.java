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

/**
 * Static helpers over SharedPreferences, package info and system services. The installed-app label
 * cache is stored under key "pkg_names" in the "outer_clean" preferences file.
 */
public class AppUtils {

	public static int counter = 0;

	/**
	 * Returns the cached label for the package and removes its entry. Returns null when no cache
	 * is stored or the package has no entry.
	 */
	public static String removeCachedAppName(Context context, String str) {
		String str1 = null;
		SharedPreferences preferences = context.getSharedPreferences("outer_clean", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		String s1 = preferences.getString("pkg_names", null);
		if (s1 != null) {
			HashMap hashMap = (HashMap) parseMap(s1);
			if (hashMap.containsKey(str)) {
				str1 = (String) hashMap.get(str);
				hashMap.remove(str);
				editor.putString("pkg_names", serializeMap(hashMap));
				editor.commit();
			}
		}
		return str1;
	}

	/**
	 * Builds the label cache on a new thread, and only when no cache is stored yet. Apps installed
	 * after that must be added through cacheAppName.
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
	 * Does nothing until cacheAllAppNames has stored a cache, and never overwrites a label that is
	 * already present.
	 */
	public static void cacheAppName(Context context, String str, String str1) {
		SharedPreferences preferences = context.getSharedPreferences("outer_clean", Context.MODE_PRIVATE);
		SharedPreferences.Editor editoredit = preferences.edit();
		String s = preferences.getString("pkg_names", null);
		if (s != null) {
			HashMap map = (HashMap) parseMap(s);
			if (!map.containsKey(str)) {
				map.put(str, str1);
				editoredit.putString("pkg_names", serializeMap(map));
				editoredit.commit();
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
			// Keys and values must not contain '^' or '\'', or parseMap will split them
			// differently. A null value is written as empty: {a=x, b=null} gives "a'x^b'".
			stringbuffer.append(entry.getKey().toString()).append("'").append(entry.getValue() == null ? "" : entry.getValue().toString()).append(iterator.hasNext() ? "^" : "");
		} while (true);
		return stringbuffer.toString();
	}

	public static String getCachedAppName(Context context, String str) {
		SharedPreferences preferences = context.getSharedPreferences("outer_clean", Context.MODE_PRIVATE);
		preferences.edit();
		String s = preferences.getString("pkg_names", null);
		if (s != null) {
			HashMap map = (HashMap) parseMap(s);
			if (map.containsKey(str)) {
				return (String) map.get(str);
			}
		}
		return null;
	}

	/**
	 * Inverse of serializeMap. StringTokenizer drops empty tokens, so "a'x^b'" gives {a=x,
	 * b=null}. An empty value also comes back as null, and an empty string gives an empty map.
	 */
	public static Map parseMap(String s) {
		HashMap map = new HashMap();
		StringTokenizer stringtokenizer = new StringTokenizer(s, "^");
		do {
			if (!stringtokenizer.hasMoreTokens()) {
				break;
			}
			StringTokenizer stringtokenizer1 = new StringTokenizer(stringtokenizer.nextToken(), "'");
			map.put(stringtokenizer1.nextToken(), stringtokenizer1.hasMoreTokens() ? stringtokenizer1.nextToken() : null);
		} while (true);
		return map;
	}

	/**
	 * Clearing "new_shc_ready" lets ensureShortcutCreated send the install broadcast again.
	 */
	public static void removeShortcut(Context context) {
		Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		intent.putExtra("android.intent.extra.shortcut.NAME", context.getString(R.string.quick_clenk_name));
		Intent intent1 = new Intent();
		intent1.setAction(ComeApplication.getAppContext().getPackageName() + ".clean");
		intent1.setAction("android.intent.action.home");
		intent1.addCategory("android.intent.category.DEFAULT");
		intent.putExtra("android.intent.extra.shortcut.INTENT", intent1);
		context.sendBroadcast(intent);
		AppUtils.putPreference(context, "config", "new_shc_ready", Boolean.valueOf(false));
	}

	public static boolean isSupported() {
		return true;
	}

	// The simple type name is taken from the class name after "java.lang.".
	public static Object getPreference(Context context, String s, String s1, Class<?> class1, Object obj) {
		// Returns null when the default is null or the class is not one of the five handled types.
		// A default whose type differs from the class falls back to false, 0 or null.
		Object obj3 = null;
		if (obj != null) {
			SharedPreferences preferences = context.getSharedPreferences(s, Context.MODE_PRIVATE);
			// "java.lang." is 10 characters, so "java.lang.Long" becomes "Long". Classes outside
			// java.lang match no branch.
			String s2 = class1.getName().substring(10);
			if (s2.equals("Boolean")) {
				boolean flag = false;
				if (obj instanceof Boolean)
					flag = ((Boolean) obj).booleanValue();
				obj3 = preferences.getBoolean(s1, flag);
			} else if (s2.equals("Float")) {
				float f = 0.0F;
				if (obj instanceof Float)
					f = ((Float) obj).floatValue();
				obj3 = Float.valueOf(preferences.getFloat(s1, f));
			} else if (s2.equals("Integer")) {
				int i = 0;
				if (obj instanceof Integer)
					i = ((Integer) obj).intValue();
				obj3 = Integer.valueOf(preferences.getInt(s1, i));
			} else if (s2.equals("Long")) {
				long l = 0L;
				if (obj instanceof Long)
					l = ((Long) obj).longValue();
				obj3 = Long.valueOf(preferences.getLong(s1, l));
			} else if (s2.equals("String")) {
				String s3 = null;
				if (obj instanceof String)
					s3 = (String) obj;
				obj3 = preferences.getString(s1, s3);
			}
		}
		return obj3;
	}

	/**
	 * Values of any other type are not written, but commit still runs.
	 */
	public static void putPreference(Context context, String s, String s1, Object obj) {
		SharedPreferences.Editor editor = context.getSharedPreferences(s, Context.MODE_PRIVATE).edit();
		if (obj instanceof Boolean) {
			editor.putBoolean(s1, ((Boolean) obj).booleanValue());
		} else if (obj instanceof Float) {
			editor.putFloat(s1, ((Float) obj).floatValue());
		} else if (obj instanceof Integer) {
			editor.putInt(s1, ((Integer) obj).intValue());
		} else if (obj instanceof Long) {
			editor.putLong(s1, ((Long) obj).longValue());
		} else if (obj instanceof String) {
			editor.putString(s1, (String) obj);
		}
		editor.commit();
	}

	public static void ensureShortcutCreated(Context context) {
		// The flag is set after the broadcast whether or not the launcher adds the icon. Only one
		// attempt is made until removeShortcut clears it.
		boolean flag = ((Boolean) getPreference(context, "config", "new_shc_ready", Boolean.class, Boolean.valueOf(false))).booleanValue();
		if (!flag) {
			createShortcut(context);
			putPreference(context, "config", "new_shc_ready", Boolean.valueOf(true));
		}
	}

	private static void createShortcut(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra("android.intent.extra.shortcut.NAME", context.getString(R.string.quick_clenk_name));
		// Asks the launcher not to add a second icon with the same name.
		intent.putExtra("duplicate", false);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.quickicon);
		intent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
		Intent intent1 = new Intent();
		intent1.setAction(ComeApplication.getAppContext().getPackageName() + ".clean");
		intent1.setAction("android.intent.action.home");
		intent1.addCategory("android.intent.category.DEFAULT");
		intent.putExtra("android.intent.extra.shortcut.INTENT", intent1);
		context.sendBroadcast(intent);
	}

	/**
	 * Returns {width, height} of the default display in pixels.
	 */
	public static int[] getScreenSize(Context context) {
		WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int i = windowmanager.getDefaultDisplay().getWidth();
		int j = windowmanager.getDefaultDisplay().getHeight();
		int ai[] = new int[2];
		ai[0] = i;
		ai[1] = j;
		return ai;
	}

	// Concatenates the squared time-based value and a random long as text.
	public static String generateRandomId() {
		// The remainder minus one fits an int, so l ranges from 1 to 0x7fffffff and its square
		// fits a long. Example: remainder 9 gives 8, then 9, squared 81, and the random digits
		// follow.
		long l = Math.abs((int) (System.nanoTime() % 0x7fffffffL - 1L)) + 1;
		return "" + (long) Math.pow(l, 2.0) + Math.abs((new Random()).nextLong());
	}

	private static String getStoredRandomAppId(Context context) {
		return (String) getPreference(context, "config", "clean_random_appid", String.class, "");
	}

	/**
	 * The id is generated once and persisted. A stored empty string or the text "null" counts as
	 * missing and is replaced.
	 */
	public static String getOrCreateRandomAppId(Context context) {
		String s = getStoredRandomAppId(context);
		if (SizeFormatter.isEmpty(s)) {
			s = generateRandomId();
			putPreference(context, "config", "clean_random_appid", s);
		}
		return s;
	}

	public static String getConfigString(Context context, String s, String s1) {
		SharedPreferences sharedpreferences = context.getSharedPreferences("come_config", Context.MODE_PRIVATE);
		return sharedpreferences.getString(s, s1);
	}

	public static void saveConfigString(Context context, String s, String s1) {
		SharedPreferences sharedpreferences = context.getSharedPreferences("come_config", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putString(s, s1);
		editor.commit();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		// No active network gives false.
		return networkinfo == null ? false : networkinfo.isAvailable();
	}

	public static Uri getPlayStoreUri(String s) {
		// A null package name gives a null Uri.
		return s == null ? null : Uri.parse((new StringBuilder()).append("https://play.google.com/store/apps/details?id=").append(s).toString());
	}

	public static Uri getPrivacyPolicyUri(Context context) {
		String s = context.getString(R.string.inter_nation_nal);
		if ("en".equals(s))
			return Uri.parse("https://apppolicy.example/PrivacyPolicy.html");
		if ("es".equals(s))
			return Uri.parse("https://apppolicy.example/PrivacyPolicy.html");
		if ("ja".equals(s))
			return Uri.parse("https://apppolicy.example/PrivacyPolicy.html");
		if ("ko".equals(s))
			return Uri.parse("https://apppolicy.example/PrivacyPolicy.html");
		else
			return Uri.parse("https://apppolicy.example/PrivacyPolicy.html");
	}

	/**
	 * Returns null when no running process has this pid.
	 */
	public static String getProcessName(Context context) {
		String s = null;
		int i = android.os.Process.myPid();
		ActivityManager activitymanager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List list = activitymanager.getRunningAppProcesses();
		Iterator iterator = list.iterator();
		do {
			if (!iterator.hasNext())
				break;
			ActivityManager.RunningAppProcessInfo runningappprocessinfo = (ActivityManager.RunningAppProcessInfo) iterator.next();
			try {
				if (runningappprocessinfo.pid != i)
					continue;
				s = runningappprocessinfo.processName;
				break;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		} while (true);
		return s;
	}

	public static String getCurrentDate() {
		String s = null;
		try {
			Date date = new Date(System.currentTimeMillis());
			// Uses the default locale and returns null if formatting fails.
			s = (new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())).format(date);
		} catch (Exception e) {
		}
		return s;
	}

	public static void saveBoostTime(Context context, long l) {
		putPreference(context, "config", "boost_time", Long.valueOf(l));
	}

	public static void saveJunkCleanTime(Context context, long l) {
		putPreference(context, "config", "junkclean_time", Long.valueOf(l));
	}

	public static long getBoostTime(Context context) {
		// The Integer default is not a Long, so getPreference falls back to 0L.
		return ((Long) getPreference(context, "config", "boost_time", Long.class, Integer.valueOf(0))).longValue();
	}

	public static long getJunkCleanTime(Context context) {
		return ((Long) getPreference(context, "config", "junkclean_time", Long.class, Integer.valueOf(0))).longValue();
	}

	public static boolean getConfigBoolean(Context context, String s, boolean flag) {
		SharedPreferences sharedpreferences = context.getSharedPreferences("come_config", Context.MODE_PRIVATE);
		return sharedpreferences.getBoolean(s, flag);
	}

	public static void saveConfigBoolean(Context context, String s, boolean flag) {
		SharedPreferences sharedpreferences = context.getSharedPreferences("come_config", Context.MODE_PRIVATE);
		android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
		editor.putBoolean(s, flag);
		editor.commit();
	}

	public static boolean isSystemApp(String s) {
		PackageManager packagemanager = ComeApplication.appContext.getPackageManager();
		try {
			// A package that is not installed counts as not system.
			if ((packagemanager.getPackageInfo(s, 0x4000).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				return true;
		} catch (PackageManager.NameNotFoundException namenotfoundexception) {
			namenotfoundexception.printStackTrace();
		}
		return false;
	}

	public static boolean hasPermission(String s) {
		boolean flag;
		PackageManager packagemanager = ComeApplication.appContext.getPackageManager();
		// Checked against this app's own package.
		if (packagemanager.checkPermission(s, ComeApplication.appContext.getPackageName()) == PackageManager.PERMISSION_GRANTED)
			flag = true;
		else
			flag = false;
		return flag;
	}

}
