/*
 * Runs junk scans and deletes the junk the user picks, driven by EventBus events handled on
 * background threads. A ScanStartEvent starts a JunkScanTask once the service's cache and rule
 * loader are ready. A CancelScanEvent cancels that task, or posts the end-of-scan events itself
 * when no task exists. A ScanFinishedEvent clears the task so the next start builds a new one.
 * JunkHolder and GroupHolder events delete the paths an item or group holds, and deleted paths are
 * reported as NameHolder events, thinned by reportInterval.
 */
package co.ralrelio;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.prilatra.whita.cleand.common.MyLocalService;
import com.prilatra.whita.cleand.common.util.AppInfoLoader;
import com.prilatra.whita.cleand.common.util.ImageUtils;
import com.prilatra.whita.cleand.common.util.RuleLoader;
import com.prilatra.whita.cleand.common.util.ShellUtils;
import com.prilatra.whita.cleand.common.util.SystemUtils;
import com.prilatra.whita.cleand.inside.junk.bean.JunkItemNode;
import com.prilatra.whita.cleand.inside.junk.model.AppJunkGroup;
import com.prilatra.whita.cleand.inside.junk.model.BaseJunk;
import com.prilatra.whita.cleand.inside.junk.model.CacheScanReady;
import com.prilatra.whita.cleand.inside.junk.model.CacheScanRequest;
import com.prilatra.whita.cleand.inside.junk.model.CancelScanEvent;
import com.prilatra.whita.cleand.inside.junk.model.GroupHolder;
import com.prilatra.whita.cleand.inside.junk.model.JunkCleanReminderEvent;
import com.prilatra.whita.cleand.inside.junk.model.JunkCleanedEvent;
import com.prilatra.whita.cleand.inside.junk.model.JunkEntry;
import com.prilatra.whita.cleand.inside.junk.model.JunkHolder;
import com.prilatra.whita.cleand.inside.junk.model.JunkItem;
import com.prilatra.whita.cleand.inside.junk.model.JunkNameList;
import com.prilatra.whita.cleand.inside.junk.model.NameHolder;
import com.prilatra.whita.cleand.inside.junk.model.ScanFinishedEvent;
import com.prilatra.whita.cleand.inside.junk.model.ScanStartEvent;
import com.prilatra.whita.cleand.main.ComeApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class JunkCleaner {

	private final static String TAG = JunkCleaner.class.getSimpleName();

	private static JunkCleaner instance = null;

	/**
	 * Enables deletion through the shell.
	 */
	public static boolean deleteEnabled = false;

	JunkItemNode junkNode = new JunkItemNode();

	/**
	 * Reread from the "recycle_bin" preference at the start of each delete event. When true, shell
	 * deletion is skipped and large images are compressed before they are deleted.
	 */
	boolean recycleBinEnabled = false;

	private MyLocalService service;

	private boolean cancelled = false;

	private int deletedCount = 0;
	/**
	 * Reports every tenth deletion, so large trees post about one event per ten items instead of
	 * one per file.
	 */
	private int reportInterval = 10;

	AppInfoLoader storageHelper = null;

	/**
	 * The custom folders loaded once at construction; each new JunkScanTask receives this same
	 * list.
	 */
	List junkGroups;
	JunkScanTask scanTask = null;

	private JunkCleaner(MyLocalService service) {
		this.service = service;
		storageHelper = new AppInfoLoader(this.service);
		junkGroups = storageHelper.loadCustomFolders();

		// The isRegistered check keeps the EventBus from registering this object twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		ComeApplication app = ((ComeApplication) this.service.getApplication());
		if (!app.getPreferences().contains("last_junkclean_date")) {
			EventBus.getDefault().post(new JunkCleanReminderEvent());
		} else {
			// The date is stored as a string of milliseconds. 1000 * 60 * 60 * 24 * 3 =
			// 259,200,000 fits in an int, so the three-day threshold does not overflow. A missing
			// preference also posts the reminder.
			long timeLast = Long.parseLong(app.getPreferences().getString("last_junkclean_date", "0"));
			if (System.currentTimeMillis() - timeLast > 1000 * 60 * 60 * 24 * 3) {//3天
				EventBus.getDefault().post(new JunkCleanReminderEvent());
			}
		}
	}

	public static JunkCleaner getInstance(MyLocalService service) {
		if (instance != null) {
			return instance;
		}

		instance = new JunkCleaner(service);
		return instance;
	}

	/**
	 * Synchronized, so two ScanStartEvents cannot build two tasks. A non-null scanTask makes the
	 * call do nothing.
	 */
	private synchronized void startScan() {
		cancelled = false;

		if (scanTask == null) {
			ComeApplication app = (ComeApplication) service.getApplicationContext();
			HashSet whitelist = (app == null) ? new HashSet<String>()
					: app.getWhiteList();

			// Polls every 20 ms. The CancelScanEvent handler is not synchronized, so it can set
			// cancelled while this loop waits and end the wait without creating a task.
			while (!service.isCacheReady() || !service.isScanManagerReady()) {
				if (cancelled) {
					return;
				}

				SystemClock.sleep(20);
			}

			// Holds RuleLoader's lock while the rule maps are read and handed to the new task.
			synchronized (RuleLoader.getInstance().getLock()) {
				scanTask = new JunkScanTask(service, junkGroups,
						service.getRuleLoader().getCacheRuleMap(),
						whitelist,
						service.getWhitelistPaths(),
						service.getPackageLabels(),
						service.getRuleLoader().getAppRuleMap(),
						service.getRuleLoader().getCustomPathMap());
				scanTask.start();
			}
		}
	}

	private void deletePath(File path, boolean report) {
		//根据Build.VERSION.SDK_INT变量与Build类中各版本号进行比较
		//来判断当前的手机运行的Android系统版本，以提供对应的功能或工作。
		try {
			// The shell path runs only when deleteEnabled is set, the recycle bin is off and the
			// system is Ice Cream Sandwich or later. Otherwise, and after any Throwable, the
			// exists check below falls back to the Java walk.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !recycleBinEnabled && deleteEnabled) {
				String pathStr = path.getAbsolutePath();
				if (!TextUtils.isEmpty(pathStr)) {
					// An empty path and the root "/" (after trimming) are never passed to rm -r.
					if (!pathStr.trim().equals("/")) {
						if (new File(pathStr).exists()) {
							String escapedPath = quoteShellArgument(pathStr);
							ShellUtils.execute("rm -r " + escapedPath);
							deletedCount++;
							if (report) {
								// deletedCount is already incremented, so this reports the first
								// shell deletion (count 1) and then counts 10, 20 and so on.
								if (deletedCount % reportInterval == 0 || deletedCount <= 1) {
									SystemClock.sleep(20);
									postDeletedPath(pathStr);
								}
							}
						}
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		if (path.exists()) {
			deleteDirectory(path, report);
		}
	}

	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'' so the shell sees
	 * one literal argument. For example, it's becomes 'it'\''s'.
	 */
	private static String quoteShellArgument(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	private synchronized void postDeletedPath(String path) {
		NameHolder nameHolder = new NameHolder();
		nameHolder.setName(path);
		EventBus.getDefault().post(nameHolder);
	}

	/**
	 * Walks the tree breadth first. Files are deleted as they are found, and directories are
	 * queued and recorded in fileQueue in visit order. A listFiles result of null, as for a plain
	 * file, deletes the path as a single file. An OutOfMemoryError ends the walk quietly and
	 * leaves the rest in place.
	 */
	private void deleteDirectory(File directory, boolean report) {
		LinkedList dirQueue = new LinkedList();
		try {
			final File[] files = directory.listFiles();
			if (files != null) {
				// Find files and sub dirs
				for (int i = 0; i < files.length; i++) {
					//遍历files数组中的对象，如果发现对象的类型是文件夹，则加入队列
					if (files[i].isDirectory()) {
						dirQueue.add(files[i]);
					} else {
						deleteSingleFile(files[i], report);
					}
				}
				List fileQueue = new LinkedList();
				//从队列dirQueue中移除数据并赋值给变量entry
				while (!dirQueue.isEmpty()) {
					final File entry = (File) dirQueue.removeFirst();
					//若entry是文件夹，则加入队列并遍历其子目录
					if (entry.isDirectory()) {
						fileQueue.add(entry);
						try {
							final File[] subFile = entry.listFiles();
							if (subFile != null) {
								// Find files and sub dirs in each directory
								for (int i = 0; i < subFile.length; i++) {
									if (subFile[i].isDirectory()) {
										dirQueue.add(subFile[i]);
									} else {
										deleteSingleFile(subFile[i], report);
									}
								}
							}
						} catch (OutOfMemoryError e) {
						}
					} else {
						deleteSingleFile(entry, report);
					}
				}
				// Deletes the recorded directories in reverse visit order, so children go before
				// parents. For example, the queue a, a/b, a/b/c deletes c, then b, then a, once
				// their files are gone.
				for (int i = fileQueue.size(); i > 0; i--) {
					deletedCount++;
					((File) fileQueue.get(i - 1)).delete();
					if ((report) && (deletedCount % reportInterval == 0)) {
						SystemClock.sleep(20);
						postDeletedPath(((File) fileQueue.get(i - 1)).getPath());
					}
				}
				dirQueue.clear();
				fileQueue.clear();
				// The top directory goes last, after everything under it has been deleted.
				directory.delete();
			} else {
				deleteSingleFile(directory, report);
			}
		} catch (OutOfMemoryError e) {
		}
	}

	private void deleteSingleFile(File filePath, boolean report) {
		// Counts every attempt, even a failed delete. Only successful deletions at a multiple of
		// ten are reported.
		deletedCount++;

		if (recycleBinEnabled) {
			long size = filePath.length();
			String path = filePath.getPath();

			// 500 * 1024 = 512,000 bytes. Image files above this size whose path does not contain
			// "thumbnails" are compressed before they are deleted.
			if (size > (500 * 1024) && !path.contains("thumbnails")) {
				if (ImageUtils.isImageFile(path)) {
					ImageUtils.compressImage(service, path);
				}
			}
		}

		boolean result = filePath.delete();

		if (result && report && deletedCount % reportInterval == 0) {
			SystemClock.sleep(20);
			postDeletedPath(filePath.getPath());
		}
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public final void onEventAsync(final CacheScanRequest event) {
		// Answers each request at once, with no scan work of its own.
		EventBus.getDefault().post(new CacheScanReady());
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public final void onEventAsync(final CancelScanEvent event) {
		// Lets a startScan that is still waiting for readiness return without creating a task.
		cancelled = true;

		if (scanTask != null) {
			scanTask.cancel();
		} else {
			// With no task to cancel, the step, finished and status events are posted here in this
			// fixed order instead.
			EventBus.getDefault().post(new ScanStepEvent(5));
			EventBus.getDefault().post(new ScanStepEvent(3));
			EventBus.getDefault().post(new ScanStepEvent(4));
			EventBus.getDefault().post(new ScanStepEvent(2));
			EventBus.getDefault().post(new ScanFinishedEvent());
			EventBus.getDefault().post(new ScanStatusEvent(2));
		}

		scanTask = null;
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public final void onEventAsync(final JunkHolder junkHolder) {
		recycleBinEnabled = ((ComeApplication) service.getApplication()).getPreferences().getBoolean("recycle_bin", false);
		final int type = junkHolder.getType();

		// Resets per item, so report thinning and the first-deletion report count from this item.
		deletedCount = 0;
		BaseJunk junkGroup = junkHolder.getItem();

		// Branch order matters: type 4 (a running app) is handed off as a KillProcessEvent, and
		// the state checks below never see it. Its locked row is the clipboard, emptied here.
		if (((JunkItem)junkGroup.getData()).type == 4) {
			if (((JunkItem)junkGroup.getData()).locked) {
				((ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ""));
			} else {
				EventBus.getDefault().post(new KillProcessEvent(((JunkItem)junkGroup.getData()).name, 0));
			}
		} else if (((JunkItem)junkGroup.getData()).state == 1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			SystemUtils.clearSystemCache(service);
			if (type == 1) {
				postDeletedPath(((JunkItem) junkGroup.getData()).name);
			}
		} else if (junkGroup instanceof AppJunkGroup) {
			for (final JunkEntry current : (List<JunkEntry>) ((AppJunkGroup) junkGroup).getItems()) {
				if (current != null) {
					if (current.grouped) {
						// Grouped entries delete each child without reporting, even when type is
						// 1.
						for (final String child : (List<String>) current.children) {
							deletePath(new File(child), false);
						}
					} else if (current.absolutePath != null) {
						// The holder type decides reporting: type 1 reports deleted paths, and any
						// other type deletes quietly.
						if (type == 1) {
							deletePath(new File(current.absolutePath), true);
						} else {
							deletePath(new File(current.absolutePath), false);
						}
					}
				}
			}
		} else if(((JunkItem)junkGroup.getData()).type == 5) {
            for (final String path : (List<String>) ((JunkNameList)junkGroup).getNames()){
                if(!path.isEmpty()) {
                    if (type == 1) {
                        postDeletedPath(path);
                        deletePath(new File(path), true);
                    } else {
                        deletePath(new File(path), false);
                    }
                }
            }
        } else if (((JunkItem)junkGroup.getData()).state == 2 && ((JunkItem)junkGroup.getData()).dirSet != null) {
			for (final String path : (Set<String>) ((JunkItem)junkGroup.getData()).dirSet) {
				if (type == 1) {
					postDeletedPath(path);
					deletePath(new File(path), true);
				} else {
					deletePath(new File(path), false);
				}
			}
		} else if (((JunkItem)junkGroup.getData()).state == 4 && ((JunkItem)junkGroup.getData()).extraPaths != null) {
			for (final String path : (Set<String>) ((JunkItem)junkGroup.getData()).extraPaths) {
				if (type == 1) {
					postDeletedPath(path);
					deletePath(new File(path), true);
				} else {
					deletePath(new File(path), false);
				}
			}
		} else if (((JunkItem)junkGroup.getData()).state == 41 && ((JunkItem)junkGroup.getData()).extraPaths != null) {
			for (final String path : (Set<String>) ((JunkItem)junkGroup.getData()).extraPaths) {
				if (type == 1) {
					postDeletedPath(path);
					deletePath(new File(path), true);
				} else {
					deletePath(new File(path), false);
				}
			}
		} else if (((JunkItem)junkGroup.getData()).state == 5 && ((JunkItem)junkGroup.getData()).pathSet != null) {
			for (final String path : (Set<String>) ((JunkItem)junkGroup.getData()).pathSet) {
				if (type == 1) {
					postDeletedPath(path);
					deletePath(new File(path), true);
				} else {
					deletePath(new File(path), false);
				}
			}
		} else if (((JunkItem)junkGroup.getData()).state == 7 && ((JunkItem)junkGroup.getData()).cacheSet != null) {
			for (final String path : (Set<String>) ((JunkItem)junkGroup.getData()).cacheSet) {
				if (type == 1) {
					postDeletedPath(path);
					deletePath(new File(path), true);
				} else {
					deletePath(new File(path), false);
				}
			}
		} else if (((JunkItem)junkGroup.getData()).state == 6 && ((JunkItem)junkGroup.getData()).apkSet != null) {
			for (final String path : (Set<String>) ((JunkItem)junkGroup.getData()).apkSet) {
				if (type == 1) {
					postDeletedPath(path);
					deletePath(new File(path), true);
				} else {
					deletePath(new File(path), false);
				}
			}
		} else if (junkGroup != null && junkGroup.getData() != null) {
			// This last branch deletes with reporting on for every type. Only the extra up-front
			// NameHolder depends on type 1.
			if (((JunkItem) junkGroup.getData()).path != null) {
				if (type == 1) {
					postDeletedPath(((JunkItem) junkGroup.getData()).path);
				}
				deletePath(new File(((JunkItem) junkGroup.getData()).path), true);
			}
		}

		if (type == 1) {
			// Type 4 is excluded because its cleaning was handed to KillProcessEvent above.
			if (((JunkItem)junkGroup.getData()).type != 4) {
				EventBus.getDefault().post(new JunkCleanedEvent());
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public final void onEventAsync(final GroupHolder groupHolder) {
		final AppJunkGroup junkGroup = groupHolder.getGroup();
		// Deletes every entry of the group with reporting off and posts no JunkCleanedEvent.
		recycleBinEnabled = ((ComeApplication) service.getApplication()).getPreferences().getBoolean("recycle_bin", false);
		for (final JunkEntry current : (List<JunkEntry>) junkGroup.getItems()) {
			if (current != null) {
				if (current.grouped) {
					for (final String child : (List<String>) current.children) {
						deletePath(new File(child), false);
					}
				} else if (current.absolutePath != null) {
					deletePath(new File(current.absolutePath), false);
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public final void onEventAsync(final ScanFinishedEvent event) {
		// Clears the reference so the next ScanStartEvent builds a new task.
		scanTask = null;
	}

	@Subscribe(threadMode = ThreadMode.ASYNC)
	public final void onEventAsync(final ScanStartEvent event) {
		// Runs on an EventBus async thread, so the readiness wait in startScan blocks only that
		// thread.
		startScan();
	}
}
