/*
 * Task list screen for planned activities. Each resume reloads every entry from
 * PlanActivityRepository, groups them with PlotGroup.groupPlots, and shows the groups in two
 * RecyclerViews, a horizontal card strip and a vertical list, which share one click handler. When
 * there are no entries a placeholder layout is shown instead. The visible view is remembered in
 * the activity's private preferences under "is_last_view_card". A group with several plots opens
 * an AggregationDialog, which the next resume refreshes or dismisses by matching
 * selectedGroupCode. A single-plot group opens the execution screen or the map, or saves the
 * entry, depending on its type and planId. The activity passes itself to the repository's addItem
 * in onCreate and to updateItem in onDestroy, and refresh relaunches it.
 */
package com.welretix.tms.droid.tasker.plnex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ServiceManager;

import com.welretix.droid.views.callback.DebouncedIntAction;
import com.welretix.droid.views.decoration.LineDividerDecoration;
import com.welretix.tms.droid.tasker.AnimResources;
import com.welretix.tms.droid.tasker.DrawerBaseActivity;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.alerts.AlertBadgeController;
import com.welretix.tms.droid.tasker.gis.GpsStatusIndicator;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.gis.db.DatabaseHelper;
import com.welretix.tms.droid.tasker.gis.layers.CacheMarkerLayer;
import com.welretix.tms.droid.tasker.gis.layers.ScoutingPathLayer;
import com.welretix.tms.droid.tasker.gis.layers.SideNavigationLayer;
import com.welretix.tms.droid.tasker.gis.layers.TerraceLayer;
import com.welretix.tms.droid.tasker.gis.layers.UserLocationLayer;
import com.welretix.tms.droid.tasker.plnex.aggregation.AggregationDialog;
import com.welretix.tms.droid.tasker.plnex.aggregation.PlotGroup;
import com.welretix.tms.droid.tasker.plnex.aggregation.TaskListAdapter;
import com.welretix.tms.droid.tasker.plnex.ui.PlanExecuteLayer;
import com.welretix.tms.droid.tasker.plnex.scouting.PlannedActivity;
import com.welretix.tms.droid.tasker.plnex.store.PlanActivityRepository;
import com.welretix.tms.droid.tasker.sync.SyncIconController;

import java.util.List;

public class PlnexActivity extends DrawerBaseActivity implements DatabaseHelper.Refreshable {

    /**
     * Rebuilt on every resume by loadGroups; it stays null when nothing loaded and is cleared in
     * onDestroy.
     */
    private List<PlotGroup> groups;
    private TaskListAdapter cardAdapter;
    private TaskListAdapter listAdapter;
    private AlertBadgeController alertHelper;
    private GpsStatusIndicator mapHelper;
    /**
     * Key of the group whose AggregationDialog was last opened; onResume uses it to find that
     * group again after a reload.
     */
    private String selectedGroupCode;
    private LinearLayout cardsView;
    private LinearLayout listView;
    private AggregationDialog groupDialog;
    private SyncIconController loadingHelper;


    /**
     * setContentView runs on each successful resume, so both recyclers, both adapters and the
     * radio listener are created anew every time.
     */
    private void showTasksList() {
        setContentView(Layouts.tasks_list);
        TextView eventCount = findViewById(ResourceIds.event_count_textview);
        // Shows the number of groups, not the number of plots.
        eventCount.setText(groups.size() + "");
        DebouncedIntAction listener = new DebouncedIntAction() {
            @Override
            protected void onPerform(int position) {
                PlotGroup group = groups.get(position);
                // A group with more than one plot opens the aggregation dialog. A group with
                // exactly one plot is handled directly. An empty group does nothing.
                if (group.getPlots().size() > 1) {
                    selectedGroupCode = group.getKey();
                    groupDialog = new AggregationDialog(PlnexActivity.this, group);
                    groupDialog.show();
                } else if (group.getPlots().size() == 1) {
                    PlannedActivity entry = group.getPlots().get(0);
                    if (entry.type.equals("executionTask")) {
                        openExecutionActivity(entry);
                    } else if (entry.planId != -1) {
                        openPlotMap(position);
                    } else {
                        PlannedActivity.saveActivity(entry, null, true);

                    }
                }
            }
        };
        cardsView = findViewById(ResourceIds.cards_view);
        RecyclerView cardsRecycler = findViewById(ResourceIds.cards_view_recycler);
        // Both adapters share the same groups list and listener, so a position means the same
        // group whichever view was tapped.
        cardAdapter = new TaskListAdapter(this, groups, Layouts.tasks_list_card_item, listener);
        cardsRecycler.setAdapter(cardAdapter);
        cardsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        listView = findViewById(ResourceIds.list_view);
        RecyclerView listRecycler = findViewById(ResourceIds.list_view_recycler);
        listAdapter = new TaskListAdapter(this, groups, Layouts.tasks_list_list_item, listener);
        listRecycler.setAdapter(listAdapter);
        listRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listRecycler.addItemDecoration(new LineDividerDecoration(this, Color.parseColor("#fafafa")));
        // The default is true, so the card view is shown until the user has chosen the list.
        if (!this.getPreferences(Context.MODE_PRIVATE).getBoolean("is_last_view_card", true)) {
            RadioGroup rg = findViewById(ResourceIds.radio_group);
            // This check is made before the change listener is attached below, so restoring the
            // saved choice neither animates nor writes the preference again.
            rg.check(ResourceIds.task_list_button_list);
            cardsView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        RadioGroup rg = findViewById(ResourceIds.radio_group);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the cards button shows the list view.
                switchListView(checkedId == ResourceIds.task_list_button_cards);
            }
        });
    }

    private void switchListView(boolean showCardsView) {
        SharedPreferences.Editor editor = this.getPreferences(Context.MODE_PRIVATE).edit();
        if (showCardsView) {
            // The first argument is the view faded in, and the second is the view faded out.
            new ViewSwitchAnimator(cardsView, listView);
            editor.putBoolean("is_last_view_card", true);
        } else {
            new ViewSwitchAnimator(listView, cardsView);
            editor.putBoolean("is_last_view_card", false);
        }
        // commit writes the preference synchronously before returning.
        editor.commit();
    }

    /**
     * Cross-fades two views. Only the fade-in animation has this listener, so both visibility
     * updates follow the fade-in's start and end.
     */
    private class ViewSwitchAnimator implements Animation.AnimationListener {

        View showView;
        View hideView;

        private ViewSwitchAnimator(View showView, View hideView) {
            Animation fadeIn = AnimationUtils.loadAnimation(PlnexActivity.this, AnimResources.activity_anim_fade_in);
            Animation fadeOut = AnimationUtils.loadAnimation(PlnexActivity.this, AnimResources.activity_anim_fade_out);
            fadeIn.setAnimationListener(this);
            this.showView = showView;
            this.hideView = hideView;

            hideView.startAnimation(fadeOut);
            showView.startAnimation(fadeIn);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Both views stay visible while animating, so the outgoing view's fade-out can be
            // seen.
            hideView.setVisibility(View.VISIBLE);
            showView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Once the fade-in ends, the outgoing view is removed from layout with GONE.
            hideView.setVisibility(View.GONE);
            showView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private void openExecutionActivity(PlannedActivity activity) {
        Intent intent = new Intent(this, ExecutionActivity.class);
        intent.putExtra("activity_id", activity.activityId);
        startActivity(intent);
    }

    /**
     * Reached only for single-plot groups, so the plot at index 0 is the group's only plot.
     */
    private void openPlotMap(int position) {
        PlannedActivity activity = groups.get(position).getPlots().get(0);
        openMapActivity(this, activity);
    }

    /**
     * Public and static so any activity can open the map for a plot. The map screen is configured
     * entirely through intent extras.
     */
    public static void openMapActivity(Activity activity, PlannedActivity plot) {
        Intent intent = new Intent(activity, MapActivity2.class);
        intent.putExtra("title", plot.title);
        // Layers shown on the map
        intent.putExtra("layers", new String[]{
                ScoutingPathLayer.class.getName(),
                SideNavigationLayer.class.getName(),
                UserLocationLayer.class.getName(),
                TerraceLayer.class.getName(),
                CacheMarkerLayer.class.getName(),
                PlanExecuteLayer.class.getName()
        });
        intent.putExtra("show_zoom_control", false);
        // This is a plot, set its plan ID
        intent.putExtra("plot_id", plot.planId);
        // A one-element array holding the plot's path time.
        intent.putExtra("path_id", new long[]{plot.getPathTime()});
        // Request to calculate closest stop distance
        intent.putExtra("closest_stop_distance", true);
        // Send plan attributes
        intent.putExtra("plnex_ui_layer_activity_id", plot.activityId);
        // Send notes
        String notes = plot.activityName;
        if (notes != null) { // Send notes intent value if set
            intent.putExtra("plnex_ui_layer_notes", notes);
        }
        // The plot's status is sent as the task code, and its description as the task type.
        intent.putExtra("plnex_ui_layer_task_code", plot.status);
        intent.putExtra("plnex_ui_layer_task_type", plot.description);
        activity.startActivity(intent);
    }

    private boolean loadTasks() {
        // Returns false when there are no entries, so that onResume shows the placeholder instead
        // of the list.
        if ((groups = loadGroups()) == null) return false;
        showTasksList();
        return true;
    }

    @Override
    public void refresh() {
        Intent intent = this.getIntent();
        finish();
        if (this.hasWindowFocus()) {
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Helpers are registered before super.onCreate. The alert badge controller is added only
        // when alerts are not disabled, and onDestroy checks the same flag before removing it.
        addLifecycleListener(loadingHelper = new SyncIconController());
        if (!TaskerApp.alertsDisabled) {
            addLifecycleListener(alertHelper = new AlertBadgeController());
        }
        addLifecycleListener(mapHelper = new GpsStatusIndicator());
        super.onCreate(savedInstanceState);
        setTitle(StringIds.task_list);
        ServiceManager.getInstance().getModule(PlanActivityRepository.class).addItem(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        groups = null;
        ServiceManager.getInstance().getModule(PlanActivityRepository.class).updateItem(this);
        removeLifecycleListener(loadingHelper);
        if (!TaskerApp.alertsDisabled) {
            removeLifecycleListener(alertHelper);
        }
        removeLifecycleListener(mapHelper);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On failure the placeholder replaces the content entirely. Any open group dialog is then
        // left as it is.
        if (!loadTasks()) {
            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            getLayoutInflater().inflate(Layouts.tasks_no_activities, layout);
            setContentView(layout);
        } else if (groupDialog != null && groupDialog.isShowing()) {
            PlotGroup originalGroup = null;
            for (PlotGroup group : groups) {
                // selectedGroupCode is set whenever groupDialog is created, so it is non-null
                // whenever this branch is reached.
                if (selectedGroupCode.equals(group.getKey())) {
                    originalGroup = group;
                    break;
                }
            }
            if (originalGroup != null) {
                groupDialog.updateGroup(originalGroup);
            } else {
                // The group no longer exists after the reload, so its dialog is closed.
                groupDialog.dismiss();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Returns null for both a null and an empty entry array; callers treat null as "no tasks".
     */
    public List<PlotGroup> loadGroups() {
        PlannedActivity[] entries = ServiceManager
                .getInstance()
                .getModule(PlanActivityRepository.class)
                .getAllEntries();
        if (entries == null || entries.length == 0) {
            return null;
        }
        return PlotGroup.groupPlots(entries);
    }
}
