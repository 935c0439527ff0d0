/*
 * Drives the map side of bay editing. It draws a static outline, puts a numbered corner marker
 * with a trash marker on each corner and a baseline label on each edge, and turns marker clicks
 * into a pair of neighbouring corners that marks one edge. setup must run before showOutline,
 * which builds the markers that other methods index by corner number. commitEdit or setCurrentBay
 * then builds a bay ground overlay; most later calls change that layer and re-render its bitmap
 * into the overlay. Many methods read both entries of selectedIndices, so they need two corners
 * selected.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Context;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.GroundOverlayOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.welretix.tms.droid.tasker.gis.layers.GreenHouseLayer;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.gis.layers.overlay.OverlayHolder;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.BayDashOverlay.DashStyle;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.GreenhouseLayer.Bay;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.GreenhouseLayer.RangeState;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.CorridorOverlay.OverlayState;

import app.bay.BaselinePoint;
import app.bay.GutterSpec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GreenhouseMapController implements GoogleMap.OnMarkerClickListener {

    protected OverlayHolder<GreenhouseLayer> bayOverlay;
    protected OverlayHolder<GreenhousePathOverlay> outlineOverlay; //static hm outline
    protected List<CornerMarkers> cornerMarkers;
    protected List<BaselineOverlay> edgeMarkers;

    /**
     * Selected corner indices, which onMarkerClick keeps at two or fewer. Entries 0 and 1 are the
     * ordered ends of the active edge, and the order decides which end is labelled 1.
     */
    protected List<Integer> selectedIndices;
    protected GoogleMap map;
    protected Context context;
    /**
     * Set by pause and cleared by resume. While it is set, applyMarkerState still relabels icons
     * but leaves marker visibility alone, so the suppressed state is not undone.
     */
    protected boolean paused;
    protected boolean editable;

    private final MapHost dataSource;
    private final GreenHouseLayer layers;
    protected SelectionListener listener;

    /**
     * Corner positions given to setup. Marker i sits at corners[i] and edge i joins corners[i] and
     * corners[i+1], so the last entry gets no marker of its own.
     */
    protected List<LatLng> corners;
    protected GutterSpec greenhouse;

    public GreenhouseMapController(GreenHouseLayer mapLayers, MapHost mapHost, GoogleMap map, Context context) {
        this.layers = mapLayers;
        this.dataSource = mapHost;
        this.map = map;
        this.context = context;
        this.selectedIndices = new ArrayList<>(2);
    }

    /**
     * Renders bayCount into the corner icon and swaps the marker bitmap, because the map holds
     * only the rendered image. Unless paused, the corner is shown, and its trash marker is shown
     * only for a count above zero. A count of 0 therefore means a dashed, unnumbered corner with
     * no trash.
     */
    private void applyMarkerState(int markerIdx, int bayCount) {
        CornerMarkers markers = cornerMarkers.get(markerIdx);
        Marker marker = markers.getCornerMarker().getMarker();
        CornerMarkerIcon iconLayer = markers.getCornerMarker().getLayer();
        iconLayer.setNumber(bayCount);
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconLayer.render()));
        if (!paused) {
            markers.setVisibility(true, bayCount > 0); //trash is visible if there is at least 1 bay
        }
    }

    private void setEdgeVisible(int edgeIndex, boolean visibility) {
        BaselineOverlay baselineOverlay = edgeMarkers.get(edgeIndex);
        baselineOverlay.setLabelsVisible(visibility);
    }

    private void refreshSelectedMarkers() {
        // The first end is always labelled 1, and the second carries the bay total of the active
        // edge's baseline.
        applyMarkerState(selectedIndices.get(0), 1);
        applyMarkerState(selectedIndices.get(1), edgeMarkers.get(getActiveEdgeIndex()).getBayCount());
    }

    /**
     * Shows only the two corners next to cornerIndex, without trash, and hides the rest.
     * cornerIndex itself is skipped because it lies between prev and next around the ring.
     */
    private void highlightNeighbors(int cornerIndex) {
        int pointsTotal = cornerMarkers.size();

        //make next and prev the only other corners visible
        int nextIdx = (cornerIndex + 1) % pointsTotal;
        int prevIdx = cornerIndex > 0 ? cornerIndex - 1 : pointsTotal - 1;

        // For 5 corners and index 0, next is 1 and prev is 4; the loop hides 2 and 3 and stops
        // when i reaches 4.
        for (int i = nextIdx + 1; i % pointsTotal != prevIdx; i++) {
            cornerMarkers.get(i % pointsTotal).setVisibility(false, false);
        }

        cornerMarkers.get(nextIdx).setVisibility(true, false);
        cornerMarkers.get(prevIdx).setVisibility(true, false);
    }

    private void addCornerMarker(GoogleMap map, int cornerIdx) {
        CornerMarkers cornerMarker = new CornerMarkers(context, map, corners.get(cornerIdx), cornerIdx);
        cornerMarkers.add(cornerMarker);
    }

    private void addEdgeMarker(GoogleMap map, int baseIdx) {
        // Each baseline gets the greenhouse span. The loop bound in showOutline guarantees that
        // corners[baseIdx + 1] exists.
        BaselineOverlay baseline = new BaselineOverlay(
                context,
                map,
                corners.get(baseIdx),
                corners.get(baseIdx + 1), //mark the right side
                baseIdx,
                greenhouse.getSpan()
        );

        edgeMarkers.add(baseline);
    }

    /**
     * Makes every unselected corner visible with its trash hidden. This runs when the only
     * selected corner is dropped, so any corner can be picked again.
     */
    private void hideUnselectedCorners() {
        int total = cornerMarkers.size();
        for (int i = 0; i < total; i++) {
            if (!selectedIndices.contains(i)) {
                cornerMarkers.get(i).setVisibility(true, false);
            }
        }
    }

    /**
     * Removes the previous bay ground overlay before adding the new one, so only one exists at a
     * time. A z-index one above the greenhouse layer keeps it drawn over that layer.
     */
    private void setBayOverlay(GreenhouseLayer layer) {
        if (bayOverlay != null) {
            bayOverlay.remove();
        }

        GroundOverlayOptions overlayOptions = new GroundOverlayOptions();
        overlayOptions.image(BitmapDescriptorFactory.fromBitmap(layer.render()));
        overlayOptions.positionFromBounds(layer.getBounds());
        overlayOptions.zIndex(layers.getZIndex() + 1); //drawn above the greenhouse layer
        GroundOverlay overlay = map.addGroundOverlay(overlayOptions);
        bayOverlay = new OverlayHolder<GreenhouseLayer>(layer, overlay);
    }

    /**
     * Picks the edge for two adjacent corners: the lower index, unless they are neighbours across
     * the wrap. For 5 markers, 1 and 2 give edge 1, while 4 and 0 give edge 4, which joins
     * corners[4] and corners[5].
     */
    private int getActiveEdgeIndex() {
        int first = Math.max(selectedIndices.get(0), selectedIndices.get(1));
        int second = Math.min(selectedIndices.get(0), selectedIndices.get(1));
        return first - second > 1 ? first : second;
    }

    /*paused state - auxiliary corner markers are suppressed*/
    public void pause() {
        // Needs two selected corners, since getActiveEdgeIndex reads both entries. Suppression
        // hides shown trash markers and swaps a NoChange tag onto their corners, so clicks on them
        // do nothing.
        for (CornerMarkers markers : cornerMarkers) {
            markers.suppress();
        }

        edgeMarkers.get(getActiveEdgeIndex()).updateVisibility(false);

        paused = true;
    }

    /**
     * The null check on cornerMarkers also covers edgeMarkers, because setup creates both. After
     * this, setup and showOutline must run again before any markers exist.
     */
    public void reset() {
        if (outlineOverlay != null) {
            outlineOverlay.remove();
        }

        if (bayOverlay != null) {
            bayOverlay.remove();
        }

        if (cornerMarkers != null) {
            for (CornerMarkers markers : cornerMarkers) {
                markers.removeMarkers();
            }

            for (BaselineOverlay baselineOverlay : edgeMarkers) {
                baselineOverlay.removeMarkers();
            }

            cornerMarkers.clear();
            edgeMarkers.clear();
        }

        selectedIndices.clear();
        outlineOverlay = null;
        corners = null;
        greenhouse = null;

    }

    public void redrawBayOverlay() {
        // Bays are recalculated before rendering, so the new bitmap shows them.
        bayOverlay.getLayer().recalculateBays();
        bayOverlay.getOverlay().setImage(BitmapDescriptorFactory.fromBitmap(bayOverlay.getLayer().render()));
    }

    public void updateCornerPositions() {
        for (int i = 0; i < cornerMarkers.size(); i++) {
            LatLng position = corners.get(i);
            cornerMarkers.get(i).getCornerMarker().getMarker().setPosition(position);
        }
    }

    /**
     * from and to are one-based bay numbers. selectRange(2, 5) moves the first end to the midpoint
     * of bay index 1 and labels it 2, and moves the second end to bay index 4 and labels it 5.
     */
    public RangeState selectRange(int from, int to) {
        RangeState state = bayOverlay.getLayer().getRangeState(from, to);
        bayOverlay.getOverlay().setImage(BitmapDescriptorFactory.fromBitmap(bayOverlay.getLayer().render()));

        Bay fromBay = bayOverlay.getLayer().getBays().get(from - 1);
        Bay toBay = bayOverlay.getLayer().getBays().get(to - 1);

        cornerMarkers.get(selectedIndices.get(0)).setCornerPosition(fromBay.midpoint);
        cornerMarkers.get(selectedIndices.get(1)).setCornerPosition(toBay.midpoint);
        applyMarkerState(selectedIndices.get(0), from);
        applyMarkerState(selectedIndices.get(1), to);
        return state;
    }

    public void setNamingReversed(boolean reversed) {
        bayOverlay.getLayer().setNamingReversed(reversed);
        bayOverlay.getOverlay().setImage(BitmapDescriptorFactory.fromBitmap(bayOverlay.getLayer().render()));
    }

    public void setCornerMarkersEnabled(boolean visibility) {
        cornerMarkers.get(selectedIndices.get(0)).setScreenVisibility(visibility);
        cornerMarkers.get(selectedIndices.get(1)).setScreenVisibility(visibility);
    }

    public void moveSelection(int toNumber) {
        int from = selectedIndices.get(0);
        int to = selectedIndices.get(1);

        // total is the size of the numbered range; range [3, 10] gives 8.
        int[] range = bayOverlay.getLayer().getPostRange();
        int total = range[1] - range[0] + 1;

        // The iterator steps away from the second selected corner, so nextId is the neighbour of
        // the first corner on its far side. With from 2 and to 3 on 5 corners, nextId is 1.
        Iterator<Integer> iterator = new CircularIndexIterator(cornerMarkers.size(), from, to);
        Integer nextId = iterator.next();

        // showNumbering gets an absolute bay number. With range [3, 10] and toNumber 3 that is 5,
        // and nextId is labelled 8 - 3 = 5 when both ends are visible, else 6.
        bayOverlay.getLayer().showNumbering(range[0] + toNumber - 1, map);
        bayOverlay.getOverlay().setImage(BitmapDescriptorFactory.fromBitmap(bayOverlay.getLayer().render()));
        applyMarkerState(from, toNumber);
        applyMarkerState(nextId, isStartVisible() && isEndVisible() ? total - toNumber : total - toNumber + 1);
    }

    /*markers selection listener*/
    public interface SelectionListener {
        public void onSelectionChanged(Selection selection);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * bayOverlay is then replaced by a GreenhouseLayer built from the current one, and
     * setBayOverlay removes and re-adds the ground overlay.
     */
    public void updateBayParams(int startNumber, int endNumber, int bayNumberUnit, boolean enable) {
        bayOverlay.getLayer().assignNumbers(startNumber, endNumber, bayNumberUnit, enable);
        setBayOverlay(new GreenhouseLayer(bayOverlay.getLayer()));
    }

    /**
     * postNumber is a zero-based bay index, and the marker shows postNumber + 1. The second end is
     * forced on screen and moved to that bay's midpoint before the bay is marked selected and the
     * layer is re-rendered.
     */
    public void selectCorner(int postNumber) {
        int to = selectedIndices.get(1);
        cornerMarkers.get(to).setScreenVisibility(true);
        applyMarkerState(to, postNumber + 1);
        Bay bay = bayOverlay.getLayer().getBays().get(postNumber);
        cornerMarkers.get(to).getCornerMarker().getMarker().setPosition(bay.midpoint);
        bay.setSelected(true);
        bayOverlay.getLayer().selectBay(postNumber);
        bayOverlay.getOverlay().setImage(BitmapDescriptorFactory.fromBitmap(bayOverlay.getLayer().render()));
    }

    public void setPrimaryActive(boolean enable) {
        bayOverlay.getLayer().setPrimaryActive(enable);
        bayOverlay.getOverlay().setImage(BitmapDescriptorFactory.fromBitmap(bayOverlay.getLayer().render()));
    }

    public void setSecondaryActive(boolean enable) {
        bayOverlay.getLayer().setSecondaryActive(enable);
        bayOverlay.getOverlay().setImage(BitmapDescriptorFactory.fromBitmap(bayOverlay.getLayer().render()));
    }

    /**
     * Moves the far end past the first corner: nextId, stepping away from the second corner,
     * becomes the new far end. With range [4, 9], the first marker goes to bay 4's number position
     * labelled 1, and nextId goes to bay 10 labelled 6. The old second corner is hidden from
     * screen.
     */
    public void selectNextEdge() {

        int[] range = bayOverlay.getLayer().getPostRange();
        Bay pos = bayOverlay.getLayer().getFirstBay();

        int from = selectedIndices.get(0);
        int to = selectedIndices.get(1);

        Iterator<Integer> iterator = new CircularIndexIterator(cornerMarkers.size(), from, to);
        Integer nextId = iterator.next();

        CornerMarkers cornerMarker1 = cornerMarkers.get(from);
        CornerMarkers cornerMarker2 = cornerMarkers.get(nextId);

        cornerMarker1.setScreenVisibility(true); //show first post for edit
        cornerMarker1.setCornerPosition(pos.getNumberPosition(range[0], true)); //show first bay
        cornerMarker2.setCornerPosition(pos.getNumberPosition(range[1] + 1, true)); //show the bay after the range
        cornerMarker2.setVisibility(true, false);
        cornerMarkers.get(to).setScreenVisibility(false);

        int total = range[1] - range[0] + 1;

        applyMarkerState(from, 1);
        applyMarkerState(nextId, total);

    }

    /**
     * Only stores the inputs and allocates empty marker lists with capacity corners.size() - 1;
     * showOutline creates the map objects.
     */
    public void setup(GutterSpec greenhouse, boolean editable, List<LatLng> corners) {
        this.corners = corners;
        this.greenhouse = greenhouse;
        this.editable = editable;
        edgeMarkers = new ArrayList<>(corners.size() - 1);
        cornerMarkers = new ArrayList<>(corners.size() - 1);
    }

    /**
     * Needs at least one bay, since bays.get(0) is read. The ends move to the first and last bay
     * midpoints, and only the second end's label is updated, to the bay count.
     */
    public void syncSelectionToBays() {
        List<Bay> bays = bayOverlay.getLayer().getBays();
        applyMarkerState(selectedIndices.get(1), bays.size());
        cornerMarkers.get(selectedIndices.get(0)).setCornerPosition(bays.get(0).midpoint);
        cornerMarkers.get(selectedIndices.get(1)).setCornerPosition(bays.get(bays.size() - 1).midpoint);
    }

    /*Restore map state - auxiliary corner visibility*/
    public void resume() {
        // Mirrors pause. It restores tags and trash visibility, shows the active edge labels
        // again, and then clears paused so that applyMarkerState manages visibility again.
        for (CornerMarkers markers : cornerMarkers) {
            markers.restore();
        }

        edgeMarkers.get(getActiveEdgeIndex()).updateVisibility(true);

        paused = false;
    }

    public void setPrimaryLabel(NumberedFormat format, int step) {
        bayOverlay.getLayer().setPrimaryLabel(format, step);
        bayOverlay.getOverlay().setImage(BitmapDescriptorFactory.fromBitmap(bayOverlay.getLayer().render()));
    }

    /**
     * Builds the bay overlay from shifted vertices as a preview; commitEdit instead rebuilds it
     * from the stored corners.
     */
    public void setCurrentBay(int position, boolean repeat, boolean expand) {
        List<LatLng> shifted = bayOverlay.getLayer().shiftVertices(position, repeat, expand);
        commitBay(shifted);
    }

    public void setSecondaryLabel(NumberedFormat format, int step) {
        bayOverlay.getLayer().setSecondaryLabel(format, step);
        bayOverlay.getOverlay().setImage(BitmapDescriptorFactory.fromBitmap(bayOverlay.getLayer().render()));
    }

    public void deselectLast() {
        int from = selectedIndices.get(0);
        int to = selectedIndices.get(1);

        // prevCornerId is the neighbour of the first corner on the side away from the second
        // corner, and it is hidden without trash.
        Iterator<Integer> iterator = new CircularIndexIterator(cornerMarkers.size(), from, to);
        Integer prevCornerId = iterator.next();

        cornerMarkers.get(prevCornerId).setVisibility(false, false);

        //refresh selected edge markers with count for bay
        applyMarkerState(selectedIndices.get(0), 1);
        cornerMarkers.get(selectedIndices.get(1)).setScreenVisibility(true);
        applyMarkerState(selectedIndices.get(1), bayOverlay.getLayer().bays.size());
        bayOverlay.getLayer().clearNumbering();
        bayOverlay.getOverlay().setImage(BitmapDescriptorFactory.fromBitmap(bayOverlay.getLayer().render()));
    }

    public void commitEdit() {
        commitBay(corners);
    }

    /**
     * Hides the static outline while the bay overlay is shown. The new layer gets the outline's
     * projection, the vertices and the selected indices, and the markers are then moved onto the
     * resulting bays.
     */
    protected void commitBay(List<LatLng> vertices) {
        outlineOverlay.getOverlay().setVisible(false);
        setBayOverlay(new GreenhouseLayer(context, greenhouse, outlineOverlay.getLayer().getProjection(), vertices, selectedIndices)); //reflect actual corners (or provided for preview)
        syncSelectionToBays();
    }

    public void resetToFullRange() {
        // Clears any bay selection, then puts the ends back on the first and last bay midpoints
        // with labels 1 and the bay count.
        bayOverlay.getLayer().deselectAllBays();
        List<Bay> bays = bayOverlay.getLayer().getBays();

        Bay first = bayOverlay.getLayer().getBays().get(0);
        Bay last = bayOverlay.getLayer().getBays().get(bays.size() - 1);
        cornerMarkers.get(selectedIndices.get(0)).setCornerPosition(first.midpoint);
        cornerMarkers.get(selectedIndices.get(1)).setCornerPosition(last.midpoint);

        applyMarkerState(selectedIndices.get(0), 1);
        applyMarkerState(selectedIndices.get(1), bays.size());

        bayOverlay.getOverlay().setImage(BitmapDescriptorFactory.fromBitmap(bayOverlay.getLayer().render()));
    }

    public void cancelEdit() {
        // bayOverlay becomes null here, so methods that touch bays need commitEdit or
        // setCurrentBay to run first. The outline returns, and both ends go back to their corner
        // positions.
        bayOverlay.remove();
        bayOverlay = null;
        outlineOverlay.getOverlay().setVisible(true); //reset to default outline
        //move selected markers back to their corners
        cornerMarkers.get(selectedIndices.get(0)).setCornerPosition(corners.get(selectedIndices.get(0)));
        cornerMarkers.get(selectedIndices.get(1)).setCornerPosition(corners.get(selectedIndices.get(1)));
        refreshSelectedMarkers();
    }

    /**
     * Show unselected outline with clickable edge markers for each post
     */
    public void showOutline() {
        //render static hm outline
        GreenhousePathOverlay pathOverlay = new GreenhousePathOverlay(dataSource.getHostActivity(), greenhouse, dataSource.getProjection(), corners);

        GroundOverlayOptions overlayOptions = new GroundOverlayOptions();
        overlayOptions.image(BitmapDescriptorFactory.fromBitmap(pathOverlay.render()));
        overlayOptions.positionFromBounds(pathOverlay.getBounds());
        overlayOptions.zIndex(layers.getZIndex() + 1);
        GroundOverlay overlay = map.addGroundOverlay(overlayOptions);
        outlineOverlay = new OverlayHolder<GreenhousePathOverlay>(pathOverlay, overlay);

        // The loop stops one short of corners.size() because edge vi reads corners[vi + 1].
        for (int vi = 0; vi < corners.size() - 1; vi++) {
            addCornerMarker(map, vi);
            addEdgeMarker(map, vi); //attach to right side, e.g. edge[1] = corner[1], corner[2]
        }
    }

    public BaselinePoint getCurrentBay() {
        return bayOverlay.getLayer().getFirstEdge();
    }

    public int getNumberingStart() {
        return bayOverlay.getLayer().getNumberingStart();
    }

    public List<Bay> getBays() {
        return bayOverlay.getLayer().getBays();
    }

    public GutterSpec getGreenhouse() {
        return greenhouse;
    }

    /**
     * Returns true for any marker tagged with an Amount, including the NoChange tag set while
     * suppressed, which consumes the click. Other markers return false and get the map's default
     * handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        if (marker.getTag() instanceof Amount) {

            Amount tag = (Amount) marker.getTag();

            if (tag instanceof Amount.Absolute) {

                if (selectedIndices.contains(tag.value)) //already selected
                {
                    return true;
                }

                //show number label for this corner
                if (selectedIndices.isEmpty()) {

                    // On the first click, the corner becomes entry 0 labelled 1, and only its
                    // neighbours stay visible, so the second pick is an adjacent corner.
                    applyMarkerState(tag.value, 1);
                    selectedIndices.add(tag.value);
                    highlightNeighbors(tag.value);

                } else if (selectedIndices.size() == 1) {

                    // The screen bearing minus 90 is folded into 0 to 360. A bearing of 120 gives
                    // 30, which counts as lower, and a bearing of 45 gives 315, which does not.
                    double bearing1To2 = MapGeoUtils.mercatorBearing(
                            corners.get(selectedIndices.get(0)),
                            corners.get(tag.value)
                    ) - 90;

                    if (bearing1To2 < 0) {
                        bearing1To2 += 360;
                    }

                    boolean selIsLower = bearing1To2 > 0 && bearing1To2 <= 180;

                    double edgeBearing = outlineOverlay.getLayer().getSegmentBearing(selectedIndices.get(0), tag.value);
                    // The edge bearing is put through the same 0–180 test; the XOR of the two
                    // tests sets which click becomes index 0.
                    boolean edgeIsLower = edgeBearing > 0 && edgeBearing <= 180;


                    // When exactly one test says lower, the clicked corner goes in front as entry
                    // 0; otherwise it is appended. For example, a shifted bearing of 30 with an
                    // edge bearing of 200 puts the click first.
                    if (selIsLower ^ edgeIsLower) { //decide which corner of the pair comes first
                        selectedIndices.add(0, tag.value);
                    } else {
                        selectedIndices.add(tag.value);
                    }

                    //reset numbers for found edge, disable trash for active edge
                    refreshSelectedMarkers();
                    outlineOverlay.getLayer().highlightSegment(selectedIndices);
                    outlineOverlay.getOverlay().setImage(BitmapDescriptorFactory.fromBitmap(outlineOverlay.getLayer().render()));

                    resetUnselectedCorners();

                    setEdgeVisible(getActiveEdgeIndex(), true);

                    // The listener must be set by this point; it gets a snapshot built from the
                    // just-relabelled markers.
                    listener.onSelectionChanged(getSelectionSnapshot());

                }
            } else if (tag instanceof Amount.Decrease) {
                //remove corner bay visibility
                applyMarkerState(tag.value, 0);

                // With one corner selected, dropping it empties the selection. With two, the edge
                // labels are hidden while both indices still exist, because getActiveEdgeIndex
                // needs both. The clicked index is then removed, and the survivor stays selected
                // with label 1.
                if (selectedIndices.size() == 1) {
                    selectedIndices.clear();
                    hideUnselectedCorners();
                } else {

                    //remove shown edge
                    setEdgeVisible(getActiveEdgeIndex(), false);

                    //reset edge selection
                    outlineOverlay.getLayer().highlightSegment(null);
                    outlineOverlay.getOverlay().setImage(BitmapDescriptorFactory.fromBitmap(outlineOverlay.getLayer().render()));

                    selectedIndices.remove(Integer.valueOf(tag.value));
                    applyMarkerState(selectedIndices.get(0), 1);

                    highlightNeighbors(selectedIndices.get(0));

                    listener.onSelectionChanged(null);
                }
            } else if (tag instanceof Amount.Increase) {
                //swap the selected corners
                selectedIndices.add(selectedIndices.remove(0));
                // Relabels after the swap so the new entry 0 shows 1 and the new entry 1 shows the
                // edge's bay count.
                refreshSelectedMarkers();
            }
            return true;
        }

        return false;
    }

    public OverlayState getBayInfo() {
        return bayOverlay.getLayer().getNumberingState();
    }

    public int getSelectedBayNumber() {
        // Converts the numbering start to a position within the range. A start of 7 with range[0]
        // of 5 gives 3, and no start gives -1.
        int range[] = bayOverlay.getLayer().getPostRange();
        Integer number = bayOverlay.getLayer().getNumberingStart();
        return number != null ? number - range[0] + 1 : -1;
    }

    //snapshot of the current edge selection
    public Selection getSelectionSnapshot() {

        // Needs two selected corners. The positions come from the markers as they are now, which
        // may sit on bay midpoints rather than on corners.
        LatLng pos1 = cornerMarkers.get(selectedIndices.get(0)).cornerMarker.getMarker().getPosition();
        LatLng pos2 = cornerMarkers.get(selectedIndices.get(1)).cornerMarker.getMarker().getPosition();
        LatLng baysPos = edgeMarkers.get(getActiveEdgeIndex()).baySymbol.getMarker().getPosition();
        int baysCount = edgeMarkers.get(getActiveEdgeIndex()).getBayCount(); //bays total
        double edgeBearing = outlineOverlay.getLayer().getSelectedBearing();
        return new Selection(pos1, pos2, baysPos, baysCount, edgeBearing);
    }

    public int getBayIndexOffset() {
        return bayOverlay.getLayer().getSelectedIndex();
    }

    public DashStyle getBayStats() {
        return bayOverlay.getLayer().getSelectedAnchor();
    }

    public boolean isEndVisible() {
        return bayOverlay.getLayer().isNumberingStarted();
    }

    public boolean isStartVisible() {
        return bayOverlay.getLayer().isNumberingFinished();
    }

    /**
     * Each unselected corner is relabelled 0 and hidden along with its trash, leaving only the
     * selected ends on the map.
     */
    public void resetUnselectedCorners() {
        int total = cornerMarkers.size();
        for (int i = 0; i < total; i++) {
            if (!selectedIndices.contains(i)) {
                applyMarkerState(i, 0);
                cornerMarkers.get(i).setVisibility(false, false);
            }
        }
    }

    public void setPrimaryRange(NumberedFormat order, NumberedFormat fromPos, boolean enable) {
        bayOverlay.getLayer().commitRange(order, fromPos, enable);
        setCornerMarkersEnabled(order == null || fromPos == null); //corners stay visible only while the range is incomplete
        resetUnselectedCorners();

        bayOverlay.getOverlay().setImage(BitmapDescriptorFactory.fromBitmap(bayOverlay.getLayer().render()));
    }

    public void setSecondaryRange(NumberedFormat order, NumberedFormat fromPos, boolean enable) {
        // Uses previewRange instead of commitRange and leaves the corner markers untouched; only
        // the bay bitmap is re-rendered.
        bayOverlay.getLayer().previewRange(order, fromPos, enable);
        bayOverlay.getOverlay().setImage(BitmapDescriptorFactory.fromBitmap(bayOverlay.getLayer().render()));
    }

    public boolean isEditable() {
        return editable;
    }

}
