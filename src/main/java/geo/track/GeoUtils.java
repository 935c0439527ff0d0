/*
 * Static spherical-Earth helpers for coordinates and polylines. decodePolyline turns an encoded
 * polyline string into coordinates; distance (haversine), bearing and destination are the basic
 * geodesic steps. pathLength sums segment distances, pointAlongPath walks segments built by
 * segmentAt and then steps back from a segment end using bearing and destination, and samplePath
 * calls pointAlongPath at evenly spaced distances. Coordinates are read through latitudeOf and
 * longitudeOf, and no state is kept between calls.
 */
package geo.track;

import app.format.DoubleCompare;
import geometry.Coordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic Geo routines.
 *
 */
public class GeoUtils
{
   /**
    * Decode the Google maps encoded polyline.
    *
    */
   public static Coordinate[] decodePolyline(final String encoded)
   {
      // Each point is stored as two variable-length values, a latitude delta then a longitude
      // delta; lat and lng accumulate them as integers scaled by 1e5. An empty string gives an
      // empty array, and input that ends mid-value makes charAt throw.
      final List<Coordinate> poly = new ArrayList<Coordinate>();
      final int len = encoded.length();
      int index = 0;
      int lat = 0;
      int lng = 0;

      while (index < len)
      {
         int b;
         int shift = 0;
         int result = 0;
         do
         {
            // Each character minus 63 gives six bits: the low five are data, added in
            // little-endian five-bit groups, and bit 0x20 means another group follows.
            b = encoded.charAt(index++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
         }
         while (b >= 0x20);
         // The low bit marks a negative value: result 2 gives 1, result 1 gives ~0 = -1, result 3
         // gives ~1 = -2.
         final int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
         lat += dlat;
         shift = 0;
         result = 0;
         do
         {
            b = encoded.charAt(index++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
         }
         while (b >= 0x20);
         final int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
         lng += dlng;

         // Scaled integers become degrees here, and the coordinate is built longitude first.
         poly.add(new Coordinate(lng / 1.0e5, lat / 1.0e5));
      }
      return poly.toArray(new Coordinate[poly.size()]);
   }

   /**
    * Calculates the heading (decimal degrees, 0-360) between two coordinates
    * (decimal degrees)
    *
    */
   public static double bearing(final double lat1, final double lon1, final double lat2, final double lon2)
   {

      final double dLon = Math.toRadians(lon2) - Math.toRadians(lon1);
      final double y = Math.sin(dLon) * Math.cos(Math.toRadians(lat2));
      final double x = Math.cos(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2)) - Math.sin(Math.toRadians(lat1)) *
               Math.cos(Math.toRadians(lat2)) * Math.cos(dLon);
      // atan2 yields -180 to 180 degrees; adding 360 and taking the remainder maps it into [0,
      // 360), e.g. -90 becomes 270.
      return ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
   }

   /**
    * Calculates the destination in meters and bearing (decimal degrees, 0-360).
    *
    */
   public static Coordinate destination(final double lat1, final double lon1, final Double distanceInMeters,
            final Double bearing)
   {

      final Double R = 6371e3d; // earth's mean radius in meters

      final Double lat = Math.toRadians(lat1);
      final Double lon = Math.toRadians(lon1);

      final Double radBearing = Math.toRadians(bearing);

      // Angular distance in radians is the arc length divided by the Earth radius.
      final Double angularDistance = distanceInMeters / R;

      final Double lat2 = Math.asin(Math.sin(lat) * Math.cos(angularDistance) + Math.cos(lat) * Math.sin(angularDistance)
               * Math.cos(radBearing));

      final Double lon2 = lon + Math.atan2(Math.sin(radBearing) * Math.sin(angularDistance) * Math.cos(lat), Math
               .cos(angularDistance) - Math.sin(lat) * Math.sin(lat2));

      // Wraps longitude into [-π, π): for lon2 = 3.5 rad, (3.5 + 3π) % 2π - π is about -2.78.
      final Double normalizedLon = (lon2 + 3 * Math.PI) % (2 * Math.PI) - Math.PI;

      return new Coordinate(Math.toDegrees(normalizedLon), Math.toDegrees(lat2));
   }

   /**
    * Calculates the distance in meters between two coordinates.
    *
    */
   public static double distance(final double lat1, final double lon1, final double lat2, final double lon2)
   {
      final int R = 6371000;
      final double dLat = Math.toRadians(lat2 - lat1);
      final double dLon = Math.toRadians(lon2 - lon1);
      // Haversine term a lies in [0, 1]; c is the central angle, and R * c the great-circle
      // distance in meters.
      final double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.sin(dLon / 2) * Math.sin(dLon / 2) *
               Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
      final double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
      return R * c;
   }

   /**
    * @param path a polyline.
    * @return the calculated length of the polyline in meters.
    */
   public static double pathLength(final Coordinate[] path)
   {
      if (path == null)
         throw new IllegalArgumentException();
      double length = 0;

      int i = 0;
      // Pairs of consecutive points are summed; i is advanced inside the last argument, and
      // because Java evaluates arguments left to right, path[i + 1] and path[++i] are the same
      // point. A path with zero or one point has length 0.
      while (i < path.length - 1)
         length += GeoUtils.distance(latitudeOf(path[i]), longitudeOf(path[i]), latitudeOf(path[i + 1]),
                  longitudeOf(path[++i]));

      return length;
   }

   /**
    * @param path the polyline.
    * @param distance in meters.
    * @return the sampled point at the given distance.
    */
   public static Coordinate pointAlongPath(final Coordinate[] path, double distance)
   {
      if (path == null || path.length == 0)
         throw new IllegalArgumentException("path can't be empty");
      if (Double.isInfinite(distance) || Double.isNaN(distance))
         throw new IllegalArgumentException("invalid distance " + distance);

      // Targets within 0.1 m of zero return the first vertex without walking any segment.
      if (DoubleCompare.equalWithin(distance, 0, 0.1))
         return path[0];

      boolean exact = false;
      int seg = 0;
      Segment s = segmentAt(path, seg++);

      while (s != null)
      {
         // Each segment's length is subtracted from the remaining distance; near zero (0.01 m) the
         // target is the segment end, and below zero it lies inside this segment, overshot by
         // |distance|.
         distance -= s.length;

         if (DoubleCompare.equalWithin(distance, 0, 0.01))
         {
            exact = true;
            break;
         }

         if (distance < 0)
            break;

         // next segment
         s = segmentAt(path, seg++);
      }

      // Reached when the distance runs past the last segment, or when a single-point path is asked
      // for a nonzero distance.
      if (s == null)
         return null;

      final Coordinate end = s.end;
      if (exact)
         return end;

      // The bearing points from the segment end back toward its start, so destination moves
      // |distance| meters backward: on a 100 m segment, a target of 70 m leaves -30 and yields the
      // point 30 m before the end.
      final double bearing = bearing(latitudeOf(end), longitudeOf(s.end), latitudeOf(s.start), longitudeOf(s.start));
      return destination(latitudeOf(s.end), longitudeOf(s.end), Math.abs(distance), bearing);
   }

   private static Segment segmentAt(final Coordinate[] path, final int seg)
   {
      // Segment seg joins path[seg] and path[seg + 1], so there is none from the last vertex
      // onward.
      if (seg >= path.length - 1)
         return null;

      final Segment s = new Segment();
      s.start = path[seg];
      s.end = path[seg + 1];

      s.length = distance(latitudeOf(s.start), longitudeOf(s.start), latitudeOf(s.end), longitudeOf(s.end));
      return s;
   }

   private static class Segment
   {
      Coordinate start, end;
      double length;
   }

   /**
    * @param path the polyline.
    * @param numberOfStops the number of points to sample.
    * @return an array of coordinates sampled every N meters, where N = path length / (numberOfStops - 1).
    */
   public static Coordinate[] samplePath(final Coordinate[] path, final int numberOfStops)
   {
      if (path == null || path.length == 0)
         throw new IllegalArgumentException("path can't be empty");
      if (numberOfStops < 1)
         throw new IllegalArgumentException("numberOfStops expected to be greater then 0");

      // The total length becomes the step between stops: 1000 m with 5 stops gives 250 m, sampling
      // at 0, 250, 500, 750 and 1000 m. With one stop only the point at 0 is taken.
      double length = pathLength(path);
      if (numberOfStops > 1)
         length /= (numberOfStops - 1);

      final Coordinate[] points = new Coordinate[numberOfStops];
      int stop = 0;
      while (stop < numberOfStops)
      {
         // The last stop targets the full path length, which the 0.01 m tolerance in
         // pointAlongPath maps to the final vertex.
         points[stop] = pointAlongPath(path, stop * length);
         ++stop;
      }
      return points;
   }

   private static double latitudeOf(final Coordinate point)
   {
      return point.getLongitude();
   }

   private static double longitudeOf(final Coordinate point)
   {
      return point.getLatitude();
   }
}
