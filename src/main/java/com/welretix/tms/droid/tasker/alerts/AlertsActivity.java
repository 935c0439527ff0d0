/*
 * Shows the stored alerts in a RecyclerView through AlertsAdapter, with a bottom-sheet sort picker
 * and a search overlay. While searching, a search bar takes the action bar's place and a dimming
 * frame covers the list. The searchActive flag guards both entering and hiding search. Alert
 * changes arrive through AlertChangeListener and go to the adapter, and after each change the
 * empty view is recomputed from the adapter's item count. The adapter is detached in onPause and
 * reattached in onResume. The lifecycle components are added in onCreate and removed in onDestroy
 * under the same alertsDisabled check.
 */
package com.welretix.tms.droid.tasker.alerts;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.camera.capture.ThemeUtils;
import app.host.MessageItem;

import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.AttrResourceIds;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.DrawerBaseActivity;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.GpsStatusIndicator;
import com.welretix.tms.droid.tasker.sync.SyncIconController;

public class AlertsActivity extends DrawerBaseActivity implements ViewActionListener,
        AlertChangeListener {

    /** Sort bottom sheet */
    private BottomSheetDialog sortSheet;

    /** Main recycler view */
    private RecyclerView alertsList;

    /** Alerts list adapter */
    private AlertsAdapter adapter;

    /**
     * Replaces the action bar while search is active; it is shown and given the bar's height in
     * enterSearch, then hidden again after a delay in hideSearchOverlay.
     */
    private LinearLayout searchBar;

    /**
     * Gets a white foreground that fades out when search opens, so the search view appears to fade
     * in.
     */
    private FrameLayout searchViewFrame;

    /**
     * Dims the list during search; it is clickable only while search is active, so taps on the
     * dimmed area are consumed by the frame.
     */
    private FrameLayout semiOpaqueFrame;

    private SearchView searchView;

    private SyncIconController baseComponent;

    /**
     * Stays null when alerts are disabled, because onCreate creates it only when
     * TaskerApp.alertsDisabled is false.
     */
    private AlertBadgeController alertsComponent;

    private GpsStatusIndicator gisComponent;

    /** Id of the search action item */
    private final int searchMenuItemId = ResourceIds.search_button_id;

    /** Whether the search overlay is shown */
    private boolean searchActive = false;

    /** Handler for the delayed hiding of the search bar */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The three components are registered before super.onCreate runs, so they are in place
        // before the base activity's own create logic.
        addLifecycleListener(baseComponent = new SyncIconController());
        if(!TaskerApp.alertsDisabled)
            addLifecycleListener(alertsComponent = new AlertBadgeController());
        addLifecycleListener(gisComponent = new GpsStatusIndicator());

        /* Regular Create */
        super.onCreate(savedInstanceState);

        /* Title from theme */
        TypedValue value = new TypedValue();
        // With resolveRefs set to true, value.resourceId holds the resource that the theme
        // attribute finally points to, and that id becomes the title.
        getTheme().resolveAttribute(AttrResourceIds.alertsTitle, value, true);
        setTitle(value.resourceId);

        /* Set layout */
        setContentView(Layouts.alerts_screen);

        /* Create list */
        setupList();

        // Both setup calls run after setContentView, because they look up views in the inflated
        // layout.
        setupSortWidget();

        final View headerDivider = findViewById(ResourceIds.alertsHeaderDivider);

        alertsList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When the user starts a drag, the adapter's pending items are flushed. If it
                // reports more than zero, the header divider is shown.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if(adapter.flushPending(false) > 0)
                        headerDivider.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(-1) is true when content lies above the visible area. So the
                // divider is visible whenever the list is not at its top.
                headerDivider.setVisibility(alertsList.canScrollVertically(-1) ?
                        View.VISIBLE : View.INVISIBLE);
            }
        });

        addDefaultBackButton();
    }

    /**
     * Set up the sort drop-down
     */
    private void setupSortWidget() {
        findViewById(ResourceIds.sortWidget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap, and the field keeps the latest one so the
                // sort row's click handler can hide it.
                sortSheet = new BottomSheetDialog(AlertsActivity.this);

                View layout = getLayoutInflater().inflate(Layouts.alerts_sort_list, null);
                ((ListView) layout.findViewById(ResourceIds.sort_list)).setAdapter(new SortAdapter());

                sortSheet.setContentView(layout);

                sortSheet.show();
            }
        });
    }

    /**
     * Set up the main list
     */
    private void setupList() {
        // Set up layout manager
        LinearLayoutManager llm = new LinearLayoutManager(this);
        alertsList = (RecyclerView) findViewById(ResourceIds.alertsRecyclerView);
        alertsList.setLayoutManager(llm);

        // Set up adapter
        adapter = new AlertsAdapter(this, llm, false, -1);
        alertsList.setAdapter(adapter);

        ((SimpleItemAnimator) alertsList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Declares that changes to the adapter's content do not change the RecyclerView's own
        // size.
        alertsList.setHasFixedSize(true);

        // Add dividers
        alertsList.addItemDecoration(
                new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        searchBar = (LinearLayout) findViewById(ResourceIds.searchBar);
        searchViewFrame = (FrameLayout) searchBar.findViewById(ResourceIds.searchViewFrame);
        searchView = (SearchView) searchViewFrame.findViewById(ResourceIds.searchView);
        semiOpaqueFrame = (FrameLayout) findViewById(ResourceIds.alertsSemiOpaqueFrame);

        // Returning true replaces SearchView's default close handling. exitSearch then clears the
        // query, drops the filter and hides the overlay.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                exitSearch();
                return true;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus during an active search exits it completely, which also clears any
                // filter.
                if (!hasFocus && searchActive)
                    exitSearch();
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                // Typing only toggles the close icon; the filter is applied on submit, not on each
                // keystroke.
                updateCloseIcon(s);

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                // The empty view and the list are refreshed only when setFilter returns true. The
                // empty view is computed first, from the adapter's count after filtering.
                if (adapter.setFilter(s)) {
                    updateEmptyState();
                    adapter.notifyDataSetChanged();
                }

                // Hides only the overlay and bar; the submitted filter stays applied until
                // exitSearch clears it.
                hideSearchOverlay();

                return true;
            }
        });

        searchBar.findViewById(ResourceIds.searchBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitSearch();
            }
        });

        updateEmptyState();
    }

    /**
     * (Helper) - Update status of alerts empty view
     */
    private void updateEmptyState() {
        // Also shows the empty layout when a filter matches nothing, since it depends only on the
        // adapter's current count.
        findViewById(ResourceIds.noAlertsLayout).setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Sort options adapter
     */
    class SortAdapter extends ArrayAdapter<AlertsAdapter.SortOrder> {
        /**
         * Uses every SortOrder value in declaration order, so a row's position equals its ordinal.
         * getView relies on this for fromIndex(position) and the ordinal comparison.
         */
        public SortAdapter() {
            super(AlertsActivity.this, Layouts.alerts_sort_item, AlertsAdapter.SortOrder.values());
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and inflates a new one only when it is
            // null.
            View v = convertView;
            if (v == null) {
                LayoutInflater inflater;
                inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(Layouts.alerts_sort_item, null);
            }

            AlertsAdapter.SortOrder current = adapter.getSortOrder();

            LinearLayout row = (LinearLayout) v.findViewById(ResourceIds.sortItemRow);
            ImageView icon = (ImageView) v.findViewById(ResourceIds.sortItemIcon);
            TextView text = (TextView) v.findViewById(ResourceIds.sortItemText);

            text.setText(getString(AlertsAdapter.SortOrder.fromIndex(position).labelRes));

            // Every branch sets the background, the text color and the icon visibility, because a
            // recycled row may carry the other state. The selected row takes its colors from theme
            // attributes; the other rows use fixed colors.
            if (current.ordinal() == position) {
                int selectedBgColor = ThemeUtils.resolveResId(
                        AttrResourceIds.alertsSelectedSortBgColor, getTheme());
                v.setBackgroundColor(getResources().getColor(selectedBgColor));

                int selectedTextColor = ThemeUtils.resolveResId(
                        AttrResourceIds.alertsScreenSortTextColor, getTheme());
                text.setTextColor(getResources().getColor(selectedTextColor));
                icon.setVisibility(View.VISIBLE);
            } else {
                v.setBackgroundColor(getResources().getColor(ColorRes.alert_background));
                text.setTextColor(getResources().getColor(ColorRes.alert_text));
                icon.setVisibility(View.INVISIBLE);
            }

            // The listener is replaced on each bind so it captures this row's position, not the
            // position the recycled view had before.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertsAdapter.SortOrder order = AlertsAdapter.SortOrder.fromIndex(position);

                    // Any expanded row is collapsed before the reorder, then the whole list is
                    // redrawn.
                    adapter.collapseExpanded();
                    adapter.sortBy(order);
                    adapter.notifyDataSetChanged();

                    TextView sortType = (TextView) findViewById(ResourceIds.sortTypeText);
                    sortType.setText(getString(order.labelRes));

                    // Hides the dialog opened by the most recent tap on the sort widget.
                    sortSheet.hide();
                }
            });

            return v;
        }
    }

    @Override
    public void onAlertUpdated(MessageItem alert, long index) {
        adapter.updateAlert(alert, index);

        if (index == 0)
            findViewById(ResourceIds.alertsHeaderDivider).setVisibility(View.VISIBLE);

        updateEmptyState();
    }

    @Override
    public void onAlertRemoved(long index) {
        adapter.removeAlert(index);
        updateEmptyState();
    }

    /**
     * Does nothing if search is already active. Otherwise it locks the drawer closed, swaps the
     * action bar for the search bar at the same height, and runs two 300 ms fades: white fading
     * out over the search view and translucent black fading in over the list.
     */
    @SuppressLint("RestrictedApi")
    private void enterSearch() {
        if (searchActive)
            return;

        // Syncs the close icon with any query text left from an earlier search.
        updateCloseIcon("" + searchView.getQuery().toString());

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        searchActive = true;

        // The height is read before hide() so the search bar matches the action bar it replaces.
        // Animation is turned off so the swap happens at once.
        int height = getSupportActionBar().getHeight();

        getSupportActionBar().setShowHideAnimationEnabled(false);
        getSupportActionBar().hide();
        searchBar.getLayoutParams().height = height;
        searchBar.setVisibility(View.VISIBLE);

        searchViewFrame.setForeground(new ColorDrawable(0xFFFFFFFF));
        ObjectAnimator fader = ObjectAnimator.ofInt(searchViewFrame.getForeground(), "alpha", 255, 0);
        fader.setDuration(300);
        fader.start();

        semiOpaqueFrame.setForeground(new ColorDrawable(0x99000000));
        semiOpaqueFrame.setClickable(true);
        fader = ObjectAnimator.ofInt(semiOpaqueFrame.getForeground(), "alpha", 0, 255);
        fader.setDuration(300);
        fader.setStartDelay(0L);
        fader.setInterpolator(new AccelerateInterpolator());
        fader.start();
    }

    private void updateCloseIcon(String query) {
        ImageView closeIcon = (ImageView) searchView.findViewById(ResourceIds.search_close_btn);
        // Resource 0 clears the image, so the close icon appears only for non-empty text: "" or
        // null gives no icon, and "ab" gives the themed cancel image.
        closeIcon.setImageResource(query != null && !query.isEmpty() ?
                ThemeUtils.resolveResId(AttrResourceIds.actionBarCancelImage, getTheme()) : 0);
    }

    private void exitSearch() {
        // Passing false clears the text without submitting it, so onQueryTextSubmit does not run
        // here.
        searchView.setQuery("", false);

        if (adapter.setFilter("")) {
            updateEmptyState();
            adapter.notifyDataSetChanged();
        }

        // Safe to reach more than once, for example from a close and then the focus loss that
        // follows, because hideSearchOverlay returns early once searchActive is false.
        hideSearchOverlay();
    }

    private void hideSearchOverlay() {
        if (!searchActive)
            return;

        searchActive = false;
        semiOpaqueFrame.setClickable(false);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // The dimming fades out over 300 ms, while the action bar comes back after only 100 ms.
        ObjectAnimator fader = ObjectAnimator.ofInt(semiOpaqueFrame.getForeground(), "alpha", 255, 0);
        fader.setDuration(300);
        fader.setStartDelay(0L);
        fader.start();

        // The Handler is created lazily on the first hide. It runs on the thread that calls this
        // method, which is the UI thread in these callbacks.
        if (handler == null)
            handler = new Handler();

        // The action bar is shown and the search bar removed only after the delay, which lets the
        // fade start first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSupportActionBar().show();
                searchBar.setVisibility(View.GONE);
            }
        }, 100);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Registers the search action with this activity as its listener, so taps on it arrive in
        // onActionSelected with searchMenuItemId.
        createActionItem(searchMenuItemId, DrawableResources.action_bar_search,
                -1, Integer.MAX_VALUE, this);

        return true;
    }

    @Override
    public void onActionSelected(ClickableTagButton selectedItem, int id) {
        if (id == searchMenuItemId) {
            // Search is entered first. setIconified(false) then expands the view for input, and
            // the searchable configuration for this activity is attached from SearchManager.
            enterSearch();
            searchView.setIconified(false);
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
    }

    @Override
    protected void onDestroy() {
        // Remove adapter from list view
        if (alertsList.getAdapter() != null)
            alertsList.setAdapter(null);

        super.onDestroy();

        removeLifecycleListener(baseComponent);
        if(!TaskerApp.alertsDisabled)
            removeLifecycleListener(alertsComponent);
        removeLifecycleListener(gisComponent);
    }

    @Override
    protected void onPause() {
        // Remove adapter
        if (alertsList.getAdapter() != null)
            alertsList.setAdapter(null);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Ensure adapter
        if (alertsList.getAdapter() == null)
            alertsList.setAdapter(adapter);
    }
}
