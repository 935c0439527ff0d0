/*
 * Draws a navigation polyline, optionally ending in a destination marker, and shows the distance
 * between its first and last points as an action-bar item through the host. Points are collected
 * in the options before addToMap, through setStartOfNavigation, setEndOfNavigation, or showRoute,
 * which does both and then adds. After adding, only updateStartOfNavigation changes the route,
 * replacing the first point and refreshing the line and distance text. updateDistance writes the
 * text, which getTitle returns. The item is registered with the host in addToMap and unregistered
 * in removeFromMap.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlays;

import app.camera.capture.DisplayUtils;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.Polyline;
import com.google.android.m4b.maps.model.PolylineOptions;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.gis.actionbar.BarItem;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.gis.layers.overlay.animators.OverlayAnimator;

import java.util.ArrayList;

public class NavigationPath implements Taggable, BarItem {

    private final MapHost host;
    private final ArrayList<LatLng> points;
    private PolylineOptions polylineOptions;
    private MarkerOptions endMarkerOptions;
    private final boolean hasEndMarker;
    private final int endIconRes = DrawableResources.ic_user_location;
    private Polyline polyline;
    private Marker endMarker;
    private String label;
    /**
     * The last distance and label are cached so repeated updates with the same values return
     * early.
     */
    private Double lastDistance;
    private String lastLabel;

    private void addPoint(LatLng latLng, String eventName) {
        // The options exist only until addToMap, so points can be added this way only before that.
        if (polylineOptions != null) {
            polylineOptions.add(latLng);
            points.add(latLng);
        }
        else
            throw new RuntimeException("Method " + eventName + " is called after addToMap called");
    }

    private void updateDistance(boolean updateGUI) {
        // The distance is straight-line from the first to the last point, not measured along the
        // path.
        LatLng p1 = points.get(0);
        LatLng p2 = points.get(points.size() - 1);

        Double distance = MapGeoUtils.distanceMeters(p1, p2);
        if (lastDistance == distance)
            return;

        lastDistance = distance;
        // The text is the formatted distance followed by the localized "from destination" string.
        String display = MapGeoUtils.formatDistance(host.getHostResources(), distance) + " "
                + host.getHostResources().getString(StringIds.from_destination);

        if (display.equals(lastLabel))
            return;

        lastLabel = display;
        setSubtitle(display);

        // updateGUI is true on the first add and false on later start updates; it is passed on to
        // the host.
        host.setRequestEnabled(this, updateGUI);
    }

    @SuppressWarnings("UnusedDeclaration")
    public NavigationPath(MapHost host, float zIndex, boolean hasEndMarker) {
        this.host = host;
        this.hasEndMarker = hasEndMarker;

        points = new ArrayList<LatLng>();

        polylineOptions = new PolylineOptions();
        polylineOptions.color(host.getHostResources().getColor(ColorRes.navigation_path_color));
        polylineOptions.width(host.getHostResources().getDimensionPixelSize(Dimens.one_dp));
        // The line sits 0.1 above the marker's z-index.
        polylineOptions.zIndex(zIndex + 0.1f);

        if (hasEndMarker) {
            endMarkerOptions = new MarkerOptions();
            endMarkerOptions.zIndex(zIndex);

            int iconSize = host.getHostResources().getDimensionPixelSize(Dimens.navigation__destination_marker_icon_size);
            // The destination icon is drawn from a drawable scaled to a square of iconSize pixels.
            endMarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(DisplayUtils.drawableToBitmap(
                    DrawableResources.map_navigation_on_map_button_pressed, iconSize, iconSize)));
        }
    }

    public void addToMap(GoogleMap googleMap) {
        polyline = googleMap.addPolyline(polylineOptions);
        OverlayAnimator.animate(polyline);
        polylineOptions = null;

        if (hasEndMarker) {
            //noinspection ConstantConditions
            endMarker = googleMap.addMarker(endMarkerOptions);
            OverlayAnimator.animate(endMarker);
            endMarkerOptions = null;
        }

        // The item is registered with the host before the first distance text is set.
        host.addRequest(this);
        updateDistance(true);
    }

    public void setEndOfNavigation(LatLng latLng) {
        addPoint(latLng, "setEndOfNavigation");
        // The marker position has to be set before addToMap, because the options are dropped
        // there.
        if (hasEndMarker)
            endMarkerOptions.position(latLng);
    }

    public void setStartOfNavigation(LatLng latLng) {
        addPoint(latLng, "setStartOfNavigation");
    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public void showRoute(LatLng from, LatLng to) {
        setStartOfNavigation(from);
        setEndOfNavigation(to);
        addToMap(host.getGoogleMap());
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        // Unregisters the item from the host even when nothing was on the map.
        host.removeRequest(this);
    }

    @Override
    public int getIconRes() {
        return endIconRes;
    }

    public void remove() {
        removeFromMap();
    }

    @Override
    public String getTitle() {
        return label;
    }

    @Override
    public void setSubtitle(String label) {
        this.label = label;
    }

    public void updateStartOfNavigation(LatLng latLng) {
        // The end point is kept and the new start put in front. Example: [A,B] becomes [C,B], and
        // a single [B] becomes [C,B].
        if (points.size() > 1)
            points.remove(0);
        points.add(0, latLng);
        // The points list has already changed by the time the missing polyline is reported.
        if (polyline != null) {
            polyline.setPoints(points);
            updateDistance(false);
        }
        else
            throw new RuntimeException("Method updateStartOfNavigation is called before addToMap called or after remove called");
    }
}
