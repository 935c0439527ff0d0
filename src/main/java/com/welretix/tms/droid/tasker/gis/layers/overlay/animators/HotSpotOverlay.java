/*
 * Draws a pulsing marker at a record's location: a clickable circle with a white stroke plus two
 * or three ground overlays. The outer and middle overlays grow and fade out every three seconds.
 * The constructor scales the radii from resource defaults to the given maximum. build() prepares
 * the map options, show() adds them to the map and starts the animators, and destroy() removes the
 * shapes and cancels the stored animators. Calls must follow that order, because show needs the
 * options from build and destroy needs the circle added by show.
 */
package com.welretix.tms.droid.tasker.gis.layers.overlay.animators;

import android.graphics.Bitmap;

import app.camera.capture.DisplayUtils;

import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.Circle;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.GroundOverlayOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.records.Record;

import java.util.ArrayList;

public class HotSpotOverlay {

    private final MapHost mapLayer;
    private final Record locationProvider;
    private final Object tag;
    private final float zIndex;
    private final int color;

    private final int strokeWidth = TaskerApp.getInstance().getResources().getDimensionPixelSize(Dimens.one_dp);
    private final int fillColor = TaskerApp.getInstance().getResources().getColor(ColorRes.transparent_white);
    public float outerRadius = TaskerApp.getInstance().getResources().getDimensionPixelSize(Dimens.hot_spot_location_outer_radius);
    public float midRadius = TaskerApp.getInstance().getResources().getDimensionPixelSize(Dimens.hot_spot_location_mid_radius);
    public float innerRadius = TaskerApp.getInstance().getResources().getDimensionPixelSize(Dimens.hot_spot_location_inner_radius);
    /**
     * Field initialisers run before the constructor body, so the icon is sized from the resource
     * outer radius, not from maxRadius.
     */
    private final Bitmap icon = DisplayUtils.drawableToBitmap(DrawableResources.user_location_outer_circle, (int) outerRadius, (int) outerRadius);
    private CircleOptions circleOptions;
    private GroundOverlayOptions[] overlayOptions;
    private GroundOverlay[] overlays;
    private Circle circle;
    private ArrayList<RepeatingAnimator> animators = new ArrayList<>();
    private float[] dimensions;

    public HotSpotOverlay(final MapHost mapLayer, final Object tag, final Record locationProvider, final float zIndex, final float minRadius, final float maxRadius, final int color){
        this.mapLayer = mapLayer;
        this.tag = tag;
        this.locationProvider = locationProvider;
        this.zIndex = zIndex;
        this.color = color;
        // radii are scaled from the resource defaults to the given outer radius; minRadius is not used
        final float innerRatio = innerRadius / outerRadius;
        // The default mid and outer radii are captured before the fields are overwritten below;
        // reading them afterwards would give values based on maxRadius.
        final float mid = midRadius;
        final float defaultOuter = outerRadius;

        // Example: with resource radii of outer 60, mid 40 and inner 20, and a maxRadius of 100,
        // the fields become outer 100, mid about 66.7 and inner about 33.3.
        this.outerRadius = maxRadius;
        this.midRadius = mid / defaultOuter * maxRadius;
        this.innerRadius = maxRadius * innerRatio;

        buildDimensions(innerRatio);
    }



    /**
     * Shared size table for the middle overlay's DimensionAnimator: 90 values starting at 0 and
     * rising by 1/60, ending near 1.48.
     */
    public static final float[] fractions;

    static {
        final float step = 1f / (90 * (2f/3f));
        fractions = new float[90];

        float frac = 0f;
        int z = 0;
        while (z < 90) {
            fractions[z] = frac;
            frac += step;
            ++z;
        }
    }

    /**
     * Fills dimensions with 90 values starting at the inner-to-outer ratio and rising by 1/90; for
     * a ratio of 0.333 they run to about 1.322. The table feeds the outer overlay's
     * DimensionAnimator.
     */
    private void buildDimensions(float ratio) {
        final float step = 1f / 90;
        dimensions = new float[90];
        int z = 0;
        while (z < 90) {
            dimensions[z] = ratio;
            ratio += step;
            ++z;
        }
    }

    /**
     * Must run before show and destroy, which use the arrays created here; the location is read
     * once, so the shapes stay where the record was at this call.
     */
    public HotSpotOverlay build(){
        final LatLng position = locationProvider.getLocation();
        overlayOptions = new GroundOverlayOptions[3];
        overlays = new GroundOverlay[3];

        overlayOptions[0] = new GroundOverlayOptions();
        overlayOptions[0].image(BitmapDescriptorFactory.fromBitmap(icon));
        overlayOptions[0].zIndex(zIndex+0.02f);
        // Both image overlays use the same icon; GroundOverlayOptions takes this width in metres,
        // and the height follows the image's aspect ratio.
        overlayOptions[0].position(position, outerRadius);

        overlayOptions[1] = new GroundOverlayOptions();
        overlayOptions[1].image(BitmapDescriptorFactory.fromBitmap(icon));
        overlayOptions[1].zIndex(zIndex+0.03f);
        overlayOptions[1].position(position, midRadius);

        circleOptions = new CircleOptions();
        circleOptions = new CircleOptions();
        circleOptions.center(position);
        // Half the outer width, so the circle's diameter matches the outer overlay's width.
        circleOptions.radius(outerRadius / 2);
        circleOptions.strokeWidth(strokeWidth);
        // -1 as a colour int is opaque white.
        circleOptions.strokeColor(-1);
        circleOptions.zIndex(zIndex);
        circleOptions.clickable(true);
        circleOptions.fillColor(fillColor);

        // color is passed to drawableToBitmap in the same position as the icon's drawable, and -1
        // means no third overlay; overlays[2] then stays null, and show and destroy both check for
        // that.
        if (color != -1) {
            overlayOptions[2] = new GroundOverlayOptions();
            final int radius = this.mapLayer.getHostResources().getDimensionPixelSize(Dimens.hot_spot_location_outer_radius);
            overlayOptions[2].image(BitmapDescriptorFactory.fromBitmap(DisplayUtils.drawableToBitmap(color, radius *2, radius *2)));
            overlayOptions[2].zIndex(zIndex+0.04f);
            overlayOptions[2].position(position, innerRadius);
        }

        return this;
    }

    /**
     * Requires show to have run, since circle is set only there. The ground overlays and stored
     * animators are cleared first, then the circle; any error from recycling the icon is
     * swallowed.
     */
    public void destroy() {
        for(int i=0;i<overlays.length; ++i)
            if (overlays[i] != null)
                overlays[i].remove();
        for (int i=0; i<animators.size(); ++i)
            animators.get(i).cancel();
        circle.remove();
        try {
            icon.recycle();
        }catch (Throwable s) {}
    }

    public void show(){
        // Locks on the options array, so concurrent show calls on one instance run one at a time.
        synchronized (overlayOptions) {
            circle = this.mapLayer.getGoogleMap().addCircle(circleOptions);
            for (int i = 0; i < overlayOptions.length; ++i) {
                if (overlayOptions[i] != null) {
                    overlays[i] = this.mapLayer.getGoogleMap().addGroundOverlay(overlayOptions[i]);
                    // Each overlay's tag is set to its initial width before any animator starts;
                    // overlays[2] later gets the caller's tag instead.
                    overlays[i].setTag(overlays[i].getWidth());
                    // Used options are cleared, so a second show without a new build adds no
                    // further ground overlays.
                    overlayOptions[i] = null;
                }
            }

            // The outer and middle overlays each get an endless 3000 ms resize and an endless 3000
            // ms FadeAnimator, chosen by stepFade true. On ground overlays the fade raises
            // transparency from 0 to 1. All four animators are kept for destroy.
            animators.add(DimensionAnimator.startAnimation(overlays[0], dimensions, 3000, 0));
            animators.add(OverlayAnimator.createAnimator(overlays[0], false, -1, 3000, true));
            animators.add(DimensionAnimator.startAnimation(overlays[1], fractions, 3000, 0));
            animators.add(OverlayAnimator.createAnimator(overlays[1], false, -1, 3000, true));

            // The coloured overlay gets a single StepFadeAnimator run through animate, which is
            // not stored in animators.
            if (overlays[2] != null) {
                OverlayAnimator.animate(overlays[2]);
                overlays[2].setClickable(true);
                overlays[2].setTag(tag);
            }
        }
    }
}
