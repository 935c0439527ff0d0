/*
 * Draws count-marker labels for records and switches between two item sets by zoom. setItems keeps
 * the full set and builds a reduced set: map features with child or linked records, plus the items
 * with revision -1. redraw uses the full set above zoomMax and the reduced set between zoomBase
 * and zoomMax, calling startLoad whenever the set changes. While filtering, accepts keeps only
 * flagged records, or revision -1 task records with any flagged linked or child record. The paint
 * and zoom bounds are static, so every instance shares them.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay2;

import android.graphics.Color;
import android.text.TextPaint;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.Marker;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.overlay.ClusterLayer;
import com.welretix.tms.droid.tasker.gis.layers.overlays.CountMarker;
import com.welretix.tms.droid.tasker.records.Record;
import com.welretix.tms.droid.tasker.records.TaskRecord;

import java.util.ArrayList;

public class LabelLayer extends BaseOverlay {
    /**
     * Read once when the class loads, so TaskerApp.getInstance() must already return the app by
     * then.
     */
    public static final int labelTextSize = TaskerApp.getInstance().getResources().getDimensionPixelSize(Dimens.small_text);
    protected static final TextPaint labelPaint = new TextPaint();
    /**
     * Shared zoom bounds, 13 and 14.5 by default; setZoomBase keeps zoomMax 1.5 above zoomBase.
     */
    public static float zoomMax, zoomBase;

    static {
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(labelTextSize);
        labelPaint.setTypeface(ClusterLayer.typeface);
        zoomMax = 14.5f;
        zoomBase = 13;
    }

    /**
     * baseItems is the full set; filteredItems stays null when no map feature has child or linked
     * records.
     */
    private Record[] baseItems, filteredItems;

    public LabelLayer(MapHost map, float zIndex, GoogleMap googleMap, Record[]... records) {
        super(map, zIndex, googleMap, records);
    }

    /**
     * For example, 12 gives zoomBase 12 and zoomMax 13.5.
     */
    public static void setZoomBase(float baseZoom) {
        zoomMax = baseZoom + 1.5f;
        zoomBase = baseZoom;
    }

    @Override
    public LayerStructureFactory.LayerStructure createStructure(Record record) {
        // Revision -1 task records get a marker sized by their related records; everything else
        // gets a plain kind marker.
        if (record.revision == -1 && record instanceof TaskRecord) {
            return new LabelLayer.FeatureStructure((TaskRecord) record);
        }
        return new LabelLayer.GroupStructure(record);
    }

    @Override
    public float getMinZoom() {
        return zoomBase;
    }

    @Override
    public void setFiltered(boolean filtered) {
        // Only turning filtering off triggers a reload, and it does so before the flag changes;
        // turning it on does not reload here.
        if (this.filtered && !filtered) {
            startLoad();
        }
        super.setFiltered(filtered);
    }

    @Override
    protected boolean isReplacing() {
        // True only while filtering and while the reduced set is the current one.
        return filtered && items == filteredItems;
    }

    @Override
    public void redraw() {
        // With the default bounds, zoom 15 selects the full set and zoom 14 the reduced set if one
        // exists; at 13 or below, items stay as they are. The sets are compared by reference, so
        // startLoad runs only on a real switch.
        float zoom = mapHost.getCameraPosition().zoom;
        if (zoom > zoomMax) {
            if (items != baseItems) {
                startLoad();
                items = baseItems;
            }
        } else if (zoom > zoomBase) {
            if (filteredItems != null && items != filteredItems) {
                startLoad();
                items = filteredItems;
            }
        }
        super.redraw();
    }


    @Override
    protected boolean accepts(Record recordItem) {
        // While filtering, a revision -1 task record passes if any linked or child record is
        // flagged, and otherwise falls back to its own flag.
        if (filtered) {
            if (recordItem.revision == -1) {
                if (recordItem instanceof TaskRecord) {
                    TaskRecord feature = (TaskRecord) recordItem;
                    for (int i = 0; i < feature.linkedRecords.size(); i++) {
                        if (feature.linkedRecords.get(i).flagged) {
                            return true;
                        }
                    }
                    for (int i = 0; i < feature.childRecords.size(); i++) {
                        if (feature.childRecords.get(i).flagged) {
                            return true;
                        }
                    }
                }
                return recordItem.flagged;
            }
            return recordItem.flagged;
        }
        return super.accepts(recordItem);
    }

    @Override
    public void setItems(Record[]... records) {
        super.setItems(records);
        // Whatever the base class stored in items becomes the full set.
        baseItems = items;
        filteredItems = null;
        TaskRecord[] mapFeatures = mapHost.getMapFeatures();
        ArrayList<Record> extraLabelsFeatures = new ArrayList<>();
        for (int i = 0; i < mapFeatures.length; i++) {
            TaskRecord current = mapFeatures[i];
            // Only map features with at least one child or linked record get extra labels.
            if (current.childRecords.size() > 0 || current.linkedRecords.size() > 0) {
                extraLabelsFeatures.add(current);
            }
        }

        ArrayList<Record> baseParentRecords = new ArrayList<>();
        // Revision -1 items are gathered only when there are extra features; otherwise the full
        // set stays current.
        if (extraLabelsFeatures.size() > 0) {
            for (int i = 0; i < items.length; i++) {
                Record record = items[i];
                if (record.revision == -1) {
                    baseParentRecords.add(record);
                }
            }
        }

        if (extraLabelsFeatures.size() > 0) {//extend parent records with those that have child or link records extra rendering
            extraLabelsFeatures.addAll(baseParentRecords);
            // Example: two such features and three revision -1 items give a reduced set of five
            // records, which becomes current until redraw picks by zoom.
            filteredItems = extraLabelsFeatures.toArray(new Record[extraLabelsFeatures.size()]);
            items = filteredItems;
        }
    }

    public Record findItemByMarker(Marker marker) {
        Object tag = marker.getTag();
        // Null when the marker has no tag or the tag is not a Record.
        return tag == null || !(tag instanceof Record) ? null : (Record) tag;
    }

    /**
     * Chooses the marker for a revision -1 task record from how many child and linked records it
     * has.
     */
    private class FeatureStructure extends LabelLayer.GroupStructure {
        final TaskRecord feature;
        final int childCount;

        FeatureStructure(TaskRecord feature) {
            super(feature);
            // Counted once at construction, so later changes to either list do not change
            // childCount.
            childCount = feature.childRecords.size() + feature.linkedRecords.size();
            this.feature = feature;
        }

        @Override
        LayerStructureFactory.LayerStructure prepare(ArrayList<LayerStructureFactory.LayerStructure> renderDelayedLabelItems, float lastStableZoom) {
            // With exactly one related record, a fixed value (2 for a linked record, 1 for a
            // child) is passed with -1. With several, -1 is passed with the visible count. With
            // none, the record's kind is used, as in a plain group marker.
            if (childCount == 1) {
                if (feature.linkedRecords.size() == 1) {
                    renderer = CountMarker.createWithCount(item, 2, -1, zIndex, labelPaint);
                } else if (feature.childRecords.size() == 1) {
                    renderer = CountMarker.createWithCount(feature, 1, -1, zIndex, labelPaint);
                } else {
                    renderer = CountMarker.createWithCount(feature, -1, countVisible(), zIndex, labelPaint);
                }
            } else if (childCount != 0) {
                renderer = CountMarker.createWithCount(feature, -1, countVisible(), zIndex, labelPaint);
            } else {
                renderer = CountMarker.createWithCount(feature, this.item.kind, -1, zIndex, labelPaint);
            }
            return this;
        }


        /**
         * While filtering, only flagged related records count: three linked with one flagged plus
         * two unflagged children give 1. Unfiltered, it returns childCount.
         */
        private int countVisible() {
            if (filtered) {
                int count = 0;
                for (int i = 0; i < feature.linkedRecords.size(); i++) {
                    if (feature.linkedRecords.get(i).flagged) {
                        count++;
                    }
                }
                for (int i = 0; i < feature.childRecords.size(); i++) {
                    if (feature.childRecords.get(i).flagged) {
                        count++;
                    }
                }
                return count;
            }
            return childCount;
        }
    }

    /**
     * Plain label: one count marker built from the record and its kind.
     */
    private class GroupStructure extends LayerStructureFactory.LayerStructure {
        CountMarker renderer;
        boolean prepared;

        GroupStructure(Record item) {
            super(item);
        }

        @Override
        LayerStructureFactory.LayerStructure prepare(ArrayList<LayerStructureFactory.LayerStructure> renderDelayedLabelItems, float lastStableZoom) {
            renderer = CountMarker.create(item, item.kind, zIndex, labelPaint);
            return this;
        }

        @Override
        void addToMap() {
            // prepared keeps repeated calls from adding the marker twice; it is never reset, so
            // the same structure will not add a marker again after removal.
            if (prepared) {
                return;
            }
            prepared = true;
            renderer.addToMap(map);
        }

        @Override
        void removeFromMap() {
            // Requires a prior prepare; a second call after removal fails because renderer is
            // null.
            renderer.removeFromMap();
            renderer = null;
        }
    }
}
