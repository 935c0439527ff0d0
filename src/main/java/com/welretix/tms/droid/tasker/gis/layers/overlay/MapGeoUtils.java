/*
 * Static geometry helpers for the map: zoom limits with projections cached per zoom, great-circle
 * and rhumb-line maths (distance, bearing, destination), distance text, resolving a greenhouse
 * post label to a coordinate, and bounds tests done in screen pixels. setZoomLimits must run
 * before getProjectionForZoom, because only it fills the projection slots, and it does so once per
 * process. The bounds and pixel tests take a ProjectionWrapper, and its CachingProjection subclass
 * memoizes conversions in both directions. All state is static and shared by every caller.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay;

import android.content.res.Resources;
import android.graphics.Point;

import app.bay.GutterConnectedGreenhouseSpecV1;
import app.bay.SectionPoints;

import com.google.android.m4b.maps.CameraUpdateFactory;
import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.Projection;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.UserLocationLayer;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.model.MapItem;
import com.welretix.tms.droid.tasker.location.GeoPolygon;
import com.welretix.tms.droid.tasker.records.Record;

import geometry.Coordinate;
import app.route.LocationFlags;
import app.format.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapGeoUtils {
    /**
     * Defaults until setZoomLimits overwrites both with the map's own limits, truncated to int.
     */
    private static int minZoom = 3;
    private static int maxZoom = 23;

    /**
     * Only indices 1 to 20 are filled below, so slots 0 and 21 to 23 stay 0.
     */
    public static final int[] gridSpacings = new int[24];
    // Ground resolution in meters per pixel at the equator, indexed by zoom level
    public static final float[] groundResolutions = new float[24];
    /**
     * Once cleared, later setZoomLimits calls never re-cache, even if the limits change.
     */
    private static boolean needsInit = true;

    // Projections cached in 0.2 zoom steps, indexed by zoom * 5
    public static final Projection[] projections = new Projection[125];

    static {
        // Reads app resources while the class loads, so TaskerApp's instance must already exist by
        // then.
        int two = TaskerApp.getInstance().getResources().getDimensionPixelSize(Dimens.two_sp);
        // Zooms 15 to 20 get four times the two_sp pixel size and zooms 1 to 14 get three times;
        // with two = 4 px that gives 16 and 12.
        for (int i = 20; i > 0; i--) {
            if (i > 14) {
                gridSpacings[i] = two*4;
            } else {
                gridSpacings[i] = two*3;
            }
        }

        // Each entry is half the previous one, and index 0 is left at 0.
        groundResolutions[1] = 78271.516f;
        groundResolutions[2] = 39135.758f;
        groundResolutions[3] = 19567.879f;
        groundResolutions[4] = 9783.939f;
        groundResolutions[5] = 4891.9697f;
        groundResolutions[6] = 2445.9849f;
        groundResolutions[7] = 1222.9926f;
        groundResolutions[8] = 611.4962f;
        groundResolutions[9] = 305.7481f;
        groundResolutions[10] = 152.8741f;
        groundResolutions[11] = 76.437f;
        groundResolutions[12] = 38.2185f;
        groundResolutions[13] = 19.1093f;
        groundResolutions[14] = 9.5546f;
        groundResolutions[15] = 4.7773f;
        groundResolutions[16] = 2.3887f;
        groundResolutions[17] = 1.1943f;
        groundResolutions[18] = 0.5972f;
        groundResolutions[19] = 0.2986f;
        groundResolutions[20] = 0.1493f;
        groundResolutions[21] = 0.0746f;
        groundResolutions[22] = 0.0373f;
        groundResolutions[23] = 0.0187f;


    }

    /**
     * Scales by 10, truncates, and adds a tenth if anything was cut off. For example, 3.21 becomes
     * 32.1, which truncates to 32, so the result is 33/10 = 3.3. Truncation runs toward zero, so
     * -3.21 gives -3.1.
     */
    public static float roundUpToTenth(float num) {
        float dec = num*10;
        int floor = (int) dec;
        if ((dec-floor)!=0) {
            return (float) (floor+1)/10;
        }
        return (float) floor/10;
    }

    /**
     * Truncates the float limits, so a max of 21.5 is stored as 21. The projection cache is then
     * built from these limits.
     */
    public static void setZoomLimits(GoogleMap googleMap) {
        maxZoom = (int) googleMap.getMaxZoomLevel();
        minZoom = (int) googleMap.getMinZoomLevel();

        cacheProjections(googleMap);
    }

    /**
     * Each step moves the real camera to (0,0), so the map is left at the last sampled zoom and
     * the caller must restore its own view. Zoom 3.0 fills slot 15, and each later 0.2 step fills
     * the next slot, keeping slot = zoom × 5.
     */
    private static void cacheProjections(GoogleMap googleMap) {
        if (needsInit) {
            needsInit = false;
            int p = zoomIndex(minZoom);
            // Zooms are sampled in 0.2 steps up to and including maxZoom. Rounding each step
            // keeps the float counter on tenths instead of letting addition drift build up.
            for (float f = minZoom; f<maxZoom+0.1f; f+=0.2f) {
                f = roundUpToTenth(f);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), f));
                projections[p++] = googleMap.getProjection();
            }
        }
    }

    /**
     * Multiplies by 180/π, so an input of π returns 180.
     */
    public static double radToDeg(double degrees) {
        return degrees * (180 / Math.PI);
    }

    public static double degToRad(double degrees) {
        return degrees * (Math.PI / 180);
    }

    /**
     * Keeps the current zoom but recentres on the centre of the record's bounds. Nothing happens
     * while the host has no map.
     */
    public static void applyCameraZoom(Record msy, MapHost mapHost) {
        if (mapHost.getGoogleMap()!=null) {
            float zoom = mapHost.getCameraPosition().zoom;
            mapHost.getGoogleMap().moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder().zoom(zoom).target(msy.bounds.getCenter()).build()));
        }
    }

    /**
     * Inverse haversine, giving a central angle in radians between 0 and π for x in [0, 1].
     * Math.asin gives NaN if rounding pushes x above 1.
     */
    static double archHaversine(double x) {
        return 2 * Math.asin(Math.sqrt(x));
    }

    /**
     * All arguments are in radians, and lambda is the longitude difference.
     */
    static double haversineTerm(double lat1, double lat2, double lambda) {
        return havSin(lat1 - lat2) + havSin(lambda) * Math.cos(lat1) * Math.cos(lat2);
    }

    /**
     * Returns sin²(θ/2), so an angle of π gives 1 and an angle of 0 gives 0.
     */
    static double havSin(double angle) {
        double hav = Math.sin(angle * 0.5);
        hav *= hav;
        return hav;
    }


    /**
     * Returns the central angle in radians, not metres; antipodal points give π.
     */
    public static double greatCircleAngle(LatLng start, LatLng end) {
        return haversineDistance(degToRad(start.latitude), degToRad(start.longitude),
                degToRad(end.latitude), degToRad(end.longitude));
    }

    /**
     * Scales the angle by 6378137 m. One degree of longitude on the equator, 0.017453 rad, comes
     * out near 111,319 m.
     */
    public static double distanceMeters(LatLng start, LatLng end) {
        double geoCircleAngle = greatCircleAngle(start, end);
        double earthRadius = 6378137;
        return geoCircleAngle * earthRadius;
    }

    /**
     * When horizontal is true, the far point takes end's latitude and start's longitude, so this
     * measures along start's meridian. When it is false, the far point takes start's latitude and
     * end's longitude.
     */
    public static double cornerDistance(boolean horizontal, LatLng start, LatLng end) {
        return distanceMeters(start, horizontal ? new LatLng(end.latitude, start.longitude) : new LatLng(start.latitude, end.longitude));
    }

    /**
     * The sign of the longitude difference does not matter, because havSin squares its sine.
     */
    private static double haversineDistance(double lat1, double lng1, double lat2, double lng2) {
        double hv = haversineTerm(lat1, lat2, lng1 - lng2);
        return archHaversine(hv);
    }

    /**
     * Values are truncated, not rounded. 12,345 m gives "12 km", 2,345 m gives 2.3 km, 1,234 m
     * gives 1.23 km via the double division, and 987.65 m gives 987.6 m.
     */
    public static String formatDistance(Resources resources, double meters) {
        String km = resources.getString(StringIds.utils_dist_unit_km);
        if (meters > 10000) {
            return (int) (meters / 1000) + " " + km;
        }
        if (meters > 2000) {
            return (int) (meters / 100) / 10f + " " + km;
        }
        if (meters > 1000) {
            return (int) (meters / 10) / 100.0 + " " + km;
        }
        return (int) (meters * 10) / 10f + " " + resources.getString(StringIds.utils_dist_unit_m);
    }

    /**
     * Falls back to the n_a string when no UserLocationLayer is registered under its class name,
     * or when its latitude holds the sentinel. Only the latitude is checked.
     */
    public static String formatDistanceToUser(MapHost mapHost, LatLng position) {
        UserLocationLayer userLocationLayer = (UserLocationLayer) mapHost.getLayer(UserLocationLayer.class.getName());
        if (userLocationLayer != null) {
            double latitude = userLocationLayer.getLatitude();
            // Integer.MIN_VALUE marks an unknown user position
            if (latitude != -2.147483648E9) {
                double longitude = userLocationLayer.getLongitude();
                double distance = distanceMeters(new LatLng(latitude, longitude), position);
                return formatDistance(mapHost.getHostResources(), distance);
            }
        }
        return mapHost.getHostResources().getString(StringIds.n_a);
    }

    /**
     * Returns the initial great-circle bearing in degrees clockwise from north. From (0,0) to
     * (0,1), y = sin(Δlon) and x = 0, so atan2 gives 90. To (0,-1) it gives -90, which the loop
     * below lifts to 270.
     */
    public static double bearing(LatLng start, LatLng end) {
        double lat1 = degToRad(start.latitude);
        double lon1 = degToRad(start.longitude);

        double lat2 = degToRad(end.latitude);
        double lon2 = degToRad(end.longitude);

        double dLon = lon2 - lon1;

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1)*Math.sin(lat2) - Math.sin(lat1)*Math.cos(lat2)*Math.cos(dLon);
        double brng = radToDeg(Math.atan2(y, x));
        // atan2 returns values from -180 to 180, so one pass of either loop is enough to reach [0,
        // 360].
        while (brng < 0) {
            brng += 360;
        }
        while (brng > 360) {
            brng -= 360;
        }
        return brng;
    }

    /**
     * Returns the constant (rhumb-line) bearing. Here delat is the difference of the
     * Mercator-stretched latitudes, ln(tan(φ/2 + π/4)).
     */
    public static double mercatorBearing(LatLng start, LatLng end) {
        double dLat = degToRad(start.latitude);
        double dLon = degToRad(start.longitude);

        double eLat = degToRad(end.latitude);
        double eLon = degToRad(end.longitude);

        double deltaLon = eLon - dLon;

        double pi4 = Math.PI / 4f;
        double delat = Math.log(Math.tan(eLat / 2 + pi4) / Math.tan(dLat / 2 + pi4));

        // Wraps the longitude difference the short way across ±180°. Going from 170° to -170°
        // gives -340°, which is beyond π and negative, so it becomes 2π - 340° = +20°.
        if (Math.abs(deltaLon) > Math.PI) {
            if (deltaLon > 0) {
                deltaLon = -(2 * Math.PI - deltaLon);
            } else {
                deltaLon = (2 * Math.PI + deltaLon);
            }
        }

        // The +360 and % 360 map atan2's -180..180 output into [0, 360).
        return (radToDeg(Math.atan2(deltaLon, delat)) + 360) % 360;
    }

    /**
     * d is in metres and brngDeg in degrees; n_d is the angular distance d/R. From (0,0) with d =
     * 111,319.49 and bearing 90, sin_lat2 is 0 and lon2 = atan2(sin n_d, cos n_d) = n_d, giving
     * (0, 1°). The longitude is not normalized here.
     */
    public static LatLng destinationPoint(LatLng center, double d, double brngDeg)
    {
        double R = 6378137;

        double n_d = d / R;
        double brng = degToRad(brngDeg);
        LatLng destination;
        double lat1 = degToRad(center.latitude);
        double lon1 = degToRad(center.longitude);

        double cos_n_d = Math.cos(n_d);
        double sin_lat1 = Math.sin(lat1);
        double cos_lat1 = Math.cos(lat1);

        double sin_n_d = Math.sin(n_d);
        double product = (sin_n_d * cos_lat1);
        double sin_lat2 = (cos_n_d * sin_lat1) + (Math.cos(brng) * product);
        double y = Math.sin(brng) * product;
        double x = cos_n_d - (sin_lat1 * sin_lat2);
        double lon2 = lon1 + Math.atan2(y, x);

        double lat = radToDeg(Math.asin(sin_lat2));
        double lng = radToDeg(lon2);

        destination = new LatLng(lat, lng);

        return destination;
    }

    public static int getMinZoom() {
        return minZoom;
    }

    public static int getMaxZoom() {
        return maxZoom;
    }

    /**
     * zoom may be fractional. At latitude 0 and zoom 0 the result is 40075016 / 256 ≈ 156,543 m
     * per pixel. At zoom 1 it is half that, about 78,271, which matches groundResolutions[1].
     */
    public static double metersPerPixel(double latitude, double zoom) {
        double circumference = 40075016;
        double base = Math.cos(latitude * 0.01745329238474369d) * circumference;

        double top = Math.pow(2, zoom) * 256;
        return base / top;
    }

    /**
     * Returns null when locationCode is null, the location is unknown, or it has no greenhouse
     * spec. It returns Coordinate(-360, -360) when side is null or 0, the label is null or empty,
     * point is null, or no label matches. A side of 1 means above the corridor; any other nonzero
     * side means beneath.
     */
    public static Coordinate findPointByName(GisDataService gisDataService, String locationCode, Integer side, String label, Integer point) {
        if (locationCode==null) {
            return null;
        }
        if (side!=null && side!=0 && label!=null && label.length()!=0) {
            if (point!=null) {
                GisLocation gisLocation = gisDataService.findLocationByCode(locationCode);
                if (gisLocation==null) {
                    return null;
                }
                GutterConnectedGreenhouseSpecV1 msy = gisLocation.getGreenhouseSpec();
                if (msy==null) {
                    return null;
                }
                String[] labels;

                boolean above = side==1;

                int sectionIndex = -1;

                final int lastLineBeforeT;
                final int firstLineAfterT;

                // The T-corridor bounds apply only when the spec overrides lines there; otherwise
                // both stay -1. With count 2, T bay 3, one line before and one line after:
                // tBayStart = 6, firstLineAfterT = 6 + 2 - 1 = 7 and lastLineBeforeT = 1 + 6 - 1 =
                // 6.
                if (msy.getBayIndexOfTCorridor() != null) {
                    int tBay = msy.getBayIndexOfTCorridor();
                    int linesBeforeT = msy.getLinesBeforeTCorridor();
                    int linesAfterT = msy.getLinesAfterTCorridor();
                    if (msy.isTCorridorOverrideLines()) {
                        int tBayStart = tBay * msy.getGreenhouseType().getCount();
                        firstLineAfterT = tBayStart + msy.getGreenhouseType().getCount() - linesAfterT;
                        lastLineBeforeT = linesBeforeT + tBayStart - 1;
                    } else {
                        lastLineBeforeT = -1;
                        firstLineAfterT = -1;
                    }
                } else {
                    lastLineBeforeT = -1;
                    firstLineAfterT = -1;
                }

                String numbering;
                boolean ascending;
                int interval;
                if (above) {
                    numbering = msy.getLineNumberingAboveCorridor();
                    ascending = msy.isLineOrderAscendingAboveCorridor();
                    interval = msy.getLineNumberingAboveCorridorInterval();
                } else {
                    numbering = msy.getLineNumberingBeneathCorridor();
                    ascending = msy.isLineOrderAscendingBeneathCorridor();
                    interval = msy.getLineNumberingBeneathCorridorInterval();
                }



                // There is one label per line: posts on this side times the greenhouse type's
                // count.
                int total = (above ? msy.getTotalPostsAboveCorridor() : msy.getTotalPostsBeneathCorridor())*msy.getGreenhouseType().getCount();

                labels = StringUtils.generateLabels(total, numbering, ascending, interval, lastLineBeforeT, firstLineAfterT);

                // The first exact match wins, and sectionIndex is 1-based, so labels[0] becomes
                // section 1.
                for (int i = 0; i < labels.length; i++) {
                    if (label.equals(labels[i])) {
                        sectionIndex = i+1;
                        break;
                    }
                }

                // Short labels are tried only after every full label has failed to match.
                if (sectionIndex==-1) {//try short version
                    for (int i = 0; i < labels.length; i++) {
                        if (label.equals(StringUtils.shortLabel(labels[i]))) {
                            sectionIndex = i + 1;
                            break;
                        }
                    }
                }

                if (sectionIndex==-1) {//Not found
                    return new Coordinate(-360, -360);
                }

                // side is passed through unchanged. getPointForMarker chooses LEFT only when it
                // equals MapItem.TYPE_LEFT.
                return MapGeoUtils.getPointForMarker(msy, side, sectionIndex, point);
            }
        }
        return new Coordinate(-360, -360);
    }

    /**
     * Builds the result from the end point's longitude and then its latitude, in that argument
     * order.
     */
    public static Coordinate getPointForMarker(GutterConnectedGreenhouseSpecV1 msy, int side, int section, int point) {
        Coordinate coordinate = SectionPoints.getEndPoint(msy, section, point, side == MapItem.TYPE_LEFT ? LocationFlags.Side.LEFT : LocationFlags.Side.RIGHT);
        return new Coordinate(coordinate.longitude, coordinate.latitude);
    }

    /**
     * Truncates zoom × 5, so 12.37 gives slot 61, the projection cached at 12.2. Indices above
     * maxZoom × 5 are capped there, and indices below minZoom are raised to minZoom.
     */
    private static int zoomIndex(float zoom) {
        int index = (int) (zoom*5);
        if (index > maxZoom*5) {
            index = maxZoom*5;
        } else if (index < minZoom) {
            index = minZoom;
        }

        return index;
    }

    /**
     * Returns null for any slot not filled by cacheProjections, including every slot before
     * setZoomLimits runs.
     */
    public static Projection getProjectionForZoom(float zoom) {
        return projections[zoomIndex(zoom)];
    }

    /**
     * Tests all four corners of inside and stops at the first one outside.
     */
    public static boolean boundsContainBounds(LatLngBounds outside, LatLngBounds inside) {
        if (outside.contains(inside.southwest)) {
            if (outside.contains(inside.northeast)) {
                if (outside.contains(new LatLng(inside.southwest.latitude, inside.northeast.longitude))) {
                    if (outside.contains(new LatLng(inside.northeast.latitude, inside.southwest.longitude))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Screen y grows downward, so ne.y is the top edge. The four points inset the top and bottom
     * by paddingY and the left and right by paddingX, and points must fit inside that shrunken
     * rectangle.
     */
    public static boolean boundsContainPadded(LatLngBounds bounds, LatLngBounds points, ProjectionWrapper projection, int paddingX, int paddingY) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Point sw = projection.toPoint(bounds.southwest);
        Point ne = projection.toPoint(bounds.northeast);

        Point beneath = new Point(sw.x + paddingX, ne.y + paddingY);
        builder.include(projection.toLatLng(beneath));

        Point above = new Point(ne.x - paddingX, ne.y + paddingY);
        builder.include(projection.toLatLng(above));

        beneath = new Point(sw.x + paddingX, sw.y - paddingY);
        builder.include(projection.toLatLng(beneath));

        above = new Point(ne.x - paddingX, sw.y - paddingY);
        builder.include(projection.toLatLng(above));

        return boundsContainBounds(builder.build(), points);
    }

    /**
     * The builder includes the bottom corners of bounds plus two points paddingY pixels above the
     * bottom, inset by paddingX. This yields a strip the full width of bounds and paddingY pixels
     * tall, which points must fit inside.
     */
    public static boolean boundsContainPaddedHalf(LatLngBounds bounds, LatLngBounds points, ProjectionWrapper projection, int paddingX, int paddingY) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        Point sw = projection.toPoint(bounds.southwest);
        Point ne = projection.toPoint(bounds.northeast);

        Point beneath = new Point(sw.x + paddingX, sw.y - paddingY);
        builder.include(bounds.southwest).include(projection.toLatLng(beneath));

        Point above = new Point(ne.x - paddingX, sw.y - paddingY);
        builder.include(projection.toLatLng(above)).include(new LatLng(bounds.southwest.latitude, bounds.northeast.longitude));

        return boundsContainBounds(builder.build(), points);
    }

    /**
     * Only five points are tested, the given centre and points' four corners, and any one of them
     * inside bounds returns true.
     */
    public static boolean boundsIntersect(LatLngBounds bounds, LatLngBounds points, LatLng center) {
        if (bounds.contains(center)) {
            return true;
        }
        if (bounds.contains(points.southwest)) {
            return true;
        }
        if (bounds.contains(points.northeast)) {
            return true;
        }
        if (bounds.contains(new LatLng(points.southwest.latitude, points.northeast.longitude))) {
            return true;
        }
        if (bounds.contains(new LatLng(points.northeast.latitude, points.southwest.longitude))) {
            return true;
        }

        return false;
    }

    /**
     * Truncates toward zero rather than rounding: 1.2399 with 2 digits gives 123.99, which becomes
     * 123 and then 1.23.
     */
    public static double roundToDigits(double value, int digits) {
        double pow = Math.pow(10, digits);
        return (long)(value*pow)/pow;
    }

    /**
     * Builds one GeoPolygon per inner list, in the same order.
     */
    public static ArrayList<GeoPolygon> toLocationList(ArrayList<ArrayList<LatLng>> boundList) {
        ArrayList<GeoPolygon> locations = new ArrayList<GeoPolygon>(boundList.size());
        for (ArrayList<LatLng> arr: boundList) {
            locations.add(new GeoPolygon(arr));
        }
        return locations;
    }

    /**
     * Both axis tests are inclusive. Note that the Y limit comes before the X limit in the
     * parameters.
     */
    public static boolean isWithinPixels(LatLng currentPos, LatLng positionToCheck, ProjectionWrapper projection, int pixelsY, int pixelsX) {
        Point ptCurrent = projection.toPoint(currentPos);
        Point ptToCheck = projection.toPoint(positionToCheck);
        if ((Math.abs(ptToCheck.y - ptCurrent.y) <= pixelsY) && (Math.abs(ptToCheck.x - ptCurrent.x) <= pixelsX)) {
            return true;
        }
        return false;
    }

    /**
     * Routes screen conversions through overridable methods so CachingProjection can memoize them.
     */
    public static class ProjectionWrapper {
        protected Projection projection;

        public ProjectionWrapper(Projection projection) {
            this.projection = projection;
        }

        public LatLng toLatLng(Point p) {
            return projection.fromScreenLocation(p);
        }

        public Point toPoint(LatLng l) {
            return projection.toScreenLocation(l);
        }
    }

    /**
     * Both maps are filled on every miss, so a later lookup in the opposite direction also hits.
     * Nothing is ever evicted, so an instance is valid only while the wrapped projection's camera
     * is unchanged. Returned Points are the cached keys themselves, so callers must not modify
     * them.
     */
    public static class CachingProjection extends ProjectionWrapper {
        private Map<LatLng, Point> pointCache = new HashMap<LatLng, Point>();
        private Map<Point, LatLng> latLngCache = new HashMap<Point, LatLng>();

        public CachingProjection(Projection projection) {
            super(projection);
        }

        @Override
        public LatLng toLatLng(Point p) {
            LatLng l = latLngCache.get(p);
            if (l == null) {
                l = super.toLatLng(p);
                pointCache.put(l, p);
                latLngCache.put(p, l);
            }
            return l;
        }

        @Override
        public Point toPoint(LatLng l) {
            Point p = pointCache.get(l);
            if (p == null) {
                p = super.toPoint(l);
                pointCache.put(l, p);
                latLngCache.put(p, l);
            }
            return p;
        }
    }
}
