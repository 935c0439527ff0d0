/*
 * Draws the user's position as three stacked ground overlays: an outer image, a ring using the
 * same image, and an inner image. Their sizes are set in meters from pixel radii at the current
 * zoom, and repeating animators run on the outer and ring layers. The base class is given one
 * PositionRecord, so its task creates a single LocationOverlay when zoomed in and removes it below
 * getMinZoom. Until updateLocation first runs, addToMap only sets pendingShow, and moveOverlays
 * adds the overlays once a position arrives. An optional NavigationPath pulse runs from the
 * current location to a destination and follows location updates.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay2;

import android.graphics.Bitmap;

import app.camera.capture.DisplayUtils;

import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.GroundOverlayOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.gis.layers.overlay.animators.DimensionAnimator;
import com.welretix.tms.droid.tasker.gis.layers.overlay.animators.OverlayAnimator;
import com.welretix.tms.droid.tasker.gis.layers.overlay.animators.RepeatingAnimator;
import com.welretix.tms.droid.tasker.gis.layers.overlays.NavigationPath;
import com.welretix.tms.droid.tasker.records.PositionRecord;
import com.welretix.tms.droid.tasker.records.Record;

import java.util.ArrayList;

public class UserLocationOverlay extends BaseOverlay {

    /**
     * One level below MapGeoUtils.getMinZoom; redraw clears the marker at any zoom below this.
     */
    private final float maxZoom = MapGeoUtils.getMinZoom() - 1;

    public static final int outerRadius = TaskerApp.getInstance().getResources().getDimensionPixelSize(Dimens.user_location_icon_outer_radius);
    public static final int midRadius = TaskerApp.getInstance().getResources().getDimensionPixelSize(Dimens.user_location_icon_mid_radius);
    public static final int innerRadius = TaskerApp.getInstance().getResources().getDimensionPixelSize(Dimens.user_location_icon_inner_radius);

    public static final float[] radiusFrames;

    public static final float[] alphaFrames;

    private NavigationPath pulse;

    private final Bitmap outerBitmap;
    private final Bitmap innerBitmap;

    private final PositionRecord location;
    private boolean hasLocation;
    private boolean pendingShow;

    static {
        // Builds 90 frames. The radius fractions start at the inner/outer ratio and grow by 1/90,
        // e.g. a ratio of 0.25 gives 0.25, 0.2611, … up to 0.25 + 89/90 ≈ 1.239. The alpha frames
        // start at 0 and grow by 1/60 (endAt is 60), so they reach 1.0 at frame 60 and end near
        // 1.483.
        final int frames = 90;

        final float step = 1.0f / frames;
        radiusFrames = new float[frames];

        float current = (float) innerRadius / (float) outerRadius;
        for (int i = 0; i < frames; i++) {
            radiusFrames[i] = current;
            current += step;
        }

        final float endAt = frames * 2.0f / 3.0f;
        final float alphaStep = 1.0f / endAt;
        alphaFrames = new float[frames];

        float currentAlpha = 0f;
        for (int i = 0; i < frames; i++) {
            alphaFrames[i] = currentAlpha;
            currentAlpha += alphaStep;
        }
    }


    /**
     * Both bitmaps are drawn square, at the outer and inner radius sizes; the marker stays hidden
     * until updateLocation sets hasLocation.
     */
    public UserLocationOverlay(MapHost mapHost, float zIndex, PositionRecord location) {
        super(mapHost, zIndex, mapHost.getGoogleMap(), new Record[][]{{location}});
        this.outerBitmap = DisplayUtils.drawableToBitmap(DrawableResources.user_location_outer_circle, outerRadius, outerRadius);
        this.innerBitmap = DisplayUtils.drawableToBitmap(DrawableResources.user_location_inner_circle, innerRadius, innerRadius);
        hasLocation = false;
        pendingShow = false;
        this.location = location;
    }

    public void clearPulse() {
        if (pulse != null) {
            pulse.remove();
            pulse = null;
        }
    }

    /**
     * Replaces any existing pulse with a path that starts at the record's current position.
     */
    public void startPulse(final LatLng destination, boolean requestDirections) {
        clearPulse();
        pulse = new NavigationPath(mapHost, zIndex, requestDirections);
        pulse.showRoute(location.getLocation(), destination);
    }

    /**
     * overlayItems holds at most this overlay's one structure, which createStructure always builds
     * as a LocationOverlay. Both the structure move and the pulse update are deferred until the
     * map is ready.
     */
    public void updateLocation(final LatLng position) {
        this.location.setPosition(position);
        this.hasLocation = true;
        if (overlayItems.size() != 0)
            ((LocationOverlay) overlayItems.get(0)).updatePosition(position);
        if (pulse != null) {
            mapHost.runOnMapReady(new Runnable() {
                @Override
                public void run() {
                    pulse.updateStartOfNavigation(position);
                }
            });
        }
    }

    @Override
    public LayerStructure createStructure(Record wrapper) {
        return new LocationOverlay(wrapper);
    }

    @Override
    public float getMinZoom() {
        return maxZoom;
    }

    /**
     * Recycles the bitmaps after the base class has removed the structures; anything thrown while
     * recycling is ignored.
     */
    @Override
    public void destroy() {
        super.destroy();
        try {
            outerBitmap.recycle();
            innerBitmap.recycle();
        } catch (Throwable e) {

        }
    }

    /**
     * While options[0] is non-null the structure is not yet on the map; addToMap clears the
     * options once it has created the overlays. Index 0 is the outer layer, 1 the ring and 2 the
     * inner circle.
     */
    public class LocationOverlay extends LayerStructure {

        GroundOverlayOptions[] options;
        GroundOverlay[] overlays;
        ArrayList<RepeatingAnimator> animations = new ArrayList<RepeatingAnimator>();
        PositionRecord location;

        LocationOverlay(Record item) {
            super(item);
            this.location = (PositionRecord) item;
        }


        private void moveOverlays(LatLng position) {
            synchronized (options) {
                // Converts the pixel radii to meters at this latitude and zoom; for example, 2 m
                // per pixel and a 48 px outer radius give a 96 m width.
                double multiplier = MapGeoUtils.metersPerPixel(position.latitude, mapHost.getCameraPosition().zoom);
                if (options[0] != null) {
                    options[0].position(position, (float) (outerRadius * multiplier));
                    options[1].position(position, (float) (midRadius * multiplier));
                    options[2].position(position, (float) (innerRadius * multiplier));
                    if (pendingShow) {
                        pendingShow = false;
                        addToMap();
                    }
                } else {
                    // The outer layer and the ring get their new width only as a tag, while the
                    // inner circle is resized directly.
                    overlays[0].setPosition(position);
                    overlays[1].setPosition(position);
                    overlays[2].setPosition(position);
                    Float rad0 = (float) (outerRadius * multiplier);
                    Float rad1 = (float) (midRadius * multiplier);
                    Float rad2 = (float) (innerRadius * multiplier);
                    overlays[0].setTag(rad0);
                    overlays[1].setTag(rad1);
                    overlays[2].setDimensions(rad2);
                }
            }
        }


        @Override
        synchronized void addToMap() {
            // Sizes and positions are written into the options before the hasLocation check, so a
            // deferred show keeps them until moveOverlays runs.
            double multiplier = MapGeoUtils.metersPerPixel(location.getLocation().latitude, mapHost.getCameraPosition().zoom);
            options[0].position(location.getLocation(), (float) (outerRadius * multiplier));
            options[1].position(location.getLocation(), (float) (midRadius * multiplier));
            options[2].position(location.getLocation(), (float) (innerRadius * multiplier));
            synchronized (options) {
                if (!hasLocation) {
                    pendingShow = true;
                    return;
                }
                if (mapHost.getGoogleMap() != null) {
                    for (int i = 0; i < options.length; i++) {
                        // Each overlay's tag starts as its initial width.
                        overlays[i] = mapHost.getGoogleMap().addGroundOverlay(options[i]);
                        overlays[i].setTag(overlays[i].getWidth());
                        options[i] = null;
                    }
                    //outer
                    animations.add(DimensionAnimator.startAnimation(overlays[0], radiusFrames, 3000, 0));
                    animations.add(OverlayAnimator.createAnimator(overlays[0], false, -1, 3000, true));
                    //ring
                    animations.add(DimensionAnimator.startAnimation(overlays[1], alphaFrames, 3000, 0));
                    animations.add(OverlayAnimator.createAnimator(overlays[1], false, -1, 3000, true));
                    //inner
                    OverlayAnimator.animate(overlays[2]);
                }
            }
        }

        /**
         * The outer layer and the ring both use outerBitmap; the rising z offsets place the inner
         * circle on top.
         */
        @Override
        protected LayerStructure prepare(ArrayList<LayerStructure> pending, float zoom) {
            options = new GroundOverlayOptions[3];
            overlays = new GroundOverlay[3];
            //outer
            options[0] = new GroundOverlayOptions();
            options[0].image(BitmapDescriptorFactory.fromBitmap(outerBitmap));
            options[0].zIndex(zIndex + 0.2f);
            //ring
            options[1] = new GroundOverlayOptions();
            options[1].image(BitmapDescriptorFactory.fromBitmap(outerBitmap));
            options[1].zIndex(zIndex + 0.3f);
            //circle
            options[2] = new GroundOverlayOptions();
            options[2].image(BitmapDescriptorFactory.fromBitmap(innerBitmap));
            options[2].zIndex(zIndex + 0.4f);
            return this;
        }

        @Override
        synchronized void removeFromMap() {
            // overlays[1] is set only after addToMap has added the overlays, so a structure that
            // was never shown skips removal and only cancels its animators.
            if (overlays != null && overlays[1] != null)
                for (int i = 0; i < overlays.length; i++) {
                    if (overlays[i] != null)
                        overlays[i].remove();
                }
            if (animations != null) {
                for (int i = 0; i < animations.size(); i++) {
                    RepeatingAnimator ra = animations.get(i);
                    if (ra != null)
                        ra.cancel();
                }
            }
        }

        /**
         * Queues the move until the host reports the map ready, and then runs moveOverlays.
         */
        void updatePosition(final LatLng position) {
            mapHost.runOnMapReady(new Runnable() {
                @Override
                public void run() {
                    moveOverlays(position);
                }
            });
        }
    }
}
