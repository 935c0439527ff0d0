/*
 * Shows satellite index imagery over the map, driven by a toolbar button that toggles a panel made
 * of an image type grid, a scrolling date strip and a plot detail card. onAttach adds the button
 * and looks up the data service and the terrace and location layers; each press then builds the
 * panel with createPanel or tears it down with closePanel. Picking a type in the grid puts up a
 * polygon overlay of plots, hides the terrace layer, fills the DateAdapter with dates from the
 * data service and swaps the image overlay to the first item's images. A map click on a plot then
 * goes through selectRecord, which narrows the strip to that plot, fills the card and moves the
 * camera; resetSelection undoes this. The suspended flag, set on pause and while navigating,
 * blocks plot selection and keeps the bottom panel down.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.m4b.maps.model.LatLng;
import com.welretix.droid.settings.AppSettings;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.animation.AnimationEndListener;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.AnimResources;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.MapLayerConfiguration;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.db.GisErrors;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;
import com.welretix.tms.droid.tasker.gis.db.MapLayerImageTable;
import com.welretix.tms.droid.tasker.gis.layers.overlay2.ImageLayer;
import com.welretix.tms.droid.tasker.gis.layers.overlay2.PolygonLayer;
import com.welretix.tms.droid.tasker.location.GeoPolygon;
import com.welretix.tms.droid.tasker.plnex.views.MultiPolygonView;
import com.welretix.tms.droid.tasker.records.Record;
import com.welretix.tms.droid.tasker.records.TaskRecord;

import app.animation.SequentialAnimator;
import app.camera.capture.AreaFormatter;
import geo.track.Area.AreaUnit;
import geometry.Coordinate;
import app.format.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the click listener of its own toolbar button and as a navigation listener of the user
 * location layer, both registered in onAttach. The panel views below exist only from createPanel
 * on; selectRecord and onMapClick check panelOpen before touching them.
 */
public class NdviLayer extends AbstractMapLayer implements ViewActionListener, UserLocationLayer.NavigationStateListener {

    /**
     * Formats the top line of each date item as month and day, for example "Mar 05" in an English
     * locale; one instance is shared by all layers.
     */
    private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("MMM dd");

    private final int mapLayersButtonId = ResourceIds.map_layers_button_id;

    protected ImageLayer imageOverlay;
    protected PolygonLayer polygonOverlay;
    protected TerraceLayer terraceLayer;
    protected UserLocationLayer locationLayer;
    protected String selectedType;

    protected TaskRecord selectedRecord;
    protected GisLocation selectedLocation;

    /**
     * Drawing order given to each new image overlay; starts at 1 and is replaced through
     * setZIndex, while the polygon overlay is always built at a fixed 1.0.
     */
    private float zIndex = 1;

    /**
     * Side navigation or search layer that took over while the panel was open; while it is
     * non-null the panel stays faded out and map clicks go straight to the base class.
     */
    private MapLayer activeLayer;

    private GisDataService dataService;
    private RelativeLayout layerView;
    private GridLayout typeGrid;
    private LinearLayout typeSelectionView;
    private RelativeLayout bottomPanel;
    private RecyclerView dateList;
    private View selectedTypeView;
    private DateAdapter dateAdapter;
    protected MapLayerConfiguration.ColorPalette palette;
    private View paletteView;

    private ClickableTagButton layersButton;

    protected RelativeLayout plotInfoView;
    protected MultiPolygonView plotPolygon;
    protected TextView plotTitle;
    protected TextView plotCrop;
    protected TextView plotArea;
    protected ImageView closeButton;
    protected ImageView zoomButton;

    /**
     * Zero means no plot is selected. Otherwise it holds the selected location's parent id, which
     * is also passed to DateAdapter.update as growerId, so the strip loses its leading latest
     * images item.
     */
    protected long selectedDate;

    /**
     * Set by onPause and navigation start, cleared by onResume; while true, selectRecord refuses
     * and selectType leaves the bottom panel hidden.
     */
    protected boolean suspended = false;

    /**
     * True from createPanel until closePanel and decides whether a button press opens or closes
     * the panel.
     */
    private boolean panelOpen;

    @Override
    public void onActionSelected(ClickableTagButton view, int view_id) {
        if(!panelOpen) {
            host.addLayer(this);
            createPanel();
            layersButton.setImageId(DrawableResources.ic_layers_button_pressed);
        }
        else {
            closePanel();
            host.removeLayer(this);
            layersButton.setImageId(DrawableResources.ic_layers_button);
        }
    }

    @Override
    public void onResume() {
        suspended = false;
        if(selectedType != null)
            SequentialAnimator.slideInFromBottom(host.getHostActivity(), bottomPanel);
        if(selectedRecord != null) {
            host.showSelectionControls();
            SequentialAnimator.fadeIn(host.getHostActivity(), zoomButton);
        }
    }

    @Override
    public void onLayerChanged(MapLayer layer) {
        if(panelOpen && (layer instanceof SideNavigationLayer || layer instanceof MapSearchLayer)) {
            activeLayer = layer;
            SequentialAnimator.fadeOut(host.getHostActivity(), layerView, View.GONE);
        }
    }

    @Override
    public String getLayerKey() {
        return "map_layers_layer_zindex";
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    /**
     * Returns true only when the record was shown: it refuses while suspended, while the panel is
     * closed, while the bottom panel is not visible, or when the item is not a TaskRecord.
     */
    public boolean selectRecord(Record item) {
        if(suspended) {
            return false;
        }
        if(panelOpen && bottomPanel.getVisibility() == View.VISIBLE && item instanceof TaskRecord) {
            TaskRecord TaskRecord = (TaskRecord) item;
            // The location found by the record's name supplies both the outline drawn in the card
            // and the parent id that becomes selectedDate.
            selectedLocation = dataService.findLocationByCode(TaskRecord.name);
            long date = selectedLocation.getParentId();
            // dates stays null when the same plot is clicked again with the same parent id, so the
            // strip and image overlay keep the current date choice; only the card text and camera
            // are refreshed.
            List<Long> dates = null;
            if(selectedDate != date || TaskRecord != selectedRecord) {
                selectedDate = date;
                selectedRecord = TaskRecord;
                dates = new LinkedList<>(dataService.getLayerIds(selectedType, selectedDate));
            }
            // The record's priority serves as the fill color of the card's outline.
            populatePolygons(plotPolygon, selectedLocation, selectedRecord.priority);
            plotPolygon.invalidate();
            plotTitle.setText(selectedRecord.label);
            plotCrop.setText(selectedRecord.description);
            // The stored area unit setting must be the exact name of an AreaUnit constant, since
            // valueOf throws IllegalArgumentException for any other string.
            plotArea.setText(AreaFormatter.formatArea(host.getHostActivity(),
                    selectedRecord.weight, AreaUnit.valueOf(AppSettings.getInstance().getString(StringIds.pref_map_area_unit_id))));
            // First selection: the bottom panel slides down, the card is made visible and the
            // strip refilled while hidden, then the panel slides up again, so the card appears
            // within one animation; the strip scrolls back to its first date.
            if(plotInfoView.getVisibility() != View.VISIBLE) {
                SequentialAnimator.slideOutToBottomInvisible(host.getHostActivity(), bottomPanel);
                plotInfoView.setVisibility(View.VISIBLE);
                if(dates != null) {
                    dateAdapter.update(dates, selectedDate, palette, dataService.getPlotIndices(selectedType, selectedRecord.recordId));
                    setImageList(dateAdapter.getSelectedImages());
                    dateList.scrollToPosition(0);
                }
                SequentialAnimator.slideInFromBottom(host.getHostActivity(), bottomPanel);
            }
            else if(dates != null) {
                dateAdapter.update(dates, selectedDate, palette, dataService.getPlotIndices(selectedType, selectedRecord.recordId));
                dateList.scrollToPosition(0);
                setImageList(dateAdapter.getSelectedImages());
            }
            // The camera moves to the plot's bounds even when nothing changed, so a repeat click
            // recentres on the plot.
            animateToBoundsWithCallback(selectedRecord.bounds, true, null);
            host.showSelectionControls();
            SequentialAnimator.fadeIn(host.getHostActivity(), zoomButton);
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        terraceLayer = null;
        close();
        super.release();
    }

    /**
     * Clears the plot selection, then the image overlay, then the polygon overlay, which also
     * shows the terrace layer again; selectedType is left unchanged.
     */
    protected void closePanel() {
        if(selectedRecord != null)
            resetSelection();
        if(selectedType != null) {
            setImageList(null);
        }

        removePolygonOverlay();
        // The views are removed from the container only after the fade-out ends, so the animation
        // stays visible; panelOpen is cleared immediately so a second press reopens a fresh panel. The container and
        // the panel's views are kept here, as release drops the layer's reference and a reopened panel replaces the
        // views before the fade-out ends. The ended fade-out is
        // cleared first: a view removed with an animation set stays drawn as the container's disappearing child.
        final FrameLayout panelContainer = container;
        final RelativeLayout panelView = layerView;
        final GridLayout panelGrid = typeGrid;
        Animation animation = new AnimationLoader(layerView.getContext(),
                AnimResources.anim_fade_out,
                new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        panelGrid.removeAllViews();
                        panelView.clearAnimation();
                        panelContainer.removeView(panelView);
                    }
                }).getAnimation();
        layerView.startAnimation(animation);
        panelOpen = false;
    }

    /**
     * Highlights or unhighlights one grid cell by swapping its image background and text color; a
     * null view is ignored.
     */
    protected void setTypeSelected(View view, boolean selected) {
        if(view != null) {
            LinearLayout image_container = view.findViewById(ResourceIds.type_selection_image_container);
            TextView text = view.findViewById(ResourceIds.type_selection_text);
            if(selected) {
                image_container.setBackgroundResource(DrawableResources.type_item_bg_selected);
                text.setTextColor(host.getHostActivity().getResources().getColor(ColorRes.map_layers_selected_text_color));
            }
            else {
                image_container.setBackground(null);
                text.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Replaces the image overlay. Any existing overlay is destroyed, started and cancelled in that
     * order and dropped; then a new one is built from the given images at the current zIndex and
     * drawn. Null leaves no overlay at all.
     */
    public void setImageList(List<MapLayerImage> images) {
        if(imageOverlay != null) {
            imageOverlay.destroy();
            imageOverlay.startLoad();
            imageOverlay.cancel();
            imageOverlay = null;
        }
        if(images != null) {
            imageOverlay = new ImageLayer(host, zIndex, map, images.toArray(new Record[images.size()]));
            imageOverlay.redraw();
        }
    }

    /**
     * Inflates the panel, binds its views and wires the listeners, then adds it to the host's
     * container. The card starts gone, the zoom button invisible and the bottom panel invisible
     * until a type is picked; the date strip starts empty and scrolls horizontally.
     */
    protected void createPanel() {
        layerView = (RelativeLayout) host.getHostActivity().getLayoutInflater().inflate(Layouts.map_layers_layer, null);

        typeGrid = layerView.findViewById(ResourceIds.type_list);

        bottomPanel = layerView.findViewById(ResourceIds.layer_bottom);
        dateList = layerView.findViewById(ResourceIds.date_list);
        typeSelectionView = layerView.findViewById(ResourceIds.type_selection_view);
        paletteView = layerView.findViewById(ResourceIds.palette);

        plotInfoView = layerView.findViewById(ResourceIds.root_view);
        plotPolygon = layerView.findViewById(ResourceIds.plot_polygon);
        plotTitle = layerView.findViewById(ResourceIds.plot_title);
        plotCrop = layerView.findViewById(ResourceIds.plot_crop);
        plotArea = layerView.findViewById(ResourceIds.plot_area);
        closeButton = layerView.findViewById(ResourceIds.close_action);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetSelection();
            }
        });

        zoomButton = layerView.findViewById(ResourceIds.zoom_to_plot);
        zoomButton.setVisibility(View.INVISIBLE);
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recentres on the selected plot; the button is faded in only once a plot is
                // selected and faded out again by resetSelection.
                animateToBoundsWithCallback(selectedRecord.bounds, true, null);
            }
        });
        plotInfoView.setVisibility(View.GONE);

        List<Long> dates = new LinkedList<>();
        dateAdapter = new DateAdapter(dates);

        dateList.setAdapter(dateAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(host.getHostActivity(), LinearLayoutManager.HORIZONTAL, false);
        dateList.setLayoutManager(layoutManager);

        // The first grid cell is the crop and variety view, highlighted at start; choosing it
        // after another type clears the type through selectType(null, null).
        LinearLayout selectedTypeView = (LinearLayout)host.getHostActivity().getLayoutInflater().inflate(Layouts.map_layers_layer_type, null);
        TextView textView = selectedTypeView.findViewById(ResourceIds.type_selection_text);
        textView.setText(StringIds.crop_and_variety_title);
        ImageView imageView = selectedTypeView.findViewById(ResourceIds.type_selection_image);
        imageView.setImageResource(DrawableResources.crop_and_variety_image);
        this.selectedTypeView = selectedTypeView;
        setTypeSelected(this.selectedTypeView, true);
        selectedTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view != NdviLayer.this.selectedTypeView) {
                    selectType(null, null);
                    setTypeSelected(NdviLayer.this.selectedTypeView, false);
                    NdviLayer.this.selectedTypeView = view;
                    setTypeSelected(NdviLayer.this.selectedTypeView, true);
                }
            }
        });
        typeGrid.addView(selectedTypeView);

        // One cell per image type from the data service; a click passes that type's key and tag to
        // selectType and moves the highlight, while a click on the cell already highlighted does
        // nothing.
        for(MapLayerImageTable.ImageType imageType : dataService.getLayerKeys()) {
            LinearLayout tv = (LinearLayout)host.getHostActivity().getLayoutInflater().inflate(Layouts.map_layers_layer_type, null);
            imageView = tv.findViewById(ResourceIds.type_selection_image);
            imageView.setImageResource(DrawableResources.ndvi_sentinal_2_image);
            TextView t = tv.findViewById(ResourceIds.type_selection_text);
            t.setText(imageType.imageTypeTag);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view != NdviLayer.this.selectedTypeView) {
                        selectType(imageType.imageType, imageType.imageTypeTag);
                        setTypeSelected(NdviLayer.this.selectedTypeView, false);
                        NdviLayer.this.selectedTypeView = view;
                        setTypeSelected(NdviLayer.this.selectedTypeView, true);
                    }
                }
            });
            typeGrid.addView(tv);
        }

        // The type grid fades in here and is hidden again by the first map click.
        SequentialAnimator.fadeIn(host.getHostActivity(), typeSelectionView);

        bottomPanel.setVisibility(View.INVISIBLE);
        // panelOpen is set only once the panel is in the container.
        container.addView(layerView);
        panelOpen = true;

    }

    /**
     * Builds the plot overlay once from the host's map features, filled light gray, closing the
     * terrace layer if there is one; later calls keep the existing overlay, and
     * removePolygonOverlay reopens the terrace layer.
     */
    protected void ensurePolygonOverlay() {
        if(polygonOverlay == null) {
            if(terraceLayer != null) {
                terraceLayer.close();
            }
            polygonOverlay = new PolygonLayer(host,
                    1.0f,
                    map,
                    host.getMapFeatures()
            );
            polygonOverlay.setFillColor(Color.LTGRAY);
        }
    }

    /**
     * Tears the overlay down with the same call order as setImageList; with no overlay nothing
     * happens, so the terrace layer is shown again only when an overlay was actually removed.
     */
    protected void removePolygonOverlay() {
        if(polygonOverlay != null) {
            polygonOverlay.destroy();
            polygonOverlay.startLoad();
            polygonOverlay.cancel();
            polygonOverlay = null;
            if(terraceLayer != null) {
                terraceLayer.show();
            }
        }
    }

    /**
     * Returns the strip to its unselected form. selectedDate is zeroed first so the refetched
     * dates and the adapter's growerId of zero bring back the leading latest images item; for
     * dates [a, b] the strip shows latest, a, b with latest highlighted, and all layer images go
     * on the map.
     */
    private void resetSelection() {
        SequentialAnimator.slideOutToBottomInvisible(host.getHostActivity(), bottomPanel);
        selectedDate = 0;
        selectedRecord = null;
        List<Long> dates = new LinkedList<>(dataService.getLayerIds(selectedType, selectedDate));
        dateAdapter.update(dates, selectedDate, palette, null);
        setImageList(dateAdapter.getSelectedImages());
        plotInfoView.setVisibility(View.GONE);

        SequentialAnimator.slideInFromBottom(host.getHostActivity(), bottomPanel);
        SequentialAnimator.fadeOutInvisible(host.getHostActivity(), zoomButton);
        host.hideSelectionControls();
    }

    @Override
    public void close() {
        super.close();
        if(host != null)
            host.removeButton(mapLayersButtonId);
        if(panelOpen)
            closePanel();
    }

    /**
     * Rebuilds the view from scratch: each polygon's points become Coordinates in latitude,
     * longitude order, all in one color, and layout runs once after the last polygon. Polygons
     * with null point lists are skipped; an empty list still reaches addPolygon as a zero-length
     * array.
     */
    public static void populatePolygons(MultiPolygonView polygonView, GisLocation location, int color) {
        polygonView.clear();
        for(GeoPolygon polygon : location.getPolygons()) {
            List<LatLng> points = polygon.getPoints();
            if(points == null)
                continue;
            Coordinate[] geometry = new Coordinate[points.size()];
            int index = 0;
            for(LatLng item : points) {
                geometry[index] = new Coordinate(item.latitude, item.longitude);
                index++;
            }

            polygonView.addPolygon(color, geometry);
        }
        polygonView.layoutItems();
    }

    /**
     * Caches the views of one date strip item so binding does not search its layout again.
     */
    class DateViewHolder extends RecyclerView.ViewHolder {

        public TextView topText;
        public TextView bottomText;
        public MultiPolygonView dateIndex;
        public RelativeLayout dateItemView;
        public RelativeLayout indexInfoView;
        public TextView indexText;
        public ImageView indexSign;
        public TextView indexCompareText;

        public DateViewHolder(View itemView) {
            super(itemView);
            topText = itemView.findViewById(ResourceIds.top_text);
            bottomText = itemView.findViewById(ResourceIds.bottom_text);
            dateIndex = itemView.findViewById(ResourceIds.date_index);
            dateItemView = itemView.findViewById(ResourceIds.date_item_view);
            indexInfoView = itemView.findViewById(ResourceIds.index_info_view);
            indexText = itemView.findViewById(ResourceIds.index_text);
            indexSign = itemView.findViewById(ResourceIds.index_sign);
            indexCompareText = itemView.findViewById(ResourceIds.index_compare_text);
        }
    }

    /**
     * Stored as the item view's tag at bind time; the click listener reads back which position was
     * clicked and the images fetched for it when it was bound.
     */
    static class DateItemTag {
        public int index;
        public List<MapLayerImage> images;

        public DateItemTag(int index, List<MapLayerImage> images) {
            this.index = index;
            this.images = images;
        }
    }

    /**
     * Fills the horizontal date strip. With no plot selected, position 0 is an extra latest images
     * item and position n shows dates[n - 1]; with a plot selected, position n shows dates[n]. For
     * dates [a, b] that gives three items unselected and two selected.
     */
    class DateAdapter extends RecyclerView.Adapter<DateViewHolder> {

        protected List<Long> dates;
        /**
         * Key passed with each date when fetching images, zero when no plot is chosen; every
         * update call passes the outer selectedDate, which getItemCount reads, so the two agree.
         */
        protected long growerId;
        /**
         * Highlighted position; update resets it to 0, so every refill highlights the first item.
         */
        protected int selectedPosition;
        
        public DateAdapter(List<Long> dates) {
            this.dates = dates;
            selectedPosition = 0;
            growerId = 0;
        }

        @Override
        public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(Layouts.layer_date_item, parent, false);

            return new DateViewHolder(v);
        }

        @Override
        public void onBindViewHolder(DateViewHolder holder, final int position) {
            ViewGroup.LayoutParams lp = holder.dateItemView.getLayoutParams();
            lp.height = host.getHostActivity().getResources().getDimensionPixelSize(Dimens.date_item_height);
            // Items are narrow while no plot is selected and wide once one is.
            lp.width = selectedDate == 0 ?
                    host.getHostActivity().getResources().getDimensionPixelSize(Dimens.date_item_small) :
                    host.getHostActivity().getResources().getDimensionPixelSize(Dimens.date_item_large);
            holder.dateItemView.setLayoutParams(lp);
            int textColor = Color.BLACK;
            final boolean selected = position == selectedPosition;
            if(selected) {
                holder.dateItemView.setBackgroundResource(DrawableResources.date_item_bg_selected);
                textColor = host.getHostActivity().getResources().getColor(ColorRes.map_layers_selected_text_color);
            }
            else
                holder.dateItemView.setBackgroundResource(DrawableResources.date_item_bg);
            holder.topText.setTextColor(textColor);
            holder.bottomText.setTextColor(textColor);

            List<MapLayerImage> images;
            // Leading item of the unselected strip: it shows all layer images and hides the count
            // and index views.
            if(selectedDate == 0 && position == 0) {
                holder.topText.setText(host.getHostActivity().getResources().getString(StringIds.map_layers_date_item_latest_images_title));
                holder.bottomText.setVisibility(View.GONE);
                holder.indexInfoView.setVisibility(View.GONE);
                holder.dateIndex.setVisibility(View.GONE);
                images = dataService.getAllLayerImages();
            }
            else {
                // The offset skips the leading item when growerId is zero; for position 2 with
                // growerId 0 this reads dates[1].
                Date date = new Date(dates.get(position - (growerId == 0 ? 1 : 0)));
                holder.topText.setText(shortDateFormat.format(date));
                images = dataService.getLayerImages(date.getTime(), growerId);
                // Without a plot selected, the bottom line shows the size of the set of plot ids
                // that have images on that date.
                if(growerId == 0) {
                    holder.bottomText.setVisibility(View.VISIBLE);
                    holder.indexInfoView.setVisibility(View.GONE);
                    holder.dateIndex.setVisibility(View.GONE);
                    Set<Long> plots = dataService.getPlotIds(date.getTime());
                    holder.bottomText.setText(host.getHostActivity().getResources().getString(StringIds.map_layers_date_item_growers, plots.size()));
                }
                else {
                    holder.bottomText.setVisibility(View.GONE);
                    holder.indexInfoView.setVisibility(View.GONE);
                    holder.dateIndex.setVisibility(View.GONE);
                }
            }
            // Images are fetched now and kept in the tag, so a click shows what was loaded when
            // the item was bound.
            holder.dateItemView.setTag(new DateItemTag(position, images));
            holder.dateItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DateItemTag tag = (DateItemTag) view.getTag();

                    // Clicking the highlighted item does nothing; otherwise its images replace the
                    // overlay and every item is rebound to move the highlight.
                    if(selectedPosition != tag.index) {
                        List<MapLayerImage> images = tag.images;
                        setImageList(images);
                        Logger.trace(GisErrors.mapLayersTrace, "Has " + images.size() + " image files");
                        for(MapLayerImage image : images) {
                            Logger.trace(GisErrors.mapLayersTrace, "Image file: " + image);
                        }
                        selectedPosition = tag.index;
                        notifyDataSetChanged();
                    }
                }
            });
            holder.dateItemView.invalidate();
            holder.dateItemView.requestLayout();
        }

        @Override
        public int getItemCount() {
            // One extra slot for the latest images item while no plot is selected, so an empty
            // list still gives one item in that state.
            return dates.size() + (selectedDate == 0 ? 1 : 0);
    }

        public List<MapLayerImage> getSelectedImages() {
            // Returns null when there are no dates, even in the unselected state where the latest
            // item exists, so setImageList then leaves no image overlay.
            if(dates == null || dates.size() == 0)
                return null;
            Date date;
            if(selectedDate == 0 && selectedPosition == 0)
                return dataService.getAllLayerImages();
            // Same offset rule as in onBindViewHolder.
            date = new Date(dates.get(selectedPosition - (growerId == 0 ? 1 : 0)));
            return dataService.getLayerImages(date.getTime(), growerId);
        }

        public void update(List<Long> dates, long growerId, MapLayerConfiguration.ColorPalette palette, Map<Long, Float> indexes) {
            this.dates = dates;
            this.growerId = growerId;
            this.selectedPosition = 0;
            notifyDataSetChanged();
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    /**
     * A null type hides the bottom panel and removes both overlays, which brings the terrace layer
     * back. A real type builds the plot overlay if needed, fetches its dates for the current
     * selectedDate, shows the first item's images and labels the legend.
     */
    protected void selectType(String type, String name) {
        if(type == null) {
            SequentialAnimator.slideOutToBottomInvisible(host.getHostActivity(), bottomPanel);
            setImageList(null);
            selectedType = null;
            removePolygonOverlay();
        }
        else {
            ensurePolygonOverlay();
            selectedType = type;
            List<Long> dates = new LinkedList<>(dataService.getLayerIds(type, selectedDate));

            Logger.trace(GisErrors.mapLayersTrace, "Got dates: " + dates);
            // The palette is always the one keyed "ndvi", whichever type was picked.
            palette = dataService.createSyncHelper().getPalette("ndvi");
            dateAdapter.update(dates, selectedDate, palette, null);
            setImageList(dateAdapter.getSelectedImages());

            // The legend is a left to right gradient of the palette colors, labelled with its
            // first and last elevations as minimum and maximum.
            GradientDrawable rainbow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, palette.colors);
            paletteView.setBackground(rainbow);
            TextView text = bottomPanel.findViewById(ResourceIds.palette_type_text);
            text.setText(name);
            text = bottomPanel.findViewById(ResourceIds.palette_min_value);
            text.setText("" + palette.elevations[0]);
            text = bottomPanel.findViewById(ResourceIds.palette_max_value);
            text.setText("" + palette.elevations[palette.elevations.length - 1]);
            // While suspended the panel stays down; onResume slides it in later because
            // selectedType is now set.
            if(!suspended)
                SequentialAnimator.slideInFromBottom(host.getHostActivity(), bottomPanel);
        }
    }

    @Override
    public boolean onMapClick(LatLng point) {
        if(activeLayer != null)
            return super.onMapClick(point);
        else {
            if(panelOpen && typeSelectionView.getVisibility() == View.VISIBLE)
                SequentialAnimator.fadeOutInvisible(host.getHostActivity(), typeSelectionView);
            if(polygonOverlay != null) {
                Record item = polygonOverlay.findItemAt(point);
                if(item instanceof TaskRecord) {
                    selectRecord(item);
                }
                return true;
            }
        }
        return super.onMapClick(point);
    }

    @Override
    public void onDeselected(MapLayer layer) {
        if(layer == activeLayer) {
            activeLayer = null;
            SequentialAnimator.fadeIn(host.getHostActivity(), layerView);
            layerView.requestLayout();
        }
    }

    @Override
    public boolean isVisible() {
        if(imageOverlay != null)
            imageOverlay.redraw();
        if(polygonOverlay != null)
            polygonOverlay.redraw();
        return false;
    }

    @Override
    public void onPause() {
        suspended = true;
        if(selectedType != null)
            SequentialAnimator.slideOutToBottomInvisible(host.getHostActivity(), bottomPanel);
        if(selectedRecord != null) {
            host.hideSelectionControls();
            SequentialAnimator.fadeOutInvisible(host.getHostActivity(), zoomButton);
        }
    }

    /**
     * While the user navigates, the panel's bottom part and the plot controls step aside as on
     * pause, and come back when navigation stops.
     */
    @Override
    public void onNavigationStarting() {
        onPause();
    }

    @Override
    public void onNavigationStop() {
        onResume();
    }

    @Override
    public void onAttach(MapHost host, FrameLayout view) {
        super.onAttach(host, view);
        layersButton = host.addIconButton(1, mapLayersButtonId,
                DrawableResources.ic_layers_button,
                DrawableResources.ic_layers_button,
                this);
        dataService = (GisDataService) ((TaskerApp)host.getHostActivity().getApplication()).getListScreen();
        panelOpen = false;
        selectedDate = 0;

        terraceLayer = (TerraceLayer) host.getLayer(TerraceLayer.class.getName());

        locationLayer = (UserLocationLayer) host.getLayer(UserLocationLayer.class.getName());
        if(locationLayer != null) {
            locationLayer.addListener(this);
        }

        activeLayer = null;
    }

}
