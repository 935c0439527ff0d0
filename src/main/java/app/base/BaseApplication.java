/*
 * Base Application that sets up settings, logging, service modules and the user session when the
 * process starts, and writes memory pressure to the log. onCreate runs in a fixed order: settings
 * first, then the logger that reads them, then the ServiceManager and the SessionManager. start()
 * and stop() are a guarded pair around ServiceManager's modules and the onStarted/onStopped hooks,
 * and the started flag keeps either from running twice in a row. The session object backs
 * getSettings() and the header values. Subclasses supply the data store, log category, activity
 * injection and reset.
 */
package app.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import app.res.ServiceManager;
import app.res.StringIds;
import app.camera.capture.HeaderFactory;
import app.selection.contract.SelectionHost;
import app.session.SessionManager;
import app.format.LogConfig;
import format.LogHandle;
import format.LogRegistry;
import app.format.LogSource;
import app.format.Logger;
import format.MemoryStatus;
import app.host.SyncSession;
import app.host.UserInfo;

import com.welretix.droid.log.AndroidLogger;
import com.welretix.droid.settings.AppSettings;
import com.welretix.droid.settings.SettingsObserver;

import java.util.Vector;

public abstract class BaseApplication extends Application implements SyncSession, LogConfig, AppConfig {

	/**
	 * Only start() and stop() change this flag, each after its work is done, so a module start
	 * that throws leaves it false.
	 */
	private boolean started = false;

	public boolean isStarted() {
		return started;
	}
		
	public final void initialize() {
		Log.v(getTag(), "Initializing");
		onInitialize();
	}
		
	public final void start() {
		if (started) {
			Log.w(getTag(), "Already started");
			return;
		}
		
		Log.v(getTag(), "Starting");
	
		// Expects ServiceManager to have been initialized, which onCreate does.
		ServiceManager.getInstance().startModules();

		onStarted();		
		
		started = true;
	}
	
	@Override
	protected void attachBaseContext(Context base) {

		super.attachBaseContext(base);
		
		// Installed right after the base context is attached and before onCreate, so classes in
		// secondary dex files can be loaded by the rest of startup.
		MultiDex.install(this);
	}

	/**
	 * While started, a log level changed in the settings reaches the logger.
	 */
	protected void onStarted() {
		SettingsObserver.getInstance().attach(AndroidLogger.getInstance());
	}
	
	public final void stop() {
		if (!started) {
			Log.w(getTag(), "Already stopped");
			return;
		}
		
		Log.v(getTag(), "Stopping");

		// Unlike start(), this tolerates a missing ServiceManager instance and still runs
		// onStopped and clears the flag.
		if (ServiceManager.getInstance() != null) {
			ServiceManager.getInstance().stopModules();
		}
		
		onStopped();
		
		started = false;
	}
	
	protected void onInitialize() {	
	}
	
	/**
	 * Mirrors onStarted; an override that skips super leaves the logger attached to the settings
	 * observer.
	 */
	protected void onStopped() {
		SettingsObserver.getInstance().detach(AndroidLogger.getInstance());
	}
	
	protected abstract LogSource getLogCategory();
	public abstract SelectionHost getDataStore();
	
	@Override 
	public void onCreate() {

		super.onCreate();
		
		Log.v(getTag(), "onCreate");
		
		// init
		AppSettings.getInstance().init(this);
		
		// Read only after AppSettings.init above; ContextHelper.getLogLevel also reads AppSettings
		// and falls back to a resource default for an unknown level name.
		String logUrl = AppSettings.getInstance().getUrl(StringIds.pref_log_url_id);

		int level = ContextHelper.getLogLevel(this);
		
		// Initialized before any logging below, with the level and URL just read.
		AndroidLogger.init(this, getTag(), level, logUrl, this);
		
		if (Logger.isInfoEnabled()) {
			
			Logger.info(getLogCategory(), HeaderFactory.getDeviceInfo());
			Logger.info(getLogCategory(),"App.Version "+ HeaderFactory.getAppVersion(this));
			
			ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			int standardMemoryClass = am.getMemoryClass();
			int largeMemoryClass = am.getLargeMemoryClass();
			// Bytes are converted to megabytes by integer division, e.g. 268435456 / 1024 / 1024 =
			// 256.
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
			
			Logger.info(getLogCategory(),	"Memory - Max: " + maxMemory + " MB, Class: " + standardMemoryClass + " MB, Large: " + largeMemoryClass +	" MB");
			
						
		}
		
		ServiceManager.getInstance().init(this);
				
		// A failure here is logged and not rethrown, so component or logger can stay null after
		// onCreate.
		try	{
			
			component = new SessionManager(this, this);
			component.isLoggedIn();

			logger = LogRegistry.getInstance().createHandle(4);

		} catch (Exception e) {	

			Logger.error(getLogCategory(), e);
		}
	}
	
	private SessionManager component;
	private LogHandle logger;

	@Override
	public UserInfo getSettings() {
		return component;
	}
	
	@Override
	public void onTerminate()
	{
		Log.i(getTag(), "onTerminate - WOW! I've never seen this before!");
		
		super.onTerminate();
	}
	
	@Override
	public String getTag() {
		// The runtime simple name of the concrete subclass, e.g. a subclass named MyApp yields
		// "MyApp"; ContextHelper.getLogTag appends a class name to it.
		return this.getClass().getSimpleName();
	}

	public abstract void injectActivity(PermissionActivity activity);
	public void onActivityAttached(PermissionActivity activity){}

	protected void resetComponent() {
		component.logout();
	}

	@Override
	public abstract void reset();

	@Override
	public LogHandle getConnection() {
		return logger;
	}

	@Override
	public String getToken() {
		// The app version string from HeaderFactory, the same value used as the second header
		// entry when logged out.
		return HeaderFactory.getAppVersion(this);
	}

	@Override
	public boolean isOnline() {
		// False only when getUrlBase() returns exactly "iw"; any other value, null included,
		// counts as online.
		return !"iw".equals(getUrlBase());
	}

	@Override
	public Vector getHeaderValues() {

		Vector vector = new Vector();

		// Always two entries: user name and user id when logged in, otherwise the fixed "admin"
		// and the app version.
		if (component.isLoggedIn()) {

			vector.add(component.getUserName());
			vector.add(component.getUserId());
		}
		else {

			vector.add("admin");
			vector.add(HeaderFactory.getAppVersion(this));
		}

		return vector;
	}

	@Override
	public void onLowMemory() {

		super.onLowMemory();

		String memoryStatus = MemoryStatus.getStatus();

		Logger.info(LogTags.LOG_LOW_MEMORY, "On Low Memory: " + memoryStatus);
	}

	/**
	 * Maps the framework trim levels to names for the log; any other int yields UNKNOWN_LEVEL.
	 */
	private static String trimLevelName(int level) {

		switch (level)
		{
			case TRIM_MEMORY_UI_HIDDEN: return "UI_HIDDEN";
			case TRIM_MEMORY_BACKGROUND: return "BACKGROUND";
			case TRIM_MEMORY_MODERATE: return "MODERATE";
			case TRIM_MEMORY_COMPLETE: return "COMPLETE";
			case TRIM_MEMORY_RUNNING_LOW: return "RUNNING_LOW";
			case TRIM_MEMORY_RUNNING_CRITICAL: return "RUNNING_CRITICAL";
			case TRIM_MEMORY_RUNNING_MODERATE: return "RUNNING_MODERATE";
		}

		return "UNKNOWN_LEVEL";
	}

	@Override
	public void onTrimMemory(int level) {

		super.onTrimMemory(level);

		String memoryStatus = MemoryStatus.getStatus();
		String levelName = trimLevelName(level);

		// E.g. TRIM_MEMORY_UI_HIDDEN (20) logs "UI_HIDDEN(20)" followed by the memory status.
		Logger.info(LogTags.LOG_LOW_MEMORY, "On Trim Memory, level: " + levelName + "(" + level + "), Mem Status: " + memoryStatus);
	}
}
