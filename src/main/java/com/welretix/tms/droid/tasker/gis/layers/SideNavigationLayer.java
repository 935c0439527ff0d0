/*
 * Runs a slide-in legend panel over the map that lists crops, traps and sensors grouped by
 * description, with a search box and a filter badge. addFilterButton creates the action bar
 * button, and presses on it toggle the panel through openPanel and closePanel. onAttach inflates
 * the views and starts LegendLoadThread, which fills the sections through populateSection. Opening
 * and closing are guarded by the opened, animating and legendLoaded flags. Animation listeners
 * clear animating, and on close they detach the panel. Selection changes from the sections update
 * activeFilterCount, which drives the badge and host.setFiltersActive.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welretix.droid.views.EditTextTypeFaced;
import com.welretix.droid.views.ImageViewButton;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.droid.views.decoration.SpaceDecoration;
import com.welretix.tms.droid.tasker.AnimResources;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.layers.adapters.SubItemAdapter;
import com.welretix.tms.droid.tasker.gis.layers.overlay.groups.GroupIndex;
import com.welretix.tms.droid.tasker.records.Record;
import com.welretix.tms.droid.tasker.views.SectionedView;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.camera.capture.FileNameInfo;

public class SideNavigationLayer extends AbstractMapLayer implements TextWatcher, View.OnClickListener, ViewActionListener {

    /**
     * Resolved once, when the class loads, from the application's resources.
     */
    public static final int selectedColor = TaskerApp.getInstance().getResources().getColor(ColorRes.side_nav_bg_selected);

    LinearLayout rootLayout;

    private EditTextTypeFaced searchEditText;
    private ImageViewButton closeButton;
    private ImageViewButton searchButton;
    private LinearLayout sectionsLayout;
    private LinearLayout animatedPanel;

    SectionedView cropsView;
    SectionedView trapsView;
    SectionedView sensorsView;

    private int lastQueryLength;
    /**
     * Starts at Float.MAX_VALUE. onAttach replaces it with any value stored under getLayerKey() in
     * the host's share intent.
     */
    private float zIndex = Float.MAX_VALUE;
    private final int actionBarButtonId = ResourceIds.legend_action_bar_button_id;

    /**
     * Sections that actually received records, filled by LegendLoadThread. Only these take part in
     * search filtering.
     */
    ArrayList<SectionedView> sectionViews = new ArrayList<>();
    private ClickableTagButton filterButton;
    private int activeFilterCount = 0;
    /**
     * Set by LegendLoadThread once all sections are populated. openPanel refuses to open until
     * then.
     */
    boolean legendLoaded = false;

    private boolean opened = false;
    /**
     * True from the start of a slide animation until its listener fires. It blocks a second open
     * or close while the slide runs.
     */
    private boolean animating = false;
    private boolean searchActive = false;

    /**
     * Counts selected legend items and mirrors the count into the badge and the host. Selecting
     * two items gives 2 and badge "2". Deselecting one gives 1 and badge "1". Deselecting the last
     * gives 0, hides the badge and reports that no filters are active.
     */
    private final SubItemAdapter.SubItemListener filterListener = new SubItemAdapter.SubItemListener() {
        @Override
        public synchronized void onSelectionUpdated(boolean selected, boolean checkIfSectionEmpty) {
            // A single-item change counts as one.
            onSelectionChanged(selected, checkIfSectionEmpty, 1);
        }

        @Override
        public void onSelectionChanged(boolean selected, boolean checkIfSectionEmpty, int count) {
            activeFilterCount += selected ? count : -count;
            if (activeFilterCount == 0) {
                filterButton.setDrawBadge(false);
            } else {
                filterButton.setBadgeText(activeFilterCount + "");
                filterButton.setDrawBadge(true);
            }
            // The layers are told whether at least one filter is active.
            host.setFiltersActive(activeFilterCount > 0);
        }
    };

    private synchronized boolean closePanel() {
        // While a slide is running, nothing changes and false is returned, so callers see the
        // close as not handled.
        if (animating)
            return false;

        boolean consumed = false;

        if (opened) {
            showFilterInactive();

            animating = true;
            opened = false;

            // SlideOutListener removes the view and detaches the layer only after this animation
            // ends, so the panel stays visible while it slides out.
            Animation animation = AnimationUtils.loadAnimation(host.getHostActivity(), AnimResources.slide_out_to_right);
            SlideOutListener slideOutListener = new SlideOutListener(this);
            animation.setAnimationListener(slideOutListener);
            final View sidePart = rootLayout.findViewById(ResourceIds.close_animation_view);
            sidePart.startAnimation(AnimationUtils.loadAnimation(host.getHostActivity(), AnimResources.slide_out_to_left));

            animatedPanel.startAnimation(animation);

            consumed = true;
        }

        return consumed;
    }

    private synchronized void filterSections(String query) {
        if (query.length() == 0) {
            showSearchIcon();
        } else {
            showClearIcon();
        }

        for (SectionedView view : sectionViews) {
            // Partial matches are allowed only when the query is shorter than the previous one,
            // i.e. while characters are being deleted. Going from "corn" to "cor" passes true.
            boolean allowPartial = query.length() < lastQueryLength;
            // A true result from selectChild hides the section; a false result keeps it shown.
            if (view.selectChild(query, allowPartial)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
        lastQueryLength = query.length();

        // Drops the count to zero and hides the badge
        if (activeFilterCount != 0) {
            // Setting the count to 1 and reporting one deselection brings it to 0 through the
            // normal listener path. That path hides the badge and tells the host no filters are
            // active.
            activeFilterCount = 1;
            filterListener.onSelectionUpdated(false, false);
        }
    }

    private void startLoadingLegend() {
        LegendLoadThread legendLoadThread = new LegendLoadThread(this);
        legendLoadThread.start();
    }

    final boolean populateSection(SectionedView section, Record[] mapRecords, int selector, int persistableItemType, String serialVersion) throws IOException {
        // With no records, the section view is taken out of the layout, and false tells the caller
        // not to track it.
        if (mapRecords.length == 0) {
            sectionsLayout.removeView(section);
            return false;
        }
        // A cache file name is built only when the host shows all plots and the type is not -1;
        // type 3 gives "legend_cache_3.data". Without a name, the groups are resolved in memory
        // instead of being written out.
        String cacheKey = host.isShowAllPlots() && persistableItemType != -1 ? "legend_cache_" + persistableItemType + ".data" : null;

        FileNameInfo[] allPlotIds = null;
        // Crop ids are listed only for type 1. Every other type passes null on to the groups.
        if (persistableItemType == 1) {
            allPlotIds = Record.listCropIds();
        }

        HashMap<String, GroupIndex> sections = new HashMap<>();
        for (int i = 0; i < mapRecords.length; i++){
            // Records without a description are skipped. The rest are grouped by exact
            // description: the first record of a description creates its GroupIndex, and later
            // ones are added as entries.
            if (mapRecords[i].description == null) {
                continue;
            }

            String key = mapRecords[i].description;
            GroupIndex group = sections.get(key);
            if (group == null)
                sections.put(key, new GroupIndex(mapRecords[i]));
            else
                group.addEntry(mapRecords[i]);
        }

        ArrayList<GroupIndex> groups = new ArrayList<>(sections.values());
        Collections.sort(groups, GroupIndex.byNameComparator());
        if (cacheKey != null) {
            // Cache layout: the serial version string, then the group count, then each group's own
            // serialized form.
            DataOutputStream output = new DataOutputStream(host.getHostActivity().openFileOutput(cacheKey, Context.MODE_PRIVATE));
            output.writeUTF(serialVersion);
            writeLegendCache(output, groups, allPlotIds);
            output.close();
        } else {
            applyLegendData(groups, allPlotIds);
        }

        SpaceDecoration spaceDecoration = new SpaceDecoration(host.getHostActivity(), 0);
        section.setOnItemsSelected(filterListener);
        // The same listener receives the item-selection callback and the recycler's sub-item
        // callbacks, so both feed activeFilterCount.
        section.setupRecycler(groups, selector, spaceDecoration, filterListener);

        return true;
    }

    private void applyLegendData(ArrayList<GroupIndex> groups, FileNameInfo[] allPlotIds) {
        for (int i = 0, length = groups.size(); i < length; i++) {
            GroupIndex group = groups.get(i);
            group.resolveType(allPlotIds);
        }
    }

    private void focusSearch() {
        // While the clear icon shows, the button empties the text, which runs afterTextChanged
        // with an empty query and restores the search icon. Otherwise it focuses the field and
        // raises the keyboard.
        if (searchActive) {
            searchEditText.setText("");
        } else {
            searchEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) host.getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEditText, 1);
        }
    }

    private void openPanel() {
        if (!legendLoaded) {
            Toast.makeText(host.getHostActivity(), StringIds.side_navigation_loading, Toast.LENGTH_LONG).show();
            return;
        }

        if (animating) {
            return;
        }

        if (!opened) {
            // The layer is added to the host and other panels are collapsed before the view is
            // attached and animated in.
            host.addLayer(this);

            showFilterActive();
            host.collapseOthers();

            opened = true;

            animating = true;
            container.addView(rootLayout);

            final View sidePart = rootLayout.findViewById(ResourceIds.close_animation_view);
            sidePart.startAnimation(AnimationUtils.loadAnimation(host.getHostActivity(), AnimResources.slide_in_from_left));
            Animation animation = AnimationUtils.loadAnimation(host.getHostActivity(), AnimResources.slide_in_from_right);
            animation.setAnimationListener(new AnimationEndListener());
            animatedPanel.startAnimation(animation);

        }
    }

    /**
     * Deletes every file in the app's private files directory that starts with the prefix
     * populateSection uses for cache names.
     */
    public static void clearLegendCache(){
        String[] fileNames = TaskerApp.getInstance().getApplicationContext().fileList();
        for (String fileName : fileNames){
            if (fileName.startsWith("legend_cache_"))
                TaskerApp.getInstance().getApplicationContext().deleteFile(fileName);
        }
    }

    private void writeLegendCache(DataOutputStream output, ArrayList<GroupIndex> sections, FileNameInfo[] plotIds) throws IOException {
        int sectionCount = sections.size();
        output.writeInt(sectionCount);
        for (int i = 0; i < sectionCount; i++) {
            GroupIndex section = sections.get(i);
            section.write(output, plotIds);
        }
    }

    private void showFilterActive() {
        filterButton.setBackgroundResource(DrawableResources.ic_filter_pressed);
    }

    private void showFilterInactive() {
        filterButton.setBackgroundResource(DrawableResources.ic_filter);
    }

    private void showClearIcon() {
        if (!searchActive) {
            searchActive = true;
            searchButton.setImageIds(DrawableResources.ic_legend_clear_text, DrawableResources.ic_legend_clear_text_clicked);
        }
    }

    private void showSearchIcon() {
        if (searchActive) {
            searchActive = false;
            searchButton.setImageIds(DrawableResources.ic_legend_search, DrawableResources.ic_legend_search_clicked);
        }
    }

    @Override
    public void onActionSelected(ClickableTagButton input, int itemId) {
        if (opened) {
            closePanel();
        } else {
            openPanel();
        }
    }

    @Override
    public String getLayerKey() {
        return "side_navigation_layer_zindex";
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Queries are trimmed and lowercased before filtering, so "  Corn " and "corn" filter the
        // same way.
        String query = s.toString().trim().toLowerCase();
        searchEditText.setActive(query.length() != 0);
        filterSections(query);
    }

    @Override
    public void show() {
        openPanel();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void release() {
        super.release();
        rootLayout.destroyDrawingCache();
        rootLayout = null;
    }

    @Override
    public void addFilterButton() {
        // This layer is the button's action listener, so presses arrive at onActionSelected. The
        // badge is opaque red.
        filterButton = host.createActionBarButton(actionBarButtonId, DrawableResources.ic_filter, -1, 3, this);
        filterButton.setBadgeColor(0xffff0000);
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public boolean isActive() {
        // Asking whether the layer is active also closes the panel if it is open. The result is
        // true only when a close animation actually started.
        return closePanel();
    }

    @Override
    public void close() {
        closePanel();
    }

    @Override
    public void onClick(View v) {
        // The root view and the close button close the panel. The inner panel has its own
        // listener, whose id matches neither branch, so taps inside it do not close the panel.
        if (v.getId() == ResourceIds.root_view || v.getId() == ResourceIds.close) {
            closePanel();
        } else if (v.getId() == ResourceIds.search) {
            focusSearch();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public void onAttach(MapHost host, FrameLayout container) {
        // super must run first because it sets host, which the inflation and the legend load below
        // use.
        super.onAttach(host, container);
        rootLayout = (LinearLayout) LayoutInflater.from(host.getHostActivity()).inflate(
                Layouts.map_side_navigation, null);
        animatedPanel = (LinearLayout) rootLayout.findViewById(ResourceIds.navigation_animation_view);
        searchEditText = (EditTextTypeFaced) rootLayout.findViewById(ResourceIds.search_edit_text);
        closeButton = (ImageViewButton) rootLayout.findViewById(ResourceIds.close);
        sectionsLayout = (LinearLayout) rootLayout.findViewById(ResourceIds.sections_parent_layout);

        cropsView = (SectionedView) rootLayout.findViewById(ResourceIds.crops);
        trapsView = (SectionedView) rootLayout.findViewById(ResourceIds.traps);
        sensorsView = (SectionedView) rootLayout.findViewById(ResourceIds.sensors);

        rootLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        animatedPanel.setOnClickListener(this);
        searchButton = (ImageViewButton) rootLayout.findViewById(ResourceIds.search);
        searchButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        // Each attach starts a new loading thread.
        startLoadingLegend();
    }

    /**
     * An inner class, so that it can clear the enclosing layer's animating flag when an open or
     * close slide ends.
     */
    class AnimationEndListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animating = false;

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
