/*
 * Loads the cleaning rules on a background thread that the constructor starts. The volatile ready
 * flag tracks progress: it is false while RuleLoader.loadRules runs and true once loading returns.
 * The application's foreground flag is set false at construction and true when loading succeeds.
 * getInstance keeps one shared instance, and getScanner returns the loader even before it is
 * ready.
 */
package co.ralrelio;

import com.prilatra.whita.cleand.common.MyLocalService;
import com.prilatra.whita.cleand.common.util.RuleLoader;
import com.prilatra.whita.cleand.main.ComeApplication;

public final class ScanManager {
	private static ScanManager instance = null;

	private RuleLoader scanner;
	/**
	 * Volatile, so the value the loader thread writes is seen by isReady callers on other threads.
	 */
	private volatile boolean ready = true;

	private MyLocalService service;
	private ComeApplication application = null;

	private ScanManager(MyLocalService service) {
		this.service = service;
		this.application = (ComeApplication) this.service.getApplication();

		ready = false;
		application.setInForeground(false);

		this.scanner = new RuleLoader();

		new Thread(new ScanRunnable(this)).start();
	}

	public static ScanManager getInstance(MyLocalService svc) {
		if (instance != null) {
			return instance;
		}

		instance = new ScanManager(svc);
		return instance;
	}

	private void runScan() {
		try {
			ready = false;
			this.scanner.loadRules(service);
			ready = true;
			application.setInForeground(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final RuleLoader getScanner() {
		return scanner;
	}

	public final boolean isReady() {
		return ready;
	}

	final class ScanRunnable implements Runnable {
		final ScanManager owner;

		ScanRunnable(final ScanManager manager) {
			owner = manager;
		}

		@Override
		public final void run() {
			owner.runScan();
		}
	}
}
