/*
 * Fills a polygon with optional holes on an Android canvas. initialize flips the outer ring's
 * coordinates, records their bounding box and builds a fill paint. The try methods accept a hole
 * only if every flipped vertex lies inside that box. updatePath projects the outer ring and each
 * hole around a center into integer points and builds one even-odd path, recording pixel extents
 * from the outer ring. transform and draw then work on that path, so updatePath must come first.
 */
package c.c.app.map;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import geometry.Coordinate;

import java.util.ArrayList;

public class PolygonOverlay {
    private Coordinate[] polygon;
    /**
     * Hole rings, already flipped, in the order updatePath adds them after the outer ring.
     */
    private ArrayList<Coordinate[]> holes = new ArrayList<>(0);

    private Paint paint;
    private Path path;
    /**
     * Pixel extents of the last updatePath call; they are reset at the start of each call.
     */
    private int maxX = Integer.MIN_VALUE;
    private int maxY = Integer.MIN_VALUE;
    private int minX = Integer.MAX_VALUE;
    private int minY = Integer.MAX_VALUE;
    /**
     * Bounds of the flipped outer ring, set once by initialize. The Lon pair holds the stored
     * latitude field, which is the input longitude. The Lat pair holds the stored longitude field,
     * which is the negated input latitude.
     */
    private double minLat;
    private double minLon;
    private double maxLat;
    private double maxLon;

    public PolygonOverlay() {
    }

    public PolygonOverlay(int color, Coordinate[] poly) {
        initialize(color, poly);
    }

    private void prependHole(Coordinate[] coords) {
        holes.add(0, coords);
    }

    private void appendHole(Coordinate[] coords) {
        holes.add(coords);
    }

    /**
     * Returns new Coordinate objects and leaves the input untouched. Each stored latitude gets the
     * input longitude, and each stored longitude gets the negated input latitude, so (lat 10, lon
     * 20) becomes (20, -10).
     */
    public static Coordinate[] flipCoordinates(Coordinate[] coordinates) {
        Coordinate[] newCoordinates = new Coordinate[coordinates.length];
        int i = 0;
        for (Coordinate c : coordinates) {
            newCoordinates[i] = new Coordinate();
            newCoordinates[i].latitude = c.longitude;
            newCoordinates[i].longitude = -c.latitude;
            i++;
        }
        return newCoordinates;
    }

    private static Coordinate findMaxBounds(Coordinate[] coordinates) {
        Coordinate maxBounds = new Coordinate();
        // Starts at the smallest int so any real coordinate replaces it; an empty array returns
        // these starting values unchanged.
        maxBounds.longitude = Integer.MIN_VALUE;
        maxBounds.latitude = Integer.MIN_VALUE;
        for (Coordinate c : coordinates) {
            if (c.latitude > maxBounds.latitude)
                maxBounds.latitude = c.latitude;
            if (c.longitude > maxBounds.longitude)
                maxBounds.longitude = c.longitude;
        }
        return maxBounds;
    }

    private static Coordinate findMinBounds(Coordinate[] coordinates) {
        Coordinate minBounds = new Coordinate();
        // Mirror of findMaxBounds, seeded with the largest int.
        minBounds.longitude = Integer.MAX_VALUE;
        minBounds.latitude = Integer.MAX_VALUE;
        for (Coordinate c : coordinates) {
            if (c.latitude < minBounds.latitude)
                minBounds.latitude = c.latitude;
            if (c.longitude < minBounds.longitude)
                minBounds.longitude = c.longitude;
        }
        return minBounds;
    }

    public static Point[] projectPoints(Coordinate[] in, double centerLat, double centerLon) {
        Point[] ps = new Point[in.length];

        int i = 0;
        for (Coordinate c : in) {
            double lat = c.latitude - centerLat;
            double lon = c.longitude - centerLon;
            // Offsets are scaled by one billion and cast to int, so an offset of 0.001 becomes
            // 1,000,000. By Java's narrowing rule, an offset beyond about 2.147 clamps to the int
            // limit.
            int y = (int) (lon * 1000000000d);
            int x = (int) (lat * 1000000000d);

            ps[i] = new Point(x, y);
            i++;
        }

        return ps;
    }

    /**
     * Checks each vertex against the outer ring's bounding box, not its outline. A vertex on the
     * box edge counts as inside, and an empty ring passes.
     */
    private boolean isWithinBounds(Coordinate[] coord) {
        for (Coordinate c : coord) {
            if (c.latitude > maxLon || c.longitude > maxLat)
                return false;
            if (c.latitude < minLon || c.longitude < minLat)
                return false;
        }
        return true;
    }

    private void initialize(int color, Coordinate[] poly) {
        polygon = flipCoordinates(poly);

        Coordinate min = findMinBounds(polygon);
        minLon = min.latitude;
        minLat = min.longitude;

        Coordinate max = findMaxBounds(polygon);
        maxLon = max.latitude;
        maxLat = max.longitude;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    /**
     * Flips the raw coordinates first so they are compared in the same space as the stored bounds.
     * Returns false and stores nothing when any vertex lies outside.
     */
    public boolean tryPrependHole(Coordinate[] coords) {
        coords = flipCoordinates(coords);
        if (isWithinBounds(coords)) {
            prependHole(coords);
            return true;
        }
        return false;
    }

    public boolean tryAppendHole(Coordinate[] coords) {
        coords = flipCoordinates(coords);
        if (isWithinBounds(coords)) {
            appendHole(coords);
            return true;
        }
        return false;
    }

    public void draw(Canvas canvas) {
        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Extents come from the outer ring of the last updatePath. With extents 100 wide and 50 tall
     * and both resolutions 0.5, the result is 50 × 25 = 1250.
     */
    public int computeArea(float resX, float resY) {
        // Uses the width and height of the extents, and the product is truncated to int.
        return (int) (((double) maxX - minX) * resX * (((double) maxY - minY) * resY));
    }

    public int getMaxX() {
        return maxX;
    }

    public int getMaxY() {
        return maxY;
    }

    public double getMinLon() {
        return minLon;
    }

    public double getMinLat() {
        return minLat;
    }

    /**
     * Must run before transform, because path stays null until then; draw skips drawing in that
     * case. It rebuilds the path from scratch, which discards any earlier transform.
     */
    public void updatePath(double centerLat, double centerLon) {
        Point[] points = projectPoints(polygon, centerLat, centerLon);

        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;

        path = new Path();
        // Even-odd filling leaves the hole rings unpainted where they lie inside the outer ring.
        path.setFillType(Path.FillType.EVEN_ODD);
        boolean first = true;

        // Transform the coordinates to points
        for (Point p : points) {
            if (first) {
                // first point in path
                path.moveTo(p.x, p.y);
                first = false;
            } else {
                // other points
                path.lineTo(p.x, p.y);
            }

            if (p.x < minX) minX = p.x;
            if (p.y < minY) minY = p.y;

            if (p.x > maxX) maxX = p.x;
            if (p.y > maxY) maxY = p.y;
        }
        path.close();

        // Hole vertices do not widen the pixel extents.
        for (Coordinate[] hole : holes) {
            points = projectPoints(hole, centerLat, centerLon);
            first = true;

            // Transform the coordinates to points
            for (Point p : points) {
                if (first) {
                    // first point in path
                    path.moveTo(p.x, p.y);
                    first = false;
                } else {
                    // other points
                    path.lineTo(p.x, p.y);
                }
            }
            path.close();
        }
    }

    /**
     * Transforms the current path in place, so a second call compounds with the first until
     * updatePath rebuilds the path.
     */
    public void transform(Matrix matrix) {
        path.transform(matrix);
    }
}
