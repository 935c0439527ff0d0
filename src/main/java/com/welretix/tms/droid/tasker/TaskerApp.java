/*
 * Central application object that holds shared state for the flow screens, sync, maps and location
 * tracking. On creation it builds the flow data manager, alert database, sync flow, progress
 * reporter and location provider, and registers for activity and process lifecycle callbacks so it
 * can track the foreground screen. Flow preparation runs on numbered background threads through
 * one synchronized method, and reset, sync errors and preference listeners can drop or re-prepare
 * the current flow. Interface getters hand the shared modules to other code. The inner location
 * provider counts matching fixes toward a persisted warm-up threshold and fans location events out
 * to map listeners.
 */
package com.welretix.tms.droid.tasker;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.res.Label;
import app.res.ServiceManager;
import app.base.BaseApplication;
import app.base.PermissionActivity;
import app.base.ToolbarActivity;
import app.http.RequestManager;
import app.notification.NotificationHelper;
import app.selection.contract.SelectionHost;
import app.ui.MessageDialog;
import app.camera.capture.AreaFormatter;
import app.camera.capture.BatteryLevelMonitor;
import app.camera.capture.DisplayUtils;
import app.camera.capture.StorageUtils;
import app.host.AlertStore;
import app.host.DataUpdateListener;
import app.host.DisplaySink;
import app.host.FlowState;
import app.host.ListScreen;
import app.host.LocationMapView;
import app.host.LocationMapView.MapListener;
import app.host.LocationProvider.LocationMode;
import app.host.MessageItem;
import app.host.MessageStore;
import app.host.RequestListener;
import app.host.TrackSink;
import app.flow.LabeledPathStep;
import app.flow.ScreenContext;
import app.flow.ScreenController;
import app.flow.StepDescriptor;
import app.flow.WildcardPattern;
import app.action.GotoAction;
import app.convert.Attribute;
import app.convert.ElementCreator;
import app.convert.ElementFactory;
import app.convert.FunctionLibrary;
import app.convert.FunctionResult;
import app.messages.DataElement;
import app.messages.ListElement;
import app.messages.ParamList;
import app.messages.StoreElement;
import app.messages.SystemMessage;
import app.messages.UserElement;
import app.messages.consent.UserConsent;
import geo.track.Area;
import geo.track.LocationFix;
import geo.track.TrackOptions;
import geo.track.TrackPoint;
import geo.track.TrackRecord;
import geometry.Coordinate;
import app.format.LogSource;
import app.format.Logger;
import app.format.StringUtils;

import com.google.android.libraries.places.api.Places;
import com.google.android.m4b.maps.model.LatLng;
import com.welretix.droid.settings.AppSettings;
import com.welretix.droid.settings.SettingsObserver;
import com.welretix.tms.droid.tasker.alerts.AlertChangeListener;
import com.welretix.tms.droid.tasker.alerts.AlertDatabase;
import com.welretix.tms.droid.tasker.alerts.AlertsActivity;
import com.welretix.tms.droid.tasker.dashboard.MainActivity;
import com.welretix.tms.droid.tasker.flow.AttachmentStore;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.FlowController;
import com.welretix.tms.droid.tasker.flow.SyncFlow;
import com.welretix.tms.droid.tasker.flow.store.FlowDataManager;
import com.welretix.tms.droid.tasker.flow.store.FlowScreen;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.gis.MapLayerConfiguration;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;
import com.welretix.tms.droid.tasker.gis.db.GisRepository;
import com.welretix.tms.droid.tasker.gis.db.ScoutingPath;
import com.welretix.tms.droid.tasker.gis.db.TrackingManager;
import com.welretix.tms.droid.tasker.gis.layers.MapLayerImagesDownloadService;
import com.welretix.tms.droid.tasker.gis.layers.NdviLayer;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.location.GeoPolygon;
import com.welretix.tms.droid.tasker.location.LocationService;
import com.welretix.tms.droid.tasker.location.PolylineUtils;
import com.welretix.tms.droid.tasker.plnex.PlnexActivity;
import com.welretix.tms.droid.tasker.plnex.store.PlanActivityRepository;
import com.welretix.tms.droid.tasker.sync.ConsentManager;
import com.welretix.tms.droid.tasker.sync.SyncIconController;
import com.welretix.tms.droid.tasker.sync.SyncManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Each process has one instance, published through getInstance once onCreate has run. The same
 * object is the activity lifecycle callback, the process lifecycle observer and the function
 * library, so geometry, area and path-counting calls are served here too.
 */
public abstract class TaskerApp extends BaseApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver, FunctionLibrary {

    /** Debug build flag; this build is a release build. */
    public static final boolean IS_DEBUG = false;
    /**
     * The only theme mode returned by getThemeModes; the same array object is handed out on every
     * call.
     */
    private static final String[] themeModes = new String[] { "light" };

    /**
     * Assigned in onCreate. getInstance returns null before that.
     */
    private static TaskerApp instance;

    public static boolean isBioBest = false;

    public static boolean isHzpc = false;

    public static boolean isTasksHidden = false;

    public static boolean alertsDisabled = false;

    public static boolean brandingDisabled = false;

    public static boolean isLiteEdition = false;

    public static boolean useAlternateWording = false;

    /**
     * Null until prepareFlow initializes a FlowScreen. It is cleared again by reset, by
     * resetComponent and by a failed preparation, so every use checks it for null first.
     */
    protected FlowController currentFlow;

    protected StepDescriptor currentNode;
    protected WildcardPattern currentSelection;
    protected ToolbarActivity currentActivity;

    /**
     * Shared lock and flag holder. reset reads it under its monitor and records a pending reset
     * instead of acting while paused.
     */
    protected final PauseState pauseState = new PauseState();

    protected MainActivity mainActivity;
    protected SyncIconController flowView;

    protected SyncFlow flowSync;
    protected SyncManager progressReporter;
    protected FlowDataManager flowManager;
    protected LocationProvider locationProvider;
    protected TrackOptions locationRequest;

    protected MessageStore alertsManager;

    /**
     * Only used to number preparation thread names, for example the third started thread is named
     * PrepFlowThread-3.
     */
    protected volatile int prepFlowCount = 0;
    /**
     * Set when a sync error leaves a sync pending. prepareFlow then rebuilds a loaded flow that is
     * not yet prepared, and clears the flag once initialization succeeds.
     */
    protected boolean flowNeedsPrep = false;

    protected LanguagePrefListener languageListener;
    protected UrlPrefListener urlListener;
    public boolean isRtl = false;

    /**
     * Mirrors a boolean in the app's private shared preferences. In onCreate it is forced to false
     * when the device is online at startup.
     */
    private boolean addLocationEnabled = false;

    private boolean offlineMapLayers = false;

    /**
     * Holds -1 from onCreate until the first getThemeId call resolves and caches a style.
     */
    private int cachedThemeId;
    private int currentThemeId;
    /**
     * Read in onStopped. When true, an alarm relaunches the main screen before the process is
     * killed.
     */
    private boolean restartOnExit;

    /**
     * Makes the first positive battery reading always logged, whatever its value.
     */
    private boolean batteryLogged = false;

    /**
     * Readings of zero or below are ignored. Power-save state is only queried on Lollipop and
     * later and is reported as N/A on older systems.
     */
    private void logBatteryLevel(int level) {

        if (level > 0) {
            String psmState;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                psmState = BatteryLevelMonitor.isPowerSaveMode(this) ? "ON" : "OFF";
            }
            else {
                psmState = "N/A";
            }

            // After the first log, a level is logged only when it is a multiple of 5 or at most
            // 50. For example 73 is skipped, 75 is logged and 42 is logged. Levels of 15 and below
            // go out as warnings.
            if (!batteryLogged || (level % 5) == 0 || level <= 50) {
                batteryLogged = true;

                if (level <= 15) {
                    Logger.warn(TaskerFlowCodes.onBatteryLevelChangedFlow, "Battery Level: " + level + "%, PSM: " + psmState);
                }
                else {
                    Logger.info(TaskerFlowCodes.onBatteryLevelChangedFlow, "Battery Level: " + level + "%, PSM: " + psmState);
                }
            }
        }
    }

    /**
     * Reacts only to the UI language preference id. A change resets the current flow so that
     * screens are rebuilt with the new language.
     */
    private class LanguagePrefListener implements SettingsObserver.SettingsTarget {

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public void applyValue(String id, Object value) {

            if (getResources().getString(StringIds.pref_ui_language_id).equals(id)) {
                reset();
            }
        }
    }

    /**
     * Maps each changed URL preference to the targets that depend on it. The base URL feeds every
     * derived URL, while a specific key updates only its own target.
     */
    private class UrlPrefListener implements SettingsObserver.SettingsTarget {

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public void applyValue(String id, Object value) {

            // A base URL change rebuilds the log path and all five sync endpoints, three of them
            // derived from the base through buildUrl with fixed path names.
            if (getResources().getString(StringIds.pref_url_base_id).equals(id)) {

                // base URL changed: refresh the log URL and all sync URLs
                Logger.getInstance().setFilePath(AppSettings.getInstance().getUrl(StringIds.pref_log_url_id));

                flowSync.setFlowSyncUrl(AppSettings.getInstance().getUrl(StringIds.pref_url_flow_sync_id));
                flowSync.setDataSyncUrl(AppSettings.getInstance().getUrl(StringIds.pref_url_data_sync_id));

                flowSync.setLocationsUrl(AppSettings.getInstance().buildUrl("locations"));
                flowSync.setGpsTrackingUrl(AppSettings.getInstance().buildUrl("gps_tracking"));
                flowSync.setPostponedUrl(AppSettings.getInstance().buildUrl("postponed"));
            }
            else if (getResources().getString(StringIds.pref_url_flow_sync_id).equals(id)) {

                flowSync.setFlowSyncUrl(AppSettings.getInstance().getUrl(StringIds.pref_url_flow_sync_id));
            }
            else if (getResources().getString(StringIds.pref_url_data_sync_id).equals(id)) {

                flowSync.setDataSyncUrl(AppSettings.getInstance().getUrl(StringIds.pref_url_data_sync_id));
            }
            else if (getResources().getString(StringIds.pref_log_url_id).equals(id)) {

                Logger.getInstance().setFilePath(AppSettings.getInstance().getUrl(StringIds.pref_log_url_id));
            }
        }
    }

    /**
     * Adapts the sync engine's display callbacks to the progress reporter: titles become messages,
     * item counters become status updates, and errors are reported through reportError.
     */
    private class SyncEventListener implements DisplaySink {

        @Override
        public void showTitle(String title) {

            progressReporter.postMessage(title);
        }

        @Override
        public void showItem(int i, int total, String itemValue) {

            progressReporter.postStatus(i, total, itemValue);
        }

        @Override
        public void showCount(int total) {

            progressReporter.postStatusNow(null, total, null);
        }

        @Override
        public void showMessage(int status, String message) {

            progressReporter.reportError(status, message);

            // After a sync error, if a sync is still pending, the flow is prepared again quietly.
            // flowNeedsPrep is set before the thread starts, so the new thread sees the flag.
            if (flowSync.hasPendingSync()) {
                flowNeedsPrep = true;
                startPrepFlowThread(false, true);
            }
        }

        @Override
        public void clearError(int status) {

            progressReporter.clearError(status);
        }
    }

    /**
     * Sample callbacks are ignored. Only the listed status codes refresh the sync statistics and
     * update the visible sync UI.
     */
    private class StatusListener implements TrackSink {

        @Override
        public void onTrackSample(int trackId, String imgUuid, int i, int total) {
        }

        @Override
        public void onTrackStateChanged(int status) {

            switch (status) {

                case 4:
                case 2:
                case 0:

                    progressReporter.refreshStats();

                    // The activity work is posted only when a main screen or a sync icon is
                    // present, which keeps runOnUiThread off a null activity.
                    if (currentActivity instanceof MainActivity || (currentActivity != null && flowView != null)) {

                        currentActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The checks are repeated inside the runnable because the
                                // foreground activity can change between posting and running on
                                // the UI thread.
                                if (currentActivity instanceof MainActivity) {
                                    ((MainActivity)currentActivity).updateSyncView();
                                }

                                if (currentActivity != null && flowView != null) {
                                    flowView.retrySync();
                                }
                            }
                        });
                    }

                    break;
            }
        }
    }

    /** Ends the app, keeping the user logged in. */
    public void exitApp() {
        stop();
    }

    /** Keeps the user and the settings the sync sent with it. */
    public void setCurrentUser(UserElement user) {
        // The user element is stored as its string form under the user data preference, then its
        // map-layer setting is applied through syncOfflineMapSetup.
        AppSettings.getInstance().putString(StringIds.pref_user_data, user.toString());
        syncOfflineMapSetup(user);
    }

    /** The user accepted the privacy policy and the terms: the sync runs again with the consent. */
    public void onConsentAccepted() {
        reset();
    }

    /** The sync icon keeps spinning while the progress shows. */
    public void setProgressVisible(boolean visible) {
        if (flowView != null) {
            flowView.setSyncing(visible);
        }
    }

    public void scheduleRestart() {
        // the app is restarted once the process has been stopped
        restartOnExit = true;
        stop();
    }

    public static TaskerApp getInstance() {

        return instance;
    }

    /**
     * Returns the string stored under key in the application's manifest meta-data. It returns null
     * when the package lookup fails, there is no meta-data bundle, or the key is absent.
     */
    public static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            if (bundle != null) {
                return bundle.getString(key);
            }

        }
        catch (PackageManager.NameNotFoundException ignore) {
        }

        return null;
    }

    /**
     * The two flavor flags take precedence over the user's theme setting. Otherwise only the exact
     * value "dark" selects the dark style and any other value, including none, gives the light
     * style.
     */
    private int resolveThemeResId() {

        if (isHzpc) {
            return Styles.Hzpc_Light;
        }
        else if (isBioBest) {
            return Styles.BioBest_Light;
        }
        else {
            String theme = AppSettings.getInstance().getString(StringIds.pref_ui_theme_id);

            if ("dark".equals(theme)) {
                return Styles.Tasker_Dark;
            }
            else {
                return Styles.Tasker_Light;
            }
        }
    }

    public abstract String getFlavorName();

    /**
     * Registers the location service and the data modules with the service manager, attaches the
     * battery logger, and then starts a background thread for file cleanup and location setup.
     */
    @Override
    public void onInitialize() {
        super.onInitialize();

        // Registration runs in order inside one try, so if one registration throws, the ones after
        // it are skipped and the error is only logged.
        try {
            ServiceManager.getInstance().startService(LocationService.class);
            ServiceManager.getInstance().addModule(BatteryLevelMonitor.class);
            ServiceManager.getInstance().addModule(RequestManager.class);
            ServiceManager.getInstance().addModule(SettingsObserver.class);
            ServiceManager.getInstance().addModule(GisDataService.class);
            ServiceManager.getInstance().addModule(PlanActivityRepository.class);
            ServiceManager.getInstance().addModule(GisRepository.class);
            ServiceManager.getInstance().addModule(TrackingManager.class);
        }
        catch (Exception e) {
            Logger.error(TaskerFlowCodes.onInitializeFlow, e);
        }

        ServiceManager.getInstance().getModule(BatteryLevelMonitor.class).attach(new BatteryLevelMonitor.BatteryLevelListener() {

            @Override
            public void onLevelChanged(int level) {

                logBatteryLevel(level);
            }
        });

        // Old attachment cleanup and location service initialization run off the main thread, so
        // startup does not wait for file or location work.
        new Thread(new Runnable() {

            @Override
            public void run() {
                AttachmentStore.cleanOldFiles(TaskerApp.this);

                LocationService.initialize(TaskerApp.this);
            }
        }).start();
    }

    /**
     * Builds one greenhouse position record. Section, bay, row index and post are always written,
     * while bay name and row name are added only when not null.
     */
    private DataElement buildGhDataset(int section, int bay, String bayName, int row, String rowName, int post) {

        DataElement state = new DataElement();
        state.setLongAttribute("ghSection", section);

        if (bayName != null) {
            state.setStringAttribute("ghBayName", bayName);
        }

        state.setLongAttribute("ghBay", bay);

        if (rowName != null) {
            state.setStringAttribute("ghRow", rowName);
        }

        state.setLongAttribute("ghRowIndex", row);
        state.setLongAttribute("ghPost", post);
        return state;
    }

    /**
     * Navigates to the named flow node with greenhouse coordinates. It does nothing unless the
     * name is non-null, a flow with a factory exists and the node is found.
     */
    public void applyFlowMetrics(String flowName, PermissionActivity caller,
                                 ParamList options, int section, int bay, String bayName, int row, String rowName, int post, double startCm, double endCm) {

        if ((flowName != null) && (currentFlow != null) && (currentFlow.getFactory() != null)) {

            StepDescriptor node = currentFlow.findControl(flowName);

            if (node != null) {

                // The active screen is cleared before the node's options and data are replaced,
                // then navigateToNode opens the node.
                currentFlow.setActiveScreen(null);

                ElementCreator factory = currentFlow.getFactory();
                node.getOptions().mergeElement(options, factory);

                // Two separate records are built so the from and to sides do not share one object.
                // Only the to side gets startCm and endCm, as ghMetricX and ghMetricY.
                DataElement selectionState = buildGhDataset(section, bay, bayName, row, rowName, post);
                DataElement flowState = buildGhDataset(section, bay, bayName, row, rowName, post);

                flowState.setDoubleAttribute("ghMetricX", startCm);
                flowState.setDoubleAttribute("ghMetricY", endCm);

                node.setToScreen(flowState);
                node.setFromScreen(selectionState);
                navigateToNode(node, caller);
            }
        }
    }

    /**
     * Same guards and navigation as applyFlowMetrics, but the node's from and to records each wrap
     * the given list as a child.
     */
    public void applyFlowValues(String flowName, PermissionActivity caller, ParamList params, ListElement values) {

        if ((flowName != null) && (currentFlow != null) && (currentFlow.getFactory() != null)) {

            StepDescriptor node = currentFlow.findControl(flowName);

            if (node != null) {
                currentFlow.setActiveScreen(null);

                ElementCreator factory = currentFlow.getFactory();
                node.getOptions().mergeElement(params, factory);

                DataElement from = new DataElement();
                DataElement to = new DataElement();
                from.addChild(values);
                // The to side receives values.clone() rather than the same list object, so the two
                // records do not share a child instance.
                to.addChild(values.clone());

                node.setToScreen(to);
                node.setFromScreen(from);
                navigateToNode(node, caller);
            }
        }
    }

    @Override
    public void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        currentActivity.startActivity(intent);
    }

    /**
     * Copies the named node's literal options onto the host step's data, then opens the host
     * rather than the named node.
     */
    public void applyPlotData(String flowName, PermissionActivity caller, StepDescriptor host) {

        if ((flowName != null) && (currentFlow != null) && (currentFlow.getFactory() != null)) {

            StepDescriptor node = currentFlow.findControl(flowName);

            if (node != null) {
                ElementCreator factory = currentFlow.getFactory();

                if ((node.getOptions() != null) && (node.getOptions().getAttributeCount() > 0)) {
                    DataElement from = host.getFromScreen();

                    // Missing from or to records on the host are created through the flow's
                    // factory as "data" elements and attached before any attributes are copied.
                    if (from == null) {
                        from = (DataElement)factory.createElement("data");
                        host.setFromScreen(from);
                    }

                    DataElement to = host.getToScreen();

                    if (to == null) {
                        to = (DataElement)factory.createElement("data");
                        host.setToScreen(to);
                    }

                    for (int i = 0; i < node.getOptions().getAttributeCount(); i++) {
                        Attribute attr = node.getOptions().getAttributeAt(i);

                        // Literal attributes other than ln and val are copied. plotPath goes to
                        // the to record, lbl is renamed to plotLabel on the to record, and every
                        // other name lands on the from record unchanged.
                        if (attr.isLiteral() && !"ln".equals(attr.getName()) &&
                                !"val".equals(attr.getName())) {

                            if ("plotPath".equals(attr.getName())) {
                                to.setStringAttribute("plotPath", attr.getValue());
                            }
                            else if ("lbl".equals(attr.getName())) {
                                to.setStringAttribute("plotLabel", attr.getValue());
                            }
                            else {
                                from.setStringAttribute(attr.getName(), attr.getValue());
                            }
                        }
                    }
                }

                // Navigation happens even when the node has no options, so the host always opens
                // once the named node exists.
                navigateToNode(host, caller);
            }
        }
    }

    public void refreshNode(String flowName, PermissionActivity caller) {

        if ((flowName != null) && (currentFlow != null)) {

            StepDescriptor node = currentFlow.findControl(flowName);

            if (node != null) {
                navigateToNode(node, caller);
            }
        }
    }

    @Override
    protected LogSource getLogCategory() {

        return TaskerFlowCodes.onCreateFlow;
    }

    public void onMapTarget(Coordinate target) {
        // no-op by default
    }

    /**
     * Scanned tags are ignored when no flow is loaded.
     */
    public void onTagScanned(Label tag) {

        if (currentFlow != null) {

            if (Logger.isDebugEnabled()) {
                Logger.debug(TaskerFlowCodes.onTagDiscoveredFlow, "Tag Scan: " + tag.getText());
            }

            String tagValue = tag.getText();

            // A prepared flow consumes the tag directly. Otherwise the tag is matched against the
            // flow's patterns so that the main screen can start a flow for it.
            if (currentFlow.isPrepared()) {

                currentFlow.handleTag(tagValue);
            }
            else {

                // With no matching pattern, the flow's error message, if any, is shown as a status
                // on the progress reporter.
                WildcardPattern selection = currentFlow.findPattern(tagValue);

                if (selection != null) {
                    LabeledPathStep node = new LabeledPathStep(tagValue, selection);
                    mainActivity.onFlowRequested(node);
                }
                else {
                    String errorDescription = currentFlow.getErrorMessage();

                    if (errorDescription != null) {
                        progressReporter.setStatus(2, errorDescription);
                    }
                }
            }
        }
    }

    public StepDescriptor getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(StepDescriptor currentNode) {
        this.currentNode = currentNode;
    }

    public WildcardPattern getCurrentSelection() {
        return currentSelection;
    }

    public void setCurrentSelection(WildcardPattern currentSelection) {
        this.currentSelection = currentSelection;
    }

    public ScreenContext getCurrentFlow() {

        return currentFlow;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public ListScreen getListScreen() {
        return ServiceManager.getInstance().getModule(GisDataService.class);
    }

    @Override
    public ScreenController getScreenController() {
        return flowManager;
    }

    @Override
    public SelectionHost getDataStore() {
        return progressReporter;
    }

    @Override
    public RequestListener getRequestListener() {
        return ServiceManager.getInstance().getModule(PlanActivityRepository.class);
    }

    @Override
    public DataUpdateListener getDataUpdateListener() {
        return ServiceManager.getInstance().getModule(GisRepository.class);
    }

    @Override
    public LocationMapView getLocationProvider() {
        return locationProvider;
    }

    @Override
    public AlertStore getAlertStore() {
        return ServiceManager.getInstance().getModule(TrackingManager.class);
    }

    @Override
    public MessageStore getMessageStore() {
        return alertsManager;
    }

    @Override
    public FlowState getFlowState() {
        return flowSync;
    }

    /**
     * Returns the stored consent only when it exists and is marked accepted, so callers see null
     * for both missing and unaccepted consent.
     */
    @Override
    public UserConsent getUserConsent() {
        UserConsent graph = ConsentManager.loadConsent();

        if (graph != null && graph.isAccepted()) {
            return graph;
        }

        return null;
    }

    public void clearFlowState() {
        currentNode = null;
        currentSelection = null;
    }

    @Override
    public void startPrepFlow(boolean force) {

        startPrepFlowThread(force, false);
    }

    /**
     * Every call starts a new thread. Overlapping requests are serialized by the synchronized
     * prepareFlow, and a later one usually finds the flow already prepared and skips.
     */
    public void startPrepFlowThread(boolean force, boolean quiet) {

        Thread t = new Thread(new PrepFlowTask(force, quiet));
        t.setName("PrepFlowThread-" + (++prepFlowCount));
        t.start();
    }

    public interface Completion {

        public void onComplete();
    }

    /**
     * Carries the force and quiet flags to prepareFlow on a worker thread, then runs the optional
     * completion callback after preparation returns, whether it succeeded or failed.
     */
    private class PrepFlowTask implements Runnable {

        private boolean force;
        private boolean quiet;
        private Completion onDone;

        public PrepFlowTask(boolean force, boolean quiet) {

            this(force, quiet, null);
        }

        public PrepFlowTask(boolean force, boolean quiet, Completion onDone) {

            this.force = force;
            this.quiet = quiet;
            this.onDone = onDone;
        }

        @Override
        public void run() {

            prepareFlow(force, quiet);

            if(onDone != null) {
                onDone.onComplete();
            }
        }
    }

    /**
     * Synchronized on the application, so only one preparation runs at a time.
     */
    private synchronized void prepareFlow(boolean force, boolean quiet) {

        // Work is needed when forced, when there is no flow, when the flow is not loaded, or when
        // a re-prep was requested and the flow is not prepared. For example, a loaded and prepared
        // flow with force false is skipped even if flowNeedsPrep is set.
        boolean initNeeded = force || (currentFlow == null) || !currentFlow.isLoaded() || (flowNeedsPrep && !currentFlow.isPrepared());

        if (!initNeeded) {
            Logger.debug(TaskerFlowCodes.prepareFlow, "Skipping flow preparation (thread: " + Thread.currentThread().getName() + ")");
            // The prepared flow stays; the sync's end is reported as the preparation would report it.
            if (!quiet) {
                progressReporter.onSyncComplete(1, null);
            }
            return;
        }

        try {
            String lastSyncStr = StringUtils.formatTimestamp(flowSync.getLastSyncTime(), false);
            progressReporter.onMessage(getString(StringIds.prg_readingScreens));
            Logger.warn(TaskerFlowCodes.prepareFlow, "Running flow preparation (flow last sync-ed on " + lastSyncStr + ", thread: " + Thread.currentThread().getName() + ")...");
            // A new FlowScreen replaces the current flow. If initialize throws, the error is logged
            // and reported, currentFlow is cleared and flowNeedsPrep stays set.
            currentFlow = new FlowScreen(TaskerApp.this, TaskerApp.this, progressReporter, false);
            currentFlow.initialize();
            flowNeedsPrep = false;
        }
        catch (Exception e) {
            Logger.error(TaskerFlowCodes.prepareFlow, e);
            currentFlow = null;
            progressReporter.onSyncComplete(0, e.toString());
        }
    }

    @Override
    public Coordinate findPointByName(String locationName, Integer section, String unp, Integer row) {
        GisDataService db = (GisDataService)getListScreen();
        return MapGeoUtils.findPointByName(db, locationName, section, unp, row);
    }

    /**
     * Stores the server's system message on the current user element and shows it in a dialog.
     * Nothing happens when no user element is stored.
     */
    @Override
    public void onSystemMessage(SystemMessage systemMessage) {

        UserElement ue = getSettings().getUserElement();

        if (ue == null) {
            return;
        }

        SystemMessage currentSm = ue.getSystemMessage();

        // An incoming message equal to the stored one in title, content, app version and blocker
        // flag returns early, so the same dialog is not shown twice.
        if (currentSm != null && systemMessage != null &&
                currentSm.getTitle().equals(systemMessage.getTitle()) &&
                currentSm.getContent().equals(systemMessage.getContent()) &&
                currentSm.getAppVersion().equals(systemMessage.getAppVersion()) &&
                currentSm.isBlocker() == systemMessage.isBlocker()) {

            return;
        }

        // Every existing system message child is removed first, so a null message, or one for
        // another version, clears the stored message.
        ue.removeChildrenNamed("user_system_msg");

        // A message is kept only when it names no app version or names exactly the version
        // returned by getToken. The dialog is shown only if a foreground activity exists.
        if (systemMessage != null && (systemMessage.getAppVersion() == null || getToken().equals(systemMessage.getAppVersion()))) {

            ue.addSystemMessage(systemMessage.getTitle(), systemMessage.getContent(), systemMessage.isBlocker(), systemMessage.getAppVersion());

            if (currentActivity != null) {

                SystemMessage message = systemMessage;

                currentActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        new MessageDialog(getForegroundActivity(), message, TaskerApp.this).show();
                    }
                });
            }
        }

        // The user element is saved back in all cases after the early returns, so the removal done
        // above is persisted too.
        AppSettings.getInstance().putString(StringIds.pref_user_data, ue.toString());
    }

    public ToolbarActivity getForegroundActivity() {
        return currentActivity;
    }

    /**
     * Checks run in a fixed order and the first match wins: the flavor flags, then specific
     * company ids, then a substring of the base URL. Everything else gets the default
     * no-action-bar style.
     */
    public int resolveNoActionBarTheme() {
        Long companyId = getSettings().getCompanyId();

        if (isHzpc) {
            return Styles.Hzpc_NoActionBar;
        }
        else if (isBioBest) {
            return Styles.BioBest_NoActionBar;
        }
        else  if (companyId != null && companyId == 72159845111627777L) {
            return Styles.royal_exchange;
        }
        else if (companyId != null && companyId == 72161902657339407L) {
            return Styles.scor;
        }
        else if (companyId != null && (companyId == 72161267673006081L || companyId == 72160673687928833L)) {
            return Styles.hzpc;
        }
        else if (companyId != null && (companyId == 72161962593222657L || companyId == 72162625685225473L)) {
            return Styles.agrilever;
        }
        else if (AppSettings.getInstance().getBaseUrl().toLowerCase().contains("jarvis")) {
            return Styles.jarvis;
        }

        return Styles.Tasker_Light_NoActionBar;
    }

    /**
     * Resolves once and caches the result, so theme changes made later are not seen here until the
     * process restarts.
     */
    @Override
    public int getThemeId() {

        if (cachedThemeId == -1) {

            cachedThemeId = resolveThemeResId();
            currentThemeId = cachedThemeId;
        }

        return cachedThemeId;
    }

    /**
     * Unlike getThemeId, it resolves the theme again on every call, so it follows the current
     * theme preference.
     */
    @Override
    public int getThemeVariant() {
        currentThemeId = resolveThemeResId();
        return currentThemeId;
    }

    @Override
    public String getUrlBase() {

        return AppSettings.getInstance().getString(StringIds.pref_url_base_id);
    }

    public void invalidateMenu() {

        ToolbarActivity activity = currentActivity != null ? currentActivity : mainActivity;

        if (activity != null) {

            activity.invalidateOptionsMenu();
        }
    }

    /**
     * The menu is refreshed, then the update is posted to the UI thread of the foreground
     * activity, or of the main screen when none is foreground, only if that activity listens for
     * alert changes.
     */
    public void showAlertItem(final MessageItem alertItem, final long alertId) {

        invalidateMenu();

        Activity activity = currentActivity != null ? currentActivity : mainActivity;

        if (activity instanceof AlertChangeListener) {

            final Activity target = activity;

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ((AlertChangeListener)target).onAlertUpdated(alertItem, alertId);
                }
            });
        }
    }

    public void removeAlertItem(final long alertId) {

        invalidateMenu();

        Activity activity = currentActivity != null ? currentActivity : mainActivity;

        if (activity instanceof AlertChangeListener) {

            final Activity target = activity;

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ((AlertChangeListener)target).onAlertRemoved(alertId);
                }
            });
        }
    }

    @Override
    public String[] getThemeModes() {
        return themeModes;
    }

    @Override
    public String getLanguage() {
        return AppSettings.getInstance().getString(StringIds.pref_ui_language_id);
    }

    public boolean shouldShowErrorInstructions() {
        return AppSettings.getInstance().getBoolean(StringIds.pref_show_instruction_messages_for_errors_id);
    }

    @Override
    public boolean useNonGpsCoordinates() {
        return AppSettings.getInstance().getBoolean(StringIds.pref_gps_use_non_gps_coordinates_id);
    }

    /**
     * While paused, the reset is only recorded in pauseState.pending and returns. Otherwise the
     * current flow is stopped and dropped, and the sync flow's state is reset and cleared.
     */
    @Override
    public void reset() {

        synchronized (pauseState) {

            if (pauseState.paused) {
                pauseState.pending = true;
                return;
            }
        }

        // Stopping the flow before dropping the reference lets its running work end before a later
        // prepareFlow builds a new one.
        if (currentFlow != null) {
            currentFlow.stopAll();
            currentFlow = null;
        }

        getFlowState().resetFlow();
        getFlowState().clearFlow();
    }

    public PauseState getPauseState() {

        return pauseState;
    }

    /**
     * Initialization order matters here: the static instance is published before the managers are
     * built, and the lifecycle callbacks are registered before any activity can start.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        String apiKey = readMetaData(getApplicationContext(), "com.google.android.geo.API_KEY");
        if (apiKey != null) {
            Places.initialize(getApplicationContext(), apiKey);
        }

        // The two flavor flags come from the application label. A label resource sets both, while
        // a non-localized label only sets isBioBest.
        int applicationNameId = getApplicationInfo().labelRes;

        if (applicationNameId != 0) {

            isBioBest = getString(applicationNameId).equals("Crop-Scanner");
            isHzpc = getString(applicationNameId).equals("HZPC");
        }
        else if (getApplicationInfo().nonLocalizedLabel != null) {

            isBioBest = getApplicationInfo().nonLocalizedLabel.toString().equals("Crop-Scanner");
        }

        DisplayUtils.initialize(this);

        // The add-location flag is read from the app's private preferences, then cleared for this
        // run if the device is online.
        addLocationEnabled = getSharedPreferences("androidx.multidex", MODE_PRIVATE)
                .getBoolean("addLocationPrefKey", false);

        // Only the in-memory value is turned off here; the stored preference keeps its value.
        addLocationEnabled &= !isOnline();

        offlineMapLayers = getSharedPreferences("androidx.multidex", MODE_PRIVATE)
                .getBoolean("offlineMapLayersKey", false);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        instance = this;

        isRtl = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Locale locale = Locale.getDefault();
            isRtl = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
        }

        registerActivityLifecycleCallbacks(this);

        // The -1 sentinel makes the first getThemeId call resolve and cache the style.
        cachedThemeId = -1;
        currentThemeId = -1;

        // Each manager is built in turn inside one try. If one constructor throws, the managers
        // after it stay null and only the error is logged.
        try {
            flowManager = new FlowDataManager(this);
            flowManager.setOwner(this);
            alertsManager = new AlertDatabase(this);
            flowSync = new SyncFlow(this);
            flowSync.initialize(this, new SyncEventListener(), new StatusListener(),
                    AppSettings.getInstance().getUrl(StringIds.pref_url_flow_sync_id),
                    AppSettings.getInstance().getUrl(StringIds.pref_url_data_sync_id),
                    AppSettings.getInstance().buildUrl("postponed"),
                    AppSettings.getInstance().buildUrl("locations"),
                    AppSettings.getInstance().buildUrl("gps_tracking"));
            progressReporter = new SyncManager(this);
            locationProvider = new LocationProvider();
            languageListener = new LanguagePrefListener();
            urlListener = new UrlPrefListener();
        }
        catch (Exception e) {
            Logger.error(TaskerFlowCodes.onCreateFlow, e);
        }

        NotificationHelper.cancelAllNotifications(getApplicationContext());
    }

    /**
     * Reads the list as latitude, longitude pairs, for example [10.0, 20.0, 10.5, 20.5] gives the
     * points (10, 20) and (10.5, 20.5). An odd-length list makes the last get fail. The area is
     * converted to the preferred unit only when convertUnits is true.
     */
    @Override
    public double applyFunction(List<Double> arg, boolean convertUnits) {
        List<LatLng> coordinates = new ArrayList<>(arg.size() / 2);

        for (int i = 0, n = arg.size(); i < n; i += 2) {
            coordinates.add(new LatLng(arg.get(i), arg.get(i + 1)));
        }

        double value = PolylineUtils.computeArea(coordinates);
        return (convertUnits ? (new Area(value)).convertTo(getAreaUnit()).getValue() : value);
    }

    /**
     * Looks up a location by code and returns its label, its polygons flattened to latitude,
     * longitude lists, and their summed area in the preferred unit. It returns null for an unknown
     * code.
     */
    @Override
    public FunctionResult getFunction(String arg) {
        GisDataService db = (GisDataService) getListScreen();
        GisLocation location = db.findLocationByCode(arg);
        FunctionResult result = null;

        if (location != null) {
            List<GeoPolygon> polygons = location.getPolygons();
            ArrayList<ArrayList<Double>> resultPolygons = new ArrayList<>(polygons.size());
            double area = 0;

            for (GeoPolygon polygon : polygons) {
                List<LatLng> points = polygon.getPoints();
                // Each polygon's area is converted before summing, so the total is already in the
                // user's area unit.
                area += (new Area(PolylineUtils.computeArea(points))).convertTo(getInstance().getAreaUnit())
                        .getValue();

                ArrayList<Double> coordinates = new ArrayList<>(points.size() * 2);
                resultPolygons.add(coordinates);

                for (LatLng point : points) {
                    coordinates.add(point.latitude);
                    coordinates.add(point.longitude);
                }
            }

            result = new FunctionResult(location.getLabel(), resultPolygons, area);
        }

        return result;
    }

    @Override
    public String formatUnit(Area.AreaUnit unit) {
        return AreaFormatter.getAreaUnitName(this, unit);
    }

    @Override
    public String formatValue(double value, Area.AreaUnit unit) {
        return AreaFormatter.formatArea(this, value, unit);
    }

    /**
     * The stored preference must be exactly the name of an AreaUnit constant. Any other value
     * makes valueOf throw IllegalArgumentException, and a missing value throws
     * NullPointerException.
     */
    @Override
    public Area.AreaUnit getAreaUnit() {

        AppSettings settings = AppSettings.getInstance();
        Area.AreaUnit unit = Area.AreaUnit.valueOf(settings.getString(StringIds.pref_map_area_unit_id));
        return unit;
    }

    /**
     * Collects coordinates from the records indexed under the given type and id. Records missing
     * either lat or lon are skipped, so the result can be shorter than the record list.
     */
    public Collection<LatLng> collectLatLngs(String pathType, String pathId) {
        StoreElement dataStore = getScreenController().getModel();
        Collection<LatLng> locations = new ArrayList<>();

        for (DataElement plot : dataStore.getRecordIndex().find(pathType, pathId)) {
            Attribute attribute;
            Double lat = null;

            if ((attribute = plot.getAttributeByName("lat")) != null) {
                lat = attribute.evaluateDouble();
            }

            Double lon = null;

            if ((attribute = plot.getAttributeByName("lon")) != null) {
                lon = attribute.evaluateDouble();
            }

            if ((lat != null) && (lon != null)) {
                locations.add(new LatLng(lat, lon));
            }
        }

        return locations;
    }

    public ToolbarActivity getCurrentActivity() {

        return currentActivity;
    }

    /**
     * Parses pathId as a long and finds the path either by id or by type and location. A null or
     * non-numeric id is rethrown as IllegalArgumentException, while an unknown path returns null.
     */
    public ScoutingPath resolvePath(String pathType, String pathId, boolean byId) {
        GisDataService db = ServiceManager.getInstance().getModule(GisDataService.class);
        ScoutingPath path;

        try {
            Long longId = Long.valueOf(pathId);

            if (byId) {
                path = db.findPathById(longId);
            }
            else {
                path = db.findPathByTypeAndLocation(pathType, longId);
            }
        }
        catch (NumberFormatException e) {
            // failed to parse long from pathId
            throw new IllegalArgumentException("The \"pathId\" parameter is not a valid long ID: " + pathId);
        }

        return path;
    }

    @Override
    public Integer countPaths(String pathType, String pathId, boolean byId) {
        ScoutingPath path = resolvePath(pathType, pathId, byId);

        if (path != null) {
            return path.toPathPoints().size();
        }

        return null;
    }

    /**
     * Counts the plot locations recorded under flowName, plus the device's best fix when
     * locationOnly is set, that the path reports as visible. It returns null when the path is not
     * found.
     */
    @Override
    public Integer countMatchingPlots(String pathType, String pathId, boolean byId, String flowName, boolean locationOnly) {
        ScoutingPath path = resolvePath(pathType, pathId, byId);

        if (path != null) {
            Collection<LatLng> locations = collectLatLngs(pathType, flowName);

            if (locationOnly) {
                // The collection is copied into a new ArrayList before adding, which keeps the
                // cast below valid and leaves the collected list unchanged.
                locations = new ArrayList<>(locations);
                // getMarker returns null without location permission, and then no position is
                // added.
                LocationFix fix = locationProvider.getLocationFix(LocationMode.BEST);

                if (fix != null) {
                    ((ArrayList<LatLng>) locations).add(new LatLng(fix.getLatitude(), fix.getLongitude()));
                }
            }

            // filterVisible decides which of the gathered points count, and only its result size
            // is returned.
            return path.filterVisible(locations).size();
        }

        return null;
    }

    public boolean hasFlowNode(String id) {
        return (id != null) && (currentFlow != null) && (currentFlow.findControl(id) != null);
    }

    /**
     * Records the caller as the current activity even when no flow is loaded. Navigation itself
     * happens only while a flow exists.
     */
    public void navigateToNode(StepDescriptor startNode, PermissionActivity caller) {

        this.currentActivity = caller;

        if (currentFlow != null) {

            setCurrentNode(startNode);

            // Goto actions of type map either hand fixed coordinates to onMapTarget or open the
            // map screen. Type plnex opens the plan screen, and any other step opens the flow
            // screen.
            if (startNode.getSession() != null && startNode.getSession() instanceof GotoAction) {
                GotoAction action = (GotoAction)startNode.getSession();

                if ("map".equals(action.getType())) {
                    Coordinate coordinates = action.getCoordinates();

                    if (coordinates != null) {
                        onMapTarget(coordinates);
                        return;
                    }
                    else {
                        boolean showCurrentPoint = action.isCurrent();
                        openMap(showCurrentPoint);
                        return;
                    }
                }
                else if ("plnex".equals(action.getType())) {
                    openPlnex(caller);
                    return;
                }
            }

            startFlowActivity(caller);
        }
    }

    private void startFlowActivity(Context caller) {

        Intent intent = new Intent(caller, FlowActivity.class);
        caller.startActivity(intent);
    }

    /**
     * Writes to preferences only when the value changes. commit writes synchronously, and then a
     * drawer screen in front updates its add-location menu item.
     */
    public void setAddLocationEnabled(boolean addLocationEnabled) {

        if (addLocationEnabled == this.addLocationEnabled) {
            return;
        }

        this.addLocationEnabled = addLocationEnabled;
        SharedPreferences settings = getSharedPreferences("androidx.multidex", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("addLocationPrefKey", addLocationEnabled);
        editor.commit();

        if (currentActivity != null && currentActivity instanceof DrawerBaseActivity) {
            ((DrawerBaseActivity)currentActivity).showAddLocationMenuItem();
        }
    }

    public boolean isLocationTracking() {
        return addLocationEnabled;
    }

    /**
     * The stored flag alone is not enough; tracking counts as active only while the device is
     * offline.
     */
    public boolean isLocationTrackingActive() {
        return addLocationEnabled && !isOnline();
    }

    @Override
    public void showLocationSaved() {
        if (currentActivity != null) {
            currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(currentActivity, StringIds.saved_by_device_gps_location, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * When the value changes it is persisted, the drawer's layer visibility follows it, and an
     * open map gains one NDVI layer or loses all of them.
     */
    public void setOfflineMapLayers(boolean offlineMapLayers) {

        if (offlineMapLayers == this.offlineMapLayers) {
            return;
        }

        this.offlineMapLayers = offlineMapLayers;
        SharedPreferences settings = getSharedPreferences("androidx.multidex", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("offlineMapLayersKey", offlineMapLayers);
        editor.commit();

        if (currentActivity != null) {

            if (currentActivity instanceof DrawerBaseActivity) {
                ((DrawerBaseActivity)currentActivity).setMapLayersVisible(offlineMapLayers);
            }

            if (currentActivity instanceof MapActivity2) {
                MapActivity2 mapActivity = (MapActivity2)currentActivity;

                if (offlineMapLayers) {
                    mapActivity.addLayerOnce(new NdviLayer());
                }
                else {
                    mapActivity.removeLayerOfClass(NdviLayer.class);
                }
            }
        }

        // Turning layers off also cancels any image download that is running, even when no
        // activity is in front.
        if (!offlineMapLayers) {

            MapLayerImagesDownloadService.cancel();
        }
    }

    public boolean isOfflineMapLayers() {

        return offlineMapLayers;
    }

    /**
     * Attaches the two preference listeners created in onCreate and registers the network
     * receiver. A failure is logged and startup continues.
     */
    @Override
    public void onStarted() {
        super.onStarted();

        try {
            SettingsObserver.getInstance().attach(languageListener);
            SettingsObserver.getInstance().attach(urlListener);
            progressReporter.registerNetworkReceiver();
        }
        catch (Exception e) {
            Logger.error(TaskerFlowCodes.onStartFlow, e);
        }
    }

    /**
     * Detaches the listeners, stops location tracking and unregisters the network receiver, then
     * ends the process. Steps after a thrown exception in the try are skipped.
     */
    @Override
    public void onStopped() {
        super.onStopped();

        try {
            SettingsObserver.getInstance().detach(languageListener);
            SettingsObserver.getInstance().detach(urlListener);

            LocationService loci = ServiceManager.getInstance().getService(LocationService.class);

            if (loci != null) {
                loci.stop();
            }

            progressReporter.unregisterNetworkReceiver();
        }
        catch (Exception e) {
            Logger.error(TaskerFlowCodes.onStopFlow, e);
        }

        // The relaunch is scheduled one second from now through an immutable pending intent that
        // opens the main screen as a new task.
        if (restartOnExit) {

            Intent restartIntent = new Intent(TaskerApp.this, MainActivity.class);
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent intent = PendingIntent.getActivity(
                    getBaseContext(), 0, restartIntent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, intent);
        }

        // The process is killed whether or not a restart was scheduled, so nothing after this
        // point in the app runs.
        System.runFinalization();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Makes the given activity current and runs any location start that was waiting for an
     * activity.
     */
    @Override
    public void injectActivity(final PermissionActivity activity) {

        // Only when no activity was current and the intent came from a notification that
        // cancelFromIntent handled is the app reset. The reset runs 2.5 seconds later on a
        // separate thread, so the new screen starts first.
        if (currentActivity == null) {

            if (NotificationHelper.cancelFromIntent(getApplicationContext(), activity.getIntent())) {

                // delay reset for 2.5 sec
                new Thread() {

                    @Override
                    public void run() {

                        try {
                            Thread.sleep(2500);
                        }
                        catch (InterruptedException ignore) {
                        }

                        reset();
                    }
                }.start();
            }
        }

        currentActivity = activity;
        // a location start that came while no screen could ask for the permission asks on this one
        LocationStartTask pending = locationProvider.pendingStart;
        locationProvider.pendingStart = null;
        if (pending != null) {
            activity.runOnUiThread(pending);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Only toolbar activities become current, so other activities leave the previous value in
     * place.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof ToolbarActivity) {
            currentActivity = (ToolbarActivity)activity;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * Cleared only when the stopping activity is still the current one, so a late stop of an older
     * screen does not wipe a newer one.
     */
    @Override
    public void onActivityStopped(Activity activity) {

        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    public void openAlerts() {
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, AlertsActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    public void openMap(boolean current) {
        if (currentActivity != null) {
            Intent intent = MapActivity2.createIntent(currentActivity, getResources().getString(StringIds.lbl_menu_map));
            currentActivity.startActivity(intent);
        }
    }

    public void openPlnex(Context caller) {

        Intent intent = new Intent(caller, PlnexActivity.class);
        caller.startActivity(intent);
    }

    /**
     * Returns a location's altitude when it has one and otherwise its total area. It returns null
     * when no location has the code.
     */
    @Override
    public Double resolveValue(String id) {
        Double value = null;
        GisDataService db = ServiceManager.getInstance().getModule(GisDataService.class);
        GisLocation location = db.findLocationByCode(id);

        if (location != null) {

            if (location.getAltitude() != null) {
                value = location.getAltitude();
            }
            else {
                value = location.getTotalArea();
            }
        }

        return value;
    }

    /**
     * pending and paused are package-private, so code in this package reads and writes them
     * directly. reset synchronizes on this object before reading them.
     */
    public static class PauseState {

        boolean pending;
        boolean paused;

        public boolean isPaused() {

            return paused;
        }

        public void setPaused(boolean paused) {

            this.paused = paused;
        }
    }

    public void setFlowView(SyncIconController flowview) {
        this.flowView = flowview;
    }

    /**
     * Tears down user data in order: the sync shuts down, the flow stops, map preferences and
     * location data are cleared, downloads are cancelled, the offline setup is reset, requests are
     * completed, alerts are cleared and the screen controller refreshes.
     */
    @Override
    public void resetComponent() {
        super.resetComponent();

        this.alertsManager.getCount();

        this.flowSync.shutdown();

        if (this.currentFlow != null) {
            this.currentFlow.stopAll();
            this.currentFlow = null;
        }

        MapActivity2.clearPreferences(getApplicationContext());

        getListScreen().clearLocations();
        ((GisDataService)getListScreen()).clearAllData();

        MapLayerImagesDownloadService.cancel();
        syncOfflineMapSetup(null);

        this.getRequestListener().onComplete();

        this.getAlertStore().clearAlerts();

        getScreenController().refresh();
    }

    /**
     * Applies the map-layer setting from the user info and keeps the last applied value as a
     * string preference so that unchanged settings are not applied twice.
     */
    public void syncOfflineMapSetup(UserElement userInfo) {
        SharedPreferences preferences = getSharedPreferences("androidx.multidex", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // A null user clears the in-memory flag and removes both preference keys without updating
        // screens or cancelling downloads.
        if (userInfo == null) {
            // reset
            offlineMapLayers = false;
            editor.remove("offlineMapLayersKey")
                    .remove("offlineMapLayersSetupKey");
        }
        else {
            String prevState = getSharedPreferences("androidx.multidex", MODE_PRIVATE)
                    .getString("offlineMapLayersSetupKey", null);

            Boolean newState = userInfo.getMapLayers();

            // If the user info has no setting but one was stored, layers that are on are switched
            // off, disabled in the configuration and downloaded again. The stored key is then
            // removed.
            if (newState == null) { // no setup in user info

                if (prevState != null) { // a setup is stored locally

                    // the setup is removed
                    if (offlineMapLayers) {
                        setOfflineMapLayers(false);
                        new MapLayerConfiguration(getApplicationContext()).setEnabled(false);
                        MapLayerImagesDownloadService.start(getApplicationContext());
                    }

                    editor.remove("offlineMapLayersSetupKey");
                }
                else {

                    // Returning here skips commit, which is fine because the editor holds no
                    // changes on this path.
                    return; // nothing to setup - no offline map layers in local storage nor in userInfo
                }
            }
            else { // setup found in user info

                // Runs the first time a setup is seen, or when its value changes. For example,
                // stored "false" and newState true counts as a change. Layers follow newState.
                if ((prevState != null ? Boolean.parseBoolean(prevState) : false) != newState || prevState == null) { // the setup is new or changed

                    // setOfflineMapLayers commits its own editor. The outer editor only changes
                    // the setup key on this path, so both writes are kept.
                    if (offlineMapLayers != newState) {
                        setOfflineMapLayers(newState);
                    }

                    MapLayerConfiguration configuration = new MapLayerConfiguration(getApplicationContext());

                    // Enabling turns the configuration on with an empty grower set only when it
                    // was off, so an already enabled configuration keeps its growers.
                    if (newState && !configuration.isEnabled()) {
                        configuration.setEnabled(true);
                        configuration.setGrowers(new HashSet<>(), true);
                    }
                    else if (!newState) {
                        configuration.setEnabled(false);
                    }

                    MapLayerImagesDownloadService.start(getApplicationContext());
                }

                // The applied value is stored as "true" or "false". For example, stored "true"
                // with newState true skips the work above and rewrites the same value.
                editor.putString("offlineMapLayersSetupKey", String.valueOf(newState));
            }
        }

        // A single commit writes the setup-key changes made by whichever branch ran above.
        editor.commit();
    }

    /**
     * Bridges the location service to map listeners and runs the warm-up count. restoreLocation
     * sets the threshold, onLocation counts matching fixes, and the count is saved to a private
     * file so that it survives restarts.
     */
    class LocationProvider implements LocationMapView, LocationService.LocationListener {

        final TaskerApp app = TaskerApp.this;

        private TrackOptions currentRequest;

        private final List<MapListener> listeners = new ArrayList<MapListener>();
        private boolean forceUpdate = false;
        private boolean started = false;
        /** A start that found no screen to ask for the permission on. */
        LocationStartTask pendingStart;
        /**
         * The warm-up threshold comes from the request's max wait in restoreLocation. The count
         * grows with each matching fix and is reloaded from storage.
         */
        private boolean warmupLoaded = false;
        private int warmupThreshold = 0;
        private int warmupCount = 0;

        /** loads warm-up state from storage */
        private synchronized void loadWarmupState() {

            if (hasWarmupState()) {

                DataInputStream stream = null;

                try {
                    // The file holds a long save time followed by an int count. Any read failure
                    // leaves the current count unchanged and is only logged.
                    stream = new DataInputStream(openFileInput("agritask_location_manager_warmup_state"));
                    long saveTime = stream.readLong();
                    int currentCount = stream.readInt();

                    // The first long in the file is the save time. A stored count is used when it
                    // was saved before now.
                    if (saveTime <= System.currentTimeMillis()) {
                        warmupCount = currentCount;
                    }
                }
                catch (Exception e) {

                    Logger.error(TaskerFlowCodes.loadLastWarmupStateFlow, "Failed to read last LocationManager state.");
                }
                finally {

                    if (stream != null) {

                        try {
                            stream.close();
                        }
                        catch (Throwable t) {

                            Logger.error(TaskerFlowCodes.loadLastWarmupStateFlow, "Failed to close last LocationManager state file.");
                        }
                    }
                }
            }
        }

        /** saves warm-up state to storage */
        private synchronized void saveWarmupState() {

            BufferedOutputStream bos = null;

            try {
                // The record is built in memory first, 8 bytes of time plus 4 bytes of count, and
                // then written to the file in one write, which replaces the previous file
                // contents.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream os = new DataOutputStream(buffer);
                os.writeLong(System.currentTimeMillis()); // store the current time
                os.writeInt(warmupCount); // store current attempts count

                // write the data to internal (private) storage
                bos = new BufferedOutputStream(openFileOutput("agritask_location_manager_warmup_state", Activity.MODE_PRIVATE));
                bos.write(buffer.toByteArray());
            }
            catch (Exception e) {

                Logger.error(TaskerFlowCodes.saveLastWarmupStateFlow, "Failed to save last LocationManager state.");
            }
            finally {

                if (bos != null) {

                    try {
                        bos.close();
                    }
                    catch (Throwable t) {

                        Logger.error(TaskerFlowCodes.saveLastWarmupStateFlow, "Failed to close last LocationManager state file.");
                    }
                }
            }
        }

        private boolean hasWarmupState() {

            return StorageUtils.hasInternalFile(TaskerApp.this, "agritask_location_manager_warmup_state");
        }

        /**
         * Holding the listener lock means add and remove calls wait until dispatch ends. A
         * listener that throws is logged and the rest are still notified.
         */
        protected void dispatchLocation(LocationFix location) {

            synchronized (listeners) {

                for (MapListener listener : listeners) {

                    try {
                        listener.onLocation(location);
                    }
                    catch (Exception e) {
                        Logger.error(TaskerFlowCodes.notifyOnLocationFlow, e);
                    }
                }
            }
        }

        /**
         * Stores the request as the app-wide location request and posts a start task to the
         * foreground activity's UI thread. With no activity nothing is posted, but started is
         * still set.
         */
        public void applyLocationRequest(TrackOptions request, boolean forceUpdate, boolean skipWarmup) {

            // A null request becomes a default low-priority request. The selected site is cleared
            // only when that default differs from the last request applied.
            if (request == null) {

                TrackOptions.Priority priority = TrackOptions.Priority.LOW;

                request = new TrackOptions(1, priority, 1800, 1,
                        TrackOptions.priorityMargin(priority), TrackOptions.priorityWindow(priority), 25);

                if ((locationRequest == null) || !locationRequest.equals(request)) {
                    selectSite(null); // reset site
                }
            }

            locationRequest = request;
            this.forceUpdate = forceUpdate;

            if (currentActivity != null) {

                currentActivity.runOnUiThread(new LocationStartTask(this, forceUpdate, request));
            }

            started = true;
        }

        /**
         * Loads the stored count, takes the threshold from the request's max wait and sets the
         * request's max wait to 0. Tracking starts only while the count is below the threshold.
         */
        @Override
        public void restoreLocation(TrackOptions request, boolean forceUpdate) {

            loadWarmupState(); // load the state from storage

            // warmupLoaded holds the caller's forceUpdate flag and is what isWarmupLoaded reports.
            warmupLoaded = forceUpdate;
            warmupThreshold = request.getMaxWait();
            request.setMaxWait(0); // reset MaxWait

            currentRequest = request;

            // Example: threshold 3 and stored count 1 start tracking; a stored count of 3 or more
            // does not start it here.
            if (warmupThreshold > warmupCount) {
                applyLocationRequest(request, forceUpdate, true);
            }
        }

        @Override
        public boolean isPermissionGranted() {

            LocationService loci = ServiceManager.getInstance().getService(LocationService.class);
            return loci != null && loci.isPermissionGranted();
        }

        @Override
        public boolean isEnabled() {
            LocationService loci = ServiceManager.getInstance().getService(LocationService.class);
            return started && loci != null && loci.isTracking();
        }

        /**
         * Fixes are counted only when a request was restored and the fix matches it for its age.
         * Every fix, counted or not, is passed on to the listeners.
         */
        @Override
        public void onLocation(LocationFix location) {

            if (location != null && currentRequest != null) {
                int index = getLocationAge(location);

                if (currentRequest.matchesFix(location, index)) {

                    // The count grows on every matching fix but is saved only up to the threshold.
                    // For example, with threshold 2, the third matching fix makes it 3 in memory
                    // while storage keeps 2.
                    if (++warmupCount <= warmupThreshold) { // count fixes toward warm-up

                        saveWarmupState();
                    }
                }
            }

            dispatchLocation(location);
        }

        @Override
        public void onStart() {

            synchronized (listeners) {

                for (MapListener listener : listeners) {

                    try {
                        listener.onLocationStarted();
                    }
                    catch (Exception e) {
                        Logger.error(TaskerFlowCodes.notifyOnStartFlow, e);
                    }
                }
            }
        }

        /** Without the location permission the location is off, as when it is disabled. */
        void onPermissionDenied() {
            onDisabled();
        }

        @Override
        public void onDisabled() {

            synchronized (listeners) {

                for (MapListener listener : listeners) {

                    try {
                        listener.onLocationDisabled(forceUpdate);
                    }
                    catch (Exception e) {
                        Logger.error(TaskerFlowCodes.notifyOnDisabledFlow, e);
                    }
                }
            }
        }

        @Override
        public void onStopped() {

            synchronized (listeners) {

                for (MapListener listener : listeners) {

                    try {
                        listener.onLocationStopped();
                    }
                    catch (Exception e) {
                        Logger.error(TaskerFlowCodes.notifyOnStopFlow, e);
                    }
                }
            }
        }

        @Override
        public boolean isTracking() {

            LocationService loci = ServiceManager.getInstance().getService(LocationService.class);
            return started && !loci.isPermissionGranted();
        }

        /**
         * Removes the listener; addListener adds it.
         */
        @Override
        public void removeListener(MapListener listener) {

            synchronized (listeners) {
                listeners.remove(listener);
            }
        }

        @Override
        public void addListener(MapListener listener) {

            synchronized (listeners) {
                listeners.add(listener);
            }
        }

        @Override
        public boolean isWarmupLoaded() {

            return warmupLoaded;
        }

        /**
         * BEST and LAST_KNOWN read the service, while LAST_SEEN_ON_MAP always gives null. Any
         * returned point carries the warm-up count and threshold.
         */
        @Override
        public TrackPoint getLocation(LocationMode type) {

            LocationService loci = ServiceManager.getInstance().getService(LocationService.class);
            TrackPoint point;

            switch (type) {
                case BEST:
                    point = loci.getLocationResult();
                    break;
                case LAST_KNOWN:
                    point = loci.getLocationInfo();
                    break;
                case LAST_SEEN_ON_MAP:
                    point = null;
                    break;
                default:
                    throw new RuntimeException("Unsupported LocationFixType " + type);
            }

            if (point != null) {
                point.setSegmentEnd(warmupCount);
                point.setProgress(warmupThreshold);
            }

            return point;
        }

        @Override
        public int getWarmupCount() {

            return warmupCount;
        }

        /**
         * Returns null without location permission. With permission, each mode maps to its own
         * service getter.
         */
        @Override
        public LocationFix getLocationFix(LocationMode type) {

            LocationService loci = ServiceManager.getInstance().getService(LocationService.class);
            LocationFix fix = null;

            if (loci.isPermissionGranted()) {
                switch (type) {
                    case BEST:
                        fix = loci.getBestLocation();
                        break;
                    case LAST_KNOWN:
                        fix = loci.getLastLocation();
                        break;
                    case LAST_SEEN_ON_MAP:
                        fix = loci.getTrackedLocation();
                        break;
                    default:
                        throw new RuntimeException("Unsupported LocationFixType " + type);
                }
            }

            return fix;
        }

        @Override
        public String getSiteId() {

            LocationService loci = ServiceManager.getInstance().getService(LocationService.class);
            return loci.getSiteId();
        }

        /**
         * A known code becomes the service's site and returns true. A null or unknown code clears
         * the site and returns false.
         */
        @Override
        public boolean selectSite(String id) {

            LocationService loci = ServiceManager.getInstance().getService(LocationService.class);

            if (id != null) {

                GisDataService db = ServiceManager.getInstance().getModule(GisDataService.class);
                GisLocation location = db.findLocationByCode(id);

                if (location != null) {
                    loci.setSite(location);
                    return true;
                }
            }

            loci.setSite(null);
            return false;
        }

        /**
         * Returns the service's last location info with the warm-up count and threshold attached,
         * or null when there is none.
         */
        @Override
        public TrackRecord getSettings() {

            LocationService loci = ServiceManager.getInstance().getService(LocationService.class);
            TrackRecord info = loci.getLastLocationInfo();

            if (info != null) {
                info.setSegmentEnd(warmupCount);
                info.setProgress(warmupThreshold);
            }

            return info;
        }

        /**
         * The zoom flag is passed on as forceUpdate, and warm-up is not skipped.
         */
        @Override
        public void updateLocation(TrackOptions request, boolean zoom) {

            applyLocationRequest(request, zoom, false);
        }

        @Override
        public int getLocationAge(LocationFix location) {

            LocationService loci = ServiceManager.getInstance().getService(LocationService.class);
            return loci.getLocationAge(location);
        }
    }
}
