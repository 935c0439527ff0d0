/*
 * Adds place search to the map: the side bar button opens an overlay with a text field, a
 * horizontal filter list and a result list, queries run through a SearchFilterChain over the
 * host's tasks, map places, places and an autocomplete source, and picking a result moves the
 * camera and may drop a marker with a bottom sheet. Asynchronous sources report through
 * onResultsReady and onResultsCleared, which refill the shared results list. The sheet is held
 * back while a SideNavigationLayer or NdviLayer is active or user navigation runs. onAttach must
 * run first, as it builds the sheet and sources the rest uses.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.animation.AnimationEndListener;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.AnimResources;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.layers.adapters.FilterAdapter;
import com.welretix.tms.droid.tasker.gis.layers.adapters.SearchResultAdapter;
import com.welretix.tms.droid.tasker.gis.layers.overlay.clusters.Cluster;
import com.welretix.tms.droid.tasker.gis.search.AutocompleteSearch;
import com.welretix.tms.droid.tasker.gis.search.PlaceCategory;
import com.welretix.tms.droid.tasker.gis.search.SearchFilterChain;
import com.welretix.tms.droid.tasker.gis.search.SearchItem;
import com.welretix.tms.droid.tasker.gis.search.SearchSource;
import com.welretix.tms.droid.tasker.gis.search.item.PlaceSearchList;
import com.welretix.tms.droid.tasker.records.Record;
import com.welretix.tms.droid.tasker.records.RecordGroup;
import com.welretix.tms.droid.tasker.records.TaskRecord;
import app.animation.SequentialAnimator;

import java.util.ArrayList;

public class MapSearchLayer extends AbstractMapLayer implements View.OnClickListener, ViewActionListener,  TextWatcher, SearchSource.SearchListener {

    private final int searchButtonId = ResourceIds.map_search_button_id;

    /**
     * Default z-index 100; showMarker doubles it, so the search marker sits at 200 unless
     * setZIndex changes it.
     */
    private float zIndex = 100;

    /**
     * Layer whose selection suspended the sheet; while non-null, onLayerChanged ignores further
     * changes until onDeselected clears it.
     */
    private MapLayer activeLayer;
    /**
     * Whether the sheet was showing when activeLayer took over, so onDeselected knows to slide it
     * back in.
     */
    private boolean wasDialogVisible = false;

    private FrameLayout searchLayout;
    private FrameLayout searchBarParent;
    private LinearLayout bgLayout;
    private EditText searchInput;
    private RecyclerView resultsView;
    private View noDataView;
    private ArrayList<SearchItem> results;
    private SearchResultAdapter resultsAdapter;
    private SearchFilterChain searchEngine;

    private Marker marker;

    private Bitmap searchIcon;

    private ArrayList<SearchSource> searchSources;

    private FrameLayout markerDialog;
    private TextView titleView;

    /**
     * dialogSuspended is set by suspendDialog and cleared by resumeDialogAnimated or onDeselected;
     * sheetSuppressed is true while user navigation runs. Either flag blocks the suspend and
     * resume methods from changing the sheet.
     */
    private boolean dialogSuspended;
    private boolean sheetSuppressed;

    // typed query kept while the selected place's label is shown in the search bar
    private String pendingQuery;


    /**
     * Each call inflates a fresh overlay and rebuilds the filter list and SearchFilterChain from
     * the current searchSources, so a reload of the sources takes effect the next time search
     * opens.
     */
    private void showSearchLayer() {

        // Registers this layer with the host before the overlay is built; hideSearchLayer undoes
        // this with removeLayer.
        host.addLayer(this);

        host.prepareLayers();

        searchLayout = (FrameLayout) host.getHostActivity().getLayoutInflater().inflate(Layouts.map_search_layer, null);

        RecyclerView filters = (RecyclerView) searchLayout.findViewById(ResourceIds.search_filters);
        filters.setLayoutManager(new LinearLayoutManager(host.getHostActivity(), LinearLayoutManager.HORIZONTAL, false));
        FilterAdapter filtersAdapter = new FilterAdapter(host.getHostActivity(), searchSources);
        filters.setAdapter(filtersAdapter);

        searchEngine = new SearchFilterChain(searchSources);

        Animation anim = new AnimationLoader(host.getHostActivity(), AnimResources.anim_fade_in).getAnimation();
        searchLayout.startAnimation(anim);

        View button = searchLayout.findViewById(ResourceIds.cancel);
        button.setOnClickListener(this);

        bgLayout = (LinearLayout) searchLayout.findViewById(ResourceIds.bg_layout);

        searchBarParent = (FrameLayout) searchLayout.findViewById(ResourceIds.search_bar_parent);
        searchInput = (EditText) searchBarParent.findViewById(ResourceIds.search_bar);
        searchInput.addTextChangedListener(this);

        // While a selected place's label fills the field, the first touch puts the typed query
        // back, moves the cursor to its end and reopens the results; returning true consumes the
        // touch.
        searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(pendingQuery != null) {

                    searchInput.setText(pendingQuery);

                    searchInput.setSelection(pendingQuery.length());

                    searchInput.requestFocusFromTouch();

                    // Cleared only after setText, so afterTextChanged skips the restored text and
                    // the results still held in the list are shown again instead of searched anew.
                    pendingQuery = null;

                    showSearchBar();
                    showResultList();

                    return true;
                }
                return false;
            }
        });

        container.addView(searchLayout);

        resultsView = (RecyclerView) searchLayout.findViewById(ResourceIds.recycler);

        noDataView = searchLayout.findViewById(ResourceIds.no_data_to_show);

        results = new ArrayList<>();

        resultsAdapter = new SearchResultAdapter(host.getHostActivity(), this, results);
        resultsView.setAdapter(resultsAdapter);
        resultsView.setLayoutManager(new LinearLayoutManager(host.getHostActivity(),
                LinearLayoutManager.VERTICAL, false));

        // showSoftInput works on a view that has focus, hence the focus request before it.
        searchInput.requestFocusFromTouch();

        InputMethodManager inputMethodManager =
                (InputMethodManager) TaskerApp.getInstance().getCurrentActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);

        inputMethodManager.showSoftInput(searchInput, 0);

        searchInput.requestFocusFromTouch();

    }

    /**
     * Tears the overlay down if it was built: the text watcher goes first so clearing the field
     * later starts no search, the keyboard hides, the fade-out removes the view when it ends, and
     * results, the host's search state and the chain are reset. removeLayer runs even when no
     * overlay exists.
     */
    private void hideSearchLayer() {

        if(searchLayout != null) {

            searchInput.removeTextChangedListener(this);

            InputMethodManager inputMethodManager =
                    (InputMethodManager) TaskerApp.getInstance().getCurrentActivity().getSystemService(
                            Activity.INPUT_METHOD_SERVICE);

            inputMethodManager.hideSoftInputFromWindow(searchBarParent.getWindowToken(), 0);

            View button = searchLayout.findViewById(ResourceIds.cancel);
            button.setOnClickListener(null);

            animateOutSearch();

            results.clear();
            resultsView.setAdapter(null);

            host.clearSearchState();

            searchEngine.reset();
        }

        host.removeLayer(this);
    }

    /**
     * Hides the sheet and removes the search marker; an exception from remove is swallowed and the
     * field is nulled either way, so a second call only hides the sheet again.
     */
    private void clearMarker() {
        hideMarkerDialog();
        if(marker != null) {
            try {
                marker.remove();
            } catch (Exception ignored) {

            }
            marker = null;
        }
    }

    private void hideMarkerDialog() {
        SequentialAnimator.slideOutToBottomInvisible(host.getHostActivity(), markerDialog);
    }

    /**
     * Places a non-flat, fixed, centred marker at the record location with the search icon bitmap,
     * tags it with this layer so onMarkerClick can recognise it, and puts the record label in the
     * sheet title; the sheet itself is not shown here.
     */
    private void showMarker(Record item) {

        MarkerOptions options = new MarkerOptions();
        options.flat(false);
        options.draggable(false);
        options.zIndex(zIndex * 2);
        options.anchor(0.5f, 0.5f);
        options.position(item.location);
        options.icon(BitmapDescriptorFactory.fromBitmap(searchIcon));

        marker = map.addMarker(options);
        marker.setTag(MapSearchLayer.this);

        titleView.setText(item.label);
    }

    /**
     * Fades the results out, then the whole overlay; removing it from the container and emptying
     * the field wait for the animation end, so the view stays attached during the fade.
     */
    private void animateOutSearch() {

        fadeOutResults();

        Animation anim = new AnimationLoader(host.getHostActivity(), AnimResources.anim_fade_out, new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                container.removeView(searchLayout);
                searchInput.setText("");
                pendingQuery = null;
            }
        }).getAnimation();
        searchLayout.startAnimation(anim);

    }

    /**
     * Each of the three views fades only when visible: the background ends INVISIBLE, keeping its
     * space, while the list and empty view end GONE.
     */
    private void fadeOutResults() {

        if(bgLayout != null && bgLayout.getVisibility() == View.VISIBLE) {
            Animation anim = new AnimationLoader(host.getHostActivity(), AnimResources.anim_fade_out, new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    bgLayout.setVisibility(View.INVISIBLE);
                }
            }).getAnimation();
            bgLayout.startAnimation(anim);
        }

        if(resultsView != null && resultsView.getVisibility() == View.VISIBLE) {
            Animation anim = new AnimationLoader(host.getHostActivity(), AnimResources.anim_fade_out, new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    resultsView.setVisibility(View.GONE);
                }
            }).getAnimation();
            resultsView.startAnimation(anim);
        }

        if(noDataView != null && noDataView.getVisibility() == View.VISIBLE) {
            Animation anim = new AnimationLoader(host.getHostActivity(), AnimResources.anim_fade_out, new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    noDataView.setVisibility(View.GONE);
                }
            }).getAnimation();
            noDataView.startAnimation(anim);
        }
    }

    /**
     * visible true slides the sheet out, false hides it at once. Nothing happens when already
     * suspended or while navigation suppresses the sheet, but the flag is set in every case.
     */
    private void suspendDialog(boolean visible) {
        if(!dialogSuspended && !sheetSuppressed) {
            if (markerDialog.getVisibility() == View.VISIBLE) {
                if(visible) {
                    hideMarkerDialog();
                } else {
                    markerDialog.setVisibility(View.GONE);
                }
            }
        }
        dialogSuspended = true;
    }

    /**
     * Builds the source list in a fixed order: a grouped source of all three record sets, then
     * tasks, map places and places, each skipped when null or empty, and last an autocomplete
     * source. Every source reports back to this layer.
     */
    private void loadSearchSources() {

        TaskRecord[] mapFeatures = host.getMapFeatures();

        Record[] gisPlaces = host.getMapPlaces();

        Record[] places = host.getPlaces();

        RecordGroup[] combined = RecordGroup.groupRecords(mapFeatures, gisPlaces, places);

        searchSources = new ArrayList<>();

        addSearchSource(combined, -1);

        addSearchSource(mapFeatures, 0);

        addSearchSource(gisPlaces, 2);

        addSearchSource(places, 1);

        PlaceCategory myLocation = new PlaceCategory(5);

        searchSources.add(new AutocompleteSearch(host, new Handler(), myLocation, this));

        for(SearchSource source : searchSources) {
            source.setListener(this);
        }
    }

    /**
     * Adds a PlaceSearchList only for non-empty data; color is handed to PlaceCategory as is.
     */
    void addSearchSource(Record[] data, int color) {
        if(data != null && data.length > 0) {
            PlaceCategory category = new PlaceCategory(color);
            searchSources.add(new PlaceSearchList(data, category));
        }
    }

    /**
     * Slides the sheet in if hidden and neither flag blocks it; unlike resumeDialogAnimated it
     * leaves dialogSuspended unchanged.
     */
    private void resumeDialog() {
        if(!dialogSuspended && !sheetSuppressed) {
            if (markerDialog.getVisibility() != View.VISIBLE) {
                SequentialAnimator.slideInFromBottom(host.getHostActivity(), markerDialog);
            }
        }
    }

    private void showSearchBar() {
        if (bgLayout != null && bgLayout.getVisibility() != View.VISIBLE) {
            bgLayout.setVisibility(View.VISIBLE);
            Animation animation = new AnimationLoader(host.getHostActivity(), AnimResources.anim_fade_in).getAnimation();
            bgLayout.startAnimation(animation);
        }
    }

    /**
     * Also re-animates when the list is visible but has zero height; the empty view is hidden so
     * only one of the two shows.
     */
    private void showResultList() {
        if(resultsView.getVisibility() != View.VISIBLE || resultsView.getHeight() == 0) {
            resultsView.setVisibility(View.VISIBLE);
            Animation animation = new AnimationLoader(host.getHostActivity(), AnimResources.anim_fade_in).getAnimation();
            resultsView.startAnimation(animation);
        }
        if(noDataView.getVisibility() == View.VISIBLE) {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Counterpart of showResultList: the list goes GONE and the empty view fades in only if it was
     * not already visible.
     */
    private void showEmptyState() {
        if (resultsView.getVisibility() == View.VISIBLE) {
            resultsView.setVisibility(View.GONE);
        }
        if (noDataView.getVisibility() != View.VISIBLE) {
            noDataView.setVisibility(View.VISIBLE);
            Animation animation = new AnimationLoader(host.getHostActivity(), AnimResources.anim_fade_in).getAnimation();
            noDataView.startAnimation(animation);
        }
    }

    /**
     * animIn picks a slide-in or an instant show. The show is skipped while dialogSuspended is
     * still true, so callers must clear it first for the sheet to appear; here it is cleared
     * afterwards in every case.
     */
    private void resumeDialogAnimated(boolean animIn) {
        if(!dialogSuspended && !sheetSuppressed) {
            if (animIn) {
                SequentialAnimator.slideInFromBottom(host.getHostActivity(), markerDialog);
            } else {
                markerDialog.setVisibility(View.VISIBLE);
            }
        }
        dialogSuspended = false;
    }

    @Override
    public void onActionSelected(ClickableTagButton button, int id) {
        if(id == searchButtonId) {
            showSearchLayer();
        }
    }

    /**
     * Reacts only to a SideNavigationLayer or NdviLayer selected while no activeLayer is held: it
     * records whether the sheet showed, slides it out, and if the search overlay is open removes
     * it at once without fading, clearing text, results and the chain.
     */
    @Override
    public void onLayerChanged(MapLayer newLayer) {
        if(activeLayer == null) {
            if (newLayer instanceof SideNavigationLayer || newLayer instanceof NdviLayer) {
                wasDialogVisible = markerDialog.getVisibility() == View.VISIBLE;
                suspendDialog(true);
                activeLayer = newLayer;
                // A non-null adapter marks an overlay still open, since both teardown paths set
                // the adapter to null.
                if (searchLayout != null && resultsView != null && resultsView.getAdapter() != null) {
                    searchInput.removeTextChangedListener(this);
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) TaskerApp.getInstance().getCurrentActivity().getSystemService(
                                    Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchBarParent.getWindowToken(), 0);
                    View button = searchLayout.findViewById(ResourceIds.cancel);
                    button.setOnClickListener(null);
                    if (bgLayout != null && bgLayout.getVisibility() == View.VISIBLE) {
                        bgLayout.setVisibility(View.INVISIBLE);
                    }

                    if (resultsView != null && resultsView.getVisibility() == View.VISIBLE) {
                        resultsView.setVisibility(View.GONE);
                    }

                    if (noDataView != null && noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }

                    container.removeView(searchLayout);
                    searchInput.setText("");
                    pendingQuery = null;
                    results.clear();
                    resultsView.setAdapter(null);

                    searchEngine.reset();
                }
            }
        }
    }

    @Override
    public void onResultsCleared() {

        if(searchEngine == null || !searchEngine.hasQuery()) {
            return;
        }

        searchEngine.applyQuery(searchEngine.getQuery());

        searchEngine.collectResults(results);
        resultsAdapter.notifyDataSetChanged();

        if (bgLayout != null && bgLayout.getVisibility() == View.VISIBLE) {
            if (results.isEmpty()) {
                showEmptyState();
            } else {
                showResultList();
            }
        }
    }

    @Override
    public String getLayerKey() {
        return "location_search_layer_zindex";
    }

    @Override
    public synchronized void afterTextChanged(Editable s) {

        if(pendingQuery != null) {
            return;
        }

        String query = s.toString().trim().toLowerCase();

        if(query.length() >= 2) {

            // When applyQuery returns true, results are collected into the shared list and the
            // list or the empty view is shown by its size.
            if(searchEngine.applyQuery(query)) {

                showSearchBar();

                searchEngine.collectResults(results);

                resultsAdapter.notifyDataSetChanged();

                if(results.size() != 0) {
                    showResultList();
                } else {
                    showEmptyState();
                }

            } else if(results.isEmpty()) {
                // query not applied: old results stay shown, an empty list shows the empty state
                showSearchBar();
                showEmptyState();
            }

        } else {
            results.clear();
            searchEngine.reset();
            resultsAdapter.notifyDataSetChanged();
            fadeOutResults();

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Removes the marker, hides the sheet and recycles the icon bitmap built in onAttach before
     * the superclass releases.
     */
    @Override
    public void release() {

        clearMarker();

        if(searchIcon != null) {
            searchIcon.recycle();
            searchIcon = null;
        }

        super.release();
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    /**
     * Schedules a reload of the search sources for when the host's map is ready; the overlay uses
     * the new list the next time it opens.
     */
    @Override
    public void onDestroy() {

        host.runOnMapReady(new Runnable() {
            @Override
            public void run() {

                loadSearchSources();
            }
        });

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == ResourceIds.cancel) {
            hideSearchLayer();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The tag set in showMarker identifies this layer's marker; the event is consumed after
        // sliding the sheet in, unless suspended, and zooming to level 20. Other markers go to the
        // superclass.
        if(marker.getTag() == this) {
            if(!dialogSuspended) {
                resumeDialog();
            }
            zoomTo(this.marker.getPosition(), 20);
            return true;
        } else {
            return super.onMarkerClick(marker);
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
    public void onDeselected(MapLayer nextSelectedLayer) {

        super.onDeselected(nextSelectedLayer);

        if(wasDialogVisible) {
            wasDialogVisible = false;
            dialogSuspended = false;
            resumeDialogAnimated(true);
        } else if(activeLayer != null) {
            dialogSuspended = false;
        }
        activeLayer = null;
    }

    /**
     * Clears any earlier marker, then frames the record by kind: kind 5 gets a marker and zoom 20,
     * kinds 1 and 2 zoom 20 without one, others fit their bounds or, lacking bounds, zoom 8 on the
     * location. A null record only clears the marker.
     */
    public void selectPlace(Record record) {

        clearMarker();

        if(record != null) {

            if (record.kind == 5) {
                showMarker(record);
            }

            if (record.kind == 1 || record.kind == 2 || record.kind == 5) {
                zoomTo(record.location, 20);
            } else {

                if (record.bounds != null) {
                    fitBounds(record.bounds);
                } else {
                    zoomTo(record.location, 8);
                }
            }

            // The typed query is saved before the label goes in, so afterTextChanged skips the
            // label and the touch listener can restore the query.
            pendingQuery = searchInput.getText().toString();
            searchInput.setText(record.label);

            searchInput.clearFocus();
            fadeOutResults();
        }
    }

    /**
     * Puts the search button on the side bar (gravity 0), below API 21 with one older drawable for
     * both states, builds the marker icon, adds the hidden sheet to the container and wires its
     * close, handle and center views.
     */
    @Override
    public void onAttach(MapHost host, FrameLayout container) {
        super.onAttach(host, container);

        int searchButton = DrawableResources.map_search_location;
        int searchButtonP = DrawableResources.map_search_location_pressed;

        if(Build.VERSION.SDK_INT < 21) {
            searchButton = DrawableResources.map_navigation_side_bar_search_v20;
            searchButtonP = searchButton;
        }

        host.addIconButton(0, searchButtonId, searchButton, searchButtonP, this);

        int plainColor = host.getHostActivity().getResources().getColor(ColorRes.selected_color_state);
        int searchIconId = DrawableResources.action_bar_search;
        searchIcon = Cluster.createIconBitmap(plainColor, searchIconId);

        markerDialog = (FrameLayout) host.getHostActivity().getLayoutInflater().inflate(Layouts.map_search_layer_marker_dialog, null);

        this.container.addView(markerDialog);
        markerDialog.setVisibility(View.GONE);
        dialogSuspended = false;

        titleView = (TextView) markerDialog.findViewById(ResourceIds.location_title);

        View closeActionView = markerDialog.findViewById(ResourceIds.close_action);

        closeActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearMarker();
            }
        });

        View handleView = markerDialog.findViewById(ResourceIds.handle);
        handleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMarkerDialog();
            }
        });

        View centerView = markerDialog.findViewById(ResourceIds.center);
        centerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomTo(marker.getPosition(), 20);
            }
        });

        // When a UserLocationLayer exists, navigation start hides the sheet at once and only then
        // sets sheetSuppressed, so suspendDialog still acts; navigation stop clears it, but since
        // dialogSuspended is still set the sheet stays hidden and only the flag resets.
        UserLocationLayer locationLayer = (UserLocationLayer) host.getLayer(UserLocationLayer.class.getName());

        if(locationLayer != null) {
            locationLayer.addListener(new UserLocationLayer.NavigationStateListener() {
                @Override
                public void onNavigationStop() {
                    sheetSuppressed = false;
                    resumeDialogAnimated(false);
                }

                @Override
                public void onNavigationStarting() {
                    suspendDialog(false);
                    sheetSuppressed = true;
                }
            });
        }

        // Loads the sources that showSearchLayer builds its filter list and chain from.
        loadSearchSources();
    }

    @Override
    public void onResultsReady() {
        if(!searchEngine.hasQuery()) {
            return;
        }

        searchEngine.collectResults(results);

        resultsAdapter.notifyDataSetChanged();

        if (bgLayout != null && bgLayout.getVisibility() == View.VISIBLE) {
            if (results.isEmpty()) {
                showEmptyState();
            } else {
                showResultList();
            }
        }
    }

}
