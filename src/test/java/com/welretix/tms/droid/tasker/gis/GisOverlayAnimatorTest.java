package com.welretix.tms.droid.tasker.gis;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Looper;

import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.GroundOverlay;
import com.google.android.m4b.maps.model.GroundOverlayOptions;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.welretix.tms.droid.tasker.gis.layers.overlay.animators.OverlayAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The map's fade animations drive map objects through their property setters by name; ground
 * overlays fade through transparency, the inverse of a marker's alpha.
 */
@RunWith(RobolectricTestRunner.class)
public class GisOverlayAnimatorTest {

    private static GroundOverlay overlay() {
        // A ground overlay needs an image and a position; here a 4 by 4 bitmap, 100 meters wide.
        return new GroundOverlay(new GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
                .position(new LatLng(52, 5), 100));
    }

    private static void runAnimations() {
        // Advances the main looper's clock by five seconds, so the posted animation frames run to
        // their end without real waiting.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void fadeOutMakesOverlayTransparentAndMarkerInvisible() {
        GroundOverlay overlay = overlay();
        Marker marker = new Marker(new MarkerOptions().position(new LatLng(52, 5)));
        // The second argument, false here and true in reversedFadeEndsVisible, is the only
        // difference between the two tests.
        OverlayAnimator.createAnimator(overlay, false, 0, 400, true);
        OverlayAnimator.createAnimator(marker, false, 0, 400, true);
        runAnimations();
        // Transparency 1 and alpha 0 are both fully hidden: the overlay's value runs opposite to
        // the marker's.
        assertEquals(1f, overlay.getTransparency(), 0.001f);
        assertEquals(0f, marker.getAlpha(), 0.001f);
    }

    @Test
    public void reversedFadeEndsVisible() {
        GroundOverlay overlay = overlay();
        // Both start half faded, so the asserted end values differ from the starting ones.
        overlay.setTransparency(0.5f);
        Marker marker = new Marker(new MarkerOptions().position(new LatLng(52, 5)).alpha(0.5f));
        OverlayAnimator.createAnimator(overlay, true, 0, 400, true);
        OverlayAnimator.createAnimator(marker, true, 0, 400, true);
        runAnimations();
        assertEquals(0f, overlay.getTransparency(), 0.001f);
        assertEquals(1f, marker.getAlpha(), 0.001f);
    }
}
