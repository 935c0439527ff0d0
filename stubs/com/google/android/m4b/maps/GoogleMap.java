// Stand-in for the m4b maps API (stubs/): the map without tiles. It keeps the camera and the shapes added to it,
// projects with Web Mercator (Projection), calls the camera move/idle and click callbacks, and its view
// (MapCanvasView) draws the shapes plainly over a coloured ground with a grid.
package com.google.android.m4b.maps;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.GroundOverlayOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.MapObject;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polygon;
import com.google.android.m4b.maps.model.PolygonOptions;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /**
     * Fixed here; the Maps API's maximum zoom varies with the map type and place.
     */
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    public interface OnGroundOverlayClickListener {
        void onGroundOverlayClick(GroundOverlay groundOverlay);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapCanvasView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<MapObject> objects = new ArrayList<>();
    private final MapObject.Owner owner = new MapObject.Owner() {
        @Override
        public void onChanged(MapObject object) {
            view.invalidate();
        }

        @Override
        public void onRemoved(MapObject object) {
            objects.remove(object);
            view.invalidate();
        }
    };

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private CancelableCallback pendingCallback;
    private boolean idlePending;

    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnCircleClickListener circleClickListener;
    private OnGroundOverlayClickListener groundOverlayClickListener;

    private final Runnable idle = new Runnable() {
        @Override
        public void run() {
            idlePending = false;
            CancelableCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onFinish();
            }
            if (cameraIdleListener != null) {
                cameraIdleListener.onCameraIdle();
            }
        }
    };

    GoogleMap(MapCanvasView view) {
        this.view = view;
        view.setMap(this);
    }

    // ------------------------------------------------------------------ camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public Projection getProjection() {
        return new Projection(camera, width(), height(), density());
    }

    public void moveCamera(CameraUpdate update) {
        cancelPending();
        setCamera(update.apply(camera, width(), height(), density()),
                OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        cancelPending();
        pendingCallback = callback;
        setCamera(update.apply(camera, width(), height(), density()),
                OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
        scheduleIdle();
    }

    /**
     * The duration is ignored. As with every animateCamera here, the camera jumps at once and
     * onFinish follows on the next main-looper pass.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    public void stopAnimation() {
        // The camera already sits at the end of the move, so only the callback's onCancel runs;
        // the Maps API halts partway.
        cancelPending();
    }

    private void cancelPending() {
        CancelableCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
    }

    /** Moves the camera (zoom kept in the map's range) and tells the listeners; idle follows on the main looper. */
    void setCamera(CameraPosition next, int reason) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        next = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        if (next.equals(camera)) {
            return;
        }
        camera = next;
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(reason);
        }
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
        view.invalidate();
        scheduleIdle();
    }

    void scheduleIdle() {
        if (!idlePending) {
            idlePending = true;
            handler.post(idle);
        }
    }

    int width() {
        // Before layout the screen size is used, so newLatLngBounds without a size works here,
        // where the Maps API throws IllegalStateException.
        return view.getWidth() > 0 ? view.getWidth() : displayMetrics().widthPixels;
    }

    int height() {
        return view.getHeight() > 0 ? view.getHeight() : displayMetrics().heightPixels;
    }

    float density() {
        return displayMetrics().density;
    }

    private DisplayMetrics displayMetrics() {
        return view.getResources().getDisplayMetrics();
    }

    // ------------------------------------------------------------------ settings

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stored: no location dot is drawn and no permission is checked, unlike the Maps API,
        // which throws SecurityException without it.
        myLocationEnabled = enabled;
    }

    // ------------------------------------------------------------------ shapes

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(options));
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(options));
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return add(new GroundOverlay(options));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(options));
    }

    private <T extends MapObject> T add(T object) {
        object.attach(owner);
        objects.add(object);
        view.invalidate();
        return object;
    }

    public void clear() {
        for (MapObject object : new ArrayList<>(objects)) {
            object.remove();
        }
    }

    /** The shapes on the map, lowest z-index first (equal ones in the order they were added). */
    public List<MapObject> getObjects() {
        List<MapObject> sorted = new ArrayList<>(objects);
        Collections.sort(sorted, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return sorted;
    }

    // ------------------------------------------------------------------ listeners

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    public void setOnGroundOverlayClickListener(OnGroundOverlayClickListener listener) {
        groundOverlayClickListener = listener;
    }

    // ------------------------------------------------------------------ gestures (from MapCanvasView)

    /** A tap at a screen point: the topmost marker, then clickable circle or ground overlay, else the map. */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        List<MapObject> sorted = getObjects();
        Collections.reverse(sorted);
        for (MapObject object : sorted) {
            if (object instanceof Marker && object.isVisible() && MapCanvasView.hitsMarker((Marker) object,
                    projection, x, y, density())) {
                Marker marker = (Marker) object;
                // Unlike the Maps API, no info window opens; only the camera moves to the marker.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                return;
            }
        }
        LatLng point = projection.fromScreenLocation(new Point(Math.round(x), Math.round(y)));
        for (MapObject object : sorted) {
            if (!object.isVisible() || !object.isClickable()) {
                continue;
            }
            if (object instanceof Circle && circleClickListener != null) {
                Circle circle = (Circle) object;
                PointF c = projection.toScreen(circle.getCenter());
                double r = circle.getRadius() / projection.metersPerPixel(circle.getCenter().latitude);
                if (Math.hypot(c.x - x, c.y - y) <= r) {
                    circleClickListener.onCircleClick(circle);
                    return;
                }
            } else if (object instanceof GroundOverlay && groundOverlayClickListener != null
                    && MapCanvasView.hitsOverlay((GroundOverlay) object, projection, camera, x, y)) {
                groundOverlayClickListener.onGroundOverlayClick((GroundOverlay) object);
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    void onLongPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point(Math.round(x),
                    Math.round(y))));
        }
    }

    /** Drags the map by a screen distance. */
    void onScroll(float dx, float dy) {
        if (!uiSettings.scrollGestures) {
            return;
        }
        cancelPending();
        Projection projection = getProjection();
        LatLng target = projection.fromScreen(width() / 2.0 + dx, height() / 2.0 + dy);
        setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing),
                OnCameraMoveStartedListener.REASON_GESTURE);
    }

    /** Zooms by a number of levels around the view's center. */
    void onZoom(float levels) {
        if (!uiSettings.zoomGestures) {
            return;
        }
        cancelPending();
        setCamera(new CameraPosition(camera.target, camera.zoom + levels, camera.tilt, camera.bearing),
                OnCameraMoveStartedListener.REASON_GESTURE);
    }
}
