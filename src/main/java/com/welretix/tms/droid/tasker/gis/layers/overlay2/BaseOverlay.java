/*
 * Keeps map structures for the records that fall inside the visible map region, building them on a
 * background AsyncTask and committing them to the map on the UI thread in batches. redraw chooses
 * by camera zoom: below getMinZoom a task clears every structure, otherwise a task compares the
 * current structures with the visible region and the filter. Only one task runs at a time; a new
 * request marks the running task cancelled and queues itself as that task's successor, which
 * onPostExecute then starts. overlayItems is shared by the worker and the UI thread under its own
 * monitor, while the outer object's monitor guards the task chain and the batch handshake.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay2;

import android.os.AsyncTask;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.VisibleRegion;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.records.Record;

import java.util.ArrayList;

public abstract class BaseOverlay implements LayerStructureFactory {

    /**
     * Touched both by the worker thread and by the UI thread, guarded by its own monitor.
     */
    protected final ArrayList<LayerStructure> overlayItems = new ArrayList<LayerStructure>();
    protected final GoogleMap map;
    protected final MapHost mapHost;
    /**
     * Task now running; while it is set, a new request is chained as its next instead of running
     * alongside it.
     */
    private ZoomTask task = null;
    /**
     * Set by startLoad so that repeated low-zoom redraws queue only one clearing task, and cleared
     * by updateOverlays; removeAll also checks it before taking structures off the map.
     */
    private boolean busy = false;
    protected Record[] items;
    protected float zIndex;
    /**
     * When true, accepts passes only flagged records; each task copies the value when it is
     * created.
     */
    public boolean filtered = false;

    public BaseOverlay(MapHost mapHost, float zIndex, GoogleMap map, Record[]... items) {
        this.mapHost = mapHost;
        this.map = map;
        setZIndex(zIndex);
        setItems(items);
    }

    /**
     * A running task is not stopped, only flagged cancelled so it stops committing batches. The
     * new task replaces any successor queued earlier, so after several quick requests only the
     * last one runs once the current task ends.
     */
    private void startTask(boolean allItems) {
        synchronized (this) {
            if (task != null) {
                if (task.next != null) {
                    synchronized (task.next) {
                        task.next = new ZoomTask(allItems, filtered);
                        task.cancelled = true;
                    }
                } else {
                    task.next = new ZoomTask(allItems, filtered);
                    task.cancelled = true;
                }
            } else {
                task = new ZoomTask(allItems, filtered);
                task.execute();
            }
        }
    }

    /**
     * Clearing next as well means the cancelled task's onPostExecute finds no successor and leaves
     * task null.
     */
    private void cancelTask() {
        synchronized (this) {
            if (task != null) {
                task.cancelled = true;
                task.next = null;
                task = null;
            }
        }
    }

    public void destroy() {
        cancelTask();
        removeAll();
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
        redraw();
    }

    protected boolean isReplacing() {
        return false;
    }

    /**
     * Zoom comes from the host's camera position, or from the map's own if the host has none. For
     * example, zoom 9 against a getMinZoom of 12 starts a clearing load, and zoom 14 starts a
     * visible-region update.
     */
    public void redraw() {
        if (mapHost.getGoogleMap() != null) {
            CameraPosition cameraPosition = mapHost.getCameraPosition();
            if (cameraPosition == null)
                cameraPosition = mapHost.getGoogleMap().getCameraPosition();
            if (cameraPosition.zoom < getMinZoom()) {
                startLoad();
            } else {
                updateOverlays();
            }
        }
    }

    public void startLoad() {
        if (!busy) {
            busy = true;
            startTask(true);
        }
    }

    /**
     * Structures are taken off the map only when busy is false, and busy is then set; the list is
     * emptied in both cases.
     */
    public void removeAll() {
        synchronized (overlayItems) {
        if (!busy) {
            busy = true;
            int count = overlayItems.size();
            for (int i = 0; i < count; i++) {
                overlayItems.get(i).removeFromMap();
            }
        }
        overlayItems.clear();
        }
    }

    protected boolean accepts(Record item) {
        return filtered ? item.flagged : true;
    }

    public void onAttach() {

    }

    protected void onItemsReady(ArrayList<LayerStructure> pending, float zoom, boolean allItems) {

    }

    protected void onProgress(float zoom) {

    }

    protected void onFinished(float zoom) {

    }

    /**
     * Joins the given arrays in order into one array, e.g. arrays of 2 and 3 records give five
     * records; a null inner array would throw.
     */
    public void setItems(Record[]... items) {
        int length = 0;
        for (int i = 0; i < items.length; i++) {
            length += items[i].length;
        }
        this.items = new Record[length];
        int index = 0;
        for (int i = 0; i < items.length; i++) {
            int count = items[i].length;
            for (int u = 0; u < count; u++) {
                this.items[index++] = items[i][u];
            }
        }
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    /**
     * Resets busy so that a later zoom-out can start a clearing load again.
     */
    public void updateOverlays() {
        busy = false;
        startTask(false);
    }

    public void cancel() {
        if (task != null)
            cancelTask();
    }

    /**
     * onPreExecute reads the region and zoom on the UI thread, doInBackground builds and commits
     * structures, and onPostExecute hands control to any queued successor.
     */
    private class ZoomTask extends AsyncTask<Void, Void, Void> {

        final boolean removeAllItems;
        final boolean refreshing;
        VisibleRegion visibleRegion;
        boolean cancelled;
        ZoomTask next = null;
        ArrayList<LayerStructure> removed = new ArrayList<LayerStructure>();
        ArrayList<LayerStructure> pending = new ArrayList<LayerStructure>();
        int startIndex;
        int endIndex;
        float zoom;

        /**
         * Lets only the first batch runnable dispose the removed structures and call onProgress,
         * before any new structure is added.
         */
        boolean first = true;

        ZoomTask(boolean allItems, boolean refreshing) {
            this.removeAllItems = allItems;
            this.refreshing = refreshing;
        }

        /**
         * Runs on the UI thread and checks cancelled for each item, so a replaced task stops
         * partway through a batch; items already added stay in overlayItems.
         */
        private void commitRange(int start, int end) {
            if (!cancelled) {
                for (int i = start; i < end; i++) {
                    if (cancelled) {
                        break;
                    }
                    LayerStructure item = pending.get(i);
                    item.addToMap();
                    synchronized (overlayItems) {
                        overlayItems.add(item);
                    }
                }
            }
        }

        /**
         * Compares by reference with a linear scan; callers hold the overlayItems lock.
         */
        private int indexOfItem(Record item) {
            int count = overlayItems.size();
            for (int i = 0; i < count; i++) {
                if (overlayItems.get(i).item == item) {
                    return i;
                }
            }
            return -1;
        }

        private void disposeRemoved() {
            for (int i = 0; i < removed.size(); i++) {
                removed.get(i).removeFromMap();
            }
            removed.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            synchronized (overlayItems) {
            if (!removeAllItems) {
                LatLng center = visibleRegion.latLngBounds.getCenter();

                // Walks backwards so that removing at i does not shift entries not yet visited. A
                // structure stays only if its record is accepted and one of the two bounds tests
                // passes; the tests swap argument order and pass either the record's location or
                // the view's center.
                for (int i = overlayItems.size() - 1; i > -1; i--) {
                    LayerStructure item = overlayItems.get(i);
                    Record order = item.item;
                    if (!accepts(order) || (!MapGeoUtils.boundsIntersect(visibleRegion.latLngBounds, order.bounds, order.getLocation())
                            && !MapGeoUtils.boundsIntersect(order.bounds, visibleRegion.latLngBounds, center)
                    )) {
                        removed.add(overlayItems.remove(i));
                    }
                }
                for (int i = 0; i < items.length; i++) {
                    if (cancelled) {
                        break;
                    }
                    Record item = items[i];
                    // A record without a location, such as the area of a path with no points, has
                    // nothing to show.
                    if (accepts(item) && item.getLocation() != null) {
                        if (MapGeoUtils.boundsIntersect(visibleRegion.latLngBounds, item.bounds, item.getLocation())
                                || MapGeoUtils.boundsIntersect(item.bounds, visibleRegion.latLngBounds, center)) {
                            // A record already shown is left as it is unless isReplacing is true;
                            // in that case its old structure is queued for disposal and a new one
                            // is prepared.
                            if (indexOfItem(item) != -1) {
                                if (isReplacing()) {
                                    int index = indexOfItem(item);
                                    removed.add(overlayItems.remove(index));
                                    pending.add(createStructure(item).prepare(pending, zoom));
                                }
                            } else {
                                pending.add(createStructure(item).prepare(pending, zoom));
                            }
                        }
                    }
                }
            } else {
                for (int i = overlayItems.size() - 1; i > -1; i--) {
                    removed.add(overlayItems.remove(i));
                }
            }
            }
            // The third argument is the filtered flag copied when the task was created.
            onItemsReady(pending, zoom, refreshing);
            endIndex = 0;
            // The do-while runs at least one UI batch even when pending is empty, so removed
            // structures are still disposed. With 25 pending, the batches cover 0–10, 10–20 and
            // 20–25.
            do {
                startIndex = endIndex;
                endIndex = startIndex + 10;
                if (endIndex > pending.size())
                    endIndex = pending.size();
                // The worker holds this monitor while it posts the batch and then waits, and wait
                // releases it. The runnable's notify can therefore run only once the worker is
                // waiting, so no wake-up is lost and a new batch is never posted before the
                // previous one is committed.
                synchronized (BaseOverlay.this) {
                    mapHost.getHostActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (first) {
                                first = false;
                                disposeRemoved();
                                onProgress(zoom);
                            }
                            commitRange(startIndex, endIndex);
                            synchronized (BaseOverlay.this) {
                                BaseOverlay.this.notify();
                            }
                        }
                    });
                    try {
                        BaseOverlay.this.wait();
                    } catch (InterruptedException e) {

                    }
                }
                // A 50 ms pause between batches spreads the map additions over several UI frames.
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {

                }
            }
            while (cancelled ? false : endIndex < pending.size());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            onFinished(zoom);
            // The successor runs execute here on the UI thread, so its onPreExecute reads the
            // camera only after this task has finished.
            synchronized (BaseOverlay.this) {
                if (next != null) {
                    synchronized (next) {
                        task = next;
                        next.execute();
                    }
                } else {
                    task = null;
                }
            }
            pending.clear();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A clearing task needs neither region nor zoom, so zoom stays 0 for the hooks it
            // calls.
            if (!removeAllItems) {
                visibleRegion = mapHost.getProjection().getVisibleRegion();
                zoom = mapHost.getCameraPosition().zoom;
            }
            first = true;
        }
    }
}
