/*
 * Draws each task record's locations as polygons with holes, filled with the record's priority or
 * with a layer-wide color. A label overlay is added for a record once the zoom reaches the
 * record's scale. prepare builds the polygon options and possibly the label, addToMap adds the
 * animated polygons, and removeFromMap removes the polygons and the label. Labels are removed on
 * every camera motion step, updated when items are ready and reconciled on attach. findItemAt
 * hit-tests the polygons already drawn. Each record must be a TaskRecord, since the structure
 * casts it.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay2;

import android.graphics.Color;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Polygon;
import com.google.android.m4b.maps.model.PolygonOptions;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.overlay.animators.OverlayAnimator;
import com.welretix.tms.droid.tasker.gis.layers.overlays.BaseGroundOverlay;
import com.welretix.tms.droid.tasker.gis.layers.overlays.LabelOverlay;
import com.welretix.tms.droid.tasker.location.GeoPolygon;
import com.welretix.tms.droid.tasker.location.PolylineUtils;
import com.welretix.tms.droid.tasker.records.Record;
import com.welretix.tms.droid.tasker.records.TaskRecord;

import app.tracking.RoutePath;

import java.util.ArrayList;
import java.util.List;

public class PolygonLayer extends BaseOverlay {
    /**
     * Minimum zoom shared by all instances, 13 by default.
     */
    public static float defaultZoom = 13;
    /**
     * When set, used as the fill color of all polygons instead of each record's own value.
     */
    Integer fillColor = null;

    public PolygonLayer(MapHost map, float zIndex, GoogleMap googleMap, Record[]... records) {
        super(map, zIndex, googleMap, records);
    }

    @Override
    public LayerStructureFactory.LayerStructure createStructure(Record item) {
        return new PolygonStructure(item, this);
    }

    @Override
    public float getMinZoom() {
        return defaultZoom;
    }

    @Override
    public void onAttach() {
        int count;
        float currentZoom = mapHost.getCameraPosition().zoom;
        // Labels are reconciled only from the label threshold on (as create makes them) and only when items exist.
        if (currentZoom >= LabelOverlay.zoomThreshold && (count = overlayItems.size()) > 0) {
            for (int i = 0; i < count; ++i) {
                LayerStructureFactory.LayerStructure structure = overlayItems.get(i);
                TaskRecord record = ((TaskRecord) structure.item);
                PolygonStructure feature = (PolygonStructure) structure;
                BaseGroundOverlay labels = feature.subLayer;
                if (labels != null) {
                    // Below the record's own scale an existing label is dropped, and otherwise it
                    // is refreshed. A missing label is created once the zoom reaches the scale,
                    // but create may return null.
                    if (currentZoom < record.scale) {
                        labels.removeFromMap();
                        feature.subLayer = null;
                    } else {
                        labels.updateOverlay();
                    }
                } else {
                    if (currentZoom >= record.scale) {
                        labels = LabelOverlay.create(mapHost, record, record.label, overlayItems, null, currentZoom);
                        feature.subLayer = (LabelOverlay) labels;
                        if (labels != null) {
                            labels.addToMap(map);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onItemsReady(ArrayList<LayerStructureFactory.LayerStructure> renderDelayedLabelItems, float lastStableZoom, boolean smallZoom) {
        // Delayed items are updated first, then all current items, both at the last stable zoom.
        LabelOverlay.updateLabels(mapHost, renderDelayedLabelItems, lastStableZoom);
        LabelOverlay.updateLabels(mapHost, overlayItems, lastStableZoom);
    }

    @Override
    protected void onProgress(float motionZoom) {
        super.onProgress(motionZoom);
        // All labels are cleared on each motion step; onItemsReady and onAttach bring them back.
        LabelOverlay.removeAll();
    }

    @Override
    public void setZIndex(float zIndex) {
        super.setZIndex(zIndex);
        // Labels sit one hundredth above the polygons so they draw on top of this layer.
        LabelOverlay.setLabelZIndex(zIndex + .01f);
    }

    /**
     * Returns the first structure whose drawn polygon contains the point. If the point falls in a
     * hole of that polygon, it returns null at once without checking further polygons.
     */
    public Record findItemAt(LatLng position) {
        for (int i = 0, len = overlayItems.size(); i < len; i++) {
            LayerStructureFactory.LayerStructure ls = overlayItems.get(i);
            PolygonStructure ps = (PolygonStructure) ls;
            Polygon[] polygons = ps.polygons;
            if (polygons == null) {
                continue;
            }
            for (int pi = 0; pi < polygons.length; pi++) {
                List<LatLng> outerRing = polygons[pi].getPoints();
                if (PolylineUtils.isPointInPolygon(outerRing, position)) {
                    List<List<LatLng>> inners = polygons[pi].getHoles();
                    if (inners != null) {
                        for (List<LatLng> ring : inners) {
                            if (PolylineUtils.isPointInPolygon(ring, position)) {
                                return null;
                            }
                        }
                    }
                    return ls.item;

                }
            }
        }
        return null;
    }

    public void setFillColor(Integer fillColor) {
        // Redraws so the new color takes effect; null restores each record's priority color.
        this.fillColor = fillColor;
        redraw();
    }

    public class PolygonStructure extends LayerStructureFactory.LayerStructure {
        final TaskRecord feature;
        PolygonOptions[] polygonOptions;
        Polygon[] polygons;
        PolygonLayer owner;
        public LabelOverlay subLayer;
        /**
         * Guards addToMap, whose options are dropped after the first add, so a repeat call would
         * find them gone.
         */
        boolean added;

        PolygonStructure(Record location, PolygonLayer owner) {
            super(location);
            this.owner = owner;
            this.feature = (TaskRecord) location;
        }

        @Override
        void addToMap() {
            if (added) {
                return;
            }
            added = true;
            for (int i = 0; i < polygonOptions.length; i++) {
                // Fills the slots that buildPolygons allocated, animating each polygon as it
                // appears.
                polygons[i] = map.addPolygon(polygonOptions[i]);
                OverlayAnimator.animate(polygons[i]);
            }

            if (subLayer != null) {
                subLayer.addToMap(map);
            }
            polygonOptions = null;
        }

        @Override
        LayerStructureFactory.LayerStructure prepare(ArrayList renderDelayedLabelItems, float lastStableZoom) {
            return buildPolygons(renderDelayedLabelItems, lastStableZoom);
        }

        @Override
        void removeFromMap() {
            if (polygons != null) {
                for (Polygon p : polygons) {
                    p.remove();
                }
            }

            if (subLayer != null) {
                subLayer.removeFromMap();
                subLayer = null;
            }


            polygons = null;
        }

        PolygonStructure buildPolygons(ArrayList renderDelayedLabelItems, float lastStableZoom) {
            // Without task locations the options are empty and no label is made, so addToMap adds
            // nothing.
            if (feature.taskLocations == null) {
                polygonOptions = new PolygonOptions[0];
                return this;
            }
            polygonOptions = new PolygonOptions[feature.taskLocations.size()];
            int i = 0;
            int fillColor;
            if (owner.fillColor == null) {
                // The priority value is used directly as the fill color int.
                fillColor = item.priority;
            } else {
                fillColor = owner.fillColor;
            }
            for (GeoPolygon location : feature.taskLocations) {
                PolygonOptions options = new PolygonOptions();
                options.fillColor(fillColor);
                options.strokeColor(Color.BLACK);
                options.strokeWidth(2);

                options.addAll(location.getPoints());
                options.zIndex(zIndex);

                // A location may have no holes, which getHoles reports as null.
                if (location.getHoles() != null) {
                    for (RoutePath hole : location.getHoles()) {
                        options.addHole(hole.getPoints());
                    }
                }
                polygonOptions[i++] = options;
            }

            // Sized to match the options; the slots stay null until addToMap runs.
            this.polygons = new Polygon[polygonOptions.length];

            // Example: with scale 15 and a last stable zoom of 14, no label is made now; onAttach
            // can add it once the zoom reaches 15.
            if (lastStableZoom >= feature.scale) {
                subLayer = LabelOverlay.create(mapHost, feature, feature.label, overlayItems, renderDelayedLabelItems, lastStableZoom);
            }
            return this;
        }
    }
}
