/*
 * Draws route stops for each record on a Google map as numbered markers, circles and an optional
 * connecting polyline, and manages a two-step stop selection that ends in navigation. Each record
 * becomes a StopRenderer through createStructure; its prepare builds option objects, and addToMap
 * later turns them into live map shapes. Camera bearing and zoom changes reach every renderer
 * through onAttach. Location updates go through updateNearestStop, which lets each renderer swap a
 * stop's circles for a pulse animation while the point is inside it, and writes the distance to
 * the nearest stop into the route bar item. Circle taps move a stop from first to second
 * selection, and the indexes are kept in a StopSelection on each record's tag so they survive a
 * rebuild.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay2;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import app.camera.capture.DisplayUtils;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.GroundOverlayOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.actionbar.BarItem;
import com.welretix.tms.droid.tasker.gis.db.GeoFence;
import com.welretix.tms.droid.tasker.gis.db.ScoutingPath;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.UserLocationLayer;
import com.welretix.tms.droid.tasker.gis.layers.overlay.LayerLifecycle;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.gis.layers.overlay.animators.HotSpotOverlay;
import com.welretix.tms.droid.tasker.gis.layers.overlay.animators.OverlayAnimator;
import com.welretix.tms.droid.tasker.gis.layers.tile.source.LayerSelector;
import com.welretix.tms.droid.tasker.gis.layers.tile.source.TileProvider;
import com.welretix.tms.droid.tasker.records.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * Renderers live in overlayItems and records in items, both from the base overlay. Every entry of
 * overlayItems is cast to StopRenderer, which matches what createStructure produces.
 */
public class RouteStopLayer extends BaseOverlay implements LayerLifecycle {

    /**
     * Shared by all instances. It is the minimum zoom reported by getMinZoom and the zoom handed
     * to every pulse animation.
     */
    public static float defaultZoom = 13;

    private final int transparentColor = TaskerApp.getInstance().getResources().getColor(ColorRes.transparent_white);

    // The one_dp dimension is resolved here but its value is not kept
    {
        TaskerApp.getInstance().getResources().getDimensionPixelSize(Dimens.one_dp);
    }

    private final int textSize = TaskerApp.getInstance().getResources().getDimensionPixelSize(Dimens.mid_text);
    private final int offsetSmall = DisplayUtils.dpToPx(5);
    private final int offsetLarge = DisplayUtils.dpToPx(10);
    private final int routeColor;
    private final int strokeColor;
    private final boolean showStopNumbers;
    /**
     * Set by forceRedraw and reported through isReplacing, then cleared when the base overlay
     * delivers the rebuilt items.
     */
    private boolean needsRedraw = false;
    /**
     * True until the first subtitle change in updateNearestStop. That change passes it to
     * setRequestEnabled and clears it, so only the first change passes true.
     */
    private boolean pending;
    private TileProvider coverageProvider;
    private LayerSelector styleProvider;
    private UserLocationLayer parentLayer;
    private LayerLifecycle listener;
    private final BarItem route;
    /**
     * Shared by all renderers of this layer, with -1 meaning not yet computed. The first numbered
     * marker that buildOptions creates sets it, and every later numbered marker reuses it.
     */
    private float markerScale = -1;
    /**
     * Last bearing and zoom seen by onAttach. Renderers are updated only when the camera value
     * differs, and the bearing is stored truncated to whole degrees.
     */
    private int lastBearing;
    private float lastZoom;
    /**
     * Last point given to updateNearestStop. addToMap replays it so that renderers added later
     * start with the right pulse state.
     */
    private LatLng lastLatLng;


    /**
     * The records go to the base overlay. styleProvider must be non-null before createStructure
     * runs, since each renderer takes the first path that selectLayers returns.
     */
    public RouteStopLayer(MapHost host, BarItem route, float zIndex, GoogleMap map, boolean showStopNumbers,
                          final int routeColor, final int strokeColor, LayerSelector styleProvider, TileProvider coverageProvider, Record[]... record) {
        super(host, zIndex, map, record);
        this.pending = true;
        setStyleProvider(styleProvider);
        setCoverageProvider(coverageProvider);
        this.showStopNumbers = showStopNumbers;
        this.routeColor = routeColor;
        this.strokeColor = strokeColor;
        this.route = route;
    }




    /**
     * True when the coverage provider matches the ground overlay's tag, otherwise false.
     */
    public boolean isOverlayCovered(GroundOverlay groundOverlay) {
        if (coverageProvider.matches(groundOverlay.getTag())) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isReplacing() {
        return needsRedraw;
    }

    @Override
    protected void onItemsReady(ArrayList<LayerStructureFactory.LayerStructure> created, float zoom, boolean replacing) {
        needsRedraw = false;
    }

    /**
     * Checks and update the size of dynamically sized overlays defined by ground overlays to remain the same
     * even as the map zoom level changes.
     */
    @Override
    public void onAttach() {
        // Both loops cover every renderer. Example: a camera bearing of 47.8 becomes 47, so if
        // lastBearing was already 47 the markers are not rotated even though the camera turned
        // slightly.
        super.onAttach();
        int i, j = overlayItems.size();
        CameraPosition pos = mapHost.getCameraPosition();
        int newBest = (int)pos.bearing;

        if(lastBearing != newBest){
            lastBearing = newBest;
            for(i = 0; i < j; i++){
                ((StopRenderer)overlayItems.get(i)).applyBearing(newBest);
            }
        }

        float newZoom = pos.zoom;

        // The comparison is exact, so any zoom change, even a fractional one, rescales all markers
        // and outer circles.
        if(lastZoom != newZoom){
            lastZoom = newZoom;

            for(i = 0; i < j; i++){
                ((StopRenderer)overlayItems.get(i)).scaleOverlays(newZoom);
            }
        }
    }

    /**
     * Setting needsRedraw before redraw makes isReplacing report true for that rebuild.
     * onItemsReady clears it again.
     */
    public void forceRedraw() {
        needsRedraw = true;
        redraw();
    }

    public void setCoverageProvider(TileProvider provider) {
        this.coverageProvider = provider;
    }

    public void setStyleProvider(LayerSelector provider) {
        this.styleProvider = provider;
    }

    /**
     * Registers this layer as the host's navigation listener and keeps the host as listener.
     * onCircleClick calls back into it: refresh before a new first selection, detach before the
     * swap into navigation. Setting parentLayer also enables onCircleClick and
     * dismissFirstSelection, which return false while it is null.
     */
    public void attachTo(UserLocationLayer host) {
        this.parentLayer = host;
        host.setNavigationListener(this);
        listener = host;
    }

    /**
     * The point is stored first, even when there is no projection, so addToMap can replay it
     * later. Returns false without a projection or when there are no records, and true otherwise.
     */
    public boolean updateNearestStop(LatLng point) {
        lastLatLng = point;
        if(mapHost.getProjection() == null){
            return false;
        }

        // Each renderer checks whether the point lies inside any of its stops and toggles the
        // pulse animation. areaSelection is false, so the points they return are not read here.
        if(overlayItems.size() != 0){
            int i, j = overlayItems.size();

            for(i = 0; i < j; i++){
                ((StopRenderer)overlayItems.get(i)).findNearest(point, false);
            }
        }

        if(items != null && items.length != 0){
            if(showStopNumbers){
                int i;
                // x holds the best distance in metres and y the 1-based stop number. Example:
                // stops 120 m and 40 m from the point leave (40, 2) after the inner loop.
                final PointF nearestStop = new PointF(Float.MAX_VALUE, 0);

                // Every record is scanned, so the nearest stop is found across all routes. The
                // number reported is the stop's position within its own route.
                for(i = 0; i < items.length; i++){
                    // the stops of the record's path, numbered as they are drawn
                    List<GeoFence> stops = styleProvider.selectLayers(items[i])[0].toPathPoints();
                    for(int s = 0; s < stops.size(); s++){
                        double dist = MapGeoUtils.distanceMeters(point, stops.get(s).getCenter());
                        if(nearestStop.x > dist){
                            nearestStop.x = (float) dist;
                            nearestStop.y = s + 1;
                        }
                    }
                }

                // Joins the formatted distance, the from_stop string and the stop number with
                // spaces, for example a formatted 40 m, the string, then 2.
                String distanceStr = MapGeoUtils.formatDistance(mapHost.getHostResources(), nearestStop.x) + " "
                        + mapHost.getHostResources().getString(StringIds.from_stop) + " " + (int) nearestStop.y;

                // The text is compared with the bar item's title but written to its subtitle.
                if(!distanceStr.equals(route.getTitle())){
                    route.setSubtitle(distanceStr);
                    mapHost.setRequestEnabled(route, pending);
                    pending = false;
                }
                return true;
            }
        }else{
            return false;
        }

        return true;
    }

    /**
     * Only taps whose circle tag is a GeoFence are handled, and stops the coverage provider
     * accepts are ignored. For each renderer: if the stop is not in its list, its first selection
     * is cleared; if it is the second selection, the tap is consumed with no change; if it is the
     * first selection, the host is detached and the stop becomes the second selection, which
     * starts navigation; otherwise the old first selection is cleared, the host refreshed and this
     * stop becomes the first selection.
     */
    public boolean onCircleClick(Circle circle) {
        if(parentLayer == null){
            return false;
        }

        if(circle.getTag() instanceof GeoFence){
            GeoFence tag = (GeoFence) circle.getTag();

            if(coverageProvider.accepts(tag)){
                return false;
            }

            // Here i is the count and j the index, the reverse of the other loops.
            int j, i = overlayItems.size();
            StopRenderer overlay;

            for(j = 0; j < i; j++){
                overlay = (StopRenderer) overlayItems.get(j);
                int stopIndex = overlay.stops.indexOf(tag);

                if(stopIndex == -1){
                    overlay.deselect();
                }else{
                    if(stopIndex == overlay.getSecondIndex()){
                        return true;
                    }

                    if(overlay.stops.indexOf(tag) == overlay.getFirstIndex()){
                        listener.detach();
                        overlay.swapSelection();
                    }else{
                        overlay.deselect();
                        listener.refresh();
                        overlay.select(tag);
                    }
                }
            }

            return true;
        }else{
            return false;
        }
    }

    /**
     * Returns false in both paths, so the caller's event is never consumed, whether or not a
     * selection was cleared.
     */
    public boolean dismissFirstSelection() {
        if(parentLayer == null){
            return false;
        }
        clearFirstSelection();
        return false;
    }

    /**
     * Clears the visible first selection on the first renderer where deselect succeeds. It then
     * resets startIndex on every record's StopSelection, so the selection is not restored on a
     * rebuild.
     */
    private void clearFirstSelection() {
        int j, i = overlayItems.size();

        for(j = 0; j < i; j++){
            if(((StopRenderer) overlayItems.get(j)).deselect()){
                break;
            }
        }

        for(i = 0; i < items.length; i++){
            if(items[i].tag != null){
                if(((StopSelection) items[i].tag).startIndex != -1){
                    ((StopSelection) items[i].tag).startIndex = -1;
                }
            }
        }
    }

    /**
     * Resets the marker of the first renderer that holds a second selection, then clears endIndex
     * on every record's StopSelection.
     */
    private void clearSecondSelection() {
        int i, j = overlayItems.size();
        StopRenderer overlay = null;

        for(i = 0; i < j; i++){
            overlay = (StopRenderer) overlayItems.get(i);

            if(overlay.selection != null){
                if(overlay.selection.endIndex != -1){
                    overlay.resetSelection();
                    break;
                }
            }
        }


        for(i = 0; i < items.length; i++){
            if(items[i].tag != null){
                if(((StopSelection) items[i].tag).endIndex != -1){
                    ((StopSelection) items[i].tag).endIndex = -1;
                }
            }
        }
    }

    /**
     * LayerLifecycle callbacks: refresh drops the first selection, while attach and detach drop
     * the second.
     */
    @Override
    public void refresh() {
        clearFirstSelection();
    }

    @Override
    public void attach() {
        clearSecondSelection();
    }

    @Override
    public void detach() {
        clearSecondSelection();
    }

    @Override
    public LayerStructureFactory.LayerStructure createStructure(Record data) {
        return new StopRenderer(styleProvider.selectLayers(data)[0], data);
    }

    @Override
    public float getMinZoom() {
        return defaultZoom;
    }

    /**
     * Per-record selection kept on the record's tag, with -1 meaning none. startIndex is the first
     * tapped stop, and endIndex is the stop being navigated to after the second tap.
     */
    public class StopSelection{
        int startIndex = -1;
        int endIndex = -1;
    }

    /**
     * The radius is the stop's radius times radiusScalar. The z-index sits just above the layer's,
     * so shapes stack by offset: outer circles use 0.11, inner circles 0.1, markers 0.5 and pulses
     * 0.3. Circles are clickable so that taps reach onCircleClick.
     */
    private CircleOptions createCircleOptions(GeoFence geoFile, float radiusScalar, final float zIndexOffset, int fillColor, int strokeColor) {
        final CircleOptions opts = new CircleOptions();
        opts.center(geoFile.getCenter());
        opts.radius(geoFile.getRadius() * radiusScalar);
        opts.strokeColor(strokeColor);
        opts.zIndex(zIndex + zIndexOffset);
        opts.clickable(true);
        opts.fillColor(fillColor);
        return opts;
    }

    /**
     * Holds one record's route. The per-stop arrays are indexed by stop position, and each entry
     * exists either as options waiting to be added or as a live shape. addOverlays moves an entry
     * from one to the other and nulls the used options.
     */
    private class StopRenderer extends LayerStructureFactory.LayerStructure {

        final boolean showPolyline;
        final boolean allCoverage;
        List<GeoFence> stops;
        final ScoutingPath routeData;
        Polyline routeLine;
        PolylineOptions routeOptions;
        Circle[] outerCircles;
        Circle[] innerCircles;
        GroundOverlay[] markers;
        CircleOptions[] outerCircleOptions;
        CircleOptions[] innerCircleOptions;
        GroundOverlayOptions[] markerOptions;
        HotSpotOverlay[] pulseAnimations;
        Object[] stopTags;
        /**
         * Marks stops the coverage provider accepts; findNearest skips them.
         */
        boolean[] hidden;
        boolean started;
        /**
         * The same object as the record's tag once prepare or select has run.
         */
        private StopSelection selection;

        StopRenderer(ScoutingPath routeData, Record data) {
            super(data);
            this.routeData = routeData;
            // Order 2 draws no line between stops. Subtype all_plot_coverage makes findNearest
            // test the record's bounds instead of each stop circle.
            showPolyline = this.routeData.getOrder() != 2;
            allCoverage = "all_plot_coverage".equals(this.routeData.getSubType());
        }

        /**
         * Builds options only; nothing reaches the map until addToMap. Polyline points follow stop
         * order. The selection is read from the tag before buildOptions runs, so restored start
         * and end stops get their button markers.
         */
        @Override
        public LayerStructureFactory.LayerStructure prepare(ArrayList<LayerStructureFactory.LayerStructure> list, float cameraZoom) {
            if(showPolyline){
                routeOptions = new PolylineOptions();
                routeOptions.zIndex(zIndex);
                routeOptions.color(routeColor);
            }

            stops = routeData.toPathPoints();
            int i, j = stops.size();

            outerCircles = new Circle[j];
            innerCircles = new Circle[j];
            outerCircleOptions = new CircleOptions[j];
            innerCircleOptions = new CircleOptions[j];
            markerOptions = new GroundOverlayOptions[j];
            markers = new GroundOverlay[j];
            pulseAnimations = new HotSpotOverlay[j];
            hidden = new boolean[j];
            stopTags = new Object[j];
            selection = (StopSelection) item.tag;

            GeoFence stop;

            i = 0;
            for(GeoFence geoFile : stops){
                stop = geoFile;

                if(showPolyline){
                    routeOptions.add(stop.getCenter());
                }

                buildOptions(stop, i, false);

                i++;
            }

            return this;
        }

        /**
         * Picks the stop's marker. Covered stops get the coverage bitmap at full radius. The
         * second selection gets the pressed button at half radius and a primary-colour outer fill,
         * the first selection gets the plain button, and every other stop gets its 1-based number
         * as text. With updating true the circle options are left for the caller to rebuild.
         * stopTags is refreshed on every call.
         */
        private void buildOptions(final GeoFence stop, final int i, boolean updating) {
            boolean hasCoverage = false;

            if(coverageProvider != null && coverageProvider.accepts(stop)){
                hasCoverage = true;
            }

            hidden[i] = hasCoverage;
            int outerColor = strokeColor;


            if(hasCoverage){
                outerColor = coverageProvider.getCount();

                final Bitmap bitmap = coverageProvider.getBitmap();

                final GroundOverlayOptions opts = new GroundOverlayOptions();
                opts.image(BitmapDescriptorFactory.fromBitmap(bitmap));
                opts.position(stop.getCenter(), (float)stop.getRadius());
                opts.zIndex(zIndex + 0.5f);
                markerOptions[i] = opts;
            }else{
                if(selection != null && selection.endIndex == i){
                    outerColor = DisplayUtils.primaryColor;
                    final GroundOverlayOptions opts = new GroundOverlayOptions();
                    opts.image(BitmapDescriptorFactory.fromBitmap(DisplayUtils.drawableToBitmap(DrawableResources.plnex_nav_button_pressed, 50, 50)));
                    opts.position(stop.getCenter(), (float) (stop.getRadius() / 2));
                    opts.zIndex(zIndex + 0.5f);
                    markerOptions[i] = opts;
                }else if(selection != null && selection.startIndex == i){
                    final GroundOverlayOptions opts = new GroundOverlayOptions();
                    opts.image(BitmapDescriptorFactory.fromBitmap(DisplayUtils.drawableToBitmap(DrawableResources.plnex_nav_button, 50, 50)));
                    opts.position(stop.getCenter(), (float) (stop.getRadius() / 2));
                    opts.zIndex(zIndex + 0.5f);
                    markerOptions[i] = opts;
                }else{
                    final GroundOverlayOptions opts = new GroundOverlayOptions();
                    final Bitmap bitmap = DisplayUtils.textToBitmap((i + 1) + "", Color.BLACK, textSize);
                    opts.image(BitmapDescriptorFactory.fromBitmap(bitmap));

                    // Example: a 30 m radius and a 20 px wide label give markerScale 30/3/20 =
                    // 0.5, so that marker is 10 m wide. A later two-digit label 30 px wide becomes
                    // 15 m wide with the same scale.
                    if(markerScale == -1){
                        markerScale = ((float) stop.getRadius()) / 3 / bitmap.getWidth();
                    }

                    opts.position(stop.getCenter(), markerScale * bitmap.getWidth());
                    opts.zIndex(zIndex + 0.5f);
                    markerOptions[i] = opts;
                }
            }


            if(!updating){
                // The outer circle is 0.6 of the radius, filled with outerColor and unstroked. The
                // inner circle is the full radius, transparent and stroked. findNearest uses the
                // inner radius as the stop boundary.
                outerCircleOptions[i] = createCircleOptions(stop, 0.6f, 0.11f, outerColor, 0);
                innerCircleOptions[i] = createCircleOptions(stop, 1.0f, 0.1f, transparentColor, strokeColor);
            }

            stopTags[i] = coverageProvider.loadTile(stop);
        }




        /**
         * Removes live shapes and destroys pulses, then drops the live arrays; the option arrays
         * are kept. The loop length comes from outerCircles.
         */
        @Override
        void removeFromMap() {
            int i;

            for(i = 0; i < outerCircles.length; i++){
                if(markers[i] != null){
                    markers[i].remove();
                    markers[i] = null;
                }
                if(outerCircles[i] != null){
                    outerCircles[i].remove();
                    outerCircles[i] = null;
                }
                if(innerCircles[i] != null){
                    innerCircles[i].remove();
                    innerCircles[i] = null;
                }
                if(pulseAnimations[i] != null){
                    pulseAnimations[i].destroy();
                    pulseAnimations[i] = null;
                }
            }
            if(routeLine != null){
                routeLine.remove();
                routeLine = null;
            }
            markers = null;
            outerCircles = null;
            innerCircles = null;
            pulseAnimations = null;
        }



        /**
         * The started flag makes repeat calls return at once. After adding, the last known point
         * is replayed, and the current bearing and zoom are applied.
         */
        @Override
        void addToMap() {
            if(started){
                return;
            }

            started = true;

            int i;

            if(showPolyline){
                routeLine = map.addPolyline(routeOptions);
                OverlayAnimator.animate(routeLine);
                routeOptions = null;
            }

            for(i = 0; i < outerCircleOptions.length; i++){
                addOverlays(i);
            }

            if(lastLatLng != null){
                findNearest(lastLatLng, false);
            }

            final float orientation = mapHost.getCameraPosition().bearing;

            applyBearing(orientation);

            updateScale();
        }

        /**
         * Adds whatever options remain for this stop and tags its circles with the stop's tile.
         * The used options are cleared, so a second call adds nothing new. Scale is re-applied so
         * new shapes match the current zoom.
         */
        private void addOverlays(int i) {
            if(outerCircleOptions[i] != null){
                final Circle circle = map.addCircle(outerCircleOptions[i]);
                circle.setTag(stopTags[i]);
                outerCircles[i] = circle;
                OverlayAnimator.animate(circle);
                outerCircleOptions[i] = null;

            }
            if(innerCircleOptions[i] != null){
                final Circle circle = map.addCircle(innerCircleOptions[i]);

                OverlayAnimator.animate(circle);

                circle.setTag(stopTags[i]);
                innerCircles[i] = circle;
                innerCircleOptions[i] = null;
            }
            if(markerOptions[i] != null){
                markers[i] = map.addGroundOverlay(markerOptions[i]);
                OverlayAnimator.animate(markers[i]);

                markerOptions[i] = null;
            }
            updateScale();
        }

        /**
         * Removes the live circles and the marker, but leaves the options arrays as they are.
         */
        private void removeOverlays(int index) {
            if(outerCircles[index] != null){
                outerCircles[index].remove();
            }
            if(innerCircles[index] != null){
                innerCircles[index].remove();
            }
            outerCircles[index] = null;
            innerCircles[index] = null;
            removeMarker(index);
        }

        /**
         * While the first marker's options are still unadded, the options are rotated; otherwise
         * the live markers are. Either way, markers take the given camera bearing.
         */
        private void applyBearing(float bearing) {
            int i;

            if(markerOptions != null && markerOptions[0] != null){
                for(i = 0; i < markerOptions.length; i++){
                    if(markerOptions[i] != null){
                        markerOptions[i].bearing(bearing);
                    }
                }
            }else if(markers != null) {
                for (i = 0; i < markers.length; i++) {
                    if (markers[i] != null) {
                        markers[i].setBearing(bearing);
                    }
                }
            }
        }

        /**
         * Read from the record's tag; -1 when no selection exists yet.
         */
        public int getFirstIndex() {
            if (item.tag != null) {
                return ((StopSelection) item.tag).startIndex;
            }else{
                return -1;
            }
        }

        public int getSecondIndex() {
            if(item.tag != null){
                return ((StopSelection) item.tag).endIndex;
            }else{
                return -1;
            }
        }

        /**
         * Makes the stop the first selection and swaps only its marker for the button. Circles are
         * untouched, because buildOptions with updating true builds no circle options. The
         * selection is written to the record's tag before the marker is rebuilt.
         */
        public void select(final GeoFence stop) {
            final int index = stops.indexOf(stop);

            removeMarker(index);

            if(selection == null){
                selection = new StopSelection();
            }

            item.tag = selection;
            selection.startIndex = index;

            buildOptions(stop, index, true);
            addOverlays(index);
        }

        private void removeMarker(int index) {
            if(markers[index] != null){
                markers[index].remove();
                markers[index] = null;
            }
        }

        /**
         * Returns false when there is no first selection, or when a pulse is showing at that stop,
         * which then stays selected. Otherwise the numbered marker and a stroke-coloured outer
         * circle replace the button. The inner circle is left as it is.
         */
        public boolean deselect() {
            final int index;

            if(selection != null){
                index = selection.startIndex;
            }else{
                return false;
            }

            if(index == -1 || pulseAnimations[index] != null){
                return false;
            }

            selection.startIndex = -1;

            removeMarker(index);
            outerCircles[index].remove();
            final GeoFence stop = stops.get(index);

            buildOptions(stop, index, true);

            outerCircleOptions[index] = createCircleOptions(stop, 0.6f, 0.11f, strokeColor, 0);


            addOverlays(index);

            return true;
        }

        public void updateScale() {
            scaleOverlays(mapHost.getCameraPosition().zoom);
        }

        /**
         * Converts the pixel offsets to metres at the record's latitude and zoom. Example: at 2 m
         * per pixel, offsetSmall of 10 px gives 20 m; with a first-stop radius of 30 m, the 0.4
         * cap lowers it to 12 m. Both caps use only the first stop's radius.
         */
        public void scaleOverlays(float cameraZoom){
            double result = MapGeoUtils.metersPerPixel(item.getLocation().latitude, cameraZoom);

            double smallOffset = result * offsetSmall;
            double largeOffset = result * offsetLarge;

            if(smallOffset > stops.get(0).getRadius() * 0.4f){
                smallOffset = stops.get(0).getRadius() * 0.4f;
            }
            if(largeOffset > stops.get(0).getRadius() * 0.6f){
                largeOffset = stops.get(0).getRadius() * 0.6f;
            }

            int i;

            if(markerOptions != null && markerOptions[0] != null){
                for(i = 0; i < markerOptions.length; i++){
                    if(markerOptions[i] != null){
                        markerOptions[i].position(markerOptions[i].getLocation(), (float) smallOffset);
                    }
                    if(outerCircleOptions[i] != null){
                        outerCircleOptions[i].radius((float) largeOffset);
                    }
                }
            }else if(markers != null){
                for(i = 0; i < markers.length; i++){
                    if(markers[i] != null){
                        markers[i].setDimensions((float) smallOffset);
                    }
                    if(outerCircles[i] != null){
                        outerCircles[i].setRadius((float) largeOffset);
                    }
                }
            }
        }

        /**
         * Any previous second selection first reverts to a plain stop, re-added only when no pulse
         * has replaced it. The first selection then becomes the second. Indexes change before
         * buildOptions so the pressed button is chosen, the outer circle turns primary colour, and
         * navigation starts toward the stop's centre. startIndex must be set, as onCircleClick
         * ensures.
         */
        public void swapSelection() {
            int index;

            if(selection.endIndex != -1){
                index = selection.endIndex;
                selection.endIndex = -1;

                removeMarker(index);
                if(outerCircles[index] != null){
                    outerCircles[index].remove();
                }
                final GeoFence stop = stops.get(index);

                buildOptions(stop, index, true);

                outerCircleOptions[index] = createCircleOptions(stop, 0.6f, 0.11f, strokeColor, 0);

                if(pulseAnimations[index] == null){
                    addOverlays(index);
                }
            }

            index = selection.startIndex;
            selection.startIndex = -1;
            selection.endIndex = index;

            removeMarker(index);
            outerCircles[index].remove();

            final GeoFence stop = stops.get(index);

            buildOptions(stop, index, true);

            outerCircleOptions[index] = createCircleOptions(stop, 0.6f, 0.11f, DisplayUtils.primaryColor, 0);


            parentLayer.startNavigation(stop.getCenter(), false);

            addOverlays(index);

        }

        /**
         * Reverts the second selection to a numbered marker and a stroke-coloured outer circle;
         * endIndex must not be -1.
         */
        public void resetSelection() {
            int index = selection.endIndex;
            selection.endIndex = -1;

            removeMarker(index);
            outerCircles[index].remove();
            final GeoFence stop = stops.get(index);

            buildOptions(stop, index, true);

            outerCircleOptions[index] = createCircleOptions(stop, 0.6f, 0.11f, strokeColor, 0);

            addOverlays(index);
        }

        /**
         * Toggles each visible stop between circles and a pulse. With live circles, entering the
         * stop removes the shapes, rebuilds their options and shows a pulse twice the radius wide.
         * Entering means inside the inner radius, or inside the record bounds for whole-plot
         * coverage. With options pending, leaving destroys the pulse and re-adds the shapes. With
         * areaSelection the result holds the nearest distance and 1-based stop number, otherwise
         * (MAX_VALUE, 0).
         */
        public PointF findNearest(LatLng point, boolean areaSelection){
            final PointF nearestStop = new PointF(Float.MAX_VALUE, 0);
            int i, k = outerCircles.length;
            double dist;
            boolean contains;

            for(i = 0; i < k; i++){
                if(hidden[i]){
                    continue;
                }

                if(outerCircles[i] != null){
                    final double radius = innerCircles[i].getRadius();

                    if(allCoverage){
                        // Whole-plot coverage tests against the record's bounds instead of the stop circle
                        contains = item.bounds.contains(point);

                        if(areaSelection){
                            dist = MapGeoUtils.distanceMeters(point, item.getLocation());

                            if(nearestStop.x > dist){
                                nearestStop.x = (float) dist;
                                nearestStop.y = i + 1;
                            }
                        }
                    }else{
                        dist = MapGeoUtils.distanceMeters(point, outerCircles[i].getCenter());
                        contains = dist < radius;

                        if(areaSelection && nearestStop.x > dist){
                            nearestStop.x = (float) dist;
                            nearestStop.y = i + 1;
                        }
                    }

                    if(contains){
                        final LatLng center = outerCircles[i].getCenter();
                        removeOverlays(i);
                        buildOptions(routeData.toPathPoints().get(i), i, false);
                        final int index = i;
                        pulseAnimations[i] = new HotSpotOverlay(mapHost, stopTags[i], new Record(center), zIndex + 0.3f,
                                defaultZoom, (float)(radius * 2.0), DrawableResources.ic_edit_circle);

                        pulseAnimations[i].build();
                        // Showing waits until the map is ready, and the array entry is read
                        // through the index when the task runs.
                        mapHost.runOnMapReady(new Runnable() {
                            @Override
                            public void run() {
                                pulseAnimations[index].show();
                            }
                        });
                    }
                }else if(outerCircleOptions[i] != null){
                    if(allCoverage){
                        // Whole-plot coverage tests against the record's bounds instead of the stop circle
                        contains = !item.bounds.contains(point);

                        if(areaSelection){
                            dist = MapGeoUtils.distanceMeters(point, item.getLocation());

                            if(nearestStop.x > dist){
                                nearestStop.x = (float) dist;
                                nearestStop.y = i + 1;
                            }
                        }
                    }else{
                        dist = MapGeoUtils.distanceMeters(point, outerCircleOptions[i].getCenter());
                        // Exit test: farther from the centre than the full stop radius.
                        contains = dist > innerCircleOptions[i].getRadius();

                        if(areaSelection && nearestStop.x > dist){
                            nearestStop.x = (float) dist;
                            nearestStop.y = i + 1;
                        }
                    }

                    if(contains){
                        final int index = i;
                        mapHost.runOnMapReady(new Runnable() {
                            @Override
                            public void run() {
                                pulseAnimations[index].destroy();
                                pulseAnimations[index] = null;
                            }
                        });

                        // The shapes are re-added at once, while the pulse is destroyed later once
                        // the map is ready.
                        addOverlays(i);
                    }
                }
            }


            return nearestStop;
        }
    }
}
