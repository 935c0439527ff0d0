package app.base;

import app.flow.ScreenController;
import app.format.LogSource;
import app.host.AlertStore;
import app.host.DataUpdateListener;
import app.host.FlowState;
import app.host.ListScreen;
import app.host.LocationProvider;
import app.host.MessageStore;
import app.host.RequestListener;
import app.messages.SystemMessage;
import app.messages.consent.UserConsent;
import app.selection.contract.SelectionHost;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.welretix.tms.droid.tasker.R;

import geo.track.Area;
import geometry.Coordinate;

/**
 * Test application for the base part's screens while the app's own Application (TaskerApplication) does not build:
 * BaseApplication as it is, with the app's root preferences and the app's light theme; the sync and
 * map members it leaves to the app give nothing.
 */
public class BaseTestApplication extends BaseApplication {

    public static final LogSource CATEGORY = new LogSource(4299, "BaseTestApplication");
    /**
     * Counts calls to reset(), so a test can check how often the base part asked for one.
     */
    public int resets;

    /** On a device the Firebase library's init provider sets Firebase up before the app starts. */
    @Override
    public void onCreate() {
        com.welretix.tms.droid.tasker.TestTaskerApplication.freshProcess();
        // Firebase is set up only when no app exists yet, because initializing the default app a
        // second time throws. It has to happen before BaseApplication's own onCreate runs.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder().setApplicationId("1:1000:android:1")
                    .setProjectId("tasker-test").setApiKey("test-key").setGcmSenderId("1000").build());
        }
        super.onCreate();
    }

    /**
     * The theme id and the theme variant are the same light style.
     */
    @Override public int getThemeId() { return R.style.Tasker_Light_NoActionBar; }
    @Override public int getCacheDays() { return R.xml.preferences; }
    @Override public int getThemeVariant() { return R.style.Tasker_Light_NoActionBar; }
    @Override protected LogSource getLogCategory() { return CATEGORY; }
    /**
     * The data-store, alert, message, list, flow, location, controller, consent and listener
     * members answer null. Callers get no object back from this application.
     */
    @Override public SelectionHost getDataStore() { return null; }
    @Override public void injectActivity(PermissionActivity activity) { }
    @Override public void reset() { resets++; }

    @Override public void showLocationSaved() { }
    @Override public AlertStore getAlertStore() { return null; }
    @Override public MessageStore getMessageStore() { return null; }
    @Override public boolean useNonGpsCoordinates() { return false; }
    @Override public ListScreen getListScreen() { return null; }
    @Override public String getLanguage() { return "en"; }
    @Override public FlowState getFlowState() { return null; }
    @Override public void onSystemMessage(SystemMessage systemMessage) { }
    @Override public void startPrepFlow(boolean force) { }
    @Override public LocationProvider getLocationProvider() { return null; }
    @Override public ScreenController getScreenController() { return null; }
    @Override public UserConsent getUserConsent() { return null; }
    @Override public void openUrl(String url) { }
    @Override public RequestListener getRequestListener() { return null; }
    /**
     * An empty array rather than null, so callers can loop over the theme modes without a null
     * check.
     */
    @Override public String[] getThemeModes() { return new String[0]; }
    @Override public DataUpdateListener getDataUpdateListener() { return null; }
    @Override public String getUrlBase() { return "http://127.0.0.1:8765/"; }
    /**
     * Both counts are boxed zeros, never null.
     */
    @Override public Integer countPaths(String pathType, String pathId, boolean byId) { return 0; }
    @Override public Integer countMatchingPlots(String pathType, String pathId, boolean byId, String flowName, boolean locationOnly) { return 0; }
    @Override public Double resolveValue(String id) { return null; }
    @Override public Coordinate findPointByName(String locationName, Integer section, String unp, Integer row) { return null; }
    @Override public Area.AreaUnit getAreaUnit() { return null; }
    @Override public String formatUnit(Area.AreaUnit unit) { return null; }
    @Override public String formatValue(double value, Area.AreaUnit vk) { return null; }
}
