// Stand-in for the m4b maps API (stubs/): a fixed snapshot of the camera and view size that converts between screen
// pixels and LatLng with the Web Mercator projection (tiles of 256 dp, zoom z = 2^z tiles across), both ways.
package com.google.android.m4b.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.VisibleRegion;

public final class Projection {

    static final double TILE_DP = 256.0;
    private static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final double sin;
    private final double cos;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.worldSize = worldSize(camera.zoom, density);
        this.centerX = mercatorX(camera.target.longitude) * worldSize;
        this.centerY = mercatorY(camera.target.latitude) * worldSize;
        double angle = Math.toRadians(camera.bearing);
        this.sin = Math.sin(angle);
        this.cos = Math.cos(angle);
    }

    static double worldSize(float zoom, float density) {
        return TILE_DP * density * Math.pow(2.0, zoom);
    }

    /** Longitude as a fraction of the world's width, 0 at -180. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height, 0 at the north edge. */
    static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (1.0 - Math.log(Math.tan(lat) + 1.0 / Math.cos(lat)) / Math.PI) / 2.0;
    }

    static double longitude(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y))));
    }

    /** Screen position (float pixels) of a point. */
    public PointF toScreen(LatLng point) {
        double dx = mercatorX(point.longitude) * worldSize - centerX;
        // take the shorter way around the world
        if (dx > worldSize / 2) dx -= worldSize;
        if (dx < -worldSize / 2) dx += worldSize;
        double dy = mercatorY(point.latitude) * worldSize - centerY;
        // the map turns by -bearing so that the bearing points up
        double rx = dx * cos + dy * sin;
        double ry = -dx * sin + dy * cos;
        return new PointF((float) (width / 2.0 + rx), (float) (height / 2.0 + ry));
    }

    public Point toScreenLocation(LatLng point) {
        PointF p = toScreen(point);
        return new Point(Math.round(p.x), Math.round(p.y));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double sx, double sy) {
        double rx = sx - width / 2.0;
        double ry = sy - height / 2.0;
        double dx = rx * cos - ry * sin;
        double dy = rx * sin + ry * cos;
        double x = (centerX + dx) / worldSize;
        double y = Math.max(0.0, Math.min(1.0, (centerY + dy) / worldSize));
        return new LatLng(latitude(y), longitude(x - Math.floor(x)));
    }

    /** Meters on the ground per screen pixel at a latitude. */
    public double metersPerPixel(double latitude) {
        return 2 * Math.PI * 6378137.0 * Math.cos(Math.toRadians(latitude)) / worldSize;
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreen(0, height);
        LatLng nearRight = fromScreen(width, height);
        LatLng farLeft = fromScreen(0, 0);
        LatLng farRight = fromScreen(width, 0);
        LatLngBounds bounds = LatLngBounds.builder().include(nearLeft).include(nearRight).include(farLeft)
                .include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }

    CameraPosition getCamera() {
        return camera;
    }
}
