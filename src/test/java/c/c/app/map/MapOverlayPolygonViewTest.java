package c.c.app.map;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.welretix.tms.droid.tasker.plnex.views.MultiPolygonView;

import geometry.Coordinate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The plot sketch of plnex: MultiPolygonView fills the polygon through PolygonOverlay, cuts its hole, and RouteOverlay marks the stops. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapOverlayPolygonViewTest
{
    /**
     * Corners in order south-west, south-east, north-east, north-west; side is in degrees on both
     * axes.
     */
    private static Coordinate[] square(double lat, double lon, double side)
    {
        return new Coordinate[] { at(lat, lon), at(lat, lon + side), at(lat + side, lon + side), at(lat + side, lon) };
    }

    private static Coordinate at(double lat, double lon)
    {
        Coordinate c = new Coordinate();
        c.latitude = lat;
        c.longitude = lon;
        return c;
    }

    @Test
    public void plotIsFilledAroundItsHoleAndStopsAreMarkedByStatus()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiPolygonView view = new MultiPolygonView(activity, Robolectric.buildAttributeSet().build());
        // a 0.001 degree square plot with a hole in its middle, and a route of a done and a pending stop
        view.addPolygon(Color.BLUE, square(50.0, 10.0, 0.001));
        // The plot's 0.001 degrees fill the 200 px bitmap at 0.000005 degrees per pixel, so this
        // hole covers x and y 80 to 120.
        view.selectPolygon(square(50.0004, 10.0004, 0.0002));
        // North up: 50.0008, 10.0002 lands on (40, 40) and 50.0002, 10.0008 on (160, 160); true
        // marks the stop as done.
        view.addMarker(Color.RED, Color.GREEN,
                new Coordinate[] { at(50.0008, 10.0002), at(50.0002, 10.0008) }, new Boolean[] { true, false });
        view.layoutItems();

        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));

        // (100, 20) lies north of the hole and (180, 100) east of it, both inside the plot.
        assertEquals(Color.BLUE, bitmap.getPixel(100, 20));
        assertEquals(Color.BLUE, bitmap.getPixel(180, 100));
        // the hole is cut out, not filled (beside the route line that crosses it)
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(110, 90));
        // north is up and east right: the done stop at the north-west is a done-colour disc in a route-colour ring
        assertEquals(Color.GREEN, bitmap.getPixel(40, 40));
        // 7 px below the centre is past the inner disc but still inside the ring.
        assertEquals(Color.RED, bitmap.getPixel(40, 47));
        // the pending stop at the south-east is a route-colour disc in a done-colour ring
        assertEquals(Color.RED, bitmap.getPixel(160, 160));
        assertEquals(Color.GREEN, bitmap.getPixel(160, 167));
    }
}
