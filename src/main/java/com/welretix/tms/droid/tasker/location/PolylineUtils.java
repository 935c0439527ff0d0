package com.welretix.tms.droid.tasker.location;

import app.tracking.RoutePath;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;

import geo.track.GeoUtils;
import geometry.Coordinate;
import geometry.Geodesy;
import geometry.ClosedPolygon;

import java.util.Iterator;
import java.util.List;

public class PolylineUtils {

	/**
	 * Coordinate is built as (longitude, latitude), so its getters are read crosswise to form
	 * LatLng(lat, lng).
	 */
	public static List<LatLng> decodePolyline(String points) {
		Coordinate[] coordinates = GeoUtils.decodePolyline(points);
		List<LatLng> result = new java.util.ArrayList<>(coordinates.length);
		LatLng latLng;
		for (Coordinate coord : coordinates) {
			latLng = new LatLng(coord.getLongitude(), coord.getLatitude());
			result.add(latLng);
		}
		return result;
	}

	public static double distanceBetween(LatLng startPosition, LatLng endPosition) {
		double distance = GeoUtils.distance(startPosition.latitude, startPosition.longitude, endPosition.latitude,
				endPosition.longitude);
		return distance;
	}

	/**
	 * An empty list gives an empty string; otherwise the points are encoded as [lat, lng] pairs.
	 */
	public static String encodePolyline(List<LatLng> points) {
		String encodedPoly;
		if (points.size() > 0) {
			double[][] pointsArray = new double[points.size()][];
			LatLng point;
			for (int i = 0; i < points.size(); i++) {
				point = points.get(i);
				pointsArray[i] = new double[] { point.latitude, point.longitude };
			}
			encodedPoly = encodeCoordinates(pointsArray, false);
		} else {
			encodedPoly = "";
		}
		return encodedPoly;
	}

	/**
	 * Each 5-bit chunk gets 0x20 set when more chunks follow, then 63 is added to make it
	 * printable. For example 40 becomes the chunks 8 and 1, written as chars 103 and 64.
	 */
	private static String encodeValue(int v) {
		// Write the value in 5-bit chunks, lowest first
		StringBuilder result = new StringBuilder();

		int value;
		while (v >= 32) {
			// Right shift the binary value by 5
			value = v >> 5;

			// OR the result with 0x20 if there is more than one chunk.
			int bits = v & 0x1f;
			bits |= 0x20;

			// Add 63 to the result and obtain the ascii character for that value
			bits += 63;

			result.append((char) bits);

			v = value;
		}

		// If there is either one chunk, or it is the last, write ascii character for
		// the value
		v += 63;
		result.append((char) v);

		return result.toString();
	}

	/**
	 * Coordinates are scaled by 1e5 and truncated toward zero; each point is stored as its
	 * difference from the previous one, starting from 0,0. reversed reads the pairs as [lng, lat].
	 */
	public static String encodeCoordinates(double[][] coordinates, boolean reversed) {
		StringBuilder polyLine = new StringBuilder();

		int current_lat = 0;
		int current_lng = 0;

		for (int i = 0; i < coordinates.length; i++) {
			int lat;
			int lon;
			if (reversed) {
				lat = (int) (coordinates[i][1] * 1e5);
				lon = (int) (coordinates[i][0] * 1e5);
			} else {
				lat = (int) (coordinates[i][0] * 1e5);
				lon = (int) (coordinates[i][1] * 1e5);
			}

			// Subtract the current latitude from the value
			int dlat = lat - current_lat;
			int dlng = lon - current_lng;

			polyLine.append(encodeSigned(dlat));
			polyLine.append(encodeSigned(dlng));

			current_lat = lat;
			current_lng = lon;
		}

		return polyLine.toString();
	}

	// The value is shifted left by one and, if negative, inverted.
	private static String encodeSigned(int num) {
		int sgn_num = num << 1;

		if (num < 0) {
			sgn_num = ~(sgn_num);
		}

		return (encodeValue(sgn_num));
	}

	/**
	 * Coordinates are converted to (longitude, latitude) order for Geodesy.
	 */
	public static double computeArea(List<LatLng> coords) {
		Coordinate[] coordinates = toPoints(coords);
		return Geodesy.area(new ClosedPolygon(coordinates));
	}

	/**
	 * A null list gives null; LatLngBounds.Builder throws when build() is called with no points.
	 */
	public static LatLngBounds buildBounds(List<LatLng> coordinates) {
		LatLngBounds result = null;

		if (coordinates == null) { return result; }

		LatLngBounds.Builder builder = LatLngBounds.builder();
		Iterator<LatLng> it = coordinates.iterator();

		LatLng coord;

		while (it.hasNext()) {
			coord = it.next();
			builder.include(coord);
		}
		result = builder.build();
		return result;
	}

	public static LatLngBounds buildBoundsFromPolygons(List<GeoPolygon> polygons) {
		LatLngBounds result = null;

		if (polygons == null) { return result; }

		LatLngBounds.Builder builder = LatLngBounds.builder();
		Iterator<GeoPolygon> polyIt = polygons.iterator();

		List<LatLng> points;
		Iterator<LatLng> pointIt;
		LatLng coord;

		while (polyIt.hasNext()) {
			points = polyIt.next().getPoints();
			pointIt = points.iterator();

			while (pointIt.hasNext()) {
				coord = pointIt.next();
				builder.include(coord);
			}
		}
		result = builder.build();
		return result;
	}

	/**
	 * A point counts as inside when some polygon contains it and none of that polygon's holes
	 * does. Polygons are checked in order until one of them matches.
	 */
	public static boolean isInsideSite(GisLocation site, LatLng location) {
		LatLngBounds bounds = site.getBounds();

		// ----------------------------------------------------------
		// In case site bounds are present avoid more calculation to
		// improve speed if device location is outside the region of
		// site
		if (bounds != null && !bounds.contains(location)) { return false; }

		// site.getPolygons() must not be null; populateResult checks this first.
		List<GeoPolygon> polys = site.getPolygons();

		Iterator<GeoPolygon> iterator = polys.iterator();
		GeoPolygon poly;

		while (iterator.hasNext()) {
			poly = iterator.next();

			if (PolylineUtils.isPointInPolygon(poly.getPoints(), location)) {
				boolean stopped = false;
				if (poly.getHoles() != null && poly.getHoles().size() > 0) {
					Iterator<RoutePath> it = poly.getHoles().iterator();
					RoutePath r;
					while (it.hasNext() && !stopped) {
						r = it.next();
						stopped = PolylineUtils.isPointInPolygon(r.getPoints(), location);
					}
				}
				if (!stopped) { return true; }
			}
		}

		return false;
	}

	/**
	 * Determines if our location is inside the given polygon or not. Our polygon is
	 * an array of LatLng points. Counts the polygon edges crossed below the
	 * location, toggling a flag on each crossing.
	 * 
	 * @param coordinates the list of LatLng points that make up the polygon that we
	 *                    are checking to see if we're inside or not.
	 * @param location    the LatLng point where we currently are located.
	 * @return true if we are inside of the polygon, false if we're not inside.
	 */
	public static boolean isPointInPolygon(List<LatLng> coordinates, LatLng location) {
		// Ray casting along latitude: the inside flag flips for each edge that crosses the
		// location's longitude below it. An edge is never used when both of its longitudes lie on
		// the same side, so the division cannot be by zero. Fewer than two points give false.
		int i, j;
		// Start by setting oddNodes to false (assume we are outside)
		boolean oddNodes = false;
		// J will initially be the last point in our polygon.
		j = coordinates.size() - 1;
		// Loop through all of the polygon indexes
		for (i = 0; i < coordinates.size(); i++) {
			// The edge between the two points spans the longitude of the location.
			if ((coordinates.get(i).longitude < location.longitude
					&& coordinates.get(j).longitude >= location.longitude)
					|| (coordinates.get(j).longitude < location.longitude
							&& coordinates.get(i).longitude >= location.longitude)) {
				// The edge's latitude at the location's longitude lies below the location.
				if (coordinates.get(i).latitude + (location.longitude - coordinates.get(i).longitude)
						/ (coordinates.get(j).longitude - coordinates.get(i).longitude)
						* (coordinates.get(j).latitude - coordinates.get(i).latitude) < location.latitude) {
					// We toggle oddNodes.
					oddNodes = !oddNodes;
				}
			}
			// Once we're completed, the last polygon point becomes the current point.
			j = i;
		}

		// Returns whether it is inside or not.
		return oddNodes;
	}

	/**
	 * Coordinate takes the longitude first.
	 */
	public static Coordinate toPoint(LatLng latLng) {
		return new Coordinate(latLng.longitude, latLng.latitude);
	}

	public static Coordinate[] toPoints(List<LatLng> points) {
		Coordinate[] coords = new Coordinate[points.size()];
		for (int i = 0; i < points.size(); i++) {
			coords[i] = toPoint(points.get(i));
		}
		return coords;
	}

	public static LatLng toLatLng(Coordinate coordinate) {
		return new LatLng(coordinate.getLongitude(), coordinate.getLatitude());
	}

	public static List<LatLng> toLatLngs(Coordinate[] coordinates) {
		List<LatLng> points = new java.util.ArrayList<>(coordinates.length);
		for (Coordinate coord : coordinates) {
			points.add(toLatLng(coord));
		}
		return points;
	}
}
