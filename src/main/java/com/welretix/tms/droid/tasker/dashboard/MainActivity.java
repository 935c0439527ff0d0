/*
 * Home dashboard screen: onCreate registers lifecycle listeners, chooses the layout variant,
 * starts the app if needed, records the UI language and reruns the app flow when that language or
 * the GIS database changed, then either sends the user to login or prepares the alerts list.
 * onResume refreshes the sync panel, main buttons and error banner from the shared data store and
 * builds a fresh alerts adapter, which onPause detaches again. As an AlertChangeListener it
 * patches that adapter when alerts are removed or updated and toggles the empty-list placeholder
 * to match. onFlowRequested stores the requested flow on the app and opens FlowActivity on the UI
 * thread.
 */
package com.welretix.tms.droid.tasker.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.res.ServiceManager;
import app.selection.contract.DashboardStats;
import app.selection.contract.SelectionHost;
import app.notification.NotificationHelper;
import app.camera.capture.DeviceUtils;
import app.camera.capture.NetworkUtils;
import app.camera.capture.ThemeUtils;
import app.host.MessageItem;
import app.flow.WildcardPattern;

import com.welretix.droid.settings.AppSettings;
import com.welretix.tms.droid.tasker.AttrResourceIds;
import com.welretix.tms.droid.tasker.DrawerBaseActivity;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.TaskerFlowCodes;
import com.welretix.tms.droid.tasker.alerts.AlertBadgeController;
import com.welretix.tms.droid.tasker.alerts.AlertChangeListener;
import com.welretix.tms.droid.tasker.alerts.AlertsAdapter;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.gis.GpsStatusIndicator;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.layers.MapLayerImagesDownloadService;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.PluralResources;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.nfc.NfcBarcodeTagHelper;
import com.welretix.tms.droid.tasker.sync.SyncIconController;

import app.format.Logger;

import java.util.Locale;

public class MainActivity extends DrawerBaseActivity implements AlertChangeListener {

    /**
     * App data store fetched once in onCreate; updateMainButtons and updateSyncView read their
     * counts from its host.
     */
    private SelectionHost dashboardData;
    private RecyclerView alertsRecyclerView;
    private AlertsAdapter alertsAdapter;
    /**
     * Built only in onCreate for a logged-in user when isBioBest is false; it reports that it
     * cannot scroll vertically, so the alerts list never scrolls on its own inside the page's
     * ScrollView.
     */
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Used for result code 11: moves the task to the background, stops the app object, then
     * finishes this activity.
     */
    private void exitAppKeepSession() {
        moveTaskToBack(false);
        ((TaskerApp) getApplication()).stop();
        finish();
    }

    /**
     * Used for result code 12: asks the app to schedule a restart and finishes this activity.
     */
    private void exitAppWithLogout() {
        ((TaskerApp) getApplication()).scheduleRestart();
        finish();
    }

    /**
     * Runs on every resume when isBioBest is false, because onPause sets the list's adapter to
     * null; a new adapter is created each time and reuses the layoutManager built in onCreate.
     */
    private void setupAlertsList() {
        RecyclerView list = (RecyclerView) findViewById(ResourceIds.alertsRecyclerView);
        list.setNestedScrollingEnabled(false);

        alertsAdapter = new AlertsAdapter(this, layoutManager, true, -1);
        list.setAdapter(alertsAdapter);
        updateNoAlertsVisibility();
    }

    /**
     * Placeholder rule: 0 adapter items shows noAlertsLayout, while 3 items hides it;
     * alertsAdapter must already exist.
     */
    private void updateNoAlertsVisibility() {
        findViewById(ResourceIds.noAlertsLayout).setVisibility(alertsAdapter.getItemCount() > 0 ?
                View.GONE : View.VISIBLE);
    }

    /**
     * Relies on alertsAdapter having been created by setupAlertsList before any alert event
     * arrives.
     */
    @Override
    public void onAlertRemoved(long id) {
        alertsAdapter.removeAlert(id);
        updateNoAlertsVisibility();
    }

    @Override
    public void onAlertUpdated(MessageItem messageItem, long selectedAlertId) {
        alertsAdapter.updateAlert(messageItem, selectedAlertId);
        updateNoAlertsVisibility();
    }

    @Override
    public String getSubtitle() {
        // Resolves the title font from the theme
        int fontId = ThemeUtils.resolveResId(
                AttrResourceIds.homeScreenTitleFont, getTheme());
        return getResources().getString(fontId);
    }

    /**
     * Back moves the whole task to the background instead of finishing, so the dashboard stays
     * alive underneath.
     */
    @Override
    public void callSuperOnBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is accepted; any other code throws, and a result code outside 10, 11
        // and 12 (for example 0) falls through the switch and does nothing.
        if (requestCode == 1) {
            switch (resultCode) {

                case 10:
                    // Result code 10 restyles the drawer items and then resyncs the data.
                    styleNavigationItems();
                    resyncData();
                    break;
                case 11:
                    exitAppKeepSession();
                    break;
                case 12:
                    exitAppWithLogout();
                    break;
            }
        } else {
            throw new RuntimeException("Not supported request code - " + requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All lifecycle listeners are added before super.onCreate; the alert badge is added only
        // when isBioBest is false.
        if (DeviceUtils.hasNfc(this)) {
            addLifecycleListener(new NfcBarcodeTagHelper());
        }

        addLifecycleListener(new GpsStatusIndicator());
        addLifecycleListener(new SyncIconController());
        if (!TaskerApp.isBioBest) {
            addLifecycleListener(new AlertBadgeController());
        }

        super.onCreate(savedInstanceState);

        // The title comes from the resource id that the theme attribute homeScreenName resolves
        // to.
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(AttrResourceIds.homeScreenName, tv, true);
        setTitle(tv.resourceId);

        setContentView(TaskerApp.isBioBest ? Layouts.main_screen_bb : Layouts.main_screen);

        // Forces the main layout to MATCH_PARENT height, whatever the inflated layout declared.
        LinearLayout main_screen_layout = (LinearLayout) findViewById(ResourceIds.mainScreenLayout);
        ViewGroup.LayoutParams mainLayoutParams = main_screen_layout.getLayoutParams();
        mainLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        main_screen_layout.setLayoutParams(mainLayoutParams);
        main_screen_layout.invalidate();

        final TaskerApp app = (TaskerApp) getApplication();

        dashboardData = app.getDataStore();
        // Registers this activity on the app; onDestroy clears it and onResume sets it again.
        app.setMainActivity(this);

        // Initializes and starts the app only if it is not already started, so re-creating the
        // activity does not start it twice.
        if (!app.isStarted()) {
            app.initialize();
            app.start();
        }

        String currentSystemLanguage = Locale.getDefault().getLanguage();

        // Hebrew is stored under its legacy language code
        if (currentSystemLanguage.equals("he")) {
            currentSystemLanguage = "iw";
        }

        String systemLanguageInConfig = AppSettings.getInstance().getString(StringIds.pref_ui_language_id);

        // A null stored value counts as a change; for example, stored "en" with a device language
        // of "iw" is a change and "iw" is written back.
        boolean languageChanged = systemLanguageInConfig == null || !currentSystemLanguage.equals(systemLanguageInConfig);

        if (languageChanged) {
            AppSettings.getInstance().putString(StringIds.pref_ui_language_id, currentSystemLanguage);
        }

        GisDataService gisService = ServiceManager.getInstance().getModule(GisDataService.class);
        boolean databaseUpgraded = false;

        // A failing upgrade check is logged and treated as no upgrade, so it alone never reruns
        // the flow.
        try {
            databaseUpgraded = gisService.isDatabaseUpgraded();
        } catch (Exception ex) {
            Logger.error(TaskerFlowCodes.mainOnCreateFlow, ex);
        }

        if (languageChanged || databaseUpgraded) {
            app.getFlowState().runFlow();
        }

        // Not logged in: go to login and leave alertsRecyclerView null so onPause and onDestroy
        // skip it.
        if (!app.getSettings().isLoggedIn()) {
            navigateToLogin();
            alertsRecyclerView = null;
        } else {
            MapLayerImagesDownloadService.start(app);

            // An empty flow state shows the reading-screens progress message before clearFlow
            // runs.
            if (app.getFlowState().isEmpty()) {
                dashboardData.onMessage(getString(StringIds.prg_readingScreens));
                app.setProgressVisible(true);
            }

            app.getFlowState().clearFlow();
            if (!TaskerApp.isBioBest) {
                layoutManager = new LinearLayoutManager(MainActivity.this) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                alertsRecyclerView = (RecyclerView) findViewById(ResourceIds.alertsRecyclerView);
                alertsRecyclerView.setLayoutManager(layoutManager);

                // Change animations are turned off, so updating an alert in place redraws it
                // without the default change animation.
                SimpleItemAnimator animator = (SimpleItemAnimator) alertsRecyclerView.getItemAnimator();
                animator.setSupportsChangeAnimations(false);

                alertsRecyclerView.setHasFixedSize(true);
                alertsRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

                // The all-alerts link exists only in the layout used when isBioBest is false,
                // matching this branch.
                findViewById(ResourceIds.allAlerts).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        app.openAlerts();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        ((TaskerApp) getApplication()).setMainActivity(null);
        // Drops the adapter so the list releases it when the activity is destroyed.
        if (alertsRecyclerView != null && alertsRecyclerView.getAdapter() != null) {
            alertsRecyclerView.setAdapter(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Detaches the adapter on pause; the next onResume builds a new one through
        // setupAlertsList.
        if (!TaskerApp.isBioBest && alertsRecyclerView != null && alertsRecyclerView.getAdapter() != null) {
            alertsRecyclerView.setAdapter(null);
        }
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        // Every resume scrolls the main ScrollView back to the top.
        super.onPostResume();
        ((ScrollView) findViewById(ResourceIds.mainScrollView)).smoothScrollTo(0, 0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Login is checked again on restart, so a session that ended while the activity was
        // stopped leads to login.
        if (!((TaskerApp) getApplication()).getSettings().isLoggedIn()) {
            navigateToLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationHelper.cancelAllNotifications(this);

        TaskerApp app = (TaskerApp) getApplication();
        DashboardStats statistics = app.getDataStore().getHost();
        // Expanded when there are errors, or when the network is up and work is pending; for
        // example, pending work while offline with no errors leaves it collapsed.
        boolean expanded = statistics.hasErrors() || (NetworkUtils.isNetworkAvailable(this) && statistics.hasPendingWork());

        MainScreenSync syncInfo = (MainScreenSync) findViewById(ResourceIds.syncView);
        if (!TaskerApp.isBioBest) {
            syncInfo.setExpanded(expanded);
        }

        app.setMainActivity(this);
        dashboardData.close();

        if (!TaskerApp.isBioBest) {
            setupAlertsList();
        }

        // Buttons, sync counts and the error banner are refreshed after the app holds this
        // activity again.
        updateMainButtons();
        updateSyncView();
        updateErrorView();
    }

    /**
     * Stores the flow selection on the app before posting, so FlowActivity can read it when it
     * starts.
     */
    public void onFlowRequested(WildcardPattern flow) {
        ((TaskerApp) getApplication()).setCurrentSelection(flow);
        runOnUiThread(new StartFlowRunnable());

    }

    /**
     * A failure to start FlowActivity is logged under the app tag instead of propagating.
     */
    private class StartFlowRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Intent flowIntent = new Intent(MainActivity.this, FlowActivity.class);
                startActivity(flowIntent);
            } catch (Exception e) {
                Log.e(((TaskerApp) getApplication()).getTag(), e.getMessage(), e);
            }
        }
    }

    /**
     * showInstructionMessages must be set before updateVisibility, because several error checks
     * read it.
     */
    public void updateErrorView() {
        TaskerApp app = (TaskerApp) getApplication();
        MainScreenError errorView = (MainScreenError) findViewById(ResourceIds.errorView);
        errorView.setShowInstructionMessagesForErrors(app.shouldShowErrorInstructions());
        errorView.updateVisibility();
    }

    /**
     * Listeners are reassigned on each call; the count serves both as plural quantity and format
     * argument, so a total of 1 picks the singular form.
     */
    public void updateMainButtons() {
        DashboardStats hostData = dashboardData.getHost();

        MainScreenButton mapMSB = (MainScreenButton) findViewById(ResourceIds.msbMap);
        mapMSB.setSecondaryText(getResources().getQuantityString(
                PluralResources.main_buttons_plot_visits, hostData.getTotalCount(),
                hostData.getTotalCount()));

        mapMSB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.openMapActivity();
            }
        });

        MainScreenButton msbNewReport = (MainScreenButton) findViewById(ResourceIds.msbNewReport);
        msbNewReport.setSecondaryText("");

        msbNewReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.startNewReport();
            }
        });

        // When isBioBest is set, the map icon is 100 dp and the report icon 90 dp.
        if (TaskerApp.isBioBest) {
            mapMSB.setForBioBest(100);
            msbNewReport.setForBioBest(90);
        }

        // The tasks button exists only in the layout used when isBioBest is false.
        if (!TaskerApp.isBioBest) {
            MainScreenButton tasksMSB = (MainScreenButton) findViewById(ResourceIds.msbTasks);
            tasksMSB.setSecondaryText(getResources().getQuantityString(
                    PluralResources.main_buttons_new_tasks, hostData.getNewTasksCount(),
                    hostData.getNewTasksCount()));

            tasksMSB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainActivity.this.openTasks();
                }
            });
        }
    }

    public void updateSyncView() {
        DashboardStats state = dashboardData.getHost();

        int totalLocationVisits = state.getTotalCount();
        // Synced values are total minus pending; for example, 20 visits with 5 pending gives 15
        // synced.
        int totalLocationVisitsSynced = totalLocationVisits - state.getPendingSendCount();
        int mediaCount = state.getTotalMediaCount();
        int syncedMediaCount = mediaCount - state.getUnsentCount();

        final TaskerApp app = TaskerApp.getInstance();
        // Location tracks count only while tracking is active, and their synced count is always
        // passed as 0.
        int locationTracks = app.isLocationTrackingActive() ? state.getQueueSize() : 0;
        int syncedLocationTracks = 0;

        MainScreenSync syncView = (MainScreenSync) findViewById(ResourceIds.syncView);
        syncView.updateRecordCounts(
                totalLocationVisits, totalLocationVisitsSynced, mediaCount,
                syncedMediaCount,
                locationTracks, syncedLocationTracks);
    }
}
